/*
 * Removes a stop from the favourites when the button is pressed. It then resets the button to its
 * "mark" icon and gives it a new MarcarFavoritoOnClickListener built from the same stop, button
 * and dialog, so each press swaps which of the two listeners the button holds.
 */
package com.melmezo.guaguapp.lib.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.database.daos.FavouriteStopDao;
import com.melmezo.guaguapp.lib.model.Stop;

public class DesmarcarFavoritoOnClickListener implements View.OnClickListener {

    protected Stop stop;

    protected Button button;

    protected Dialog previousDialog;

    public DesmarcarFavoritoOnClickListener(
            Stop stop,
            Button button,
            Dialog previousDialog) {
        this.stop = stop;
        this.button = button;
        this.previousDialog = previousDialog;
    }

    @Override
    public void onClick(View v) {
        // A DAO is opened on each click and closed right after the delete. The icon and listener
        // change only once the delete has returned.
        FavouriteStopDao favouriteStopDao = new FavouriteStopDao(v.getContext());
        favouriteStopDao.deleteByStop(stop);
        favouriteStopDao.close();

        button.setCompoundDrawablesWithIntrinsicBounds(
                0, R.drawable.favorito_action_marcar, 0, 0);
        button.setOnClickListener(
                new MarcarFavoritoOnClickListener(
                        stop,
                        button,
                        previousDialog));
    }
}
