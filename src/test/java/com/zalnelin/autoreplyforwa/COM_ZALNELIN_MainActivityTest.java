/*
 * Launches the activity the manifest names for the launcher and checks that it opens the rule
 * database, starts with the master switch on and flips it on a tap. It also checks where the rules
 * button and the access button lead.
 */
package com.zalnelin.autoreplyforwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity. */
@RunWith(RobolectricTestRunner.class)
public class COM_ZALNELIN_MainActivityTest {
	@Test
	public void startOpensDatabaseAndWiresTheMainScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Resolving the class from the launch intent, rather than naming it, also checks the
		// manifest's launcher entry.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity main = Robolectric.buildActivity(start, launch).setup().get();

		// dHelper is set in onCreate, so after setup() it holds the opened helper; the schema must
		// have 11 columns ending in contactname.
		Cursor cursor = COM_ZALNELIN_MainActivity.dHelper.getAlldata();
		assertEquals(11, cursor.getColumnCount());
		assertEquals("contactname", cursor.getColumnName(10));
		cursor.close();

		ImageView master = main.findViewById(R.id.btnmaster);
		// Nothing stored yet, so the default-true read shows the on image.
		assertEquals(R.drawable.toggle1_on, shadowOf(master.getDrawable()).getCreatedFromResId());
		// One tap must both store false and redraw; the image is read again afterwards to prove
		// the redraw.
		master.performClick();
		assertFalse(COM_ZALNELIN_Utl.pref.getBoolean("onoff", true));
		assertEquals(R.drawable.toggle1_off, shadowOf(master.getDrawable()).getCreatedFromResId());

		// getNextStartedActivity pops each started intent, so the second check sees only the
		// access intent.
		main.findViewById(R.id.btnrules).performClick();
		assertEquals(COM_ZALNELIN_ResponderList.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.btnaccess).performClick();
		assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
	}
}
