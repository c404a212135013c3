/*
 * Drives the route search screen the way a user would, under Robolectric, against a local server
 * that is started on port 18080 before each test and stopped after it. The Midday rule fixes the
 * clock. The first test walks the whole flow: the empty-search toast, server suggestions, map taps
 * that fill origin then destination, and the Resultado screen that the search intent opens. The
 * second test checks that a tap at the map centre, after panning to 0,0, writes "0.0,0.0". tapMap
 * assumes the camera sits at 28.1,-15.43 at zoom 12.
 */
package com.melmezo.guaguapp.lib.ui.buscador;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.melmezo.guaguapp.lib.Midday;
import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.stubs.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.melmezo.guaguapp.lib.ui.MapaTest.idle;
import static com.melmezo.guaguapp.lib.ui.MapaTest.mapView;
import static com.melmezo.guaguapp.lib.ui.MapaTest.titles;
import static com.melmezo.guaguapp.lib.ui.MapaTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Route search as a user works it, against the stand-in server (seeded: line 1 runs from
 * Teatro Principal, 28.0985,-15.4170, to Muelle del Puerto, 28.1180,-15.4240).
 */
@RunWith(RobolectricTestRunner.class)
public class BuscarTest {

	/** Local time about noon: the seeded day ends at midnight. */
	@Rule
	public final Midday midday = new Midday();

	@Before
	public void startServer() throws Exception {
		StandInServer.start(18080);
	}

	@After
	public void stopServer() throws Exception {
		StandInServer.stop();
	}

	/** Taps the map where the point lies, the camera being on the config centre at zoom 12. */
	private static void tapMap(ViewGroup map, double latitude, double longitude) {
		// Horizontal pixels per degree at zoom 12, with 256 px tiles and 2^12 tiles across 360
		// degrees: 256*4096/360 ≈ 2912.7.
		double pxPerDegree = 256 * Math.pow(2, 12) / 360;
		float x = (float) (map.getWidth() / 2.0 + (longitude + 15.43) * pxPerDegree);
		// Screen y grows downwards, hence the minus. Dividing by cos(28.1°) ≈ 0.882 applies the
		// mercator stretch near that latitude. Example: 28.0986 lies 0.0014° south, so y ≈ h/2 +
		// 0.0014*2912.7/0.882 ≈ h/2 + 4.6 px. Its longitude -15.4171 gives x ≈ w/2 + 0.0129*2912.7
		// ≈ w/2 + 37.6 px.
		float y = (float) (map.getHeight() / 2.0 - (latitude - 28.1) * pxPerDegree / Math.cos(Math.toRadians(28.1)));
		// Both events are sent because the map's click listener fires only on ACTION_UP.
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		// Runs the work posted on the main looper so the field and the marker are updated before
		// the caller asserts.
		idle();
	}

	@Test
	public void suggestionsMapTapsAndSearchListTheServersRoute() throws Exception {
		final Buscar buscar = Robolectric.buildActivity(Buscar.class).setup().get();
		idle();
		final AutoCompleteTextView origen = (AutoCompleteTextView) buscar.findViewById(R.id.Origen);
		AutoCompleteTextView destino = (AutoCompleteTextView) buscar.findViewById(R.id.Destino);
		View search = buscar.findViewById(R.id.ButtonSearch);

		search.performClick();
		// Both fields are still empty here, so the search is refused.
		assertEquals("Debes seleccionar un origen y un destino validos", ShadowToast.getTextOfLatestToast());

		// Typed text gets the server's suggestions
		origen.setText("merca");
		// Suggestions come back from the server asynchronously, so the test polls until the
		// adapter has any.
		waitFor(() -> origen.getAdapter().getCount() > 0);
		assertEquals("Plaza del Mercado", origen.getAdapter().getItem(0));

		// Two map taps: origin by Teatro Principal, then destination by Muelle del Puerto
		ViewGroup map = mapView(buscar);
		// The focused field is the one a map tap fills.
		origen.requestFocus();
		tapMap(map, 28.0986, -15.4171);
		// The field holds "lat,lng". Pixel rounding of the tap shifts the point slightly, hence
		// the 1e-4 tolerance.
		assertEquals(28.0986, Double.parseDouble(origen.getText().toString().split(",")[0]), 1e-4);
		// Filling the origin moves focus on, so the next tap fills the destination.
		assertTrue(destino.isFocused());
		tapMap(map, 28.1179, -15.4241);
		assertEquals(28.1179, Double.parseDouble(destino.getText().toString().split(",")[0]), 1e-4);
		// One marker per point, origin first and then end.
		assertEquals(Arrays.asList(buscar.getString(R.string.origin), buscar.getString(R.string.end)), titles(map));

		search.performClick();
		// The search runs asynchronously, so the test waits until an activity start has been
		// queued.
		waitFor(() -> shadowOf(buscar).peekNextStartedActivity() != null);
		Intent toResultado = shadowOf(buscar).getNextStartedActivity();
		// Opens the result screen from the very intent the search produced.
		Resultado resultado = Robolectric.buildActivity(Resultado.class, toResultado).setup().get();
		ListView list = (ListView) resultado.findViewById(R.id.resultadoList);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		// Each leg (walk, bus, walk) takes room in the row
		for (int id : new int[] {R.id.walking, R.id.transit}) {
			// Each leg's view must have been laid out with a non-zero size.
			assertTrue(row.findViewById(id).getWidth() > 0 && row.findViewById(id).getHeight() > 0);
		}
		assertTrue(((TextView) row.findViewById(R.id.walking)).getText().toString().endsWith("mins"));
		assertEquals("1", ((TextView) row.findViewById(R.id.transitNumber)).getText().toString());
		assertEquals("0", ((TextView) row.findViewById(R.id.trasbordosText)).getText().toString());
	}

	@Test
	public void aTapWhereTheCoordinatesAreShortSetsThePoint() {
		Buscar buscar = Robolectric.buildActivity(Buscar.class).setup().get();
		idle();
		// The user pans the map to 0,0 and taps its centre
		((SupportMapFragment) buscar.getSupportFragmentManager().findFragmentById(R.id.mapa)).getMapAsync(
				map -> map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 12)));
		// Lets the camera change listener that the move posted run before tapping.
		idle();
		ViewGroup map = mapView(buscar);
		AutoCompleteTextView origen = (AutoCompleteTextView) buscar.findViewById(R.id.Origen);
		origen.requestFocus();
		// The centre pixel maps exactly onto the camera target, 0,0.
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
		idle();
		assertEquals("0.0,0.0", origen.getText().toString());
		// Only the origin was set, so only its marker is shown.
		assertEquals(Arrays.asList(buscar.getString(R.string.origin)), titles(map));
	}
}
