/*
 * Shows a bus stop map in one of three modes chosen from the launching intent: a single selected
 * stop, a route drawn from ordered stops, or free browsing. In browsing mode a camera listener
 * swaps the markers by zoom, showing municipality markers at zoom 14 and below and, above that,
 * markers for the stops inside the visible region, each set paired with its own marker click
 * listener. Clicking a municipality zooms in to stop level, and clicking a stop opens a dialog
 * with arrival times and a favourite toggle. The map arrives in onMapReady, and the displaying
 * flags shared by the listeners and onBackPressed decide what gets redrawn.
 */
package com.melmezo.guaguapp.lib.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.classes.StopOrder;
import com.melmezo.guaguapp.lib.commons.Globals;
import com.melmezo.guaguapp.lib.commons.GuaguAppTypeface;
import com.melmezo.guaguapp.lib.database.daos.FavouriteStopDao;
import com.melmezo.guaguapp.lib.database.daos.MunicipalityDao;
import com.melmezo.guaguapp.lib.database.daos.StopDao;
import com.melmezo.guaguapp.lib.helpers.GuaguAppHelper;
import com.melmezo.guaguapp.lib.helpers.MapHelper;
import com.melmezo.guaguapp.lib.helpers.TimesHelper;
import com.melmezo.guaguapp.lib.listeners.DesmarcarFavoritoOnClickListener;
import com.melmezo.guaguapp.lib.listeners.MarcarFavoritoOnClickListener;
import com.melmezo.guaguapp.lib.model.Municipality;
import com.melmezo.guaguapp.lib.model.Stop;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the map ready callback and the location client's connection listener, so
 * it passes itself as the listener for both.
 */
