/*
 * Lists routes so the user can search them by name or number and open a route's stop list. At
 * start it shows recently consulted lines. When there are none it shows every route and hides the
 * "recent" heading. Typing refills the single adapter with name matches, and clearing the field
 * restores the starting list. Choosing a row stores the route as a recent line through RouteDao,
 * then opens the stops Linea screen with the route as the "selectedRoute" extra. A banner ad view
 * created in onCreate follows the activity's resume, pause and destroy calls.
 */
package com.melmezo.guaguapp.lib.ui.lineas;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.adapters.RouteItemAdapter;
import com.melmezo.guaguapp.lib.commons.Globals;
import com.melmezo.guaguapp.lib.commons.GuaguAppTypeface;
import com.melmezo.guaguapp.lib.database.daos.RouteDao;
import com.melmezo.guaguapp.lib.helpers.GuaguAppHelper;
import com.melmezo.guaguapp.lib.model.RecentLine;
import com.melmezo.guaguapp.lib.model.Route;
import com.google.android.gms.ads.AdView;

import java.util.List;

/**
 * 
 * Se encarga de listar todas las lineas para poderlas buscar o visualizar las
 * lineas consultadas recientemente.
 * 
 */
public class LineasParadas extends ListActivity {

	/**
	 * Created in onCreate; onResume, onPause and onDestroy each call it, so it must be assigned
	 * before they run.
	 */
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lineas);

		Button backButton = findViewById(R.id.btnBack);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

		final EditText editBusqueda = findViewById(R.id.ParadasBusqueda);
		Button btnSearch = findViewById(R.id.ButtonSearch);
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				GuaguAppHelper.ocultarTeclado(editBusqueda);
			}
		});

		adView = GuaguAppHelper.insertarPublicidad(this, GuaguAppHelper.getValuesFromXmlFile(Globals.bannersFileName, this,
				"bannerInferiorLineas"), R.id.advertisement);

		final TextView paradasVacio = findViewById(R.id.paradas_vacio);
		final TextView consultadasRecientemente = findViewById(R.id.ParadasRecientes);
		consultadasRecientemente.setTypeface(GuaguAppTypeface.RegularSancsation(this));

		RouteDao routeDao = new RouteDao(this);
		List<Route> routes = routeDao.getLineasRecientes();
		// No recent lines: the heading is hidden and every route is loaded instead, before the DAO
		// is closed.
		if (routes.size() == 0) {
			consultadasRecientemente.setVisibility(View.GONE);
			routes = routeDao.getAllRoutesLigero();
		}
		routeDao.close();

		// Se crea el adaptador de la lista
		final RouteItemAdapter adapter = new RouteItemAdapter(this, routes);
		setListAdapter(adapter);

		editBusqueda.setTypeface(GuaguAppTypeface.BoldSancsation(this));
		editBusqueda.setHint(getResources().getString(R.string.nombreLineaONumero));
		editBusqueda.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the hint only while it still shows the default text, so repeated clicks
				// change nothing.
				if (editBusqueda.getHint().toString().equals(getResources().getString(R.string.nombreLineaONumero)))
					editBusqueda.setHint("");
			}
		});

		editBusqueda.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Consumes only the search action, hiding the keyboard; any other action returns
				// false and is left to the editor.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					GuaguAppHelper.ocultarTeclado(editBusqueda);
					handled = true;
				}
				return handled;
			}
		});

		editBusqueda.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				List<Route> routes;

				// Reset on each edit so a "no results" state from an earlier query disappears when
				// the new query has hits.
				paradasVacio.setVisibility(View.GONE);

				RouteDao routeDao = new RouteDao(LineasParadas.this);

				if (s.length() != 0) {
					consultadasRecientemente.setVisibility(View.GONE);
					routes = routeDao.getRoutesLikeNameLigero(s.toString());
					if (routes.size() != 0) {
						adapter.deleteAndAddNewsRoutes(routes);
						setListAdapter(adapter);
					} else {
						adapter.deleteRoutes();
						setListAdapter(adapter);
						paradasVacio.setVisibility(View.VISIBLE);
					}
				} else {
					// Se recogen las rutas
					routes = routeDao.getLineasRecientes();
					if (routes.size() == 0) {
						consultadasRecientemente.setVisibility(View.GONE);
						routes = routeDao.getAllRoutesLigero();
					} else {
						consultadasRecientemente.setVisibility(View.VISIBLE);
					}
					adapter.deleteAndAddNewsRoutes(routes);
					setListAdapter(adapter);
				}
				routeDao.close();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.ListActivity#onListItemClick(android.widget.ListView, android.view.View, int, long)
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Route ruta = (Route) l.getItemAtPosition(position);
		// The route is written to the recent lines before navigating, so the starting list shows
		// it the next time it is loaded.
		RecentLine linea = new RecentLine(null, ruta);
		RouteDao routeDao = new RouteDao(this);
		routeDao.insertIntoLineasRecientes(linea);
		routeDao.close();

		Bundle bundle = new Bundle();
		// This key must match the one the stops Linea activity reads with getParcelable.
		bundle.putParcelable("selectedRoute", ruta);
		Intent intent = new Intent(this, Linea.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
	}

	@Override
	protected void onPause() {
		// The superclass runs before the ad view is paused; onDestroy uses the same order when
		// destroying the ad.
		super.onPause();
		adView.pause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		adView.destroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		GuaguAppHelper.analyticsStart(this, "Lineas paradas");
	}

	@Override
	public void onStop() {
		super.onStop();

	}
}
