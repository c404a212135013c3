/*
 * Runs the DAOs against the database bundled with the app. Robolectric gives each test its own
 * application and data directory, so rows inserted in one test are not seen by another. Each test
 * opens its DAOs, queries them, and closes them. insert() adds extra rows through a DAO's writable
 * helper, and parcel() round-trips a Parcelable through a Parcel.
 */
package com.melmezo.guaguapp.lib.database.daos;

import android.content.Context;
import android.os.Parcel;


import com.melmezo.guaguapp.lib.classes.StopOrder;
import com.melmezo.guaguapp.lib.enums.PeriodEnum;
import com.melmezo.guaguapp.lib.model.Bus;
import com.melmezo.guaguapp.lib.model.RecentLine;
import com.melmezo.guaguapp.lib.model.RecentStop;
import com.melmezo.guaguapp.lib.model.Route;
import com.melmezo.guaguapp.lib.model.Stop;
import com.melmezo.guaguapp.lib.model.Timetable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The DAOs as the screens use them, on the bundled database (src/main/sql/GuaguApp.sql: lines
 * "1", "12" and "30", each with both directions; stops 101-113).
 */
@RunWith(RobolectricTestRunner.class)
public class DaosTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void aFreshInstallAnswersTheFirstQueryFromTheBundledDatabase() {
		StopDao stopDao = new StopDao(context);
		// 13 is one per stop code from 101 to 113.
		assertEquals(13, stopDao.getAllLight().size());
		stopDao.close();
	}

	@Test
	public void recentStopsComeMostRecentFirst() {
		RecentStopDao recentStopDao = new RecentStopDao(context);
		StopDao stopDao = new StopDao(context);
		// 102 is inserted twice; the expected 102, 105, 109 shows the repeat moves it to the front
		// without creating a second entry.
		for (String code : new String[]{"102", "109", "105", "102"}) {
			recentStopDao.insert(new RecentStop(null, stopDao.getByCode(code)));
		}
		assertEquals(Arrays.asList(102, 105, 109), codes(stopDao.getRecentStops()));
		stopDao.close();
		recentStopDao.close();
	}

	@Test
	public void linesOpenedFromTheLinesScreenAreRecentLinesNotRecentTimetables() {
		RouteDao routeDao = new RouteDao(context);
		List<Route> lines = routeDao.getAllRoutesLigero();
		// Three routes come back although each line has two directions, so the light list holds
		// one route per line.
		assertEquals(Arrays.asList("1", "12", "30"), busIds(lines));
		// Index 1 is line "12" and index 0 is line "1". Inserting "12" again last puts it first,
		// once.
		routeDao.insertIntoLineasRecientes(new RecentLine(null, lines.get(1)));
		routeDao.insertIntoLineasRecientes(new RecentLine(null, lines.get(0)));
		routeDao.insertIntoLineasRecientes(new RecentLine(null, lines.get(1)));

		assertEquals(Arrays.asList("12", "1"), busIds(routeDao.getLineasRecientes()));
		assertTrue(routeDao.getHorariosRecientes().isEmpty());
		routeDao.close();
	}

	@Test
	public void aRouteKnowsItsFirstAndLastStopApartAndItsBus() {
		RouteDao routeDao = new RouteDao(context);
		Route route = routeDao.getRoute(1L);
		routeDao.close();
		assertEquals("Teatro Principal", route.getFirstStop().getAddress());
		assertEquals(Integer.valueOf(101), route.getFirstStop().getCode());
		assertEquals("Muelle del Puerto", route.getLastStop().getAddress());
		assertEquals(Integer.valueOf(108), route.getLastStop().getCode());
		// Doubles are compared with a 1e-9 tolerance.
		assertEquals(28.118, route.getLastStop().getCoordinate().getLatitude(), 1e-9);
		assertEquals("1", route.getBus().getBusId());

		// BusDao's row also holds the company's id: bus "30" is bus 3 of company 2.
		BusDao busDao = new BusDao(context);
		// The row id 3 differs from the bus id "30", so lookups by busId and by id are not
		// interchangeable.
		assertEquals(Long.valueOf(3), busDao.getByBusId("30").getId());
		busDao.close();
	}

	@Test
	public void aLineHasItsStopsInOrderForEachDestination() {
		StopDao stopDao = new StopDao(context);
		LinkedHashMap<String, List<StopOrder>> map = stopDao.getAllStopAndOrderByBus(new Bus(1L, "1", null));
		stopDao.close();
		// The map's keys are the destinations, in the order they are given.
		assertEquals(Arrays.asList("Muelle del Puerto", "Teatro Principal"), new ArrayList<>(map.keySet()));
		List<Integer> codes = new ArrayList<>();
		for (StopOrder stopOrder : map.get("Teatro Principal")) {
			// Orders start at 1 and rise by one with no gaps; comparing each one with the list
			// size plus one checks this.
			assertEquals(Integer.valueOf(codes.size() + 1), stopOrder.getOrder());
			codes.add(stopOrder.getStop().getCode());
		}
		// Six stops in this direction, 108 down to 101; 104 and 107 are not among them.
		assertEquals(Arrays.asList(108, 106, 105, 103, 102, 101), codes);
	}

	@Test
	public void aThirdDestinationLeavesTheTwoFirstWholeAndABusWithoutTimetablesHasNone() {
		StopDao stopDao = new StopDao(context);
		// A bus with no routes gives an empty map, not null.
		assertTrue(stopDao.getAllStopAndOrderByBus(new Bus(9L, "9", null)).isEmpty());

		// Line 1 gets a short third route, to Plaza del Mercado, with a single departure.
		insert(stopDao, "INSERT INTO routes (id, bus_id, first_stop, first_stop_id, last_stop, last_stop_id, go, opossite_route_id)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", 7, 1, "Teatro Principal", 1, "Plaza del Mercado", 3, "t", 0);
		// Route 7 gets two links, with orders 1 and 2.
		insert(stopDao, "INSERT INTO route_links (route_id, orden, link_id) VALUES (?, ?, ?), (?, ?, ?)", 7, 1, 1, 7, 2, 2);
		insert(stopDao, "INSERT INTO timetables (period, time, route_id) VALUES (?, ?, ?)", 0, "10:00:00", 7);
		LinkedHashMap<String, List<StopOrder>> map = stopDao.getAllStopAndOrderByBus(new Bus(1L, "1", null));
		stopDao.close();
		// The new destination is appended after the two existing keys.
		assertEquals(Arrays.asList("Muelle del Puerto", "Teatro Principal", "Plaza del Mercado"), new ArrayList<>(map.keySet()));
		List<StopOrder> second = map.get("Teatro Principal");
		// The existing direction still ends at stop 101.
		assertEquals(Integer.valueOf(101), second.get(second.size() - 1).getStop().getCode());
		// The new destination appears as a key, but its stop list is empty.
		assertTrue(map.get("Plaza del Mercado").isEmpty());
	}

	@Test
	public void timetablesComeByIdAndTheNextDeparturesInTimeOrder() throws Exception {
		TimetableDao timetableDao = new TimetableDao(context);
		SimpleDateFormat hour = new SimpleDateFormat("HH:mm:ss", Locale.US);
		// Timetable 1 reads back as 00:04:00.
		assertEquals("00:04:00", hour.format(timetableDao.getById(1L).getTime()));

		// A departure stored after the others still comes first when it is the next one.
		insert(timetableDao, "INSERT INTO timetables (period, time, route_id) VALUES (?, ?, ?)", 0, "12:00:30", 1);
		// Only the time of day is set here; the date part is whatever the parse gives.
		Calendar noon = Calendar.getInstance();
		noon.setTime(hour.parse("12:00:00"));
		RouteDao routeDao = new RouteDao(context);
		// A limit of 2 returns the two departures after noon: the inserted 12:00:30, then the
		// stored 12:04:00.
		List<Timetable> next = timetableDao.getSomeTimetablesByRoutePeriodFromTime(routeDao.getRoute(1L), PeriodEnum.WORKING, noon, 2);
		routeDao.close();
		timetableDao.close();
		assertEquals("12:00:30", hour.format(next.get(0).getTime()));
		assertEquals("12:04:00", hour.format(next.get(1).getTime()));
	}

	@Test
	public void festiveDaysRecurEveryYearOrFallOnTheirOwnYear() {
		FestiveDao festiveDao = new FestiveDao(context);
		// One row has a null year and one has its own year.
		insert(festiveDao, "INSERT INTO festivedays (description, year, date) VALUES (?, ?, ?), (?, ?, ?)",
				"Navidad", null, "25/12", "Fiesta local", 2026, "08/09");
		// The null-year row matches in any year.
		assertTrue(festiveDao.isFestive(new GregorianCalendar(2031, Calendar.DECEMBER, 25)));
		assertTrue(festiveDao.isFestive(new GregorianCalendar(2026, Calendar.SEPTEMBER, 8)));
		// A row with a year does not match the same day in another year.
		assertFalse(festiveDao.isFestive(new GregorianCalendar(2027, Calendar.SEPTEMBER, 8)));
		assertFalse(festiveDao.isFestive(new GregorianCalendar(2026, Calendar.SEPTEMBER, 9)));
		festiveDao.close();
	}

	@Test
	public void aRouteHasItsLinks() {
		RouteDao routeDao = new RouteDao(context);
		Route route = routeDao.getRoute(1L);
		routeDao.close();
		RouteLinkDao routeLinkDao = new RouteLinkDao(context);
		assertEquals(5, routeLinkDao.getRouteLinksByRoute(route).size());
		routeLinkDao.close();
	}

	@Test
	public void aLineHasDeparturesAllDayInEachPeriodForEachDestination() {
		TimetableDao timetableDao = new TimetableDao(context);
		// Bus id 2 is line "12".
		LinkedHashMap<String, LinkedHashMap<PeriodEnum, List<Timetable>>> map = timetableDao.getByBus(new Bus(2L, "12", null));
		timetableDao.close();
		assertEquals(Arrays.asList("Campus Universitario", "Estación de Guaguas"), new ArrayList<>(map.keySet()));
		SimpleDateFormat hour = new SimpleDateFormat("HH:mm", Locale.US);
		List<Timetable> saturday = map.get("Campus Universitario").get(PeriodEnum.SATURDAY);
		assertEquals("00:12", hour.format(saturday.get(0).getTime()));
		// Saturday departures run from 00:12 to 23:52 every 20 minutes: 12 + 71 × 20 = 1432
		// minutes, which is 23:52, giving 72 departures.
		assertEquals("23:52", hour.format(saturday.get(saturday.size() - 1).getTime()));
		for (LinkedHashMap<PeriodEnum, List<Timetable>> periods : map.values()) {
			// 96, 72 and 48 per day are one departure every 15, 20 and 30 minutes over 24 hours.
			assertEquals(96, periods.get(PeriodEnum.WORKING).size());
			assertEquals(72, periods.get(PeriodEnum.SATURDAY).size());
			assertEquals(48, periods.get(PeriodEnum.FESTIVE).size());
		}
	}

	@Test
	public void lightRoutesAndStopsSurviveAParcel() {
		RouteDao routeDao = new RouteDao(context);
		// Index 2 is line "30".
		Route route = parcel(routeDao.getAllRoutesLigero().get(2), Route.CREATOR);
		routeDao.close();
		assertEquals("30", route.getBus().getBusId());
		assertNull(route.getBus().getCompany());
		// After the parcel, the light route's last stop keeps only its id; its address, code and
		// coordinate are null.
		assertEquals(Long.valueOf(12), route.getLastStop().getId());
		assertNull(route.getLastStop().getAddress());
		assertNull(route.getLastStop().getCode());
		assertNull(route.getLastStop().getCoordinate());

		StopDao stopDao = new StopDao(context);
		Stop stop = parcel(stopDao.getAllLight().get(0), Stop.CREATOR);
		stopDao.close();
		assertEquals("Avenida Marítima", stop.getAddress());
		// The light stop keeps its coordinate's id but not its latitude.
		assertEquals(Long.valueOf(5), stop.getCoordinate().getId());
		assertNull(stop.getCoordinate().getLatitude());
	}

	private static <T extends android.os.Parcelable> T parcel(T object, android.os.Parcelable.Creator<T> creator) {
		Parcel parcel = Parcel.obtain();
		object.writeToParcel(parcel, 0);
		// Rewinding to 0 is needed because writing leaves the position at the end, and
		// createFromParcel would read nothing.
		parcel.setDataPosition(0);
		T copy = creator.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	private static void insert(BaseDao dao, String sql, Object... values) {
		// This reaches the DAO's helper field directly, since the test is in the DAO package, and
		// binds the values to the SQL's ? placeholders.
		dao.guaguAppDbHelper.getWritableDatabase().execSQL(sql, values);
	}

	private static List<Integer> codes(List<Stop> stops) {
		List<Integer> codes = new ArrayList<>();
		for (Stop stop : stops) {
			codes.add(stop.getCode());
		}
		return codes;
	}

	private static List<String> busIds(List<Route> routes) {
		List<String> busIds = new ArrayList<>();
		for (Route route : routes) {
			busIds.add(route.getBus().getBusId());
		}
		return busIds;
	}
}
