/*
 * Shows the favourite lines given to newInstance in a list and opens the stops screen of the
 * tapped line. newInstance copies the list into the fragment arguments, and onCreate reads it back
 * into favourites. onCreateView then binds it to an inline ArrayAdapter that fills each
 * favourite_row with the line's bus number and the favourite's description.
 */
package com.melmezo.guaguapp.lib.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.commons.GuaguAppTypeface;
import com.melmezo.guaguapp.lib.model.FavouriteRoute;
import com.melmezo.guaguapp.lib.ui.lineas.Linea;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragmento que muestra las líneas favoritas.
 */
public class TabFavouriteRoute extends Fragment {

    private List<FavouriteRoute> favourites;

    /**
     * The list goes into the arguments bundle, so it is kept when the tab is shown again.
     */
    public static TabFavouriteRoute newInstance(List<FavouriteRoute> favourites) {
        TabFavouriteRoute fragment = new TabFavouriteRoute();
        Bundle bundle = new Bundle(1);
        // Wrapped in a new ArrayList because the bundle stores only ArrayLists of Parcelables; the
        // caller's list is not kept.
        bundle.putParcelableArrayList("favourites", new ArrayList<FavouriteRoute>(favourites));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the tab starts with an empty list rather than null, so the adapter
        // below always gets a list.
        favourites = getArguments() != null ? getArguments().<FavouriteRoute>getParcelableArrayList("favourites") : new ArrayList<FavouriteRoute>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_list, container, false);

        ListView list = view.findViewById(R.id.tabList);
        // The adapter works on the favourites list itself, so changes to those objects show
        // whenever rows are bound again.
        list.setAdapter(new ArrayAdapter<FavouriteRoute>(inflater.getContext(), R.layout.favourite_row, favourites) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View vi = convertView;
                // A recycled row is reused; only a null convertView inflates a new favourite_row.
                // Both texts and typefaces are set again below, so no text from the previous item
                // stays in the row.
                if (convertView == null)
                    vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.favourite_row, parent, false);

                FavouriteRoute favourite = getItem(position);

                TextView busId = vi.findViewById(R.id.favNumber);
                busId.setTypeface(GuaguAppTypeface.BoldSancsation(getContext()));
                busId.setText(favourite.getRoute().getBus().getBusId());

                TextView descr = vi.findViewById(R.id.favDescr);
                descr.setTypeface(GuaguAppTypeface.RegularSancsation(getContext()));
                descr.setText(favourite.getDescription());

                return vi;
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The stops Linea reads the line from this "selectedRoute" key.
                Intent i = new Intent(v.getContext(), Linea.class);
                i.putExtra("selectedRoute", ((FavouriteRoute) parent.getItemAtPosition(position)).getRoute());
                startActivity(i);
            }
        });

        return view;
    }

}
