/*
 * Feeds hand-built notifications straight into the listener and reads the replies back from the
 * broadcasts their reply action sent. post builds each notification, waitSeconds runs the delayed
 * work on the main looper, and replies joins what was sent. Every rule is written with addData
 * before posting. Its arguments fill columns 1 to 10: received text, reply, two unused-here
 * values, delay in seconds, rule on/off, the specific-contacts flag, the ignore flag and the
 * contact names.
 */
package com.zalnelin.autoreplyforwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** WhatsApp notifications answered through their quick-reply action, by the saved rules. */
@RunWith(RobolectricTestRunner.class)
public class COM_ZALNELIN_MyNotificationListenerTest {
	Application app;
	COM_ZALNELIN_DataBaseHelper db;
	COM_ZALNELIN_MyNotificationListener listener;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		db = new COM_ZALNELIN_DataBaseHelper(app);
		db.createDataBase();
		listener = Robolectric.buildService(COM_ZALNELIN_MyNotificationListener.class).create().get();
	}

	/**
	 * Each reply action carries one RemoteInput keyed "text", like a messenger's quick reply.
	 * Request code 0 and an equal intent make getBroadcast hand back the same PendingIntent on
	 * every call.
	 */
	private StatusBarNotification post(String pkg, String sender, String text) {
		PendingIntent reply = PendingIntent.getBroadcast(app, 0, new Intent("reply"), PendingIntent.FLAG_MUTABLE);
		Notification.Action action = new Notification.Action.Builder(null, "Reply", reply)
				.addRemoteInput(new RemoteInput.Builder("text").build()).build();
		Notification n = new Notification.Builder(app, "chat").setContentTitle(sender).setContentText(text)
				.addAction(action).build();
		StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null, 0);
		listener.onNotificationPosted(sbn);
		return sbn;
	}

	/**
	 * Advancing the looper clock runs replies scheduled with a delay no longer than this.
	 */
	private void waitSeconds(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** The reply texts sent so far, read back from the fill-in intents of the reply action. */
	private String replies() {
		// Each sent reply shows up as a broadcast whose RemoteInput results hold the text under
		// "text". Several are joined with "|", so a doubled reply would read "hello|hello".
		StringBuilder sent = new StringBuilder();
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		for (Intent intent : broadcasts) {
			Bundle results = RemoteInput.getResultsFromIntent(intent);
			sent.append(sent.length() > 0 ? "|" : "").append(results.getCharSequence("text"));
		}
		return sent.toString();
	}

	/**
	 * Ten seconds is longer than any delay these tests save, so a reply that is due has been sent
	 * by the time this returns.
	 */
	private String answer(String sender, String text) {
		shadowOf(app).clearBroadcastIntents();
		post("com.whatsapp", sender, text);
		waitSeconds(10);
		return replies();
	}

	@Test
	public void generalRuleRepliesAfterItsDelay() {
		db.addData("Hello bot", "I am away", 0, "", "", 3, 1, 0, 0, "");
		// A post from another app comes first, so the database captured next belongs to an earlier
		// pass. The check that follows expects a WhatsApp post to close it.
		post("org.example.chat", "Ben", "hi");
		SQLiteDatabase earlier = listener.dbHelper.getWritableDatabase();
		post("com.whatsapp", "Anna", "hello BOT");
		assertFalse(earlier.isOpen());
		// With a delay of 3, nothing is sent at 2 s and the reply appears at 3 s. "hello BOT"
		// matches "Hello bot" without regard to case, but text with extra words does not.
		waitSeconds(2);
		assertEquals("", replies());
		waitSeconds(1);
		assertEquals("I am away", replies());
		assertEquals("", answer("Anna", "something else"));
		assertEquals("", answer("Anna", "hello bot and more"));
	}

	@Test
	public void contactRuleAnswersOnlyItsContactsAndOverridesGeneral() {
		db.addData("hi", "hello", 0, "", "", 0, 1, 0, 0, "");
		// A rule for Anna and Ben wins over the general rule for Ben, Carl still gets the general
		// reply, and "yo" has only a contact rule, so Carl gets nothing. "anna" matches "Anna", so
		// names are compared without case.
		db.addData("hi", "hi friend", 0, "", "", 0, 1, 1, 0, "Anna,Ben");
		db.addData("yo", "yo friend", 0, "", "", 0, 1, 1, 0, "Anna");
		assertEquals("hi friend", answer("Ben", "hi"));
		assertEquals("hello", answer("Carl", "hi"));
		assertEquals("", answer("Carl", "yo"));
		assertEquals("yo friend", answer("anna", "yo"));
	}

	@Test
	public void ignoredContactsGetNoReply() {
		db.addData("hi", "hello", 0, "", "", 0, 1, 0, 0, "");
		// A rule with the ignore flag and empty texts lists senders who get nothing, even where a
		// general rule matches.
		db.addData("", "", 0, "", "", 0, 1, 0, 1, "Anna,Ben");
		assertEquals("", answer("Ben", "hi"));
		assertEquals("hello", answer("Carl", "hi"));
	}

	@Test
	public void masterSwitchAndSwitchedOffRulesStopReplies() {
		// Both rules are switched off, so Anna gets nothing.
		db.addData("hi", "hello", 0, "", "", 0, 0, 0, 0, "");
		db.addData("hi", "hi friend", 0, "", "", 0, 0, 1, 0, "Anna");
		assertEquals("", answer("Anna", "hi"));
		db.addData("hi", "hello", 0, "", "", 0, 1, 0, 0, "");
		// The same preferences file the Utl constructor opens; the master switch off silences a
		// rule that is on.
		app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("onoff", false).commit();
		assertEquals("", answer("Anna", "hi"));
		app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("onoff", true).commit();
		assertEquals("hello", answer("Anna", "hi"));
	}

	@Test
	public void onlyOneReplyWaitsAtATime() {
		// With a 5-second delay, the second post while one reply waits raises count no further and
		// is never sent: replies shows "hello" once.
		db.addData("hi", "hello", 0, "", "", 5, 1, 0, 0, "");
		post("com.whatsapp", "Anna", "hi");
		post("com.whatsapp", "Ben", "hi");
		assertEquals(1, listener.count);
		waitSeconds(5);
		assertEquals("hello", replies());
		assertEquals(0, listener.count);
		StatusBarNotification waiting = post("com.whatsapp", "Anna", "hi");
		assertEquals(1, listener.count);
		// Removing the waiting notification frees the slot, so the next post can wait again.
		listener.onNotificationRemoved(waiting);
		assertEquals(0, listener.count);
		post("com.whatsapp", "Ben", "hi");
		assertEquals(1, listener.count);
	}

	@Test
	public void failedReplyIsNotSentToTheNextChat() throws Exception {
		db.addData("hi", "hello", 0, "", "", 1, 1, 0, 0, "");
		StatusBarNotification failing = post("com.whatsapp", "Anna", "hi");
		// This returns the one PendingIntent every post shares, so cancelling it makes the pending
		// send fail.
		PendingIntent.getBroadcast(app, 0, new Intent("reply"), PendingIntent.FLAG_MUTABLE).cancel();
		waitSeconds(1);
		listener.onNotificationRemoved(failing);
		// "good morning" matches no rule, so any text sent here would be the failed reply carried
		// over to another chat.
		assertEquals("", answer("Carl", "good morning"));
	}

	@Test
	public void otherAppsAreNotAnswered() {
		db.addData("hi", "hello", 0, "", "", 0, 1, 0, 0, "");
		post("org.example.chat", "Anna", "hi");
		waitSeconds(1);
		assertEquals("", replies());
		// A package other than WhatsApp is never answered, and sendMsg is never set.
		assertNull(listener.sendMsg);
	}
}
