package com.melmezo.guaguapp.lib.ui.horario;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melmezo.guaguapp.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.melmezo.guaguapp.lib.ui.lineas.LineaTest.route;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each destination's tab lists hours and minutes for the period picked (seeded: line 1 towards
 * Muelle del Puerto leaves every 15 min from :04 on working days and every 30 min on Sundays;
 * towards Teatro Principal from :08).
 */
@RunWith(RobolectricTestRunner.class)
public class LineaTest {

	/**
	 * Clicks the period radio, expects one row per hour (0–23, so 24), and renders the row at
	 * index hour as "hour | minutes". Example: working days from :04 every 15 minutes gives "7 |
	 * 4, 19, 34, 49" for hour 7.
	 */
	private static String hourRow(Linea linea, int period, int hour) {
		linea.findViewById(period).performClick();
		ListView hours = (ListView) linea.findViewById(R.id.horarios_list);
		assertEquals(24, hours.getAdapter().getCount());
		// Renders the row straight from the adapter, so the list needs no layout.
		View row = hours.getAdapter().getView(hour, null, hours);
		return ((TextView) row.findViewById(R.id.horaTime)).getText() + " | "
				+ ((TextView) row.findViewById(R.id.minutosTime)).getText();
	}

	@Test
	public void periodRadioListsHoursAndMinutesOfTheSelectedDestination() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Linea.class).putExtra("selectedRoute", route("1"));
		Linea linea = Robolectric.buildActivity(Linea.class, intent).setup().get();
		shadowOf(linea.getMainLooper()).idle();
		ActionBar bar = linea.getSupportActionBar();
		assertEquals(2, bar.getTabCount());
		assertEquals("Hacia Muelle del Puerto", bar.getSelectedTab().getText().toString());

		assertEquals("7 | 4, 19, 34, 49", hourRow(linea, R.id.radioLaboral, 7));
		// Sundays run every 30 minutes from :04, so hour 22 has 4 and 34.
		assertEquals("22 | 4, 34", hourRow(linea, R.id.radioSunday, 22));

		bar.selectTab(bar.getTabAt(1));
		// Tab selection refills the list through the looper, which has to idle first.
		shadowOf(linea.getMainLooper()).idle();
		assertEquals("Hacia Teatro Principal", bar.getSelectedTab().getText().toString());
		assertEquals("0 | 8, 23, 38, 53", hourRow(linea, R.id.radioLaboral, 0));
	}

	@Test
	public void theScreenComesBackFromItsParcelledStateAfterTheProcessIsGone() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Linea.class).putExtra("selectedRoute", route("1"));
		Bundle state = new Bundle();
		Robolectric.buildActivity(Linea.class, intent).setup().saveInstanceState(state);
		Parcel parcel = Parcel.obtain();
		state.writeToParcel(parcel, 0);
		// Rewinds the parcel so that reading starts at the bundle written above.
		parcel.setDataPosition(0);
		// Linea's class loader is given so the saved parcelables can be unmarshalled.
		Bundle restored = parcel.readBundle(Linea.class.getClassLoader());
		parcel.recycle();

		// Passes the restored bundle to the new activity as its saved instance state.
		Linea linea = Robolectric.buildActivity(Linea.class, intent).setup(restored).get();
		shadowOf(linea.getMainLooper()).idle();
		assertEquals("7 | 4, 19, 34, 49", hourRow(linea, R.id.radioLaboral, 7));
	}
}
