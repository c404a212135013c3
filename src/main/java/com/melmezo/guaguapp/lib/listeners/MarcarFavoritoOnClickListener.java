/*
 * Marks a stop as favourite through an overlay dialog that asks for a name. A click hides the
 * previous dialog and shows the overlay, with the name field prefilled with the stop's address.
 * Saving stores a FavouriteStop and gives the button the "unmark" icon and a
 * DesmarcarFavoritoOnClickListener. Saving and closing both dismiss the overlay and show the
 * previous dialog again.
 */
package com.melmezo.guaguapp.lib.listeners;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.commons.GuaguAppTypeface;
import com.melmezo.guaguapp.lib.database.daos.FavouriteStopDao;
import com.melmezo.guaguapp.lib.model.FavouriteStop;
import com.melmezo.guaguapp.lib.model.Stop;

public class MarcarFavoritoOnClickListener implements View.OnClickListener {

    protected Stop stop;

    protected Button button;

    /**
     * Assigned each time onClick builds an overlay. The save handler reads the name from this
     * field when pressed, so it refers to the most recently built overlay.
     */
    protected EditText nombreFavorito;

    protected Dialog previousDialog;

    public MarcarFavoritoOnClickListener(
            Stop stop,
            Button button,
            Dialog previousDialog) {
        this.stop = stop;
        this.button = button;
        this.previousDialog = previousDialog;
    }

    @Override
    public void onClick(View v) {

        // A fresh dialog with a translucent theme and no title bar is built on every click, so no
        // state carries over between presses.
        final Dialog dialog = new Dialog(
                v.getContext(),
                android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        LayoutInflater inflater = dialog.getLayoutInflater();
        View vi = inflater.inflate(
                R.layout.changenamefavoriteoverlay,
                null);
        TextView title = vi.findViewById(
                R.id.newFavoriteStop);
        title.setTypeface(GuaguAppTypeface.BoldSancsation(v.getContext()));
        nombreFavorito = vi.findViewById(
                R.id.nombreFavorito);
        // The stop's address is the default name, and the user can edit it before saving.
        nombreFavorito.setText(stop.getAddress());

        nombreFavorito.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            // When the name field gains focus, the soft keyboard is requested to
                            // stay visible for this dialog's window.
                            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        }
                    }
        });
        Button addFav = vi.findViewById(
                R.id.btnAddFav);
        addFav.setTypeface(GuaguAppTypeface.RegularSancsation(v.getContext()));
        addFav.setText(v.getResources().getString(
                R.string.add));
        addFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button.setCompoundDrawablesWithIntrinsicBounds(
                        0, R.drawable.favorito_action_desmarcar, 0, 0);
                // The button is switched before the insert, so a later press on it deletes by stop
                // instead of opening this overlay again.
                button.setOnClickListener(new DesmarcarFavoritoOnClickListener(
                        stop,
                        button,
                        previousDialog));
                // The saved description is whatever the field holds at the moment of pressing, and
                // the id is passed as null.
                FavouriteStop parada = new FavouriteStop(
                        null,
                        stop,
                        nombreFavorito.getText().toString());
                FavouriteStopDao favouriteStopDao = new FavouriteStopDao(
                        v.getContext());
                favouriteStopDao.insert(parada);
                favouriteStopDao.close();
                dialog.dismiss();
                previousDialog.show();
            }
        });
        Button close =
                vi.findViewById(R.id.closeWindow);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                previousDialog.show();
            }
        });

        dialog.addContentView(
                vi,
                params);
        // The previous dialog is hidden before the overlay appears. Both the save and the close
        // button show it again.
        previousDialog.dismiss();
        dialog.show();

    }
}
