/*
 * Background task that loads the waiting times for one stop in the same way as TimesHelper, but
 * shows them in a ListView grouped by line instead of in a dialog. The stop code is the first
 * execute parameter. The sorted list is grouped on the UI thread and handed to
 * StopTimesItemAdapter.
 */
package com.melmezo.guaguapp.lib.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ListView;

import com.melmezo.guaguapp.lib.adapters.StopTimesItemAdapter;
import com.melmezo.guaguapp.lib.classes.TiempoEspera;
import com.melmezo.guaguapp.lib.commons.ConnectionHelper;
import com.melmezo.guaguapp.lib.commons.Globals;
import com.melmezo.guaguapp.lib.comparators.TiemposEsperaComparator;
import com.melmezo.guaguapp.lib.database.daos.RouteDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimesOnlyHelper extends AsyncTask<String, Integer, List<TiempoEspera>> {
    /**
     * Taken from the list view in the constructor, so listView must not be null.
     */
    private Context mContext;
    private ListView listView;

    public TimesOnlyHelper(ListView listView) {
        this.listView = listView;
        this.mContext = listView.getContext();
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected List<TiempoEspera> doInBackground(String... params) {
        List<TiempoEspera> tiemposEspera = new ArrayList<>();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        try {

            // A missing conSAE value, or any value other than true, selects the estimated-times
            // branch; if estimatedTimes is also off, the list stays empty.
            boolean conSAE = Boolean.parseBoolean(GuaguAppHelper.getValuesFromXmlFile(Globals.configFileName, mContext, "conSAE"));

            if (conSAE) {
                String urlStr = GuaguAppHelper.getValuesFromXmlFile(Globals.configFileName, mContext, "urlServidor") + "/times";
                List<NameValuePair> postParams = new ArrayList<>();
                postParams.add(new BasicNameValuePair("id", "id"));
                postParams.add(new BasicNameValuePair("package", mContext.getPackageName()));
                postParams.add(new BasicNameValuePair("stopCode", params[0]));
                postParams.add(new BasicNameValuePair("debug", GuaguAppHelper.getValuesFromXmlFile(Globals.configFileName, mContext, "debug")));

                String responseString = ConnectionHelper.getHttpsResponse(urlStr, null, null, postParams);

                Log.i("Peticion SAE GuaguApp", "El mensaje de respuesta del server de GuaguApp es: " + responseString);
                List<TiempoEspera> tiemposSAE = jsonParser(responseString);

                tiemposEspera.addAll(tiemposSAE);
            } else {
                if (prefs.getBoolean("estimatedTimes", false)) {
                    List<TiempoEspera> tiemposEstimados = GuaguAppHelper.getTiemposEstimados(params[0], mContext);

                    tiemposEspera.addAll(tiemposEstimados);
                }
            }
        } catch (Exception e) {
            // Any failure, network or parsing, leaves the list as collected so far, which may be
            // empty.
            Log.e("Error", String.valueOf(e.getMessage()));
        }

        Collections.sort(tiemposEspera, new TiemposEsperaComparator());
        return tiemposEspera;
    }

    @Override
    protected void onPostExecute(List<TiempoEspera> tiemposEspera) {
        // LinkedHashMap keeps each line in the order it first appears in the sorted list, so the
        // groups are ordered by each line's first sorted entry.
        LinkedHashMap<String, List<TiempoEspera>> tiemposPorLinea = new LinkedHashMap<>();

        // For a sorted list A1, B1, A2 the map becomes A: [A1, A2], B: [B1], and within each line
        // the sorted order is kept.
        for (TiempoEspera tiempoEspera : tiemposEspera) {
            if (!tiemposPorLinea.containsKey(tiempoEspera.getBus())) {
                tiemposPorLinea.put(tiempoEspera.getBus(), new ArrayList<TiempoEspera>());
            }

            tiemposPorLinea.get(tiempoEspera.getBus()).add(tiempoEspera);
        }

        // An empty result gives an empty map, and the adapter is still set, replacing whatever the
        // list showed before.
        StopTimesItemAdapter adapter = new StopTimesItemAdapter(mContext, tiemposPorLinea);
        listView.setAdapter(adapter);
    }

    /**
     * Transforma el JSON que nos ha devuelto el server de GuaguApp en un
     * array con los tiempos de cada línea
     *
     * @param urlResponse
     * @return
     */
    private List<TiempoEspera> jsonParser(String urlResponse) {
        List<TiempoEspera> tiemposReales = new ArrayList<>(0);
        RouteDao routeDao = null;

        try {
            JSONObject guaguAppResponse = new JSONObject(urlResponse);

            // Any status other than OK returns the empty list without opening the database.
            if (guaguAppResponse.getString("status").equals("OK")) {
                JSONArray llegadas = guaguAppResponse.getJSONArray("llegadas");

                routeDao = new RouteDao(mContext);
                tiemposReales = new ArrayList<>(llegadas.length());

                for (int i = 0; i < llegadas.length(); i++) {
                    String linea = llegadas.getJSONObject(i).getString("linea");

                    // Each arrival's destination is read from the routes database by line name and
                    // stop code.
                    TiempoEspera tiempoReal = new TiempoEspera(linea, llegadas.getJSONObject(i).getInt("minutos"), routeDao.getDestinyByBusName(linea, llegadas.getJSONObject(i).getString("codigoParada")), llegadas.getJSONObject(i).getString("codigoParada"), false);

                    tiemposReales.add(tiempoReal);
                }
            }
        } catch (JSONException e) {
            // A malformed entry stops the loop, and the entries already added are returned.
            e.printStackTrace();
        } finally {
            // Closed also when a malformed entry ends the parse.
            if (routeDao != null) routeDao.close();
        }

        return tiemposReales;
    }
}
