package com.melmezo.guaguapp.lib.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.classes.StopOrder;
import com.melmezo.guaguapp.lib.ui.horario.Linea;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.melmezo.guaguapp.lib.ui.lineas.LineaTest.open;
import static com.melmezo.guaguapp.lib.ui.lineas.LineaTest.route;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Line screens' header: title from the label; the timetable's map button sends the tab's stops. */
@RunWith(RobolectricTestRunner.class)
public class LineHeaderTest {

	@Test
	public void timetableHeaderMapButtonSendsTheSelectedTabsStops() {
		View header = open(route("1")).getSupportActionBar().getCustomView();
		assertEquals("Línea 1", ((TextView) header.findViewById(R.id.actionBar_title)).getText().toString());
		// On the lines screen the map button is GONE, not just invisible.
		assertEquals(View.GONE, header.findViewById(R.id.btnMap).getVisibility());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Linea.class).putExtra("selectedRoute", route("1"));
		Linea linea = Robolectric.buildActivity(Linea.class, intent).setup().get();
		header = linea.getSupportActionBar().getCustomView();
		assertEquals("Horario línea 1", ((TextView) header.findViewById(R.id.actionBar_title)).getText().toString());
		// No tab is selected first, so the stops sent are those of the tab shown on opening.
		header.findViewById(R.id.btnMap).performClick();

		Intent toMap = shadowOf(linea).getNextStartedActivity();
		assertEquals(Mapa.class.getName(), toMap.getComponent().getClassName());
		List<Integer> codes = new ArrayList<Integer>();
		for (StopOrder stop : toMap.<StopOrder>getParcelableArrayListExtra("stopsRoute")) {
			codes.add(stop.getStop().getCode());
		}
		// Comparing as a string checks both the codes and their order.
		assertEquals("[101, 102, 103, 105, 106, 108]", codes.toString());
	}
}
