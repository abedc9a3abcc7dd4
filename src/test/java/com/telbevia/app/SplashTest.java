/*
 * Checks where SplashActivity's button sends a cached user. A user signed in with "1" goes to
 * MainActivity and the splash finishes; a user signed in with "0" goes to BindSchoolActivity
 * titled 绑定学校. With no active network the button starts nothing and shows a dialog instead. That
 * dialog's confirm button dismisses it and opens the wireless settings screen.
 */
package com.telbevia.app;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.telbevia.app.ui.activity.BindSchoolActivity;
import com.telbevia.app.ui.activity.MainActivity;
import com.telbevia.app.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J1: the splash button routes a cached user by school, and without a network shows the network dialog.
 */
public class SplashTest extends AppTest {

	@Test
	public void userWithSchoolGoesToMainAndWithoutToBindSchool() throws Exception {
		signIn("13800000001", "1");
		SplashActivity splash = launch(SplashActivity.class, null);
		click(splash, R.id.bt_login);
		assertEquals(MainActivity.class.getName(), startedClass(splash));
		assertTrue(splash.isFinishing());

		signIn("13800000002", "0");
		splash = launch(SplashActivity.class, null);
		click(splash, R.id.bt_login);
		assertEquals("绑定学校", follow(splash, BindSchoolActivity.class).getTitle().toString());
	}

	@Test
	public void noNetworkShowsTheNetworkDialog() throws Exception {
		signIn("13800000001", "1");
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what the app reads as being offline.
		shadowOf(manager).setActiveNetworkInfo(null);
		SplashActivity splash = launch(SplashActivity.class, null);
		click(splash, R.id.bt_login);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Offline, the button neither starts an activity nor finishes the splash.
		assertNull(startedClass(splash));
		assertFalse(splash.isFinishing());
		click(dialog.findViewById(R.id.bt_sure));
		assertFalse(dialog.isShowing());
		// Confirming leads to the system wireless settings.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
	}
}
