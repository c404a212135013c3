/*
 * Tests the estimated waiting times built from the seeded timetables, both by calling
 * GuaguAppHelper.getTiemposEstimados directly and through the stop screen. seeded recomputes the
 * expected arrivals on its own, from each route's offset and the day's interval. assertEstimated
 * sorts the helper's results and compares them with that list. The Midday rule pins the clock so
 * the next departures fall inside the seeded day. The last test shadows the conSAE config value,
 * so the stop screen falls back to estimated times, and those are shown only once the
 * estimatedTimes preference is on.
 */
package com.melmezo.guaguapp.lib.helpers;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.melmezo.guaguapp.lib.Midday;
import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.classes.TiempoEspera;
import com.melmezo.guaguapp.lib.model.Stop;
import com.melmezo.guaguapp.lib.ui.paradas.Parada;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Estimated times. Seeded data: route r leaves its first stop every 15 min on working days, 20 on
 * Saturdays and 30 on Sundays, at the minutes equal to 4r modulo that interval; a bus reaches a stop
 * after the link times of the links before it.
 */
@RunWith(RobolectricTestRunner.class)
public class EstimatedTimesTest {

	/**
	 * Application context shared by the helper calls, the preference edits and the intents below.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/** Local time about noon: the seeded day ends at midnight. */
	@Rule
	public final Midday midday = new Midday();

	/** config.xml as shipped, but without the times server (conSAE false). */
	@Implements(GuaguAppHelper.class)
	public static class ShadowConfigSinSAE {
		/**
		 * Takes effect only with the instrumentedPackages setting on the test that installs it, so
		 * Robolectric can intercept GuaguAppHelper.
		 */
		@Implementation
		protected static String getValuesFromXmlFile(String file, Context context, String key) {
			// Only this key is overridden, which turns the times server off.
			if (key.equals("conSAE")) {
				return "false";
			}
			// Every other key goes to the real method, so the rest of config.xml is still read as
			// shipped.
			return Shadow.directlyOn(GuaguAppHelper.class, "getValuesFromXmlFile", ClassParameter.from(String.class, file),
					ClassParameter.from(Context.class, context), ClassParameter.from(String.class, key));
		}
	}

	/** Next two arrivals of each route {id, "line destination", seconds to the stop}, as "line destination minutes". */
	private static List<String> seeded(Calendar now, Object[][] routes) {
		int day = now.get(Calendar.DAY_OF_WEEK);
		// Saturday gives 20, Sunday 30, and every other day 15, matching the seeded departure
		// intervals.
		int interval = day == Calendar.SATURDAY ? 20 : day == Calendar.SUNDAY ? 30 : 15;
		// Seconds since midnight; at 12:05:30 this is 43530.
		int nowSecs = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
		List<String> arrivals = new ArrayList<>();
		for (Object[] route : routes) {
			// Scans each minute of the day and stops after two matches; nothing wraps past
			// midnight, so late in the day a route may list one arrival or none.
			for (int m = 0, found = 0; m < 24 * 60 && found < 2; m++) {
				// The arrival at the stop is the departure minute in seconds plus the route's link
				// time to that stop.
				int arrival = m * 60 + (Integer) route[2];
				// The cast binds before the multiplication, so the test is m % interval == (4r) %
				// interval; for route 5 on a weekday, 20 % 15 = 5, giving minutes 5, 20, 35 and
				// 50. Only arrivals strictly after now count.
				if (m % interval == (Integer) route[0] * 4 % interval && arrival > nowSecs) {
					// Integer division truncates to whole minutes: an arrival at 43800 with now
					// 43530 gives 270 / 60 = 4.
					arrivals.add(route[1] + " " + (arrival - nowSecs) / 60);
					found++;
				}
			}
		}
		// Sorted as strings, so the order in which routes or times were produced does not matter.
		Collections.sort(arrivals);
		return arrivals;
	}

	private void assertEstimated(String stopCode, Object[][] routes) {
		Calendar before = Calendar.getInstance();
		List<String> found = new ArrayList<>();
		for (TiempoEspera tiempo : GuaguAppHelper.getTiemposEstimados(stopCode, context)) {
			// Every entry must be marked estimated and belong to the requested stop.
			assertTrue(tiempo.getEstimado());
			assertEquals(stopCode, tiempo.getCodigoParada());
			found.add(tiempo.getBus() + " " + tiempo.getDestino() + " " + tiempo.getTiempoEspera());
		}
		Collections.sort(found);
		// The found list is the failure message; an empty routes array expects an empty result.
		assertTrue(found.toString(), found.equals(seeded(before, routes)) || found.equals(seeded(Calendar.getInstance(), routes)));
	}

	@Test
	public void minutesComeFromTheTimetablesAndTheLinkTimesBeforeTheStop() {
		// Each entry is route id, line and destination, and the seconds of link time from the
		// first stop to stop 103.
		assertEstimated("103", new Object[][] {{1, "1 Muelle del Puerto", 270}, {2, "1 Teatro Principal", 510},
				{5, "30 Mirador de la Atalaya", 510}, {6, "30 Playa de la Luz", 360}});
		// Line 12 starts at 110 one way (no link time yet) and ends there the other way (no departure)
		assertEstimated("110", new Object[][] {{4, "12 Estación de Guaguas", 0}});
		// A stop code with no seeded routes yields no times.
		assertEstimated("999", new Object[0][]);
	}

	@Test
	public void justAfterMidnightTheFirstBusesOfTheDayAreListed() {
		// Moves the local clock to 00:02, so the expected list holds the first departures of the
		// day.
		Midday.setLocalTime(0, 2);
		assertEstimated("103", new Object[][] {{1, "1 Muelle del Puerto", 270}, {2, "1 Teatro Principal", 510},
				{5, "30 Mirador de la Atalaya", 510}, {6, "30 Playa de la Luz", 360}});
	}

	/**
	 * Opens the stop screen for stop 103, passing the Stop as the "selectedStop" extra, and idles
	 * the main looper so posted work finishes before the list is read.
	 */
	private ListView timesAtStop103() {
		Intent intent = new Intent(context, Parada.class).putExtra("selectedStop", new Stop(3L, "Plaza del Mercado", null, 103));
		Parada parada = Robolectric.buildActivity(Parada.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) parada.findViewById(R.id.TimesList);
	}

	@Test
	@Config(shadows = ShadowConfigSinSAE.class, instrumentedPackages = "com.melmezo.guaguapp.lib.helpers")
	public void withoutTimesServerAStopShowsEstimatedTimesOnlyWhenTheSettingIsOn() {
		// Runs AsyncTasks at once on the calling thread, so their results are in the list when the
		// screen is returned.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		// With no times server and the setting off, the stop lists nothing.
		assertEquals(0, timesAtStop103().getAdapter().getCount());
		// commit writes synchronously, so the next screen sees the setting turned on.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("estimatedTimes", true).commit();
		ListView times = timesAtStop103();
		assertEquals(2, times.getAdapter().getCount());
		// Builds the first row with no view to reuse, then reads its type label.
		TextView type = (TextView) times.getAdapter().getView(0, null, times).findViewById(R.id.SoonTimeType);
		assertEquals(context.getString(R.string.estimatedTime), type.getText().toString());
	}
}
