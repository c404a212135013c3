/*
 * Lists waiting times at a stop, one row per arrival, each with the line, minutes to arrival,
 * destination and whether the time is estimated or real. getView reuses or inflates the row and
 * sets every text on each call, so a recycled row carries nothing over from its previous entry.
 */
package com.melmezo.guaguapp.lib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.classes.TiempoEspera;
import com.melmezo.guaguapp.lib.commons.GuaguAppTypeface;

import java.util.List;
import java.util.Locale;

/**
 * Clase que modela el Adapter que contiene los elementos de tipo TiempoEspera.
 */
public class TiemposEsperaItemAdapter extends BaseAdapter {

    protected Context context;

    /**
     * Shared with the caller, not copied; getCount and getView read its current contents.
     */
    protected List<TiempoEspera> items;

    /**
     * Constructor de la clase.
     *
     * @param context
     *        Contexto en el que se encuentra la clase.
     * @param items
     *        Elementos que debe contener el Adapter.
     */
    public TiemposEsperaItemAdapter(Context context, List<TiempoEspera> items) {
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
        // All rows share the id 0.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        if (convertView == null)
            vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowwindowstopoverlay, parent, false);

        TiempoEspera item = items.get(position);

        TextView linea = vi.findViewById(R.id.lineNumber);
        linea.setTypeface(GuaguAppTypeface.BoldSancsation(context));
        linea.setText(item.getBus());

        TextView minutos = vi.findViewById(R.id.lineTime);
        minutos.setTypeface(GuaguAppTypeface.RegularSancsation(context));
        // Minutes are printed as a bare number, so 7 shows as "7"; a wait of 0 shows the at-stop
        // text instead.
        if (item.getTiempoEspera() != 0)
            minutos.setText(String.format(Locale.getDefault(), "%d", item.getTiempoEspera()));
        else minutos.setText(context.getResources().getString(R.string.enParada));

        TextView destino = vi.findViewById(R.id.lineLastStop);
        destino.setTypeface(GuaguAppTypeface.RegularSancsation(context));
        destino.setText(item.getDestino());

        TextView estimadoReal = vi.findViewById(R.id.lineTimeType);
        estimadoReal.setTypeface(GuaguAppTypeface.RegularSancsation(context));
        // The label follows this entry's estimated flag: true gives the estimated text, false the
        // real-time text.
        if (item.getEstimado())
            estimadoReal.setText(context.getString(R.string.estimatedTime));
        else
            estimadoReal.setText(context.getString(R.string.realTime));

        return vi;
    }
}
