/*
 * Camera and marker routines for the app's Google Map, plus a check that asks the user to turn on
 * GPS. drawAnimateToRoute and showAnimateToStop each clear the map before adding their own
 * markers, so only one route or one stop is on screen at a time. Both can first jump to the user's
 * position at zoom 6, so the later animation flies in from there. Camera moves are chained through
 * CancelableCallback: a wide zoom runs first and its onFinish starts the close-up, so a cancelled
 * first step leaves the camera where it stopped.
 */
package com.melmezo.guaguapp.lib.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.Toast;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.commons.Globals;
import com.melmezo.guaguapp.lib.dialogs.GeneralDialog;
import com.melmezo.guaguapp.lib.model.Stop;
import com.melmezo.guaguapp.lib.ui.Mapa;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

public class MapHelper {

    /**
     * Zooms to level 8 over one second and, once that finishes, flies to the user's current
     * location at zoom 16 over two seconds. If getMyLocation gives no location, the call on it
     * throws and the catch shows the usuarioNoEncontrado toast instead of moving the camera.
     */
    public static void animateToUser(final GoogleMap map, final Context context) {
        try {
            Location usuario = map.getMyLocation();
            final LatLng posicionUsuario = new LatLng(usuario.getLatitude(), usuario.getLongitude());
            // The zoomTo(8) animation issued right after this takes over the camera, so the
            // visible motion is the one below.
            map.animateCamera(CameraUpdateFactory.zoomIn());

            // posicionUsuario is read before the animation starts, so the callback flies to the
            // location known now, not to one reported later.
            map.animateCamera(CameraUpdateFactory.zoomTo(8), 1000, new GoogleMap.CancelableCallback() {
                public void onFinish() {
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(posicionUsuario, 16), 2000, null);
                }

                // If the zoom-out is cancelled, for example by another camera move, the final move
                // to the user is skipped.
                public void onCancel() {
                }
            });
        } catch (Exception e) {
            Toast.makeText(context, context.getResources().getString(R.string.usuarioNoEncontrado), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Draws stopsRoute in list order as markers joined by a purple polyline, then fits the camera
     * to the box around them. The first stop gets the start icon, the last stop the end icon and
     * the rest the middle icon. A one-stop list gets only the start icon, because index 0 is
     * checked first. When myLocation is true and a fix is known, the camera first jumps to the
     * user at zoom 6.
     */
    public static void drawAnimateToRoute(final Mapa mapa, final List<Stop> stopsRoute, Boolean myLocation) {
        // Primero se centra la cámara en la ubicación del usuario, si se conoce
        if (myLocation && mapa.getMap().getMyLocation() != null) {
            mapa.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mapa.getMap().getMyLocation().getLatitude(), mapa.getMap().getMyLocation().getLongitude()), 6));
        }

        // icons
        BitmapDescriptor drawableInicio = BitmapDescriptorFactory.fromResource(R.mipmap.map_stop_start_off);
        BitmapDescriptor drawableFin = BitmapDescriptorFactory.fromResource(R.mipmap.map_stop_meta_off);
        BitmapDescriptor drawableMiddle = BitmapDescriptorFactory.fromResource(R.mipmap.map_stop_high_off);

        // The bounding box is widened stop by stop from these starting values, and its corners
        // become the LatLngBounds fitted at the end.
        Double minLatitude = 999.0;
        Double minLongitude = 0.0;
        Double maxLatitude = 0.0;
        Double maxLongitude = -999.0;
        int i = 0;

