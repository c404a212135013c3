/*
 * Shows the schedule screen for one stop, which arrives in the launching intent's extras under
 * "selectedStop"; without extras the screen backs out at once. onCreate reads the stop, builds the
 * custom action bar in generarHeader, styles the header labels and then asks for the times.
 * onResume and the refresh button ask for the times again through mostrarTiempos. The favourite
 * control is a pair of buttons, and one of them is made visible from the state stored in
 * FavouriteStopDao. The map button forwards the same stop to Mapa.
 */
package com.melmezo.guaguapp.lib.ui.paradas;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.commons.GuaguAppTypeface;
import com.melmezo.guaguapp.lib.database.daos.FavouriteStopDao;
import com.melmezo.guaguapp.lib.dialogs.ChangeFavouriteStopNameDialog;
import com.melmezo.guaguapp.lib.helpers.GuaguAppHelper;
import com.melmezo.guaguapp.lib.helpers.TimesOnlyHelper;
import com.melmezo.guaguapp.lib.model.Stop;
import com.melmezo.guaguapp.lib.ui.Mapa;

/**
 * <p>
 * Esta clase muestra la pantalla de horarios de una parada.
 * </p>
 *
 */
public class Parada extends AppCompatActivity {

    /**
     * Parada seleccionada por el usuario.
     */
    private Stop selectedStop;

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stop);

        Bundle extras = getIntent().getExtras();

        // A null or empty bundle means there is no stop to show, so selectedStop would stay null.
        if (extras != null && !extras.isEmpty()) {
            // The "selectedStop" key must match the key that Paradas and the map button below use
            // when they start screens.
            selectedStop = extras.getParcelable("selectedStop");

            GuaguAppHelper.analyticsStart(this, String.format("Horarios de la parada %s (codigo %s)",
                selectedStop.getAddress(), selectedStop.getCode()));
        } else {
            // onBackPressed does not end onCreate by itself, so the return is needed; without it
            // the code below would use a null selectedStop.
            onBackPressed();
            return;
        }

        // generarHeader reads selectedStop for the title and the favourite state, so it must run
        // only after the extras have been read.
        generarHeader();

        TextView nombreParada = findViewById(R.id.stop_item_title);
        nombreParada.setTypeface(GuaguAppTypeface.BoldSancsation(this));
        nombreParada.setText(selectedStop.getAddress());

        TextView lineaCabecera = findViewById(R.id.ParadasLineaCabecera);
        lineaCabecera.setTypeface(GuaguAppTypeface.RegularSancsation(this));

        TextView minutosCabecera = findViewById(R.id.ParadasMinutosCabecera);
        minutosCabecera.setTypeface(GuaguAppTypeface.RegularSancsation(this));

        mostrarTiempos();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs right after onCreate, and again each time the screen comes back to
        // the foreground, so the times are reloaded on every return.
        mostrarTiempos();
    }

    /**
     * Resuelve los horarios.
     */
    private void mostrarTiempos() {
        // A new helper is built on every call and handed the TimesList view to fill; the stop code
        // is passed to execute as text.
        TimesOnlyHelper task = new TimesOnlyHelper(findViewById(R.id.TimesList));
        task.execute(selectedStop.getCode().toString());
    }

    /**
     * Genera el header y además asigna los listener de los botones.
     */
    private void generarHeader() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.header_stop);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.mipmap.header_background_tabs));
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        Button btnReturn = actionBar.getCustomView().findViewById(R.id.btnBack);
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        TextView title = actionBar.getCustomView().findViewById(R.id.actionBar_title);
        title.setTypeface(GuaguAppTypeface.BoldSancsation(this));
        // The activity title is used as a format pattern, and the stop code fills its placeholder.
        title.setText(String.format(getTitle().toString(), selectedStop.getCode()));

        // This DAO is opened only to read the favourite state and is closed before the listeners
        // are attached, so the remove listener opens its own.
        final FavouriteStopDao favouriteStopDao = new FavouriteStopDao(this);

        final Button buttonOn = actionBar.getCustomView().findViewById(R.id.btnFavoriteOn);
        final Button buttonOff = actionBar.getCustomView().findViewById(
            R.id.btnFavoriteOff);

        // Only one of the two buttons is made visible here: "on" when the stop is already a
        // favourite, "off" otherwise.
        if (favouriteStopDao.isFavorite(selectedStop)) {
            buttonOn.setVisibility(View.VISIBLE);
        } else {
            buttonOff.setVisibility(View.VISIBLE);
        }

        favouriteStopDao.close();

        buttonOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding a favourite goes through the naming dialog, which is handed both buttons;
                // this listener does not change their visibility.
                ChangeFavouriteStopNameDialog dialog =
                    new ChangeFavouriteStopNameDialog(v.getContext(), selectedStop, buttonOn,
                        buttonOff, null);
                dialog.show();
            }
        });

        buttonOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing is immediate: a short-lived DAO deletes the stored favourite, and then
                // the buttons swap so "off" shows again.
                FavouriteStopDao favouriteStopDao = new FavouriteStopDao(v.getContext());
                favouriteStopDao.deleteByStop(selectedStop);
                favouriteStopDao.close();

                buttonOn.setVisibility(View.GONE);
                buttonOff.setVisibility(View.VISIBLE);
            }
        });

        Button updateButton = actionBar.getCustomView().findViewById(R.id.btnUpdate);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarTiempos();
            }
        });

        Button mapButton = actionBar.getCustomView().findViewById(R.id.btnMap);
        mapButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same "selectedStop" key is used, so Mapa receives the stop the same way this
                // screen did.
                Bundle b = new Bundle();
                b.putParcelable("selectedStop", selectedStop);
                Intent i = new Intent(Parada.this, Mapa.class);
                i.putExtras(b);
                startActivity(i);
            }
        });
    }

}
