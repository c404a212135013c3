/*
 * Drives the map screen as a user would. Before each test StandInServer listens on port 18080 and
 * is stopped afterwards, and the Midday rule keeps waiting times within the seeded day. In the map
 * fragment's view, each marker is a child TextView titled like the marker and tagged with its
 * Marker, so the helpers read titles, tap markers and check positions through those children. The
 * tests cover the municipality-to-stop-to-route flow, the GPS warning, and the map buttons on the
 * stop and timetable screens.
 */
package com.melmezo.guaguapp.lib.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.melmezo.guaguapp.lib.Midday;
import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.classes.TiempoEspera;
import com.melmezo.guaguapp.lib.ui.lineas.LineaTest;
import com.melmezo.guaguapp.lib.ui.paradas.Parada;
import com.melmezo.guaguapp.lib.ui.paradas.Paradas;
import com.melmezo.guaguapp.stubs.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map as a user works it (seeded: 4 municipalities; Puerto Claro at 28.105,-15.425 with
 * Plaza del Mercado, stop 103 on lines 1 and 30, a few hundred metres away). Waiting times come
 * from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MapaTest {

	/** Local time about noon: the seeded day ends at midnight. */
	@Rule
	public final Midday midday = new Midday();

	@Before
	public void startServer() throws Exception {
		// Fails the test setup if the server cannot bind the port.
		StandInServer.start(18080);
	}

	@After
	public void stopServer() throws Exception {
		// Runs after every test, including failed ones, so the port is freed for the next test.
		StandInServer.stop();
	}

	/** The map fragment's view, where each marker is a button. */
	public static ViewGroup mapView(FragmentActivity activity) {
		// The fragment with id mapa; it must have its view by now, or the cast returns null.
		return (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.mapa).getView();
	}

	public static List<String> titles(ViewGroup map) {
		// Reads the children in order, and assumes each one is a TextView.
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < map.getChildCount(); i++) {
			titles.add(((TextView) map.getChildAt(i)).getText().toString());
		}
		return titles;
	}

	public static void tapMarker(ViewGroup map, String title) {
		// The title must be present: indexOf gives -1 otherwise, getChildAt returns null and the
		// click throws.
		map.getChildAt(titles(map).indexOf(title)).performClick();
		// Lets the work posted by the click run before the caller asserts.
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background work (AsyncTasks, the server) finish until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 200 rounds of idle and 50 ms sleep, about ten seconds, before failing.
		for (int i = 0; i < 200; i++) {
			idle();
			if (condition.call()) {
				return;
			}
			// Sleeping gives background threads and the server time to answer before the next
			// idle.
			Thread.sleep(50);
		}
		fail("timed out");
	}

	private static void assertAllInView(GoogleMap map, ViewGroup view) {
		// Bounds are exclusive: a marker exactly on an edge fails.
		LatLngBounds visible = map.getProjection().getVisibleRegion().latLngBounds;
		for (int i = 0; i < view.getChildCount(); i++) {
			LatLng at = ((Marker) view.getChildAt(i).getTag()).getPosition();
			assertTrue(at.latitude > visible.southwest.latitude && at.latitude < visible.northeast.latitude
					&& at.longitude > visible.southwest.longitude && at.longitude < visible.northeast.longitude);
		}
	}

	@Test
	public void municipalitiesThenStopsInViewThenStopOverlayWithTimesAndRoute() throws Exception {
		Mapa mapa = Robolectric.buildActivity(Mapa.class).setup().get();
		idle();
		GoogleMap map = mapa.getMap();
		ViewGroup view = mapView(mapa);
		// On start the camera centres on 28.1, -15.43 at zoom 12, showing the municipalities.
		assertEquals(28.1, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(-15.43, map.getCameraPosition().target.longitude, 1e-9);
		assertEquals(12f, map.getCameraPosition().zoom, 0f);
		assertTrue(titles(view).containsAll(Arrays.asList("Puerto Claro", "Valle Alto", "San Telmo del Mar", "Montaña Blanca")));

		// Map type and centre buttons (no location fix here)
		mapa.findViewById(R.id.btnSatellite).performClick();
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
		mapa.findViewById(R.id.btnScheme).performClick();
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
		// Without a location fix, centring only shows the usuarioNoEncontrado toast.
		mapa.findViewById(R.id.btnCenter).performClick();
		assertEquals(mapa.getString(R.string.usuarioNoEncontrado), ShadowToast.getTextOfLatestToast());

		// A municipality zooms in and the stops in view replace the municipalities
		tapMarker(view, "Puerto Claro");
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Puerto Claro"));
		// After a municipality tap the camera is at zoom 15, and only stops inside the visible
		// region get markers, so Campus Universitario is left out.
		assertEquals(15f, map.getCameraPosition().zoom, 0f);
		List<String> stops = titles(view);
		assertTrue(stops.contains("Plaza del Mercado"));
		assertFalse(stops.contains("Puerto Claro"));
		assertFalse(stops.contains("Campus Universitario"));
		assertAllInView(map, view);

		// A stop opens its overlay with the server's waiting times
		tapMarker(view, "Plaza del Mercado");
		final Dialog overlay = ShadowDialog.getLatestDialog();
		assertEquals("Plaza del Mercado", ((TextView) overlay.findViewById(R.id.stop_item_title)).getText().toString());
		assertEquals(View.VISIBLE, overlay.findViewById(R.id.favorito).getVisibility());
		assertEquals(View.VISIBLE, overlay.findViewById(R.id.closeWindow).getVisibility());
		final ListView times = (ListView) overlay.findViewById(R.id.TimesList);
		// The times list becomes visible only once the server's answer arrives, so the test polls
		// for it.
		waitFor(() -> times.getVisibility() == View.VISIBLE);
		assertTrue(times.getAdapter().getCount() > 0);

		// A time row draws that line's route (line 1 or 30, end to end); back restores the stops
		String line = ((TiempoEspera) times.getAdapter().getItem(0)).getBus();
		times.performItemClick(times.getAdapter().getView(0, null, times), 0, 0);
		idle();
		// The overlay is dismissed and displayingRoutes is set while the route is shown.
		assertTrue(mapa.displayingRoutes);
		assertFalse(overlay.isShowing());
		assertTrue(titles(view).containsAll(line.equals("1") ? Arrays.asList("Teatro Principal", "Muelle del Puerto")
				: Arrays.asList("Playa de la Luz", "Mirador de la Atalaya")));
		mapa.onBackPressed();
		idle();
		assertFalse(mapa.displayingRoutes);
		assertTrue(titles(view).contains("Plaza del Mercado"));
		assertFalse(mapa.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void gpsWarningShowsWholeUntilDontShowAgainIsTicked() {
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// With the GPS provider off, opening the map shows the warning dialog.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Mapa mapa = Robolectric.buildActivity(Mapa.class).setup().get();
		idle();
		Dialog warning = ShadowDialog.getLatestDialog();
		TextView message = (TextView) warning.findViewById(R.id.dialog_description);
		assertEquals(mapa.getString(R.string.gpsSwitchedOff), message.getText().toString());
		// The message has room for all its lines
		assertTrue(message.getLayout().getHeight() <= message.getHeight() - message.getTotalPaddingTop() - message.getTotalPaddingBottom());
		((CheckBox) warning.findViewById(R.id.dialog_checker)).setChecked(true);
		// The negative button, with the checker ticked, stores the choice not to warn again.
		warning.findViewById(R.id.dialog_negativeButton).performClick();

		// Forgets earlier dialogs, so getLatestDialog returns null unless a new one is shown.
		ShadowDialog.reset();
		Robolectric.buildActivity(Mapa.class).setup();
		idle();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void stopMapButtonShowsThatStop() {
		Paradas paradas = Robolectric.buildActivity(Paradas.class).setup().get();
		((EditText) paradas.findViewById(R.id.ParadasBusqueda)).setText("104");
		ListView list = paradas.getListView();
		// Searching "104" leaves one stop; tapping it starts the stop screen, which is then built
		// from that intent.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getItemIdAtPosition(0));
		Intent toParada = shadowOf(paradas).getNextStartedActivity();
		Parada parada = Robolectric.buildActivity(Parada.class, toParada).setup().get();
		// The stop screen's header map button starts Mapa for that single stop.
		parada.getSupportActionBar().getCustomView().findViewById(R.id.btnMap).performClick();

		Intent toMapa = shadowOf(parada).getNextStartedActivity();
		Mapa mapa = Robolectric.buildActivity(Mapa.class, toMapa).setup().get();
		idle();
		// Only that stop's marker is shown, at zoom 17 and centred on its coordinates.
		assertEquals(Arrays.asList("Parque Central"), titles(mapView(mapa)));
		assertEquals(17f, mapa.getMap().getCameraPosition().zoom, 0f);
		assertEquals(28.095, mapa.getMap().getCameraPosition().target.latitude, 1e-9);
		assertEquals(-15.43, mapa.getMap().getCameraPosition().target.longitude, 1e-9);
	}

	@Test
	public void timetableMapButtonDrawsItsLine() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.melmezo.guaguapp.lib.ui.horario.Linea.class)
				.putExtra("selectedRoute", LineaTest.route("1"));
		com.melmezo.guaguapp.lib.ui.horario.Linea linea = Robolectric.buildActivity(com.melmezo.guaguapp.lib.ui.horario.Linea.class, intent).setup().get();
		idle();
		linea.getSupportActionBar().getCustomView().findViewById(R.id.btnMap).performClick();

		// Builds the map from the intent the timetable's map button started.
		Mapa mapa = Robolectric.buildActivity(Mapa.class, shadowOf(linea).getNextStartedActivity()).setup().get();
		idle();
		assertEquals(Arrays.asList("Teatro Principal", "Calle Mayor", "Plaza del Mercado", "Avenida Marítima",
				"Estación de Guaguas", "Muelle del Puerto"), titles(mapView(mapa)));
		assertAllInView(mapa.getMap(), mapView(mapa));
		mapa.onBackPressed();
		// When the map was opened to draw a line, back finishes the activity.
		assertTrue(mapa.isFinishing());
	}
}
