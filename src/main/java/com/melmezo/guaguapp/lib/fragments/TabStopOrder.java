/*
 * Shows one destination's stops in list order and opens the Parada screen for the tapped stop.
 * newInstance stores the StopOrder list in the fragment arguments, onCreate reads it back, and
 * onCreateView unwraps each entry to its Stop for a StopItemAdapter.
 */
package com.melmezo.guaguapp.lib.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.adapters.StopItemAdapter;
import com.melmezo.guaguapp.lib.classes.StopOrder;
import com.melmezo.guaguapp.lib.model.Stop;
import com.melmezo.guaguapp.lib.ui.paradas.Parada;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragmento que muestra las paradas de un destino de la línea, en orden.
 */
public class TabStopOrder extends Fragment {

    /**
     * Set in onCreate, which runs before onCreateView reads it; never null, empty without
     * arguments.
     */
    private List<StopOrder> stops;

    /**
     * The list goes into the arguments bundle, in the order the DAO gave it.
     */
    public static TabStopOrder newInstance(List<StopOrder> stops) {
        TabStopOrder fragment = new TabStopOrder();
        Bundle bundle = new Bundle(1);
        // Copied into an ArrayList because putParcelableArrayList takes only that type; arguments
        // survive when the system recreates the fragment.
        bundle.putParcelableArrayList("stops", new ArrayList<StopOrder>(stops));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one written in newInstance.
        stops = getArguments() != null ? getArguments().<StopOrder>getParcelableArrayList("stops") : new ArrayList<StopOrder>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_list, container, false);

        // The rows are the stops themselves; their position gives the order.
        List<Stop> paradas = new ArrayList<Stop>();
        for (StopOrder stopOrder : stops)
            paradas.add(stopOrder.getStop());

        ListView list = view.findViewById(R.id.tabList);
        list.setAdapter(new StopItemAdapter(inflater.getContext(), paradas));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent i = new Intent(v.getContext(), Parada.class);
                // getItemAtPosition returns StopItemAdapter.getItem, the Stop itself, so the cast
                // holds.
                i.putExtra("selectedStop", (Stop) parent.getItemAtPosition(position));
                startActivity(i);
            }
        });

        return view;
    }

}
