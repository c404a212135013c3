/*
 * Shows the stops of one route as action-bar tabs, one tab for each key of the map the StopDao
 * returns for the route's bus, each tab holding that key's ordered stops. The route arrives as the
 * parcelable extra "selectedRoute". With no extras the activity goes back without building
 * anything. The same stop list feeds the tab's fragment and is also set as the tab's tag.
 */
package com.melmezo.guaguapp.lib.ui.lineas;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.classes.StopOrder;
import com.melmezo.guaguapp.lib.database.daos.StopDao;
import com.melmezo.guaguapp.lib.fragments.TabStopOrder;
import com.melmezo.guaguapp.lib.helpers.GuaguAppHelper;
import com.melmezo.guaguapp.lib.listeners.TabFavouriteListener;
import com.melmezo.guaguapp.lib.model.Route;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Se encarga de presentar todas las paradas de una linea.
 * 
 */
public class Linea extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_test);

		Bundle parametros = getIntent().getExtras();
		Route selectedRoute = null;
		// Without extras there is no route, so the method returns right after onBackPressed
		// instead of dereferencing a null route below.
		if (parametros != null && !parametros.isEmpty()) {
			selectedRoute = parametros.getParcelable("selectedRoute");
			GuaguAppHelper.analyticsStart(this, String.format("Paradas de la linea %s", selectedRoute.getBus()
					.getBusId()));
		} else {
			onBackPressed();
			return;
		}

		// The sixth argument is false here, while the timetable screen passes true; every other
		// argument is the same.
		ActionBar actionBar = GuaguAppHelper.setActionBar(this, R.color.purple, selectedRoute.getBus().getBusId(),
				true, selectedRoute, false, true);

		StopDao stopDao = new StopDao(this);
		LinkedHashMap<String, List<StopOrder>> routesMap = stopDao.getAllStopAndOrderByBus(selectedRoute.getBus());
		stopDao.close();

		// Una pestaña por destino con sus paradas ordenadas
		ActionBar.Tab tab;
		for (String key : routesMap.keySet()) {
			TabStopOrder tabStops = TabStopOrder.newInstance(routesMap.get(key));
			tab = actionBar.newTab().setText(String.format(getResources().getString(R.string.to), key))
					.setTabListener(new TabFavouriteListener(tabStops));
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
