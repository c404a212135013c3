package com.melmezo.guaguapp.lib.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.commons.GuaguAppTypeface;
import com.melmezo.guaguapp.lib.database.daos.FavouriteStopDao;
import com.melmezo.guaguapp.lib.model.FavouriteStop;
import com.melmezo.guaguapp.lib.model.Stop;

/**
 * Custom dialog to change the name of a favourite stop, or to add it
 * as favourite with the given name.
 */
public class ChangeFavouriteStopNameDialog extends Dialog {
	
	// Parada que sera actualizada.
	private Stop selectedStop;
	/**
	 * buttonOn and buttonOff are either both given or both null. buttonOff is only touched when
	 * buttonOn is not null.
	 */
	private Button buttonOn;
	private Button buttonOff;
	/**
	 * May be null, in which case no list row is updated.
	 */
	private View item;
	
	/**
	 * @param context
	 * @param selectedStop
	 * @param buttonOn   Button for remove from favorite
	 * @param buttonOff  Button for add to favorite
	 * @param item       View whose description is updated with the new name
	 */
	public ChangeFavouriteStopNameDialog(Context context, Stop selectedStop, Button buttonOn, Button buttonOff, View item) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.selectedStop = selectedStop;
		this.buttonOn=buttonOn;
		this.buttonOff=buttonOff;
		this.item=item;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Layout en el que se desplegaran las opciones de Menu y listeners
		setContentView(R.layout.changenamefavoriteoverlay);
		
		/*
		 * Title and textview
		 */
		TextView title = findViewById(R.id.newFavoriteStop);
		title.setTypeface(GuaguAppTypeface.BoldSancsation(getContext()));
		title.setText(getContext().getResources().getString(R.string.updateFavoriteName));
		final EditText nombreFavorito = findViewById(R.id.nombreFavorito);
		// Prefilled with the stop address, not with any existing favourite name.
		nombreFavorito.setText(selectedStop.getAddress());
		nombreFavorito.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Forces the soft keyboard to stay visible once the field gains focus.
				if(hasFocus)
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		});
		/*
		 * Listener that stores the new name of the favourite stop.
		 */
		final Button addFav = findViewById(R.id.btnAddFav);
		addFav.setTypeface(GuaguAppTypeface.RegularSancsation(getContext()));
		addFav.setText(getContext().getResources().getString(R.string.update));
		addFav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Id is null, so the row is matched by stop for an update, or created on insert.
				FavouriteStop paradaFavorita = new FavouriteStop(null,selectedStop,nombreFavorito.getText().toString());

				// Database connection.
				FavouriteStopDao favouriteStopDao = new FavouriteStopDao(v.getContext());
				// The same object renames an existing favourite or adds a new one with this name.
				if(favouriteStopDao.isFavorite(selectedStop)){
					favouriteStopDao.update(paradaFavorita);
				} else {
					favouriteStopDao.insert(paradaFavorita);
				}
				// The connection is opened and closed on every click.
				favouriteStopDao.close();

                // Shows the "remove from favourite" button now that the stop is a favourite.
                if(buttonOn!=null) {
                    buttonOn.setVisibility(View.VISIBLE);
                    buttonOff.setVisibility(View.GONE);
                }
				if(item!=null){
					TextView text = item.findViewById(R.id.favDescr);
					text.setText(nombreFavorito.getText().toString());
				}

				// Destroy dialog.
				dismiss();

			}

		});

		/*
		 * Key to close window.
		 */
		Button close = findViewById(R.id.closeWindow);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dismiss();
			}
		});

	}
	
}
