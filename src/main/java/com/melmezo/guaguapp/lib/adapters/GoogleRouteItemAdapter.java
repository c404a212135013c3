/*
 * Renders each route as one list row, taking its times, duration, step views and transfer count
 * from the route's first leg alone. getView inflates or reuses the row and fills the header texts.
 * It then rebuilds the step table from scratch, placing one inflated view per walking or transit
 * step into table rows four slots wide. The route list is held by reference, so getCount and
 * getView read whatever that list holds when called; the two delete methods replace or empty it.
 */
package com.melmezo.guaguapp.lib.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.classes.google.GoogleLeg;
import com.melmezo.guaguapp.lib.classes.google.GoogleRoute;
import com.melmezo.guaguapp.lib.classes.google.GoogleStep;
import com.melmezo.guaguapp.lib.commons.GuaguAppTypeface;
import com.melmezo.guaguapp.lib.enums.google.TravelModeEnum;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Clase que modela el Adapter que contiene las rutas con su información.
 */
public class GoogleRouteItemAdapter extends BaseAdapter {

    protected Context context;
    /**
     * One formatter shared by every row, printing times as 24-hour hours and minutes in the device
     * locale, for example 08:05.
     */
    private SimpleDateFormat formatDate = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * Held as passed in, not copied, so the caller and the adapter share the same list object.
     */
    protected List<GoogleRoute> items;

    /**
     * Constructor de la clase.
     *
     * @param context
     *        Contexto en el que se encuentra la clase.
     * @param items
     *        Elementos que debe contener el Adapter.
     */
    public GoogleRouteItemAdapter(Context context, List<GoogleRoute> items) {
        this.context = context;
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return items.get(i);
    }

    public long getItemId(int i) {
        // The id is the position itself, so ids follow list order rather than the route shown.
        return i;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // A recycled row keeps the views and texts of the route it last showed, so every field
        // below is set again on each call.
        if (convertView == null)
            vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.googleroute, parent, false);

        vi.setBackgroundColor(Color.WHITE);

        // Every value below is read from the first leg only, so each route must hold at least one
        // leg.
        GoogleRoute item = items.get(position);

        TextView salidaHeader = vi.findViewById(R.id.salidaHeaderText);
        salidaHeader.setTypeface(GuaguAppTypeface.BoldSancsation(context));

        TextView llegadaHeader = vi.findViewById(R.id.llegadaHeaderText);
        llegadaHeader.setTypeface(GuaguAppTypeface.BoldSancsation(context));

        TextView salida = vi.findViewById(R.id.salidaText);
        salida.setTypeface(GuaguAppTypeface.RegularSancsation(context));
        // A route without times, such as a walk, shows none, also on a row recycled from one with
        // times.
        if (item.getLegs().get(0).getDepartureTime() != null)
            salida.setText(formatDate.format(item.getLegs().get(0).getDepartureTime().getTime()));
        else
            salida.setText("");

        TextView llegada = vi.findViewById(R.id.llegadaText);
        llegada.setTypeface(GuaguAppTypeface.RegularSancsation(context));
        if (item.getLegs().get(0).getArrivalTime() != null)
            llegada.setText(formatDate.format(item.getLegs().get(0).getArrivalTime().getTime()));
        else
            llegada.setText("");

        TextView duration = vi.findViewById(R.id.durationText);
        duration.setTypeface(GuaguAppTypeface.RegularSancsation(context));
        // The duration is divided by 60 with integer division, so a value of 754 shows as 12 mins
        // and anything under 60 shows as 0 mins.
        duration.setText(String.format(Locale.getDefault(),
                "%d mins", item.getLegs().get(0).getDuration().intValue() / 60));

        TextView tarjeta = vi.findViewById(R.id.moneyText);
        tarjeta.setTypeface(GuaguAppTypeface.RegularSancsation(context));

        TextView trasbordosTitle = vi.findViewById(R.id.titleTrasbordos);
        trasbordosTitle.setTypeface(GuaguAppTypeface.BoldSancsation(context));

        TableLayout elementos = vi.findViewById(R.id.elementos);
        // The table is emptied first because a recycled row still holds the step views of its
        // previous route.
        elementos.removeAllViews();

        int buses = 0;

        // j counts the slots used in the current table row. Starting at 4 forces a new row on the
        // first step, and each fourth step after that fills it, so six steps give rows of four and
        // two.
        int j = 4;
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        TableRow tr = null;
        for (GoogleStep step : item.getLegs().get(0).getSteps()) {
            if (j == 4) {
                j = 0;
                tr = new TableRow(context);
                tr.setLayoutParams(params);
                elementos.addView(tr);
            }
            // The slot is taken before the mode check, so a step that is neither walking nor
            // transit leaves its slot without a view.
            j++;
            if (step.getTravelMode() == TravelModeEnum.WALKING) {
                View elementView = LayoutInflater.from(parent.getContext()).inflate(R.layout.buscadorwalking, tr, false);

                TextView walkingText = elementView.findViewById(R.id.walking);
                walkingText.setTypeface(GuaguAppTypeface.RegularSancsation(context));
                walkingText.setText(String.format(Locale.getDefault(),
                        "%d mins", step.getDuration().intValue() / 60));

                tr.addView(elementView);
            }
            else if (step.getTravelMode() == TravelModeEnum.TRANSIT) {
                // Counts transit steps. The transfers shown below are this count minus one, so
                // three buses show 2, and a route with no bus shows 0.
                buses++;
                View elementView = LayoutInflater.from(parent.getContext()).inflate(R.layout.buscadortransit, tr, false);

                TextView transitText = elementView.findViewById(R.id.transit);
                transitText.setTypeface(GuaguAppTypeface.RegularSancsation(context));
                transitText.setText(String.format(Locale.getDefault(),
                        "%d mins", step.getDuration().intValue() / 60));

                TextView transitNumber = elementView.findViewById(R.id.transitNumber);
                transitNumber.setTypeface(GuaguAppTypeface.BoldSancsation(context));
                // The transit view also shows the code of the line taken.
                transitNumber.setText(step.getTransitDetails().getLine().getCode());

                tr.addView(elementView);
            }
        }

        TextView trasbordosNumber = vi.findViewById(R.id.trasbordosText);
        trasbordosNumber.setTypeface(GuaguAppTypeface.RegularSancsation(context));
        trasbordosNumber.setText(String.format(Locale.getDefault(), "%d", Math.max(buses - 1, 0)));

        return vi;
    }

    /**
     * Método que elimina y añade rutas google nuevas.
     *
     * @param googleRoutes
     *        Rutas google nuevas.
     */
    public void deleteAndAddNewsGoogleRoutes(List<GoogleRoute> googleRoutes) {
        // The old list is emptied before the field points to the new one, so a caller still
        // holding the old list sees it emptied.
        items.clear();
        items = googleRoutes;
    }

    /**
     * Método que elimina rutas google.
     */
    public void deleteGoogleRoutes() {
        // Empties the shared list in place, so the caller's list is emptied too and getCount then
        // returns 0.
        items.clear();
    }

}
