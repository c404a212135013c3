/*
 * Works the stops list as a user would: the search field filters by code or by name, and the
 * no-results label shows when nothing matches. Opening a stop records it, so a fresh Paradas
 * screen lists only recent stops, most recent first, under a visible header. tap reproduces a row
 * click and returns the stop passed on to Parada.
 */
package com.melmezo.guaguapp.lib.ui.paradas;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.model.Stop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stops list as a user works it (seeded data: 13 stops, codes 101-113).
 */
@RunWith(RobolectricTestRunner.class)
public class ParadasTest {

	/** Taps row {@code position} the way the list does and returns the stop that opened. */
	static Stop tap(Paradas paradas, int position) {
		ListView list = paradas.getListView();
		// Renders the row and clicks it with its position and id, as a real tap on the list would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		Intent next = shadowOf(paradas).getNextStartedActivity();
		assertEquals(Parada.class.getName(), next.getComponent().getClassName());
		// The stop reaches Parada in the "selectedStop" extra.
		return next.getParcelableExtra("selectedStop");
	}

	@Test
	public void searchByCodeOrNameShowsNoResultsLabelAndTapOpensTheStop() {
		Paradas paradas = Robolectric.buildActivity(Paradas.class).setup().get();
		ListView list = paradas.getListView();
		EditText search = (EditText) paradas.findViewById(R.id.ParadasBusqueda);
		View empty = paradas.findViewById(R.id.paradas_vacio);

		// No recent stops yet: every stop, without the "recent" header.
		assertEquals(13, list.getAdapter().getCount());
		assertEquals(View.GONE, paradas.findViewById(R.id.ParadasRecientes).getVisibility());

		search.setText("105");
		// A code filters the list down to that single stop.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Avenida Marítima", ((TextView) row.findViewById(R.id.stopAddress)).getText().toString());
		assertEquals("Código 105", ((TextView) row.findViewById(R.id.stopCode)).getText().toString());

		search.setText("no existe");
		assertEquals(0, list.getAdapter().getCount());
		// When nothing matches, the list is empty and the no-results label is shown.
		assertEquals(View.VISIBLE, empty.getVisibility());

		// Emptying the field lists every stop again, still without the header
		search.setText("");
		assertEquals(13, list.getAdapter().getCount());
		assertEquals(View.GONE, paradas.findViewById(R.id.ParadasRecientes).getVisibility());

		search.setText("mercado");
		// A match hides the no-results label again.
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals(Integer.valueOf(103), tap(paradas, 0).getCode());
	}

	@Test
	public void openedStopsAreListedAsRecentMostRecentFirst() {
		Paradas paradas = Robolectric.buildActivity(Paradas.class).setup().get();
		EditText search = (EditText) paradas.findViewById(R.id.ParadasBusqueda);
		search.setText("101");
		// Each opened stop is recorded as recent; 101 is opened first and 109 second.
		tap(paradas, 0);
		search.setText("109");
		tap(paradas, 0);

		// A new activity instance reads the recents back, so they outlive the screen that recorded
		// them.
		paradas = Robolectric.buildActivity(Paradas.class).setup().get();
		ListView list = paradas.getListView();
		assertEquals(View.VISIBLE, paradas.findViewById(R.id.ParadasRecientes).getVisibility());
		// Once any recents exist, the list holds only them, not all 13 stops.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(Integer.valueOf(109), ((Stop) list.getItemAtPosition(0)).getCode());
		assertEquals(Integer.valueOf(101), ((Stop) list.getItemAtPosition(1)).getCode());
	}
}