public class Mapa extends FragmentActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Built once in setUpMapIfNeeded, with this activity registered for its connection events,
     * which the empty methods at the end of the class receive.
     */
    private GoogleApiClient mGoogleApiClient;
    private GoogleMap map;
    /**
     * Holds the stop last opened from a marker or passed in the intent, which onBackPressed
     * animates back to.
     */
    private Stop paradaSeleccionada;
    /**
     * Set only when a route arrives through the intent; onBackPressed treats null here as a route
     * drawn from within this screen.
     */
    private List<StopOrder> stopOrderRoute;
    private AdView adView;
    // Esta variable indica si esta dibujando rutas o si esta buscando una parada o un municipio (solo búsqueda)
    public Boolean displayingRoutes = false, displayingStop = false;
    /**
     * True while municipality markers are on the map, so the camera listener does not redraw them
     * on every move at low zoom; it is reset when stop markers replace them.
     */
    private Boolean displayingMunicipios = false;

    //Creamos un cambiador de camara para la acción de zoom y municpios y paradas
    GoogleMap.OnCameraChangeListener cameraChangeListener = new GoogleMap.OnCameraChangeListener() {

        @Override
        public void onCameraChange(CameraPosition position) {
            // Above zoom 14, stop markers are redrawn on every camera change because the visible
            // region, and so the stop query, changes. Nothing is redrawn while a route or a single
            // stop is shown, since map.clear would erase it.
            if (position.zoom > 14.0f && !displayingRoutes && !displayingStop){
                mostrarParadasDesactivadas();
                map.setOnMarkerClickListener(markerClickParadas);
                displayingMunicipios = false;

            }else if (position.zoom < 15.0f && !displayingRoutes && !displayingStop && !displayingMunicipios) {
                // Reached only at zoom 14 or below, because higher zoom takes the first branch.
                // For example, zooming out from 14.5 to 14.0 draws the municipalities once, and
                // later moves at low zoom skip this because displayingMunicipios is then set.
                mostrarMunicipios();
                map.setOnMarkerClickListener(markerClickMunicipios);
                displayingMunicipios = true;
            }

        }
    };
    //Representa la acción cuando la animación de la camara a terminado o se cancelo
    GoogleMap.CancelableCallback cancelableCallback = new GoogleMap.CancelableCallback() {

        // Both outcomes reattach the camera listener, so zoom-driven redraws resume after an
        // animation run with this callback, whether it completes or is cancelled.
        @Override
        public void onFinish() {
            map.setOnCameraChangeListener(cameraChangeListener);
        }

        @Override
        public void onCancel() {
            map.setOnCameraChangeListener(cameraChangeListener);
        }
    };

    //cambia el zoom au hacer click en un municipio
    GoogleMap.OnMarkerClickListener markerClickMunicipios = new GoogleMap.OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(Marker marker) {
            // The localized message is a format pattern filled with the municipality name taken
            // from the marker title.
            Toast.makeText(getBaseContext(), String.format(getResources().getString(R.string.showMunicipios),marker.
                    getTitle()), Toast.LENGTH_LONG).show();
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(marker.getPosition())
                    .zoom(15)
                    .build();
            // Zoom 15 is above the stop threshold of 14, so the camera changes from this
            // two-second animation make the camera listener switch to stop markers and the stop
            // click listener.
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 2000, null);
            return true;
        }
    };

    GoogleMap.OnMarkerClickListener markerClickParadas = new GoogleMap.OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(Marker marker) {
            // The camera listener is detached while the dialog is built, so camera changes in that
            // time do not clear and redraw the markers.
            map.setOnCameraChangeListener(null);
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(marker.getPosition())
                    .zoom(17)
                    .build();
            // Zoom 17 centres closely on the clicked stop.
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1000, null);


            // Dialog donde sale las informaciones y los botones de favoritos / cerrar
            final Dialog mDialog = new Dialog(Mapa.this, android.R.style.Theme_Translucent_NoTitleBar);
            View vi = getLayoutInflater().inflate(R.layout.windowstopoverlay, null);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;

            /**
             * Title
             */
            TextView title = vi.findViewById(R.id.stop_item_title);
            title.setTypeface(GuaguAppTypeface.BoldSancsation(mDialog.getContext()));
            title.setText(marker.getTitle());

            /**
             * Tiempos de las guaguas
             */
            //Tiempos
            TimesHelper task = new TimesHelper(mDialog,Mapa.this);
            // The marker snippet carries the stop code written by mostrarParadasDesactivadas, and
            // the times task receives that code together with the dialog.
            task.execute(marker.getSnippet());


            // Favorito
            StopDao stopDao = new StopDao(mDialog.getContext());
            // The same code loads the full stop record, which is kept in paradaSeleccionada so
            // onBackPressed can return to it.
            paradaSeleccionada = stopDao.getByCode(marker.getSnippet());
            stopDao.close();
            Button favorito = vi.findViewById(R.id.favorito);
            FavouriteStopDao favouriteStopDao = new FavouriteStopDao(mDialog.getContext());
            // The button's icon and listener follow the current state: a stop that is already a
            // favourite gets the unmark icon and listener, and any other stop gets the mark ones.
            // Both listeners receive the stop, the button and the dialog.
            if(favouriteStopDao.isFavorite(paradaSeleccionada)) {
                favorito.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.favorito_action_desmarcar, 0, 0);
                favorito.setOnClickListener(new DesmarcarFavoritoOnClickListener(paradaSeleccionada,favorito,mDialog));
            } else {
                favorito.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.favorito_action_marcar, 0, 0);
                favorito.setOnClickListener(new MarcarFavoritoOnClickListener(paradaSeleccionada,favorito,mDialog));
            }
            favouriteStopDao.close();

            // Boton de cerrar la ventanita
            Button close = vi.findViewById(R.id.closeWindow);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });

            // Anadir la vista al dialog y abrirlo
            mDialog.addContentView(vi, params);
            mDialog.show();
            // Reattaching after the dialog is shown restores zoom-driven marker updates.
            map.setOnCameraChangeListener(cameraChangeListener);
            // Returning true suppresses the default marker behaviour, which would re-centre the
            // camera and open an info window under the dialog.
            return true;
        }

    };

    /**
     * Returns null until onMapReady has run.
     */
    public GoogleMap getMap() {
        return map;
    }
    public void setMap(GoogleMap map) {
        this.map = map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Comprobar Google Play Services
        GuaguAppHelper.checkPlayServices(this);
        setContentView(R.layout.mapa);

        // The map arrives asynchronously. The map field stays null until onMapReady runs, and
        // the map type buttons do nothing until then.
        setUpMapIfNeeded();

        // El boton atras
        Button btnReturn = findViewById(R.id.btnBack);
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Mapa.this.onBackPressed();
            }
        });

        //Boton transporte
        Button btnScheme = findViewById(R.id.btnScheme);
        btnScheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (map != null) map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        });

        //Boton satelite
        Button btnSatellite = findViewById(R.id.btnSatellite);
        btnSatellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (map != null) map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            }
        });

        //Boton centrar
        Button btnCentrar = findViewById(R.id.btnCenter);
        btnCentrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Animate camera to user
                MapHelper.animateToUser(map,view.getContext());
            }
        });


        //Aviso
        MapHelper.checkGPSActivated(this);

        // Bottom banner
        String bottomBanner = GuaguAppHelper.getValuesFromXmlFile(Globals.bannersFileName, this, "bannerInferiorMapa");
        // The banner identifier is read from the banners XML file by key, and the resulting ad
        // view is kept for the calls in onResume, onPause and onDestroy.
        adView = GuaguAppHelper.insertarPublicidad(this,bottomBanner,R.id.advertisement);

    }

    // Verificar si puede cargar el mapa o no
    private void setUpMapIfNeeded() {
        // The fragment lookup and client build run only while no map is held.
        if (map == null){
            // Obtener el Fragmento del mapa
            SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapa);
            // Preparo el mapa para que pueda verse
            mapFrag.getMapAsync(this);

            // The client is created at most once and requests the location services API.
            if (mGoogleApiClient == null) {
                mGoogleApiClient = new GoogleApiClient.Builder(this)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API)
                        .build();
            }

        }
    }




    /**
     * Reads every municipality from the database, then clears the map and places one marker at
     * each municipality's coordinate with its name as the title. The clear also removes any stop
     * or route markers.
     */
    private void mostrarMunicipios() {
        BitmapDescriptor imagen = BitmapDescriptorFactory.fromResource(R.mipmap.municipios);

        //Traer los municipios
        MunicipalityDao municipioDao = new MunicipalityDao(this);
        List<Municipality> municipios = municipioDao.getAll();
        municipioDao.close();

        map.clear();
        for (Municipality municipio : municipios) {
            LatLng posicion = new LatLng(municipio.getCoordinate().getLatitude(),municipio.getCoordinate().getLongitude());
            map.addMarker(new MarkerOptions()
                    .position(posicion)
                    .title(municipio.getName())
                    .icon(imagen));
        }
    }

    /**
     * Queries only the stops inside the visible region: the southwest corner gives the lower
     * latitude and longitude bounds and the northeast corner gives the upper ones, so only what
     * the camera shows is drawn.
     */
    public void mostrarParadasDesactivadas() {
        BitmapDescriptor imagen = BitmapDescriptorFactory.fromResource(R.mipmap.map_stop_off);

        LatLngBounds visible = this.map.getProjection().getVisibleRegion().latLngBounds;
        LatLng rightUpCorner = visible.northeast;
        LatLng leftDownCorner = visible.southwest;

        StopDao stopDao = new StopDao(this);
        List<Stop> paradas = stopDao.getAllWithLimits(leftDownCorner.latitude, rightUpCorner.latitude, leftDownCorner.longitude, rightUpCorner.longitude);
        stopDao.close();

        // Each new marker carries the stop address as its title and the stop code as its snippet,
        // the value markerClickParadas later uses to look the stop up.
        map.clear();
        for (Stop parada : paradas) {
            LatLng posicion = new LatLng(parada.getCoordinate().getLatitude(),parada.getCoordinate().getLongitude());
            map.addMarker(new MarkerOptions()
                    .position(posicion)
                    .title(parada.getAddress())
                    .snippet(parada.getCode().toString())
                    .icon(imagen));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location display is enabled only when fine location permission is granted, since
        // enabling it without the grant throws a SecurityException. The ad view is resumed here
        // only once the map is ready.
        if (map != null){
            // Los permisos de ubicación
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                map.setMyLocationEnabled(true);
            }
            adView.resume();
        }
    }

    @Override
    protected void onPause() {
        // Location display is switched off while paused, under the same permission check used to
        // switch it on.
        if (map != null){
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                map.setMyLocationEnabled(false);
            }
        }

        adView.pause();
        super.onPause();
    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        // The ad view is released before the activity is torn down.
        adView.destroy();
        super.onDestroy();
    }


    /**
     * Back first leaves a route drawn within this screen and returns to the earlier view.
     * Otherwise it closes the activity, and a route passed in through the intent has
     * stopOrderRoute set, so back closes the screen at once.
     */
    @Override
    public void onBackPressed() {
        // Cuando se esta dibujando rutas y no viene desde pestaña de lineas
        if (this.displayingRoutes && this.stopOrderRoute == null){
            map.clear();

            // por defecto es falso
            if (!this.displayingStop){
                // If a stop was opened before, the camera goes back to it. The markers are then
                // rebuilt for the current zoom with the same threshold of 14 the camera listener
                // uses.
                if (this.paradaSeleccionada != null){
                    MapHelper.showAnimateToStop(this.map,this.paradaSeleccionada,this.markerClickParadas,false);
                }

                if (this.map.getCameraPosition().zoom > 14.0f){
                    this.mostrarParadasDesactivadas();
                    this.map.setOnMarkerClickListener(markerClickParadas);
                } else {
                    this.mostrarMunicipios();
                    this.map.setOnMarkerClickListener(markerClickMunicipios);
                }
            } else {
                // In single stop mode, only that stop is shown again.
                MapHelper.showAnimateToStop(map,this.paradaSeleccionada,this.markerClickParadas,false);
            }

            // With the flag cleared, the camera listener's checks no longer skip redraws.
            this.displayingRoutes = false;
        } else {
            this.finish();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        GuaguAppHelper.analyticsStart(this,"Mapa");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The map is delivered here by getMapAsync, and all camera and marker work starts from this
     * point.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }
        /** Guardamos el mapa en una variable global */
        map = googleMap;

        // Seleccionar punto central
        LatLng centro = new LatLng(Double.parseDouble(GuaguAppHelper.getValuesFromXmlFile(Globals.configFileName, this, "latitudMapa")), Double.parseDouble(GuaguAppHelper.getValuesFromXmlFile(Globals.configFileName,this, "longitudMapa")));

        // Desactivar el boton de myLocation
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);

        /** Verificar intent si es una parada o una línea */
        Bundle bundle = getIntent().getExtras();
        // Intent extras choose the mode: a selectedStop extra shows one stop, any other non-empty
        // extras are read as a stopsRoute list, and no extras fall back to browsing from the
        // configured centre and zoom.
        if (bundle != null && !bundle.isEmpty()){
            // Mostrar una paradas
            if (bundle.containsKey("selectedStop")) {
                // Seteo la parada seleccionada al inicio
                this.paradaSeleccionada = bundle.getParcelable("selectedStop");
                // The flag makes the camera listener and onBackPressed treat the screen as a
                // single stop view.
                this.displayingStop = true;
                // Zoom para ver la parada en el mapa
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(centro, 17));

                // Si la parada no trae coordenadas se busca en la base de datos
                if (paradaSeleccionada.getCoordinate() == null || paradaSeleccionada.getCoordinate().getLatitude() == null
                        || paradaSeleccionada.getCoordinate().getLongitude() == null) {
                    // A stop passed without full coordinates is reloaded by id, so the animation
                    // below has a position to go to.
                    StopDao stopDao = new StopDao(this);
                    paradaSeleccionada = stopDao.getById(paradaSeleccionada.getId());
                    stopDao.close();
                }
                MapHelper.showAnimateToStop(map, this.paradaSeleccionada,markerClickParadas,map.isMyLocationEnabled());
            } else {
                // Mostrar recorrido líneas
                this.displayingRoutes = true;
                // The ordered stops are kept in the field, which also tells onBackPressed that the
                // route came from the intent. They are then reduced, in order, to plain stops for
                // drawing.
                this.stopOrderRoute = bundle.getParcelableArrayList("stopsRoute");
                List<Stop> stopRoute = new ArrayList<Stop>();
                for (StopOrder stopOrder : this.stopOrderRoute) {
                    stopRoute.add(stopOrder.getStop());
                }
                // Zoom para ver la ruta en el mapa
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(centro, 12.0f));
                // The camera first jumps to the configured centre at zoom 12 before the helper
                // draws the route, and the current location display setting is passed along.
                MapHelper.drawAnimateToRoute(this, stopRoute,map.isMyLocationEnabled());
            }
        } else {

            // Definición de centro del mapa
            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(centro, Float.parseFloat(GuaguAppHelper.getValuesFromXmlFile(Globals.configFileName,this, "zoomMapa")));

            // Renderiza el centro del mapa
            map.moveCamera(center);
            // Muestra los municipios en el mapa
            mostrarMunicipios();
            // Define un cambiador de cámara
            map.setOnCameraChangeListener(cameraChangeListener);
        }

    }


    /**
     * Connection events from the location client are received here but trigger no action.
     */
    @Override
    public void onConnected(@Nullable Bundle connectionHint) {

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
