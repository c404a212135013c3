package com.melmezo.guaguapp.lib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.commons.GuaguAppTypeface;
import com.melmezo.guaguapp.lib.model.Route;

import java.util.List;

/**
 * Clase que modela el Adapter que contiene las líneas (rutas) de la lista de búsqueda.
 */
public class RouteItemAdapter extends BaseAdapter {

    protected Context context;

    protected List<Route> items;

    /**
     * Constructor de la clase.
     *
     * @param context
     *        Contexto en el que se encuentra la clase.
     * @param items
     *        Rutas que debe contener el Adapter. Pueden ser ligeras: solo se muestran el número de
     *        la línea y las descripciones de sus paradas inicial y final.
     */
    public RouteItemAdapter(Context context, List<Route> items) {
        this.context = context;
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    /**
     * The screens cast the clicked item to Route.
     */
    public Object getItem(int i) {
        return items.get(i);
    }

    public long getItemId(int i) {
        return items.get(i).getId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        if (convertView == null)
            vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.route_row, parent, false);

        Route route = items.get(position);

        TextView busId = vi.findViewById(R.id.routeBusId);
        busId.setTypeface(GuaguAppTypeface.BoldSancsation(context));
        busId.setText(route.getBus().getBusId());

        TextView firstStop = vi.findViewById(R.id.routeFirstStop);
        firstStop.setTypeface(GuaguAppTypeface.RegularSancsation(context));
        firstStop.setText(route.getFirstStopDescr());

        TextView lastStop = vi.findViewById(R.id.routeLastStop);
        lastStop.setTypeface(GuaguAppTypeface.RegularSancsation(context));
        lastStop.setText(route.getLastStopDescr());

        return vi;
    }

    /**
     * Método que elimina las rutas y añade rutas nuevas.
     *
     * @param items
     *        Nuevas rutas.
     */
    public void deleteAndAddNewsRoutes(List<Route> items) {
        // Clears the old list in place, then keeps the new list itself rather than a copy.
        this.items.clear();
        this.items = items;
    }

    /**
     * Método que elimina todas las rutas.
     */
    public void deleteRoutes() {
        this.items.clear();
    }

}
