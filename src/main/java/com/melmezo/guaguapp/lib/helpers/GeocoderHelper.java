package com.melmezo.guaguapp.lib.helpers;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.AutoCompleteTextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Busca la dirección de un punto del mapa. The lookup runs in the background; the address then
 * replaces the text of edit and the snippet of marker. Both fields may be set after execute(),
 * since they are read only in onPostExecute, and either may stay null. Without an address both keep
 * what they had.
 */
public class GeocoderHelper extends AsyncTask<LatLng, Integer, String> {

    private Context context;
    public AutoCompleteTextView edit;
    public Marker marker;

    public GeocoderHelper(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(LatLng... points) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> direcciones = geocoder.getFromLocation(points[0].latitude, points[0].longitude, 1);
            if (direcciones != null && !direcciones.isEmpty()) {
                // The address lines are joined with commas, e.g. "Calle Mayor 3, 35001 Ciudad".
                Address direccion = direcciones.get(0);
                StringBuilder texto = new StringBuilder();
                for (int i = 0; i <= direccion.getMaxAddressLineIndex(); i++) {
                    if (i > 0) {
                        texto.append(", ");
                    }
                    texto.append(direccion.getAddressLine(i));
                }
                return texto.length() > 0 ? texto.toString() : null;
            }
        } catch (IOException e) {
            Log.e("GeocoderHelper", "No se ha podido obtener la direccion del punto");
        }
        return null;
    }

    @Override
    protected void onPostExecute(String direccion) {
        if (direccion != null) {
            if (edit != null) {
                // Without filtering, so setting the address opens no suggestion list.
                edit.setText(direccion, false);
            }
            if (marker != null) {
                marker.setSnippet(direccion);
            }
        }
    }
}
