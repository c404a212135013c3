package com.melmezo.guaguapp.lib.adapters;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.melmezo.guaguapp.lib.commons.Globals;
import com.melmezo.guaguapp.lib.helpers.GuaguAppHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter de sugerencias de lugares para los campos de origen y destino. Its filter asks the places
 * autocomplete service at the urlGoogle setting for the typed text and lists the descriptions of
 * the predictions.
 */
public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {

    private List<String> resultList = new ArrayList<String>();

    /**
     * Constructor de la clase.
     *
     * @param context
     *        Contexto en el que se encuentra la clase.
     * @param textViewResourceId
     *        Layout de cada sugerencia.
     */
    public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public String getItem(int index) {
        return resultList.get(index);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on a background thread of the filter.
                FilterResults filterResults = new FilterResults();
                if (constraint != null) {
                    List<String> sugerencias = autocomplete(constraint.toString());
                    filterResults.values = sugerencias;
                    filterResults.count = sugerencias.size();
                }
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null && results.count > 0) {
                    resultList = (List<String>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    /**
     * Pide al servicio de lugares las sugerencias para input. Any failure gives an empty list.
     */
    private List<String> autocomplete(String input) {
        List<String> sugerencias = new ArrayList<String>();
        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        try {
            String url = GuaguAppHelper.getValuesFromXmlFile(Globals.configFileName, getContext(), "urlGoogle")
                    + "/place/autocomplete/json?input=" + URLEncoder.encode(input, "UTF-8")
                    + "&language=es";
            conn = (HttpURLConnection) new URL(url).openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
            char[] buff = new char[1024];
            int read;
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
            in.close();

            JSONArray predictions = new JSONObject(jsonResults.toString()).getJSONArray("predictions");
            for (int i = 0; i < predictions.length(); i++) {
                sugerencias.add(predictions.getJSONObject(i).getString("description"));
            }
        } catch (IOException e) {
            Log.e("PlacesAutoComplete", "Error al conectar con el servicio de lugares");
        } catch (JSONException e) {
            Log.e("PlacesAutoComplete", "Respuesta del servicio de lugares no valida");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return sugerencias;
    }
}
