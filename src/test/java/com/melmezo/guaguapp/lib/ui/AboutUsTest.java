/*
 * Opens the About screen and checks four things: the title reads dark, the version line is shown,
 * the team list has five rows, and a tap on a member starts a chooser wrapping a mailto intent for
 * that member.
 */
package com.melmezo.guaguapp.lib.ui;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melmezo.guaguapp.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * About shows the version name of the manifest and the team; a tap writes to that member.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

	@Test
	public void showsVersionAndTeamAndATapOpensAMailChooser() {
		AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();

		// The title reads dark on the white action bar
		ArrayList<View> titles = new ArrayList<View>();
		// Collects each view in the window whose text matches the activity title; exactly one is
		// expected.
		about.getWindow().getDecorView().findViewsWithText(titles, about.getTitle(), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, titles.size());
		// A luminance below 0.5 means a dark text colour.
		assertTrue(Color.luminance(((TextView) titles.get(0)).getCurrentTextColor()) < 0.5f);

		TextView version = (TextView) about.findViewById(R.id.aboutUs_appVersion);
		assertEquals("Versión 1.0", version.getText().toString());

		ListView team = (ListView) about.findViewById(R.id.list_aboutUs_workers);
		assertEquals(5, team.getAdapter().getCount());
		// Makes the ListView create its row views, so getChildAt(1), the second member, is not
		// null.
		shadowOf(team).populateItems();
		team.getChildAt(1).performClick();

		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the mail intent in EXTRA_INTENT; only the address and the start of
		// the subject parameter are checked.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getDataString(), mail.getDataString().startsWith("mailto:luis.medina@team.example?subject="));
	}
}
