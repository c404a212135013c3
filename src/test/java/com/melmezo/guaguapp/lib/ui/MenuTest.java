/*
 * Tests the menu screen and its RaterDialog. The "aperturas" counter in the "guaguAppRater"
 * preferences is primed by openAtRatingOpening, so the dialog first appears at the opening set by
 * aperturasRate in config.xml. The tests cover the eight buttons, rating (store link, and no
 * dialog afterwards), cancel (counter back to 0) and "don't show again". AsyncTasks run inline and
 * the main looper is idled after each open, so the dialog is up when open returns.
 */
package com.melmezo.guaguapp.lib.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.dialogs.RaterDialog;
import com.melmezo.guaguapp.lib.helpers.GuaguAppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The menu and its rating dialog (from the aperturasRate-th opening, config.xml). */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The preferences file whose counter the tests prime and read.
	 */
	private final SharedPreferences rater = context.getSharedPreferences("guaguAppRater", Context.MODE_PRIVATE);

	@Before
	public void startTasksAtOnce() {
		// Runs AsyncTasks at once on the calling thread, before each test.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private Menu open() {
		Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		// Lets posted work, such as showing the rating dialog, run before the menu is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return menu;
	}

	/** Opens the menu for the aperturasRate-th time; returns its dialog. */
	private Dialog openAtRatingOpening() {
		// The threshold is read through the real config helper, so the test follows config.xml.
		int aperturasRate = Integer.parseInt(GuaguAppHelper.getValuesFromXmlFile("config.xml", context, "aperturasRate"));
		// Primes the counter two short: with aperturasRate 10 it stores 8, the first open shows no
		// dialog and the second shows it.
		rater.edit().putInt("aperturas", aperturasRate - 2).commit();
		open();
		assertNull(ShadowDialog.getLatestDialog());
		open();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof RaterDialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void menuShowsItsEightButtons() {
		Menu menu = open();
		int[] buttons = {R.id.buttonMap, R.id.buttonLines, R.id.buttonStops, R.id.buttonTimetables,
				R.id.buttonSearch, R.id.buttonFav, R.id.buttonFacebook, R.id.buttonTwitter};
		for (int id : buttons) {
			// isShown is true only if the button and all its ancestors are visible and attached.
			assertTrue(menu.findViewById(id).isShown());
		}
	}

	@Test
	public void rateOpensTheStoreAndTheDialogNeverComesBack() {
		Dialog dialog = openAtRatingOpening();
		dialog.findViewById(R.id.dialog_positiveButton).performClick();
		assertFalse(dialog.isShowing());
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=" + context.getPackageName(), store.getDataString());

		// After a rating, a later open shows no dialog.
		ShadowDialog.reset();
		open();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void cancelStartsTheCountAgain() {
		Dialog dialog = openAtRatingOpening();
		dialog.findViewById(R.id.dialog_negativeButton).performClick();
		assertFalse(dialog.isShowing());
		// The default of -1 would show up if the key were removed instead of reset to 0.
		assertEquals(0, rater.getInt("aperturas", -1));
	}

	@Test
	public void dontShowAgainStopsTheDialog() {
		Dialog dialog = openAtRatingOpening();
		// Ticks the checker and then dismisses the dialog without using either button.
		dialog.findViewById(R.id.dialog_checker).performClick();
		dialog.dismiss();

		ShadowDialog.reset();
		open();
		assertNull(ShadowDialog.getLatestDialog());
	}
}
