package com.zalnelin.autoreplyforwa;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class COM_ZALNELIN_Utl {
	static SharedPreferences pref;

	public COM_ZALNELIN_Utl(Context context) {
		pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	/**
	 * Sizes a view drawn for a 1080x1920 screen to this screen. The view must sit in a
	 * RelativeLayout; the rules it was given there are kept.
	 */
	public static void SetUIRelative(Context cn, View view, int w, int h) {
		setSize(cn, view, (RelativeLayout.LayoutParams) view.getLayoutParams(), w, h);
	}

	public static void SetUILinear(Context cn, View view, int w, int h) {
		setSize(cn, view, (LinearLayout.LayoutParams) view.getLayoutParams(), w, h);
	}

	private static void setSize(Context cn, View view, ViewGroup.LayoutParams layoutParams, int w, int h) {
		DisplayMetrics dm = cn.getResources().getDisplayMetrics();
		layoutParams.width = dm.widthPixels * w / 1080;
		layoutParams.height = dm.heightPixels * h / 1920;
		view.setLayoutParams(layoutParams);
	}

	public static void Toast(Context cn, String msg) {
		android.widget.Toast.makeText(cn, msg, android.widget.Toast.LENGTH_SHORT).show();
	}

	/**
	 * Turns the comma-separated picked contacts into the names the listener compares with the
	 * sender: a part that is the number of a saved contact becomes its display name, any other
	 * part stays as it is.
	 */
	public static String getContactName(Context cn, String contacts) {
		StringBuilder names = new StringBuilder();
		for (String part : contacts.split(",")) {
			String name = part;
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(part));
			try (Cursor cursor = cn.getContentResolver().query(uri,
					new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null)) {
				if (cursor != null && cursor.moveToFirst()) {
					name = cursor.getString(0);
				}
			} catch (SecurityException e) {
				// Without the contacts permission the part stays as it was picked.
			}
			if (names.length() > 0) {
				names.append(",");
			}
			names.append(name);
		}
		return names.toString();
	}
}
