package com.melmezo.guaguapp.lib.ui.paradas;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melmezo.guaguapp.lib.Midday;
import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.adapters.StopTimesItemAdapter;
import com.melmezo.guaguapp.lib.classes.TiempoEspera;
import com.melmezo.guaguapp.lib.database.daos.StopDao;
import com.melmezo.guaguapp.lib.model.Stop;
import com.melmezo.guaguapp.stubs.server.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With conSAE on, the stop screen shows the waiting times the times server (the stand-in on
 * config.xml's urlServidor) gives for the lines at the stop, and nothing, without a crash, once it
 * is gone. Seeded data: stop 103 is served by lines 1 and 30.
 */
@RunWith(RobolectricTestRunner.class)
public class ParadaRealTimesTest {

	private final PausedExecutorService background = new PausedExecutorService();

	/** Local time about noon: the seeded day ends at midnight. */
	@Rule
	public final Midday midday = new Midday();

	@Before
	public void setUp() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(background);
		StandInServer.start(18080);
	}

	@After
	public void tearDown() throws Exception {
		StandInServer.stop();
		background.shutdown();
	}

	/** Runs the queued AsyncTasks, then their onPostExecute on the main looper. */
	private void finishTasks() {
		background.runAll();
		shadowOf(getMainLooper()).idle();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The lines the server has arrivals of at the stop, asked the way the app asks. */
	private static Set<String> serverLines(String stopCode) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:18080/guaguapp/times").openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(("stopCode=" + stopCode).getBytes(StandardCharsets.UTF_8));
		}
		Set<String> lines = new HashSet<>();
		try (InputStream in = connection.getInputStream()) {
			JSONArray llegadas = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("llegadas");
			for (int i = 0; i < llegadas.length(); i++) {
				lines.add(llegadas.getJSONObject(i).getString("linea"));
			}
		}
		return lines;
	}

	@Test
	public void showsTheServerTimesAndNothingOnceTheServerIsGone() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		StopDao stopDao = new StopDao(context);
		Stop stop = stopDao.getByCode("103");
		stopDao.close();
		Set<String> expected = serverLines("103");

		Parada parada = Robolectric.buildActivity(Parada.class, new Intent(context, Parada.class).putExtra("selectedStop", stop))
				.setup().get();
		finishTasks();

		ListView list = (ListView) parada.findViewById(R.id.TimesList);
		Set<String> shown = new HashSet<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			shown.add(text(row, R.id.busNumber));
			// Real times from the server, with the destination the app finds in its own data.
			assertEquals(context.getString(R.string.realTime), text(row, R.id.SoonTimeType));
			assertFalse(text(row, R.id.SoonTime).isEmpty());
			assertFalse(text(row, R.id.busDestiny).isEmpty());
		}
		assertEquals(expected, shown);
		assertTrue(new HashSet<>(Arrays.asList("1", "30")).containsAll(shown));
		assertEquals(2, shown.size());

		// The refresh button asks again: with the server gone the list is left empty.
		StandInServer.stop();
		parada.getSupportActionBar().getCustomView().findViewById(R.id.btnUpdate).performClick();
		finishTasks();
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void aRecycledRowShowsOnlyTheTimesOfItsOwnLine() {
		Context context = RuntimeEnvironment.getApplication();
		LinkedHashMap<String, List<TiempoEspera>> times = new LinkedHashMap<>();
		times.put("1", Arrays.asList(new TiempoEspera("1", 5, "Muelle del Puerto", "103", false),
				new TiempoEspera("1", 13, "Muelle del Puerto", "103", false)));
		times.put("30", Arrays.asList(new TiempoEspera("30", 10, "Playa de la Luz", "103", false)));
		StopTimesItemAdapter adapter = new StopTimesItemAdapter(context, times);
		ListView list = new ListView(context);
		View row = adapter.getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.SecondLine).getVisibility());
		assertEquals(View.GONE, adapter.getView(1, row, list).findViewById(R.id.SecondLine).getVisibility());
	}
}
