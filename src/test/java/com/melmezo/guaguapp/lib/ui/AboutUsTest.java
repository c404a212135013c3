package com.melmezo.guaguapp.lib.ui;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.melmezo.guaguapp.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J2: About shows the version name of the manifest and the team; a tap writes to that member.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

	@Test
	public void showsVersionAndTeamAndATapOpensAMailChooser() {
		AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();

		TextView version = (TextView) about.findViewById(R.id.aboutUs_appVersion);
		assertEquals("Versión 1.0", version.getText().toString());

		ListView team = (ListView) about.findViewById(R.id.list_aboutUs_workers);
		assertEquals(5, team.getAdapter().getCount());
		shadowOf(team).populateItems();
		team.getChildAt(1).performClick();

		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getDataString(), mail.getDataString().startsWith("mailto:luis.medina@team.example?subject="));
	}
}
