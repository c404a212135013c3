package com.melmezo.guaguapp.lib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.commons.GuaguAppTypeface;
import com.melmezo.guaguapp.lib.model.Stop;

import java.util.List;

/**
 * Clase que modela el Adapter que contiene las paradas de una lista.
 */
public class StopItemAdapter extends BaseAdapter {

    protected Context context;

    protected List<Stop> items;

    /**
     * Constructor de la clase.
     *
     * @param context
     *        Contexto en el que se encuentra la clase.
     * @param items
     *        Paradas que debe contener el Adapter. Pueden ser ligeras: solo se muestran la
     *        dirección y el código.
     */
    public StopItemAdapter(Context context, List<Stop> items) {
        this.context = context;
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    /**
     * The screens cast the clicked item to Stop.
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
            vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.stop_row, parent, false);

        Stop stop = items.get(position);

        TextView address = vi.findViewById(R.id.stopAddress);
        address.setTypeface(GuaguAppTypeface.BoldSancsation(context));
        address.setText(stop.getAddress());

        TextView code = vi.findViewById(R.id.stopCode);
        code.setTypeface(GuaguAppTypeface.RegularSancsation(context));
        code.setText(String.format(context.getResources().getString(R.string.codigoParada), stop.getCode()));

        return vi;
    }

    /**
     * Método que elimina las paradas y añade paradas nuevas.
     *
     * @param items
     *        Nuevas paradas.
     */
    public void deleteAndAddNewsItems(List<Stop> items) {
        // Clears the old list in place, then keeps the new list itself rather than a copy.
        this.items.clear();
        this.items = items;
    }

    /**
     * Método que elimina todas las paradas.
     */
    public void deleteItems() {
        this.items.clear();
    }

}
