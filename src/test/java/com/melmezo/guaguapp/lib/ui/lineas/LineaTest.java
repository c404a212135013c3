/*
 * Checks the line screen: one tab per destination, each listing that direction's stops in order,
 * and a tapped stop opens Parada. route and open are public so other tests, such as the timetable
 * test, can reuse them.
 */
package com.melmezo.guaguapp.lib.ui.lineas;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.widget.ListView;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.database.daos.RouteDao;
import com.melmezo.guaguapp.lib.model.Route;
import com.melmezo.guaguapp.lib.model.Stop;
import com.melmezo.guaguapp.lib.ui.paradas.Parada;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A line shows one tab per destination with its stops in order; a stop opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LineaTest {

	/** The light route of line {@code busId}, as the lines list hands it over. */
	public static Route route(String busId) {
		// Loads every route in its light form and matches on the bus id.
		RouteDao dao = new RouteDao(RuntimeEnvironment.getApplication());
		for (Route route : dao.getAllRoutesLigero())
			if (route.getBus().getBusId().equals(busId)) {
				dao.close();
				return route;
			}
		// No route with that bus id, so the test fails here.
		throw new AssertionError("no line " + busId);
	}

	/**
	 * Starts Linea with the route in the "selectedRoute" extra, then idles the main looper so the
	 * tabs and their lists are filled before returning.
	 */
	public static Linea open(Route route) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Linea.class).putExtra("selectedRoute", route);
		Linea linea = Robolectric.buildActivity(Linea.class, intent).setup().get();
		shadowOf(linea.getMainLooper()).idle();
		return linea;
	}

	/** Selects tab {@code t} and gives its text and the codes of the stops it lists. */
	private static String tab(Linea linea, int t) {
		ActionBar bar = linea.getSupportActionBar();
		bar.selectTab(bar.getTabAt(t));
		// The list is refilled only after the looper idles.
		shadowOf(linea.getMainLooper()).idle();
		ListView list = (ListView) linea.findViewById(R.id.tabList);
		List<Integer> codes = new ArrayList<Integer>();
		for (int i = 0; i < list.getCount(); i++)
			codes.add(((Stop) list.getItemAtPosition(i)).getCode());
		// Gives, for example, "Hacia Teatro Principal [108, 106, 105, 103, 102, 101]".
		return bar.getTabAt(t).getText() + " " + codes;
	}

	@Test
	public void oneTabPerDestinationWithOrderedStopsAndAStopOpens() {
		Linea linea = open(route("1"));
		assertEquals(2, linea.getSupportActionBar().getTabCount());
		// Tab 1 is selected first, so returning to tab 0 proves that the list follows the tab and
		// lists the reverse order.
		assertEquals("Hacia Teatro Principal [108, 106, 105, 103, 102, 101]", tab(linea, 1));
		assertEquals("Hacia Muelle del Puerto [101, 102, 103, 105, 106, 108]", tab(linea, 0));

		ListView list = (ListView) linea.findViewById(R.id.tabList);
		// Tab 0 is selected, so position 2 is stop 103.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, list.getItemIdAtPosition(2));
		Intent next = shadowOf(linea).getNextStartedActivity();
		assertEquals(Parada.class.getName(), next.getComponent().getClassName());
		assertEquals(Integer.valueOf(103), ((Stop) next.getParcelableExtra("selectedStop")).getCode());
	}
}
