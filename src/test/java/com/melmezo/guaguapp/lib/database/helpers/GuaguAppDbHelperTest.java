/*
 * Saves user data through the DAOs: a favourite stop and route, plus two recent stops, lines and
 * timetables, oldest first. It also adds a row to festivedays that the bundled database does not
 * have. Then it sets the stored databaseVersion preference to 1, so the next database open sees a
 * version below the one config.xml gives. The asserts afterwards check that the user rows are back
 * in the same order, that the preference reads 2, and that the extra festive row is gone.
 */
package com.melmezo.guaguapp.lib.database.helpers;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;


import com.melmezo.guaguapp.lib.database.daos.FavouriteRouteDao;
import com.melmezo.guaguapp.lib.database.daos.FavouriteStopDao;
import com.melmezo.guaguapp.lib.database.daos.RecentStopDao;
import com.melmezo.guaguapp.lib.database.daos.RouteDao;
import com.melmezo.guaguapp.lib.database.daos.StopDao;
import com.melmezo.guaguapp.lib.database.daos.TimetableDao;
import com.melmezo.guaguapp.lib.model.FavouriteRoute;
import com.melmezo.guaguapp.lib.model.FavouriteStop;
import com.melmezo.guaguapp.lib.model.RecentLine;
import com.melmezo.guaguapp.lib.model.RecentStop;
import com.melmezo.guaguapp.lib.model.RecentTimetable;
import com.melmezo.guaguapp.lib.model.Route;
import com.melmezo.guaguapp.lib.model.Stop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * A higher database version replaces the database with the bundled one and keeps the user's
 * favourites and recents.
 */
@RunWith(RobolectricTestRunner.class)
public class GuaguAppDbHelperTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void anUpgradeBringsTheBundledDatabaseAndKeepsFavouritesAndRecents() {
		StopDao stopDao = new StopDao(context);
		// Stop 106 is the favourite and the newest recent stop; 101 is the older one.
		Stop stop = stopDao.getByCode("106");
		Stop older = stopDao.getByCode("101");
		stopDao.close();
		RouteDao routeDao = new RouteDao(context);
		Route route = routeDao.getRoute(3L);
		Route olderRoute = routeDao.getRoute(1L);
		// Route 1 is inserted before route 3, so route 3 must come back first as the most recent.
		routeDao.insertIntoLineasRecientes(new RecentLine(null, olderRoute));
		routeDao.insertIntoLineasRecientes(new RecentLine(null, route));
		routeDao.close();
		TimetableDao timetableDao = new TimetableDao(context);
		timetableDao.insertIntoRecentTimetables(new RecentTimetable(null, olderRoute));
		timetableDao.insertIntoRecentTimetables(new RecentTimetable(null, route));
		timetableDao.close();
		RecentStopDao recentStopDao = new RecentStopDao(context);
		recentStopDao.insert(new RecentStop(null, older));
		recentStopDao.insert(new RecentStop(null, stop));
		recentStopDao.close();
		FavouriteStopDao favouriteStopDao = new FavouriteStopDao(context);
		favouriteStopDao.insert(new FavouriteStop(null, stop, "Casa"));
		favouriteStopDao.close();
		FavouriteRouteDao favouriteRouteDao = new FavouriteRouteDao(context);
		favouriteRouteDao.insert(new FavouriteRoute(null, route, null));
		favouriteRouteDao.close();
		// A row the bundled database does not have: it must be gone after the upgrade.
		GuaguAppDbHelper helper = new GuaguAppDbHelper(context);
		// Only description is given; the other columns take their defaults.
		helper.getWritableDatabase().execSQL("INSERT INTO festivedays (description) VALUES ('old file')");
		// The helper is closed before the version preference changes.
		helper.close();

		// config.xml ships version 2: this install still has version 1.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("databaseVersion", 1).commit();

		// This is the first open after the version change, so this is the point where the
		// replacement has to happen.
		favouriteStopDao = new FavouriteStopDao(context);
		List<FavouriteStop> favouriteStops = favouriteStopDao.getAll();
		favouriteStopDao.close();
		assertEquals(1, favouriteStops.size());
		assertEquals("Casa", favouriteStops.get(0).getDescription());
		assertEquals(Integer.valueOf(106), favouriteStops.get(0).getStop().getCode());
		// After the upgrade, the stored version matches the shipped 2.
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(context).getInt("databaseVersion", 0));

		favouriteRouteDao = new FavouriteRouteDao(context);
		List<FavouriteRoute> favouriteRoutes = favouriteRouteDao.getAll();
		favouriteRouteDao.close();
		assertEquals(1, favouriteRoutes.size());
		// The favourite route comes back as route 3, the one saved before the upgrade.
		assertEquals(Long.valueOf(3), favouriteRoutes.get(0).getRoute().getId());

		stopDao = new StopDao(context);
		// Recents keep their order: the most recent first
		assertEquals(Integer.valueOf(106), stopDao.getRecentStops().get(0).getCode());
		assertEquals(Integer.valueOf(101), stopDao.getRecentStops().get(1).getCode());
		stopDao.close();
		routeDao = new RouteDao(context);
		assertEquals(Long.valueOf(3), routeDao.getLineasRecientes().get(0).getId());
		assertEquals(Long.valueOf(1), routeDao.getLineasRecientes().get(1).getId());
		// Recent timetables come back as routes and are checked by id, newest first like the
		// recent lines.
		assertEquals(Long.valueOf(3), routeDao.getHorariosRecientes().get(0).getId());
		assertEquals(Long.valueOf(1), routeDao.getHorariosRecientes().get(1).getId());
		routeDao.close();

		helper = new GuaguAppDbHelper(context);
		Cursor festive = helper.getReadableDatabase().rawQuery("SELECT * FROM festivedays", null);
		// No rows: the bundled festivedays table is empty and the row added before the upgrade did
		// not carry over.
		assertEquals(0, festive.getCount());
		festive.close();
		helper.close();
	}
}
