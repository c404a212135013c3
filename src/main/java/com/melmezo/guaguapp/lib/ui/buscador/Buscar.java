/*
 * Lets the user pick a trip origin and destination and starts a route search between them. Each
 * end is chosen by picking an autocomplete suggestion, which is geocoded to its first match, or by
 * tapping the map while that end's field has focus. The two markers aPoint and bPoint are the
 * shared state: the search button runs only when both exist, and it passes their positions to
 * BuscadorHelper. The map arrives through getMapAsync into onMapReady, which stores it and
 * installs the tap listener. The banner ad view follows the activity's resume, pause and destroy
 * calls.
 */
package com.melmezo.guaguapp.lib.ui.buscador;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.adapters.PlacesAutoCompleteAdapter;
import com.melmezo.guaguapp.lib.commons.Globals;
import com.melmezo.guaguapp.lib.commons.GuaguAppTypeface;
import com.melmezo.guaguapp.lib.helpers.BuscadorHelper;
import com.melmezo.guaguapp.lib.helpers.GeocoderHelper;
import com.melmezo.guaguapp.lib.helpers.GuaguAppHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class Buscar extends FragmentActivity implements OnMapReadyCallback,
		                                                    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Assigned only in onMapReady, so it stays null until the map has loaded.
	 */
	private GoogleMap map;
	private AutoCompleteTextView editOrigen;
	private AutoCompleteTextView editDestino;

	/**
	 * Origin and destination markers. A null marker means that end is not chosen, and that blocks
	 * the search.
	 */
	private Marker aPoint;
	private Marker bPoint;

	// ADS
	private AdView adView;

	//Play Services
	private GoogleApiClient mGoogleApiClient;

	// ON_CREATE
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		//Play Services
		GuaguAppHelper.checkPlayServices(this);

		setContentView(R.layout.buscar);

		// map is always null at this point on creation, so this call only requests the map
		// asynchronously.
		setUpMapIfNeeded();

		// Autocomplete Text
		editOrigen = findViewById(R.id.Origen);
		editOrigen.setTypeface(GuaguAppTypeface.BoldSancsation(this));
		editOrigen.setHint(this.getResources().getString(R.string.origin));
		editOrigen.setAdapter(new PlacesAutoCompleteAdapter(this,
				android.R.layout.simple_dropdown_item_1line));

		editOrigen.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				// Each adapter item is read as a String. The suggestion text is both the geocoding
				// query and the marker snippet.
				String str = (String) adapterView.getItemAtPosition(position);

				Geocoder geocoder = new Geocoder(view.getContext(), Locale
						.getDefault());

				// The previous origin goes first, so a pick replaces it. Only the first geocoder
				// match is used. On no match or an IOException, no marker is added and the search
				// asks for a valid origin.
				if (null != aPoint) {
					aPoint.remove();
					aPoint = null;
				}

				try {

					List<Address> direcciones = geocoder
							.getFromLocationName(str, 1);

					// Geocoder may find no match for the suggestion
					if (direcciones != null && !direcciones.isEmpty()) {
						aPoint = map.addMarker(new MarkerOptions()
								.position(
										new LatLng(direcciones.get(0).getLatitude(),
												direcciones.get(0).getLongitude()))
								.title(Buscar.this.getResources().getString(
										R.string.origin))
								.snippet(str)
								.icon(BitmapDescriptorFactory
										.fromResource(R.mipmap.apoint_off)));
					}

				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		});

		editDestino = findViewById(R.id.Destino);
		editDestino.setTypeface(GuaguAppTypeface.BoldSancsation(this));
		editDestino.setHint(this.getResources().getString(R.string.end));
		editDestino.setAdapter(new PlacesAutoCompleteAdapter(this,
				android.R.layout.simple_dropdown_item_1line));
		editDestino.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				String str = (String) adapterView.getItemAtPosition(position);

				Geocoder geocoder = new Geocoder(view.getContext(), Locale
						.getDefault());

				// As for the origin: the previous destination goes first.
				if (null != bPoint) {
					bPoint.remove();
					bPoint = null;
				}

				try {

					List<Address> direcciones = geocoder
							.getFromLocationName(str, 1);

					// Geocoder may find no match for the suggestion
					if (direcciones != null && !direcciones.isEmpty()) {
						bPoint = map.addMarker(new MarkerOptions()
								.position(
										new LatLng(direcciones.get(0).getLatitude(),
												direcciones.get(0).getLongitude()))
								.title(Buscar.this.getResources().getString(
										R.string.end))
								.snippet(str)
								.icon(BitmapDescriptorFactory
										.fromResource(R.mipmap.bpoint_off)));
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});

		// Btn regresar
		Button btnReturn = findViewById(R.id.btnBack);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Buscar.this.finish();
			}
		});

		// Btn Search
		Button btnSearch = findViewById(R.id.ButtonSearch);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// An autocomplete pick that fails to geocode removes the old marker without adding
				// a new one, so it also ends up here.
				if (aPoint == null || bPoint == null) {

					Toast.makeText(view.getContext(),
							"Debes seleccionar un origen y un destino validos",
							Toast.LENGTH_LONG).show();

				} else {

					BuscadorHelper task = new BuscadorHelper();
					task.context = view.getContext();
					// The arguments go in this order: origin latitude, origin longitude,
					// destination latitude, destination longitude. The full-precision marker
					// positions are sent, not the shortened text shown in the fields.
					task.execute(
							String.valueOf(aPoint.getPosition().latitude),
							String.valueOf(aPoint.getPosition().longitude),
							String.valueOf(bPoint.getPosition().latitude),
							String.valueOf(bPoint.getPosition().longitude));

				}

			}

		});

		//ADS
		adView = GuaguAppHelper.insertarPublicidad(this, 
				GuaguAppHelper.getValuesFromXmlFile(Globals.bannersFileName, this, "bannerInferiorBuscador"), R.id.advertisement);

	}

	/**
	 * Requests the fragment's map through the onMapReady callback and builds the Play Services
	 * client with this activity as its listener. Both steps are skipped once map is set.
	 */
	private void setUpMapIfNeeded() {

		if (map == null) {

			SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mapa);

			mapFrag.getMapAsync(this);

			// The guard keeps a single client even if this method runs again before the map
			// arrives.
			if (mGoogleApiClient == null) {
				mGoogleApiClient = new GoogleApiClient.Builder(this)
						.addConnectionCallbacks(this)
						.addOnConnectionFailedListener(this)
						.addApi(LocationServices.API)
						.build();
			}

		}
	}

	// ADS Resume
	@Override
	protected void onResume() {
		super.onResume();
		// The ad view resumes after the superclass and pauses before it, so it runs only while the
		// activity is in the foreground.
		adView.resume();
	}

	// ADS Pause
	@Override
	protected void onPause() {
		adView.pause();
		super.onPause();
	}

	// ADS Destroy
	@Override
	public void onDestroy() {
		// The ad view is destroyed before the superclass so it is released while the activity
		// still exists.
		adView.destroy();
		super.onDestroy();
	}

	// GA Start
	@Override
	public void onStart() {
		super.onStart();
		// Reports this screen's name to analytics each time it becomes visible.
		GuaguAppHelper.analyticsStart(this, "Buscador buscar");
	}

	// GA Stop
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		//Localización
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
			// setMyLocationEnabled requires a location permission. Without the permission the
			// location layer stays off, and this code asks for nothing.
			googleMap.setMyLocationEnabled(true);
		}

		// Google Maps inicialization
		this.map = googleMap;

		// The starting center comes from the "latitudMapa" and "longitudMapa" config entries,
		// parsed as doubles.
		LatLng centro = new LatLng(Double.parseDouble(GuaguAppHelper
				.getValuesFromXmlFile(Globals.configFileName, this, "latitudMapa")),
				Double.parseDouble(GuaguAppHelper.getValuesFromXmlFile(
						Globals.configFileName, this, "longitudMapa")));

		// The zoom level comes from the "zoomMapa" config entry, parsed as a float.
		CameraUpdate center = CameraUpdateFactory.newLatLngZoom(centro, Float
				.parseFloat(GuaguAppHelper.getValuesFromXmlFile(Globals.configFileName,
						this, "zoomMapa")));

		// Shows the user's position but hides the built-in button that recenters on it.
		googleMap
				.getUiSettings().setMyLocationButtonEnabled(false);

		map.moveCamera(center);

		// Map click event
		GoogleMap.OnMapClickListener mapClick = new GoogleMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng point) {

				// Each tap gets a new helper built on the base context and started with the tapped
				// point.
				GeocoderHelper geoHelper = new GeocoderHelper(getBaseContext());
				geoHelper.execute(point);

				// Each coordinate is cut to its first 9 characters, so 28.123456789 becomes
				// 28.123456 and -15.4312345 becomes -15.43123. A shorter one, such as 28.5, stays
				// whole.
				String latitud = String.valueOf(point.latitude), longitud = String.valueOf(point.longitude);
				String pointString = latitud.substring(
						0, Math.min(9, latitud.length()))
						+ ","
						+ longitud.substring(0, Math.min(9, longitud.length()));

				// A tap changes only the field that has focus. Filling the origin moves focus to
				// the destination and the reverse, so successive taps alternate between the two
				// ends. With neither field focused, only the helper runs and no marker changes.
				if (editOrigen.isFocused()) {

					if (null != aPoint) {
						aPoint.remove();
					}

					// The helper gets the focused field and its marker through fields, which are
					// set after it has been started.
					geoHelper.edit = editOrigen;
					// The text is set before the marker is built, so the snippet holds the
					// shortened coordinates.
					editOrigen.setText(pointString);

					aPoint = map.addMarker(new MarkerOptions()
							.position(point)
							.title(getResources().getString(R.string.origin))
							.snippet(editOrigen.getText().toString())
							.icon(BitmapDescriptorFactory
									.fromResource(R.mipmap.apoint_off)));

					geoHelper.marker = aPoint;

					// Moves focus so the next tap sets the destination.
					editDestino.requestFocus();

				} else if (editDestino.isFocused()) {

					if (null != bPoint) {
						bPoint.remove();
					}

					geoHelper.edit = editDestino;
					editDestino.setText(pointString);

					bPoint = map.addMarker(new MarkerOptions()
							.position(point)
							.title(getResources().getString(R.string.end))
							.snippet(editDestino.getText().toString())
							.icon(BitmapDescriptorFactory
									.fromResource(R.mipmap.bpoint_off)));

					geoHelper.marker = bPoint;

					// Moves focus so the next tap sets the origin again.
					editOrigen.requestFocus();
				}

			}
		};

		// The listener is installed only after map is assigned, so no tap handler runs against a
		// null map.
		map.setOnMapClickListener(mapClick);

	}

	/**
	 * The client builder requires connection callbacks. All three of them do nothing.
	 */
	@Override
	public void onConnected(@Nullable Bundle bundle) {
	}

	@Override
	public void onConnectionSuspended(int i) {
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
	}
}
