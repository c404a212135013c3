/*
 * Passes a hand-built Directions answer straight to BuscadorHelper's onPostExecute, with no
 * network, while the default zone is GMT+05:30. It takes the intent the helper started and
 * round-trips its GoogleTransit through a Parcel. It checks the transit details, then launches
 * Resultado with the copy and reads the times from the adapter's rows. The previous default zone
 * is restored in finally, even when an assert fails.
 */
package com.melmezo.guaguapp.lib.helpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.classes.google.GoogleTransit;
import com.melmezo.guaguapp.lib.classes.google.GoogleTransitDetails;
import com.melmezo.guaguapp.lib.ui.buscador.Resultado;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Directions answer as BuscadorHelper reads it and Resultado shows it, away from UTC.
 */
@RunWith(RobolectricTestRunner.class)
public class BuscadorHelperTest {

	/**
	 * One location fragment, reused for every lat/lng in the answer.
	 */
	private static final String LOCATION = "{\"lat\":28.1,\"lng\":-15.4}";
	/**
	 * The common fields of a leg or step, without braces, so legs and steps can share them;
	 * polylines are empty.
	 */
	private static final String STEP = "\"distance\":{\"value\":900},\"duration\":{\"value\":600},\"polyline\":{\"points\":\"\"},"
			+ "\"start_location\":" + LOCATION + ",\"end_location\":" + LOCATION + ",\"html_instructions\":\"Guagua\"";
	/**
	 * The start of a route, ending inside its first leg object so each route can add its own leg
	 * fields.
	 */
	private static final String ROUTE = "{\"summary\":\"\",\"copyrights\":\"\",\"warnings\":[],"
			+ "\"bounds\":{\"southwest\":" + LOCATION + ",\"northeast\":" + LOCATION + "},\"overview_polyline\":{\"points\":\"\"},\"legs\":[{";
	/**
	 * Two routes: one bus ride, leaving at 1700000000 (22:13:20 UTC) and arriving 600 s later, then
	 * a walk, which has no times.
	 */
	private static final String ANSWER = "{\"status\":\"OK\",\"routes\":[" + ROUTE + "\"departure_time\":{\"value\":1700000000,\"text\":\"\"},\"arrival_time\":{\"value\":1700000600,\"text\":\"\"},"
			+ STEP + ",\"start_address\":\"Teatro Principal\",\"end_address\":\"Muelle del Puerto\",\"steps\":[{" + STEP
			+ ",\"travel_mode\":\"TRANSIT\",\"transit_details\":{\"departure_stop\":{\"name\":\"Teatro Principal\",\"location\":" + LOCATION
			+ "},\"arrival_stop\":{\"name\":\"Muelle del Puerto\",\"location\":" + LOCATION + "},\"num_stops\":5,"
			+ "\"headsign\":\"Muelle del Puerto\",\"departure_time\":{\"value\":1700000000},\"arrival_time\":{\"value\":1700000600},"
			+ "\"line\":{\"short_name\":\"1\",\"name\":\"Teatro Principal - Muelle del Puerto\",\"vehicle\":{\"type\":\"BUS\"}}}}]}]},"
			+ ROUTE + STEP + ",\"start_address\":\"\",\"end_address\":\"\",\"steps\":[{" + STEP + ",\"travel_mode\":\"WALKING\",\"steps\":[]}]}]}]}";

	@Test
	public void theRouteKeepsItsTimesAndTransitDetailsAwayFromUtc() {
		TimeZone previous = TimeZone.getDefault();
		// A half-hour offset also shows errors that a whole-hour offset would hide.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
		try {
			// A plain Activity is enough as the context that the helper starts Resultado from.
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			BuscadorHelper helper = new BuscadorHelper();
			// The context field is set directly because the task is never executed; the test calls
			// its callbacks in AsyncTask's order instead.
			helper.context = activity;
			helper.onPreExecute();
			helper.onPostExecute(ANSWER);
			Intent toResultado = shadowOf(activity).getNextStartedActivity();

			// The routes survive a parcel, as when the process is recreated
			Parcel parcel = Parcel.obtain();
			parcel.writeParcelable(toResultado.<GoogleTransit>getParcelableExtra("routes"), 0);
			parcel.setDataPosition(0);
			// Reading with GoogleTransit's class loader lets the nested parcelables be found.
			GoogleTransit transit = parcel.readParcelable(GoogleTransit.class.getClassLoader());
			parcel.recycle();
			GoogleTransitDetails details = transit.getRoute().get(0).getLegs().get(0).getSteps().get(0).getTransitDetails();
			assertEquals("Muelle del Puerto", details.getHeadSign());
			assertEquals(Integer.valueOf(5), details.getNumStops());
			// The departure_time value is in seconds: 1700000000 × 1000 gives these milliseconds.
			assertEquals(1700000000000L, details.getDepartureTime().getTimeInMillis());

			// The parcelled copy replaces the extra, so Resultado shows data that has been through
			// a Parcel.
			Resultado resultado = Robolectric.buildActivity(Resultado.class, toResultado.putExtra("routes", transit)).setup().get();
			ListView list = (ListView) resultado.findViewById(R.id.resultadoList);
			View row = list.getAdapter().getView(0, null, list);
			// 22:13:20 UTC plus 5:30 is 03:43:20 the next day, shown as 03:43; arrival 600 s later
			// is 03:53.
			assertEquals("03:43", ((TextView) row.findViewById(R.id.salidaText)).getText().toString());
			assertEquals("03:53", ((TextView) row.findViewById(R.id.llegadaText)).getText().toString());
			// The walk's row, recycled from the bus ride's, shows no times
			row = list.getAdapter().getView(1, row, list);
			assertEquals("", ((TextView) row.findViewById(R.id.salidaText)).getText().toString());
			assertEquals("", ((TextView) row.findViewById(R.id.llegadaText)).getText().toString());
		} finally {
			TimeZone.setDefault(previous);
		}
	}
}
