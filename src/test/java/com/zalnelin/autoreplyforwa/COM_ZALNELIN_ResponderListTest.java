/*
 * Drives the rule screens the way a user would: through the main screen's rules button to the
 * list, and from the list to the editor. The list reads and writes the database the main screen
 * opened. The Contacts provider answers the picker's results and phone look-ups, so the saved rows
 * can be checked column by column. Helpers start each screen from the intent the previous screen
 * actually started. They simulate taps, long presses and picks, and they read a rule back as its
 * 11 column strings.
 */
package com.zalnelin.autoreplyforwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The rule screens, reached from the main screen as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class COM_ZALNELIN_ResponderListTest {
	COM_ZALNELIN_MainActivity main;
	COM_ZALNELIN_DataBaseHelper db;
	ActivityController<COM_ZALNELIN_ResponderList> listController;
	ListView list;

	/** Answers the contact picker's result rows and the phone look-ups of one saved contact. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The cursor takes the caller's columns. A picker row has two values, and MatrixCursor
			// rejects a row whose length differs from the column count, so a picker query must ask
			// for exactly two columns.
			MatrixCursor cursor = new MatrixCursor(projection);
			String last = uri.getLastPathSegment();
			// A phone look-up knows only "+15550001", as Anna. Any other number finds no row and
			// stays unchanged. Picked data row "1" is Anna's number and name, and every other row
			// is Ben's.
			if (uri.getPathSegments().get(0).equals("phone_lookup")) {
				if (last.equals("+15550001")) {
					cursor.addRow(new Object[] { "Anna" });
				}
			} else {
				cursor.addRow(last.equals("1") ? new Object[] { "+15550001", "Anna" } : new Object[] { "+15550002", "Ben" });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void openMainScreen() {
		main = Robolectric.buildActivity(COM_ZALNELIN_MainActivity.class).setup().get();
		db = COM_ZALNELIN_MainActivity.dHelper;
		// The list keeps the helper it first saw in a static field, which outlives one test here.
		COM_ZALNELIN_ResponderList.mydb = db;
		// Done after the main screen exists, so the provider serves every screen the test opens.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	private void openList() {
		main.findViewById(R.id.btnrules).performClick();
		// Built from the intent the rules button really started, so the list sees whatever extras
		// that click put in.
		listController = Robolectric.buildActivity(COM_ZALNELIN_ResponderList.class, shadowOf(main).getNextStartedActivity()).setup();
		list = listController.get().findViewById(R.id.list);
	}

	/**
	 * Checks that the last started activity is the editor and opens it with that intent.
	 */
	private COM_ZALNELIN_ResponderCreator openCreator(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(COM_ZALNELIN_ResponderCreator.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(COM_ZALNELIN_ResponderCreator.class, next).setup().get();
	}

	/**
	 * A fresh row view from the adapter, not the one on screen, so it reflects the data as of this
	 * call.
	 */
	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private int toggleImage(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.btnonoff)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Pausing and resuming stands in for returning from the editor. The count checks after it
	 * expect the list to show rows saved in the meantime.
	 */
	private void backToList() {
		listController.pause().resume();
	}

	/**
	 * Column 6 is the delay, 7 the on/off value, 8 the specific flag, 9 the ignore flag and 10 the
	 * contact names, as the asserted arrays show.
	 */
	private String[] rule(int id) {
		Cursor c = db.getsel(id);
		assertTrue(c.moveToFirst());
		String[] values = new String[11];
		for (int i = 0; i < 11; i++) {
			values[i] = c.getString(i);
		}
		c.close();
		return values;
	}

	/** A finger put down at x, y on the view and lifted after holdMillis, as a user's tap or long press. */
	private void press(View view, float x, float y, long holdMillis) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A tap near the right edge of the specific-contacts row must start nothing while that mode is
	 * not chosen.
	 */
	private void assertSpecificRowIgnoresTap(Activity creator) {
		View specificRow = creator.findViewById(R.id.layspeccontact);
		press(specificRow, specificRow.getWidth() - 2, specificRow.getHeight() / 2, 50);
		assertNull(shadowOf(creator).getNextStartedActivity());
	}

	private void type(Activity creator, int id, String text) {
		((EditText) creator.findViewById(id)).setText(text);
	}

	/**
	 * The picker must be an ACTION_PICK started for a result. The returned data URI ends in
	 * dataId, which the Contacts provider turns into a number and a name.
	 */
	private void pick(Activity creator, int picker, int request, String dataId) {
		creator.findViewById(picker).performClick();
		Intent pick = shadowOf(creator).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Intent result = new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, dataId));
		shadowOf(creator).receiveResult(pick, Activity.RESULT_OK, result);
	}

	@Test
	public void listShowsSavedRules() {
		db.addData("hi", "hello", 0, "", "", 0, 1, 0, 0, "");
		db.addData("bye", "see you", 0, "", "", 0, 0, 0, 0, "");
		openList();
		assertEquals(2, list.getAdapter().getCount());
		View first = row(0);
		assertEquals("hi", ((TextView) first.findViewById(R.id.setrecmsg)).getText().toString());
		assertEquals("hello", ((TextView) first.findViewById(R.id.setsendmsg)).getText().toString());
		assertEquals(R.drawable.toggle1_on, toggleImage(first));
		assertEquals(R.drawable.toggle1_off, toggleImage(row(1)));
	}

	/**
	 * Row 1 is the rule with id 2. Its switch flips only column 7 of that rule, first to 0 and
	 * then back to 1.
	 */
	@Test
	public void switchFlipsOneRule() {
		db.addData("hi", "hello", 0, "", "", 0, 1, 0, 0, "");
		db.addData("bye", "see you", 0, "", "", 0, 1, 0, 0, "");
		openList();
		row(1).findViewById(R.id.btnonoff).performClick();
		assertEquals("1", rule(1)[7]);
		assertEquals("0", rule(2)[7]);
		assertEquals(R.drawable.toggle1_off, toggleImage(row(1)));
		row(1).findViewById(R.id.btnonoff).performClick();
		assertEquals("1", rule(2)[7]);
	}

	/**
	 * A long press on the first row deletes "hi", opens no editor and leaves "bye" as the only
	 * rule.
	 */
	@Test
	public void longPressDeletesRule() {
		db.addData("hi", "hello", 0, "", "", 0, 1, 0, 0, "");
		db.addData("bye", "see you", 0, "", "", 0, 1, 0, 0, "");
		openList();
		View first = list.getChildAt(0);
		press(list, first.getWidth() / 2, first.getHeight() / 2, 1000);
		assertEquals(1, list.getAdapter().getCount());
		assertNull(shadowOf(listController.get()).getNextStartedActivity());
		Cursor all = db.getAlldata();
		assertEquals(1, all.getCount());
		assertTrue(all.moveToFirst());
		assertEquals("bye", all.getString(1));
		all.close();
	}

	@Test
	public void addSavesRuleInEachContactMode() {
		openList();
		String[][] saved = new String[3][];
		// check1, check2 and check3 save the general, specific and ignore modes. Modes 1 and 2
		// pick data row "1", so the name Anna is stored.
		int[] modes = { R.id.check1, R.id.check2, R.id.check3 };
		for (int mode = 0; mode < 3; mode++) {
			listController.get().findViewById(R.id.btnadd).performClick();
			COM_ZALNELIN_ResponderCreator creator = openCreator(listController.get());
			if (mode == 0) {
				FrameLayout banner = creator.findViewById(R.id.ad_view_container);
				// Only on the first pass: the banner container must hold an AdView that has taken
				// up height.
				assertTrue(banner.getChildAt(0) instanceof AdView);
				assertTrue(banner.getChildAt(0).getMeasuredHeight() > 0);
			}
			type(creator, R.id.edtrecmsg, "msg" + mode);
			type(creator, R.id.edtsendmsg, "reply" + mode);
			// The typed delay lands in column 6 of each saved array: 0, 1 and 2.
			type(creator, R.id.setdelay, "" + mode);
			creator.findViewById(modes[mode]).performClick();
			if (mode > 0) {
				pick(creator, mode == 1 ? R.id.layspeccontact : R.id.layignorcontact, 10 + mode, "1");
			}
			creator.findViewById(R.id.btnaddrule).performClick();
			assertTrue(creator.isFinishing());
			backToList();
			assertEquals(mode + 1, list.getAdapter().getCount());
			saved[mode] = rule(mode + 1);
		}
		// Only the mode columns differ: 8 is set for specific, 9 for ignore, and the picked name
		// goes into column 10 in both cases.
		assertEquals("[1, msg0, reply0, 0, , , 0, 1, 0, 0, ]", java.util.Arrays.toString(saved[0]));
		assertEquals("[2, msg1, reply1, 0, , , 1, 1, 1, 0, Anna]", java.util.Arrays.toString(saved[1]));
		assertEquals("[3, msg2, reply2, 0, , , 2, 1, 0, 1, Anna]", java.util.Arrays.toString(saved[2]));
	}

	@Test
	public void editorRefusesMissingDetailsOrContacts() {
		openList();
		listController.get().findViewById(R.id.btnadd).performClick();
		COM_ZALNELIN_ResponderCreator creator = openCreator(listController.get());
		type(creator, R.id.edtrecmsg, "hi");
		// With no reply text, saving shows "Enter Details".
		creator.findViewById(R.id.btnaddrule).performClick();
		assertEquals("Enter Details", ShadowToast.getTextOfLatestToast());
		type(creator, R.id.edtsendmsg, "hello");
		assertSpecificRowIgnoresTap(creator);
		// Ignore mode with no contact picked is refused with its own toast. The editor stays open
		// and nothing is written.
		creator.findViewById(R.id.check3).performClick();
		creator.findViewById(R.id.btnaddrule).performClick();
		assertEquals("Please Select Contact", ShadowToast.getTextOfLatestToast());
		assertFalse(creator.isFinishing());
		assertEquals(0, db.getAlldata().getCount());
	}

	@Test
	public void tapEditsRuleById() {
		db.addData("hi", "hello", 0, "", "", 0, 1, 0, 0, "");
		db.addData("yo", "hey", 0, "", "", 4, 1, 1, 0, "Anna,Ben");
		openList();
		// The item id passed is 1, yet rule 2 is loaded, so the editor opens the row's stored rule
		// rather than taking this argument as the id.
		list.performItemClick(row(1), 1, 1);
		COM_ZALNELIN_ResponderCreator creator = openCreator(listController.get());
		assertEquals("yo", ((EditText) creator.findViewById(R.id.edtrecmsg)).getText().toString());
		assertEquals("4", ((EditText) creator.findViewById(R.id.setdelay)).getText().toString());
		TextView contacts = creator.findViewById(R.id.edtspeccon);
		assertEquals("Anna,Ben", contacts.getText().toString());
		assertEquals(View.VISIBLE, contacts.getVisibility());
		type(creator, R.id.edtsendmsg, "hey there");
		creator.findViewById(R.id.btnaddrule).performClick();
		// Saving updates rule 2 in place, keeping its delay, mode and contacts, while rule 1 keeps
		// its reply.
		assertEquals("[2, yo, hey there, 0, , , 4, 1, 1, 0, Anna,Ben]", java.util.Arrays.toString(rule(2)));
		assertEquals("hello", rule(1)[2]);
		list.performItemClick(row(0), 0, 1);
		// The general rule's editor leaves the specific-contacts picker shut.
		assertSpecificRowIgnoresTap(openCreator(listController.get()));
	}

	@Test
	public void pickedContactsAreAppendedAndNumbersNamed() {
		openList();
		listController.get().findViewById(R.id.btnadd).performClick();
		COM_ZALNELIN_ResponderCreator creator = openCreator(listController.get());
		creator.findViewById(R.id.check2).performClick();
		// Two picks append with a comma instead of replacing the field.
		pick(creator, R.id.layspeccontact, 11, "1");
		pick(creator, R.id.layspeccontact, 11, "2");
		assertEquals("Anna,Ben", ((TextView) creator.findViewById(R.id.edtspeccon)).getText().toString());
		// Only the number known to the phone look-up becomes a name; names already in the list
		// pass through unchanged.
		assertEquals("Anna,Ben,Anna", COM_ZALNELIN_Utl.getContactName(creator, "Anna,Ben,+15550001"));
	}
}
