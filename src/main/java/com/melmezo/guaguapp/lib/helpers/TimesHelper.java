/*
 * Background task that loads the waiting times for one stop, fills a dialog with them and lets the
 * user tap a line to draw its route on the Mapa. doInBackground takes the stop code as its first
 * parameter. Depending on the conSAE config value, it either asks the GuaguApp server or uses
 * estimated times when the estimatedTimes preference is on, and it sorts the result before the UI
 * thread receives it. onPostExecute replaces the dialog's loading text with either the list or the
 * no-lines message. A tap on a row calls drawRoute, which looks up the route in the database,
 * dismisses the dialog and draws the route through MapHelper.
 */
package com.melmezo.guaguapp.lib.helpers;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.adapters.TiemposEsperaItemAdapter;
import com.melmezo.guaguapp.lib.classes.TiempoEspera;
import com.melmezo.guaguapp.lib.commons.ConnectionHelper;
import com.melmezo.guaguapp.lib.commons.Globals;
import com.melmezo.guaguapp.lib.comparators.TiemposEsperaComparator;
import com.melmezo.guaguapp.lib.database.daos.RouteDao;
import com.melmezo.guaguapp.lib.database.daos.StopDao;
import com.melmezo.guaguapp.lib.model.Route;
import com.melmezo.guaguapp.lib.model.Stop;
import com.melmezo.guaguapp.lib.ui.Mapa;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimesHelper extends AsyncTask<String, Integer, List<TiempoEspera>> {
    /**
     * The dialog must contain the loading, noLineasCercanas and TimesList views, and its context
     * is also used for preferences, config and database access.
     */
    private Dialog dialog;
    /**
     * Map activity the chosen route is drawn on; its displayingRoutes flag is set once a route is
     * shown.
     */
    private Mapa mapa;

    public TimesHelper(Dialog dialog, Mapa mapa) {
        this.dialog = dialog;
        this.mapa = mapa;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected List<TiempoEspera> doInBackground(String... params) {
        List<TiempoEspera> tiemposEspera = new ArrayList<>();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(dialog.getContext());

        try {
            // parseBoolean yields false for null or for any text other than true in any letter
            // case, so a missing conSAE entry falls to the estimated-times branch.
            boolean conSAE = Boolean.parseBoolean(GuaguAppHelper.getValuesFromXmlFile(Globals.configFileName, dialog.getContext(), "conSAE"));
            if (conSAE) {
                String urlStr = GuaguAppHelper.getValuesFromXmlFile(Globals.configFileName, dialog.getContext(), "urlServidor") + "/times";
                List<NameValuePair> postParams = new ArrayList<>();
                postParams.add(new BasicNameValuePair("id", "id"));
                postParams.add(new BasicNameValuePair("package", dialog.getContext().getPackageName()));
                postParams.add(new BasicNameValuePair("stopCode", params[0]));
                postParams.add(new BasicNameValuePair("debug", GuaguAppHelper.getValuesFromXmlFile(Globals.configFileName, dialog.getContext(), "debug")));

                // This network call runs on the background thread. If it fails, the catch below
                // takes over, the list stays empty and the dialog then shows the no-lines message.
                String responseString = ConnectionHelper.getHttpsResponse(urlStr, null, null, postParams);

                Log.i("Peticion SAE GuaguApp", "El mensaje de respuesta del server de GuaguApp es: " + responseString);
                List<TiempoEspera> tiemposSAE = jsonParser(responseString);

                tiemposEspera.addAll(tiemposSAE);
            } else {
                // When conSAE is off and estimatedTimes is unset or false, the list stays empty.
                if (prefs.getBoolean("estimatedTimes", false)) {
                    List<TiempoEspera> tiemposEstimados = GuaguAppHelper.getTiemposEstimados(params[0], dialog.getContext());

                    tiemposEspera.addAll(tiemposEstimados);
                }
            }
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e.getMessage()));
        }

        // Sorting also runs after a caught failure, when an empty list is simply returned as it
        // is.
        Collections.sort(tiemposEspera, new TiemposEsperaComparator());
        return tiemposEspera;
    }

    @Override
    protected void onPostExecute(List<TiempoEspera> tiemposEspera) {
        // onPostExecute runs on the UI thread, so the dialog's views can be changed here.
        TextView loading = dialog.findViewById(R.id.loading);
        loading.setVisibility(View.GONE);

        if (tiemposEspera.size() == 0) {
            TextView noLineas = dialog.findViewById(R.id.noLineasCercanas);
            noLineas.setVisibility(View.VISIBLE);
        } else {
            ListView list = dialog.findViewById(R.id.TimesList);
            list.setVisibility(View.VISIBLE);

            TiemposEsperaItemAdapter adapter = new TiemposEsperaItemAdapter(dialog.getContext(), tiemposEspera);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TiempoEspera tiempoEspera = (TiempoEspera) parent.getItemAtPosition(position);

                    // Each row passes its own line and stop code, the code the server reported for
                    // that arrival.
                    drawRoute(tiempoEspera.getBus(), tiempoEspera.getCodigoParada());
                }
            });
        }
    }

    /**
     * Transforma el JSON que nos ha devuelto el server de GuaguApp en un
     * array con los tiempos de cada línea
     *
     * @param urlResponse
     * @return
     */
    private List<TiempoEspera> jsonParser(String urlResponse) {
        // The list stays empty when the status is not OK or when the response cannot be read as
        // JSON at all.
        List<TiempoEspera> tiemposReales = new ArrayList<>(0);
        RouteDao routeDao = null;

        try {
            JSONObject guaguAppResponse = new JSONObject(urlResponse);

            // The expected shape is a status field plus llegadas, an array of objects with linea,
            // minutos (an int) and codigoParada.
            if (guaguAppResponse.getString("status").equals("OK")) {
                JSONArray llegadas = guaguAppResponse.getJSONArray("llegadas");

                // The DAO is opened only once the status is OK, which is why the finally block
                // tests it for null.
                routeDao = new RouteDao(dialog.getContext());
                tiemposReales = new ArrayList<>(llegadas.length());

                for (int i = 0; i < llegadas.length(); i++) {
                    String linea = llegadas.getJSONObject(i).getString("linea");

                    // The destination comes from the local routes database, looked up by line name
                    // and by the arrival's stop code.
                    TiempoEspera tiempoReal = new TiempoEspera(linea, llegadas.getJSONObject(i).getInt("minutos"), routeDao.getDestinyByBusName(linea, llegadas.getJSONObject(i).getString("codigoParada")), llegadas.getJSONObject(i).getString("codigoParada"), false);

                    tiemposReales.add(tiempoReal);
                }
            }
        } catch (JSONException e) {
            // Entries parsed before a malformed one are kept: with three arrivals and a bad second
            // one, the returned list holds only the first.
            e.printStackTrace();
        } finally {
            // Closed also when a malformed entry ends the parse.
            if (routeDao != null) routeDao.close();
        }

        return tiemposReales;
    }

    /**
     * Con el bus que ha sido clickeado en la parada que ha sido clickeada, se buscan las paradas
     * que debería de tener el bus y se dibuja en el mapa
     *
     * @param busId
     * @param stopCode
     */
    private void drawRoute(final String busId, final String stopCode) {
        // Start time kept for the debug timing log at the end.
        Calendar cal = Calendar.getInstance();

        RouteDao routeDao = new RouteDao(dialog.getContext());
        StopDao stopDao = new StopDao(dialog.getContext());

        // Obtenemos la ruta que será mostrada
        Route route = routeDao.getRouteByBusIdStopCode(busId, stopCode);
        // Si no ha encontrado nada, vamos a hacer búsquedas alternativas
        if (route == null) {
            // When no route matches the tapped stop, four fixed stop codes are tried in this
            // order, and the first one that yields a route is used.
            route = routeDao.getRouteByBusIdStopCode(busId, "2418");
        }
        if (route == null) {
            route = routeDao.getRouteByBusIdStopCode(busId, "9181");
        }
        if (route == null) {
            route = routeDao.getRouteByBusIdStopCode(busId, "9949");
        }
        if (route == null) {
            route = routeDao.getRouteByBusIdStopCode(busId, "9950");
        }
        // The DAO is closed before the stop query; the Route object is still used afterwards.
        routeDao.close();

        List<Stop> stopsRuta = new ArrayList<>();

        // Se interroga con la ID de la ruta para que me pueda devolver las paradas
        if (route != null) {
            // An element is appended to the returned list, so getByRoute must give a modifiable
            // list.
            stopsRuta = stopDao.getByRoute(route);

            // Se añade al final la última parada de la ruta
            stopsRuta.add(route.getLastStop());
        }
        stopDao.close();

        // The size is 0 only when no route was found, because a found route always adds its last
        // stop. In that case the dialog stays open and a toast is shown.
        if (stopsRuta.size() == 0) {
            Toast.makeText(dialog.getContext(), "No se ha podido mostrar la ruta desde esta parada", Toast.LENGTH_LONG).show();
        } else {
            dialog.dismiss();
            // false keeps the camera from jumping to the user, so the animation starts from the
            // current view.
            MapHelper.drawAnimateToRoute(mapa, stopsRuta, false);
            // Set after drawing so the Mapa knows a route is on screen.
            mapa.displayingRoutes = true;

            boolean debug = Boolean.valueOf(GuaguAppHelper.getValuesFromXmlFile(Globals.configFileName, dialog.getContext(), "debug"));
            if (debug) {
                Log.d("RouteOnClickListener", "Se tarda en mostrar la ruta " + CommonHelper.howManyTimeItCosts(cal));
            }
        }
    }
}
