/*
 * Shows the timetables of one route as action-bar tabs, one tab for each key of the map the
 * timetable DAO returns for the route's bus. The route arrives as the parcelable extra
 * "selectedRoute". Without extras the activity goes back and builds nothing. Timetables and
 * ordered stops come from two DAOs, each opened, read once and closed before the tabs are built.
 * The stop list stored under the same key is attached to each tab as its tag.
 */
package com.melmezo.guaguapp.lib.ui.horario;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.classes.StopOrder;
import com.melmezo.guaguapp.lib.database.daos.StopDao;
import com.melmezo.guaguapp.lib.database.daos.TimetableDao;
import com.melmezo.guaguapp.lib.enums.PeriodEnum;
import com.melmezo.guaguapp.lib.fragments.TabTimetable;
import com.melmezo.guaguapp.lib.helpers.GuaguAppHelper;
import com.melmezo.guaguapp.lib.listeners.TabFavouriteListener;
import com.melmezo.guaguapp.lib.model.Route;
import com.melmezo.guaguapp.lib.model.Timetable;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Se encarga de presentar los horarios de una linea.
 * 
 */
public class Linea extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_test);
		Bundle parametros = getIntent().getExtras();
		Route selectedRoute = null;
		// A null or empty extras bundle means there is no route to show, so the method calls
		// onBackPressed and returns before any code below dereferences selectedRoute.
		if (parametros != null && !parametros.isEmpty()) {
			selectedRoute = parametros.getParcelable("selectedRoute");
			GuaguAppHelper.analyticsStart(this, String.format("Horarios de la linea %s", selectedRoute.getBus()
					.getBusId()));
		} else {
			onBackPressed();
			return;
		}

		ActionBar actionBar = GuaguAppHelper.setActionBar(this, R.color.purple, selectedRoute.getBus().getBusId(),
				true, selectedRoute, true, true);

		TimetableDao timetableDao = new TimetableDao(this);
		// Keys of the outer map become the tab labels, and LinkedHashMap keeps the DAO's insertion
		// order, so tabs appear in that order.
		LinkedHashMap<String, LinkedHashMap<PeriodEnum, List<Timetable>>> map = timetableDao.getByBus(selectedRoute
				.getBus());
		timetableDao.close();

		StopDao stopDao = new StopDao(this);
		LinkedHashMap<String, List<StopOrder>> routesMap = stopDao.getAllStopAndOrderByBus(selectedRoute.getBus());
		stopDao.close();

		// Una pestaña por destino, con las paradas de ese destino como etiqueta
		ActionBar.Tab tab;
		for (String key : map.keySet()) {
			TabTimetable tabTimetable = TabTimetable.newInstance(map.get(key));
			tab = actionBar.newTab().setText(String.format(getResources().getString(R.string.to), key))
					.setTabListener(new TabFavouriteListener(tabTimetable));
			// The tag comes from the stops map by the same destination key; if that map has no
			// such key the tag is null.
			tab.setTag(routesMap.get(key));
			actionBar.addTab(tab);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
