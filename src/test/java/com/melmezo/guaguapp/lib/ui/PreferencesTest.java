/*
 * Checks that both preference screens flip the boolean "estimatedTimes" in the default shared
 * preferences. Preferences is reached through its PreferenceFragment's list, and Preferences8
 * through its own list. tapEstimatedTimes clicks the first row and reads the stored value back.
 */
package com.melmezo.guaguapp.lib.ui;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Configuration (Preferences8 below API 11) toggles "estimatedTimes" in the default preferences. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	/**
	 * Assumes estimatedTimes is the first row; an unset key reads as false.
	 */
	private static boolean tapEstimatedTimes(Activity activity, ListView list) {
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("estimatedTimes", false);
	}

	@Test
	public void preferencesTogglesEstimatedTimes() {
		Preferences preferences = Robolectric.buildActivity(Preferences.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The fragment sits in android.R.id.content, and its list has the standard
		// android.R.id.list id.
		PreferenceFragment fragment = (PreferenceFragment) preferences.getFragmentManager().findFragmentById(android.R.id.content);
		ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);

		// Starting from unset, the first tap stores true and the second stores false.
		assertEquals(true, tapEstimatedTimes(preferences, list));
		assertEquals(false, tapEstimatedTimes(preferences, list));
	}

	@Test
	@SuppressWarnings("deprecation")
	public void preferences8TogglesEstimatedTimes() {
		Preferences8 preferences = Robolectric.buildActivity(Preferences8.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// For Preferences8 only the first tap, from unset to true, is checked.
		assertEquals(true, tapEstimatedTimes(preferences, preferences.getListView()));
	}
}
