/*
 * Shows the stop search screen: a list that starts with the recently consulted stops, or with all
 * stops when there are none, in which case the "recent" label is hidden. One adapter is created in
 * onCreate and refilled on every text change. A non-empty query lists the stops whose name
 * matches, or shows the empty message; clearing the text restores the starting list. Tapping a
 * stop stores it through RecentStopDao and opens Parada with it under "selectedStop". The ad
 * banner is resumed, paused and destroyed along with the activity.
 */
package com.melmezo.guaguapp.lib.ui.paradas;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.adapters.StopItemAdapter;
import com.melmezo.guaguapp.lib.commons.Globals;
import com.melmezo.guaguapp.lib.commons.GuaguAppTypeface;
import com.melmezo.guaguapp.lib.database.daos.RecentStopDao;
import com.melmezo.guaguapp.lib.database.daos.StopDao;
import com.melmezo.guaguapp.lib.helpers.GuaguAppHelper;
import com.melmezo.guaguapp.lib.model.RecentStop;
import com.melmezo.guaguapp.lib.model.Stop;
import com.google.android.gms.ads.AdView;

import java.util.List;

/**
 * <p>
 * Esta clase muestra la pantalla de búsqueda de paradas.
 * </p>
 *
 */
public class Paradas extends ListActivity {

    /**
     * Vista que muestra los banners.
     */
    private AdView adView;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lineas);

        Button backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The banner id is read from the banners XML file under the key "bannerInferiorParadas";
        // adView is then used by onResume, onPause and onDestroy.
        adView = GuaguAppHelper.insertarPublicidad(this,
                GuaguAppHelper.getValuesFromXmlFile(Globals.bannersFileName, this, "bannerInferiorParadas"),
                R.id.advertisement);

        final TextView paradasVacio = findViewById(R.id.paradas_vacio);
        final TextView consultadasRecientemente = findViewById(R.id.ParadasRecientes);
        consultadasRecientemente.setTypeface(GuaguAppTypeface.RegularSancsation(this));

        final EditText editBusqueda = findViewById(R.id.ParadasBusqueda);
        editBusqueda.setTypeface(GuaguAppTypeface.BoldSancsation(this));
        editBusqueda.setHint(getResources().getString(R.string.paradaODireccion));

        editBusqueda.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The hint is cleared only while it still holds the default "stop or address"
                // text, so other hints are left alone.
                if (editBusqueda.getHint().toString()
                        .equals(getResources().getString(R.string.paradaODireccion))) {

                    editBusqueda.setHint("");

                }
            }
        });

        StopDao stopDao = new StopDao(this);

        // Recent stops come first; when there are none, the label is hidden and the full light
        // list is used instead.
        List<Stop> stops = stopDao.getRecentStops();

        if (stops.size() == 0) {
            consultadasRecientemente.setVisibility(View.GONE);

            stops = stopDao.getAllLight();
        }

        // This DAO only loads the first list; each text change opens and closes its own.
        stopDao.close();

        // The adapter is final so that the listeners below can refill this same instance.
        final StopItemAdapter adapter = new StopItemAdapter(this, stops);

        setListAdapter(adapter);


        editBusqueda.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is handled: it hides the keyboard and returns true, while
                // other actions return false and keep their default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    GuaguAppHelper.ocultarTeclado(editBusqueda);
                    handled = true;
                }
                return handled;
            }
        });

        editBusqueda.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The empty message is hidden on every change and shown again only when a name
                // query finds nothing.
                paradasVacio.setVisibility(View.GONE);

                StopDao stopDao = new StopDao(Paradas.this);

                // For non-empty text such as "a", the list is replaced by the result of
                // getLikeNameLight("a"), and the recent label is hidden.
                if (s.length() != 0) {
                    consultadasRecientemente.setVisibility(View.GONE);

                    List<Stop> stops = stopDao.getLikeNameLight(s.toString());

                    if (stops.size() != 0) {
                        adapter.deleteAndAddNewsItems(stops);
                        // The same adapter is set again after its contents change, in both this
                        // branch and the ones below.
                        setListAdapter(adapter);
                    } else {
                        adapter.deleteItems();
                        setListAdapter(adapter);
                        paradasVacio.setVisibility(View.VISIBLE);
                    }
                } else {

                    // Empty text rebuilds the list exactly as onCreate did: the label is shown,
                    // then hidden again if there are no recent stops.
                    List<Stop> stops = stopDao.getRecentStops();
                    consultadasRecientemente.setVisibility(View.VISIBLE);

                    if (stops.size() == 0) {
                        consultadasRecientemente.setVisibility(View.GONE);

                        stops = stopDao.getAllLight();
                    }

                    adapter.deleteAndAddNewsItems(stops);
                    setListAdapter(adapter);
                }

                // One close covers all branches, since each one uses the same per-change DAO.
                stopDao.close();
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}


            @Override
            public void afterTextChanged(Editable s) {}

        });

        Button btnSearch = findViewById(R.id.ButtonSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The search button only hides the keyboard; the list is already filtered on each
                // text change.
                GuaguAppHelper.ocultarTeclado(editBusqueda);
            }
        });
    }

    /*
     * (non-Javadoc)
     * @see android.app.ListActivity#onListItemClick(android.widget.ListView, android.view.View, int, long)
     */
    @Override
    protected void onListItemClick(final ListView l, final View v, final int position,
            final long id) {
        super.onListItemClick(l, v, position, id);

        Bundle b = new Bundle();

        // The tapped row's item, taken from the list view's adapter, is cast to Stop.
        final Stop stop = (Stop) l.getItemAtPosition(position);

        RecentStop parada = new RecentStop(null, stop);

        RecentStopDao recentStopDao = new RecentStopDao(v.getContext());
        // The tap is recorded through RecentStopDao before Parada opens.
        recentStopDao.insert(parada);
        recentStopDao.close();

        b.putParcelable("selectedStop", stop);
        final Intent i = new Intent(this, Parada.class);
        i.putExtras(b);
        startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is resumed after super, while in onPause and onDestroy it is handled before
        // super.
        adView.resume();
    }

    @Override
    protected void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // A "Paradas" analytics screen event is sent on every onStart, not only on the first
        // creation.
        GuaguAppHelper.analyticsStart(this, "Paradas");
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
