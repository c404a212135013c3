/*
 * Shows one row per bus line passing a stop, each with its destination and the next one or two
 * waiting times for that line. The map is keyed by line code and keeps insertion order. The
 * constructor copies its keys into a list so that a list position can be turned into a key, and
 * getItem and getView read the map through that list. Waiting times are whole minutes: zero shows
 * the at-stop text, under 60 shows minutes, and 60 or more is split into hours and minutes.
 */
package com.melmezo.guaguapp.lib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.classes.TiempoEspera;
import com.melmezo.guaguapp.lib.commons.GuaguAppTypeface;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Clase que modela el Adapter que contiene los horarios de cada línea que pasa por una determinada parada.
 */
public class StopTimesItemAdapter extends BaseAdapter {

    private Context context;

    /**
     * Shared with the caller, not copied; each value list is read from index 0, so it must hold at
     * least one waiting time.
     */
    private LinkedHashMap<String, List<TiempoEspera>> items;

    /**
     * Keys in the map's insertion order, taken once at construction; position i shows the i-th
     * key.
     */
    private ArrayList<String> keys;

    /**
     * Constructor de la clase.
     *
     * @param context
     *        Contexto en el que se encuentra la clase.
     * @param items
     *        Elementos que debe contener el Adapter.
     */
    public StopTimesItemAdapter(Context context, LinkedHashMap<String, List<TiempoEspera>> items) {
        this.context = context;
        this.items = items;
        keys = new ArrayList<>(items.keySet().size());
        keys.addAll(items.keySet());
    }

    public int getCount() {
        return items.size();
    }

    public List<TiempoEspera> getItem(int i) {
        return items.get(keys.get(i));
    }

    public long getItemId(int i) {
        // Every row returns the same id, 0.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        if (convertView == null)
            vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.stop_times_row, parent, false);

        // Rows alternate colours by position parity: even positions are white, odd ones use the
        // blue list background.
        if (position % 2 == 0)
            vi.setBackgroundColor(context.getResources().getColor(R.color.white));
        else
            vi.setBackgroundColor(context.getResources().getColor(R.color.blueBackLinesList));

        // This local list shadows the map field and holds the waiting times of the line at this
        // position, in the order the map stored them.
        List<TiempoEspera> items = getItem(position);

        TextView busNumber = vi.findViewById(R.id.busNumber);
        busNumber.setTypeface(GuaguAppTypeface.BoldSancsation(context));
        busNumber.setText(keys.get(position));

        TextView busDestiny = vi.findViewById(R.id.busDestiny);
        busDestiny.setTypeface(GuaguAppTypeface.RegularSancsation(context));
        busDestiny.setText(items.get(0).getDestino());

        TextView busSoonTime = vi.findViewById(R.id.SoonTime);
        busSoonTime.setTypeface(GuaguAppTypeface.RegularSancsation(context));

        // A wait of 0 shows the at-stop text instead of a number.
        if (items.get(0).getTiempoEspera() != 0) {
            // Tiempo de espera menor que una hora
            if (items.get(0).getTiempoEspera() < 60)
                busSoonTime.setText(items.get(0).getTiempoEspera().toString() + " " + context.getResources().getString(R.string.timeTitle).toLowerCase(Locale.getDefault()));
                // Tiempo de espera mayor que una hora
            else {
                // For 135 minutes this gives 2 and 15, shown as "2h. 15" followed straight by the
                // lowercased time word, with no space before it as in the shorter case.
                int horas = items.get(0).getTiempoEspera() / 60;
                int minutos = items.get(0).getTiempoEspera() % 60;
                busSoonTime.setText(horas + "h. " + minutos + context.getResources().getString(R.string.timeTitle).toLowerCase(Locale.getDefault()));
            }
        } else
            busSoonTime.setText(context.getResources().getString(R.string.enParada));

        TextView busSoonTimeType = vi.findViewById(R.id.SoonTimeType);
        busSoonTimeType.setTypeface(GuaguAppTypeface.RegularSancsation(context));

        // The estimated or real-time label follows the flag of the same entry as the time above
        // it.
        if (items.get(0).getEstimado())
            busSoonTimeType.setText(context.getString(R.string.estimatedTime));
        else
            busSoonTimeType.setText(context.getString(R.string.realTime));

        // The second arrival line is only filled and shown when a second waiting time exists; a
        // recycled row hides the one it had.
        LinearLayout secondLine = vi.findViewById(R.id.SecondLine);
        secondLine.setVisibility(items.size() > 1 ? View.VISIBLE : View.GONE);
        // Entries beyond the second are never shown.
        if (items.size() > 1) {

            TextView busNextTime = vi.findViewById(R.id.NextTime);
            busNextTime.setTypeface(GuaguAppTypeface.RegularSancsation(context));

            if (items.get(1).getTiempoEspera() != 0) {
                // Tiempo de espera menor que una hora
                if (items.get(1).getTiempoEspera() < 60)
                    busNextTime.setText(items.get(1).getTiempoEspera().toString() + " " + context.getResources().getString(R.string.timeTitle).toLowerCase(Locale.getDefault()));
                    // Tiempo de espera mayor que una hora
                else {
                    // Same split as for the first time: 75 minutes gives "1h. 15" plus the
                    // lowercased time word.
                    int horas = items.get(1).getTiempoEspera() / 60;
                    int minutos = items.get(1).getTiempoEspera() % 60;
                    busNextTime.setText(horas + "h. " + minutos + context.getResources().getString(R.string.timeTitle).toLowerCase(Locale.getDefault()));
                }
            } else
                busNextTime.setText(context.getResources().getString(R.string.enParada));

            TextView busNextTimeType = vi.findViewById(R.id.NextTimeType);
            busNextTimeType.setTypeface(GuaguAppTypeface.RegularSancsation(context));

            if (items.get(1).getEstimado())
                busNextTimeType.setText(context.getString(R.string.estimatedTime));
            else
                busNextTimeType.setText(context.getString(R.string.realTime));
        }

        return vi;
    }

}
