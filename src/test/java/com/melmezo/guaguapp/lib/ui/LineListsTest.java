/*
 * Runs one scenario on both list screens through searchTapAndRecent. It checks the three seeded
 * lines and a row's text, then narrowing by a stop name and by a number, the empty state, and a
 * tap that opens the given screen with the route. Finally it checks that a new start shows that
 * route as recent.
 */
package com.melmezo.guaguapp.lib.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.model.Route;
import com.melmezo.guaguapp.lib.ui.horario.LineasHorarios;
import com.melmezo.guaguapp.lib.ui.lineas.LineasParadas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lines list and the timetables list (seeded lines 1, 12 and 30); a tap opens the
 * line's stops or timetable and records it as recent.
 */
@RunWith(RobolectricTestRunner.class)
public class LineListsTest {

	/**
	 * Text of the view with the given id inside a row.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void searchTapAndRecent(Class<? extends ListActivity> screen, Class<?> opens) {
		ListActivity lineas = Robolectric.buildActivity(screen).setup().get();
		ListView list = lineas.getListView();
		EditText search = (EditText) lineas.findViewById(R.id.ParadasBusqueda);

		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("12 Estación de Guaguas Campus Universitario", text(row, R.id.routeBusId) + " "
				+ text(row, R.id.routeFirstStop) + " " + text(row, R.id.routeLastStop));

		search.setText("Playa");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("30", ((Route) list.getItemAtPosition(0)).getBus().getBusId());

		// No line matches "99", so the list empties and the empty view becomes visible.
		search.setText("99");
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, lineas.findViewById(R.id.paradas_vacio).getVisibility());

		search.setText("12");
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getItemIdAtPosition(0));
		Intent next = shadowOf(lineas).getNextStartedActivity();
		assertEquals(opens.getName(), next.getComponent().getClassName());
		assertEquals("12", ((Route) next.getParcelableExtra("selectedRoute")).getBus().getBusId());

		lineas = Robolectric.buildActivity(screen).setup().get();
		assertEquals(View.VISIBLE, lineas.findViewById(R.id.ParadasRecientes).getVisibility());
		assertEquals(1, lineas.getListView().getAdapter().getCount());
		assertEquals("12", ((Route) lineas.getListView().getItemAtPosition(0)).getBus().getBusId());
	}

	@Test
	public void linesListSearchesOpensTheLineAndShowsItAsRecent() {
		searchTapAndRecent(LineasParadas.class, com.melmezo.guaguapp.lib.ui.lineas.Linea.class);
	}

	@Test
	public void timetablesListSearchesOpensTheTimetableAndShowsItAsRecent() {
		searchTapAndRecent(LineasHorarios.class, com.melmezo.guaguapp.lib.ui.horario.Linea.class);
	}
}
