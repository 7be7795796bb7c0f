/*
 * Manages a SQLite database that ships prebuilt in the app's assets under DB_NAME. Because
 * onCreate and onUpgrade make no tables, the WA table exists only after createDataBase has copied
 * the asset into the app's database folder. Rules are then read through methods that return
 * Cursors filtered by id, onoff and the two contact flags, and written through addData, the two
 * update methods and the two delete methods. DB_PATH is static and is set by the constructor, so
 * every path-based method depends on a helper having been built first.
 */
package com.zalnelin.autoreplyforwa;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class COM_ZALNELIN_DataBaseHelper extends SQLiteOpenHelper {
	/**
	 * Shared by all instances; it stays empty until a constructor runs.
	 */
	private static String DB_PATH = "";
	private static String DB_NAME = "AutoRespondeWA";
	private SQLiteDatabase myDataBase;
	private final Context myContext;
	String TableMain = "WA";
	String IdColumn = "id";
	String RecMsg = "recmsg";
	String SendMsg = "sendmsg";
	String MatchType = "matchtype";
	String Lat = "lat";
	String Lng = "lng";
	String Delay = "delay";
	String OnOff = "onoff";
	String FSpecContact = "fspeccontact";
	String FIgnorContact = "fignorcontact";
	String ContactName = "contactname";

	public COM_ZALNELIN_DataBaseHelper(Context context) {
		// The version is 1 and the upgrade hook is empty, so the schema comes only from the copied
		// asset.
		super(context, DB_NAME, null, 1);
		this.myContext = context;
		// The folder path ends with "/" so that DB_PATH + DB_NAME forms the full file path.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
		Log.e("Path of Db :", DB_PATH);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void createDataBase() throws IOException {
		// Existence is judged only by whether the file opens read-only.
		boolean dbExist = checkDataBase();
		if (!dbExist) {
			// Makes the helper create an empty database file, and its folder, at the target path
			// before the asset is copied over it.
			this.getReadableDatabase();
			// The copy must not go under the empty file that the helper still holds open.
			this.close();
			try {
				copyDataBase();
			} catch (Exception e) {
				// copyDataBase handles IOException itself, so only unchecked exceptions reach this
				// point and become an Error.
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * Returns true only when the open succeeds; a SQLiteException, such as for a missing file,
	 * leaves checkDB null and gives false.
	 */
	private boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {
			String myPath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase
					.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
			e.toString();
		}
		if (checkDB != null) {
			checkDB.close();
		}
		return checkDB != null;
	}

	private void copyDataBase() {
		Log.i("Database",
				"New database is being copied to device!");
		byte[] buffer = new byte[1024];
		FileOutputStream myOutput = null;
		int length;
		InputStream myInput = null;
		try {
			myInput = myContext.getAssets().open(DB_NAME);
			// transfer bytes from the inputfile to the
			// outputfile
			myOutput = new FileOutputStream(DB_PATH + DB_NAME);
			// Copies up to 1024 bytes per pass, so a 2500-byte asset goes over as 1024, 1024 and
			// 452 bytes.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.close();
			myOutput.flush();
			myInput.close();
			Log.i("Database",
					"New database has been copied to device!");
		} catch (IOException e) {
			// The exception is only printed, so createDataBase carries on as if the copy had
			// worked.
			e.printStackTrace();
		}
	}

	public void openDataBase() {
		try {
			String myPath = DB_PATH + DB_NAME;
			// This read-only handle is kept in myDataBase for close(); the query methods below
			// open their own database through getWritableDatabase.
			myDataBase = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (Exception sqle) {
			sqle.printStackTrace();
		}
	}

	/**
	 * Closes the read-only handle from openDataBase as well as the helper's own database.
	 */
	@Override
	public synchronized void close() {
		if (myDataBase != null)
			myDataBase.close();
		super.close();
	}

	/**
	 * The Cursor is returned open, and closing it is left to the caller, as with every query
	 * method here.
	 */
	public Cursor getAlldata() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor res = db.rawQuery("SELECT * FROM `" + TableMain + "`", null);
		return res;
	}

	public Cursor getOnOffRule(int onoff) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Example: onoff 1 builds SELECT * FROM `WA` WHERE onoff =1.
		Cursor res = db.rawQuery("SELECT * FROM `" + TableMain + "` WHERE "
				+ OnOff + " =" + onoff, null);
		return res;
	}

	public Cursor getOnlyOnOffRule(int onoff) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Matches rules in the given state that have both contact flags at 0.
		Cursor res = db.rawQuery("SELECT * FROM `" + TableMain + "` WHERE "
				+ OnOff + " =" + onoff + " AND " + FSpecContact + " = 0 AND "
				+ FIgnorContact + " = 0", null);
		return res;
	}

	/**
	 * Matches rules in the given state whose specific-contact flag equals fspeccon.
	 */
	public Cursor getonofffspeccon(int onoff, int fspeccon) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor res = db.rawQuery("SELECT * FROM `" + TableMain + "` WHERE "
				+ OnOff + " =" + onoff + " AND " + FSpecContact + " =" + fspeccon, null);
		return res;
	}
	
	/**
	 * Matches rules in the given state whose ignore-contact flag equals fignorcon.
	 */
	public Cursor getonoffignorcon(int onoff, int fignorcon) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor res = db.rawQuery("SELECT * FROM `" + TableMain + "` WHERE "
				+ OnOff + " =" + onoff + " AND " + FIgnorContact + " =" + fignorcon, null);
		return res;
	}
	
	/**
	 * Returns the number of rows deleted, which is 0 when no row has that id.
	 */
	public int deleteRule(int num) {
		SQLiteDatabase db = this.getWritableDatabase();
		return db.delete(TableMain, IdColumn + "=?",
				new String[] { Integer.toString(num) });
	}

	/**
	 * Returns zero or one row for the id; getsel runs the same query.
	 */
	public Cursor getSelectedData(int num) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor res = db.rawQuery("SELECT * FROM `" + TableMain + "` WHERE "
				+ IdColumn + " =" + num, null);
		return res;
	}

	public Cursor getsel(int is) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor res = db.rawQuery("SELECT * FROM `" + TableMain + "` WHERE "
				+ IdColumn + " =" + is, null);
		return res;
	}

	/**
	 * Writes every column except id, which the table supplies.
	 */
	public boolean addData(String recmsg, String sendmsg, int matchtype,
			String lat, String lng, int delay, int onoff, int fspeccons, int fignorcons, String con) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(RecMsg, recmsg);
		contentValues.put(SendMsg, sendmsg);
		contentValues.put(MatchType, matchtype);
		contentValues.put(Lat, lat);
		contentValues.put(Lng, lng);
		contentValues.put(Delay, delay);
		contentValues.put(OnOff, onoff);
		contentValues.put(FSpecContact, fspeccons);
		contentValues.put(FIgnorContact, fignorcons);
		contentValues.put(ContactName, con);
		long result = db.insert(TableMain, null, contentValues);
		// insert returns -1 on failure, which shows a toast and gives false.
		if (result != -1)
			return true;
		else {
			COM_ZALNELIN_Utl.Toast(myContext, "Not Added Data");
			return false;
		}
	}

	/**
	 * Overwrites all ten rule columns of the row whose id matches, and returns the number of rows
	 * changed.
	 */
	public int updateAllseldata(int id, String recmsg, String sendmsg,
			int matchtype, String lat, String lng, int delay, int onoff, int fspeccons, int fignorcons, String cont) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(RecMsg, recmsg);
		contentValues.put(SendMsg, sendmsg);
		contentValues.put(MatchType, matchtype);
		contentValues.put(Lat, lat);
		contentValues.put(Lng, lng);
		contentValues.put(Delay, delay);
		contentValues.put(OnOff, onoff);
		contentValues.put(FSpecContact, fspeccons);
		contentValues.put(FIgnorContact, fignorcons);
		contentValues.put(ContactName, cont);

		return db.update(TableMain, contentValues, IdColumn + "=?",
				new String[] { Integer.toString(id) });

	}

	/**
	 * Changes only the onoff column, leaving the rest of the rule as it was.
	 */
	public int updateseldata(int id, int onoff) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(OnOff, onoff);
		return db.update(TableMain, contentValues, IdColumn + "=?",
				new String[] { Integer.toString(id) });
	}

	/**
	 * Runs the same delete as deleteRule and returns the number of rows removed.
	 */
	public int deletedata(int num) {
		SQLiteDatabase db = this.getWritableDatabase();
		return db.delete(TableMain, IdColumn + "=?",
				new String[] { Integer.toString(num) });

	}

}
