package com.melmezo.guaguapp.lib.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.classes.Time;
import com.melmezo.guaguapp.lib.commons.GuaguAppTypeface;

import java.util.List;

/**
 * Clase que modela el Adapter que contiene los horarios de la línea.
 */
public class TimetableItemAdapter extends BaseAdapter {

    protected Context context;

    protected List<Time> items;

    /**
     * Constructor de la clase.
     *
     * @param context
     *        Contexto en el que se encuentra la clase.
     * @param items
     *        Elementos que debe contener el Adapter.
     */
    public TimetableItemAdapter(Context context, List<Time> items) {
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
        // The hour text must be plain decimal digits, or parsing throws; "07" gives id 7. Rows
        // with the same hour share an id.
        return Long.parseLong(items.get(i).getHora());
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        if (convertView == null)
            vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.time, parent, false);

        // The background is set on every bind since the view may be recycled.
        if (position % 2 == 0)
            vi.setBackgroundColor(context.getResources().getColor(R.color.white));
        else
            vi.setBackgroundColor(Color.argb(255 - 179, 216, 135, 37));

        Time item = items.get(position);

        TextView hora = vi.findViewById(R.id.horaTime);
        hora.setTypeface(GuaguAppTypeface.BoldSancsation(context));
        hora.setText(item.getHora());
        hora.setTextColor(context.getResources().getColor(R.color.purple));

        TextView minutos = vi.findViewById(R.id.minutosTime);
        minutos.setTypeface(GuaguAppTypeface.BoldSancsation(context));
        minutos.setText(item.getMinutos());
        minutos.setTextColor(context.getResources().getColor(R.color.purple));

        return vi;
    }

    /**
     * Método que elimina los horarios y añade horarios nuevos.
     *
     * @param items
     *        Nuevos elementos.
     */
    public void deleteAndAddNewsItems(List<Time> items) {
        // Clears the old list in place, so any other holder of it sees it emptied, then keeps the
        // new list itself rather than a copy.
        this.items.clear();
        this.items = items;
    }

    /**
     * Método que elimina todos los elementos.
     */
    public void deleteItems() {
        this.items.clear();
    }
}