        // Clearing comes after the optional jump to the user but before any marker is added, so
        // earlier routes, stops and polylines disappear.
        mapa.getMap().clear();
        PolylineOptions rectOptions = new PolylineOptions();
        // creating markers
        for (Stop stop : stopsRoute) {
            if (stop.getCoordinate().getLatitude() < minLatitude) {
                minLatitude = stop.getCoordinate().getLatitude();
            }
            if (stop.getCoordinate().getLatitude() > maxLatitude) {
                maxLatitude = stop.getCoordinate().getLatitude();
            }
            if (stop.getCoordinate().getLongitude() < minLongitude) {
                minLongitude = stop.getCoordinate().getLongitude();
            }
            if (stop.getCoordinate().getLongitude() > maxLongitude) {
                maxLongitude = stop.getCoordinate().getLongitude();
            }

            BitmapDescriptor drawable;

            // For a three-stop route, i = 0, 1, 2 gives the start, middle and end icons.
            if (i == 0) {
                drawable = drawableInicio;
            } else if (i == (stopsRoute.size() - 1)) {
                drawable = drawableFin;
            } else {
                drawable = drawableMiddle;
            }

            LatLng posicion = new LatLng(stop.getCoordinate().getLatitude(), stop.getCoordinate().getLongitude());
            // Points are added to the polyline in list order, so the line follows the route
            // sequence.
            rectOptions.add(posicion);

            // The snippet shows the stop code, so getCode() must return a value for every stop.
            mapa.getMap().addMarker(new MarkerOptions()
                    .position(posicion)
                    .title(stop.getAddress())
                    .snippet(stop.getCode().toString())
                    .icon(drawable));

            // The same listener is set on every pass and replaces the previous one, so the map
            // keeps one listener that animates to any clicked marker at zoom 16. Returning false
            // lets the map's default marker handling, such as showing the info window, still run.
            mapa.getMap().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    CameraUpdate center = CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 16);
                    mapa.getMap().animateCamera(center, 1000, null);
                    return false;
                }
            });

            i++;
        }
        // The polyline is added once, after every point has been collected.
        mapa.getMap().addPolyline(rectOptions.color(mapa.getResources().getColor(R.color.purple)).width(GuaguAppHelper.dpsToPixels(mapa, 5)));

        final LatLngBounds bounds = new LatLngBounds(new LatLng(minLatitude, minLongitude), new LatLng(maxLatitude, maxLongitude));

        mapa.getMap().animateCamera(CameraUpdateFactory.zoomIn());

        // As in animateToUser, zoomTo(9) takes over from zoomIn. Its onFinish fits the camera to
        // the stop bounds with padding from dpsToPixels(mapa, 40). A cancelled zoom leaves the
        // route drawn but not framed.
        mapa.getMap().animateCamera(CameraUpdateFactory.zoomTo(9), 1000, new GoogleMap.CancelableCallback() {
            public void onFinish() {
                mapa.getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, GuaguAppHelper.dpsToPixels(mapa, 40)), 1000, null);
            }

            public void onCancel() {
            }
        });
    }

    /**
     * Replaces everything on the map with one marker for stop, then tilts the camera toward it at
     * zoom 17 over two seconds. The caller's markerClickParadas listener is installed last,
     * replacing any listener that drawAnimateToRoute set.
     */
    public static void showAnimateToStop(final GoogleMap map, Stop stop, GoogleMap.OnMarkerClickListener markerClickParadas, Boolean myLocation) {
        // Primero se centra la cámara en la ubicación del usuario, si se conoce
        if (myLocation && map.getMyLocation() != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(map.getMyLocation().getLatitude(), map.getMyLocation().getLongitude()), 6));
        }

        BitmapDescriptor imagen = BitmapDescriptorFactory.fromResource(R.mipmap.map_stop_off);
        map.clear();
        LatLng posicion = new LatLng(stop.getCoordinate().getLatitude(), stop.getCoordinate().getLongitude());

        map.addMarker(new MarkerOptions()
                .position(posicion)
                .title(stop.getAddress())
                .snippet(stop.getCode().toString())
                .icon(imagen));

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(posicion)
                .zoom(17)
                .tilt(30)
                .build();

        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 2000, null);

        map.setOnMarkerClickListener(markerClickParadas);
    }

    /**
     * Se fija si está activado el GPS y en caso de que no esté y el usuario no haya indicado que
     * no quiere volver a ver el mensaje, entonces lo muestra
     *
     * @param mapa
     */
    public static void checkGPSActivated(final Mapa mapa) {
        // These preferences come from the Globals.gpsPreferences file rather than the default
        // preferences, and the same object is handed to the dialog.
        final SharedPreferences prefs = mapa.getSharedPreferences(Globals.gpsPreferences, Mapa.MODE_PRIVATE);

        if (!prefs.getBoolean(Globals.prefDontShowAgain, false)) {
            // LOCATION_PROVIDERS_ALLOWED holds the enabled provider names as one comma-separated
            // string, so the check below is a substring test for the GPS provider name.
            String provider = Settings.Secure.getString(mapa.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // Si no contiene el provider gps es que no se ha activado
            if (!provider.contains(LocationManager.GPS_PROVIDER)) {
                // Acción positiva
                GeneralDialog.PositiveOnClickListener positiveOnClickListener = new GeneralDialog.PositiveOnClickListener() {
                    public void onButtonClick() {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Request code 1 makes the return from the location settings screen arrive
                        // in the Mapa activity's onActivityResult with that code.
                        mapa.startActivityForResult(intent, 1);
                    }
                };

                GeneralDialog dialog = new GeneralDialog(mapa, positiveOnClickListener, false, true, R.string.dialogAviso, R.string.gpsSwitchedOff, R.string.activate, prefs);
                dialog.show();
            }
        }
    }
}
