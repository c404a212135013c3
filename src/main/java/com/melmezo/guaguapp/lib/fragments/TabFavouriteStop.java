/*
 * Lists the favourite stops given to newInstance, opens the stop screen on a tap and lets the user
 * rename a favourite on a long press. The list travels through the fragment arguments and is read
 * back in onCreate. onCreateView binds it to an inline ArrayAdapter that shows each stop's code
 * and its user-given description. On a rename, the dialog writes into the row, and the dismiss
 * listener copies that row text back into the FavouriteStop, so the list and the row agree.
 */
package com.melmezo.guaguapp.lib.fragments;

import android.content.DialogInterface;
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
import com.melmezo.guaguapp.lib.dialogs.ChangeFavouriteStopNameDialog;
import com.melmezo.guaguapp.lib.model.FavouriteStop;
import com.melmezo.guaguapp.lib.ui.paradas.Parada;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragmento que muestra las paradas favoritas con el nombre que les dio el usuario.
 */
public class TabFavouriteStop extends Fragment {

    private List<FavouriteStop> favourites;

    /**
     * The list goes into the arguments bundle, so it is kept when the tab is shown again.
     */
    public static TabFavouriteStop newInstance(List<FavouriteStop> favourites) {
        TabFavouriteStop fragment = new TabFavouriteStop();
        Bundle bundle = new Bundle(1);
        // Wrapped in a new ArrayList because the bundle stores ArrayLists of Parcelables.
        bundle.putParcelableArrayList("favourites", new ArrayList<FavouriteStop>(favourites));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the tab starts with an empty list rather than null.
        favourites = getArguments() != null ? getArguments().<FavouriteStop>getParcelableArrayList("favourites") : new ArrayList<FavouriteStop>();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_list, container, false);

        ListView list = view.findViewById(R.id.tabList);
        list.setAdapter(new ArrayAdapter<FavouriteStop>(inflater.getContext(), R.layout.favourite_row, favourites) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View vi = convertView;
                if (convertView == null)
                    vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.favourite_row, parent, false);

                FavouriteStop favourite = getItem(position);

                TextView code = vi.findViewById(R.id.favNumber);
                code.setTypeface(GuaguAppTypeface.BoldSancsation(getContext()));
                // String.valueOf turns the code into text; an int passed straight to setText would
                // be read as a resource id.
                code.setText(String.valueOf(favourite.getStop().getCode()));

                TextView descr = vi.findViewById(R.id.favDescr);
                descr.setTypeface(GuaguAppTypeface.RegularSancsation(getContext()));
                descr.setText(favourite.getDescription());

                return vi;
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Parada reads the stop from this "selectedStop" key.
                Intent i = new Intent(v.getContext(), Parada.class);
                // The stop itself is passed, not its code; the favourite's custom description does
                // not travel to Parada.
                i.putExtra("selectedStop", ((FavouriteStop) parent.getItemAtPosition(position)).getStop());
                startActivity(i);
            }
        });

        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View row, int position, long id) {
                // Declared final, as row is, so that the dismiss listener, which runs later,
                // reaches the same object this row shows.
                final FavouriteStop favourite = (FavouriteStop) parent.getItemAtPosition(position);
                // The dialog stores the new name and writes it into this row's favDescr.
                ChangeFavouriteStopNameDialog dialog = new ChangeFavouriteStopNameDialog(row.getContext(),
                        favourite.getStop(), null, null, row);
                // The row's text is kept in the list too, so a rebound row or a reselected tab
                // shows the new name.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        // Runs on every dismiss and reads whatever favDescr holds at that moment,
                        // so the FavouriteStop takes the row's text whether or not the name
                        // changed.
                        favourite.setDescription(((TextView) row.findViewById(R.id.favDescr)).getText().toString());
                    }
                });
                dialog.show();
                // Returning true consumes the long press, so no ordinary click, and so no stop
                // screen, follows it.
                return true;
            }
        });

        return view;
    }

}
