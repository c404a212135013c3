package com.melmezo.guaguapp.lib.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.commons.Globals;
import com.melmezo.guaguapp.lib.commons.GuaguAppTypeface;

/**
 * Custom dialog that asks the user to rate the application in the store,
 * with an option to not show it again.
 */
public class RaterDialog extends Dialog {

	/**
	 * @param context
	 */
	public RaterDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Uses its own "guaguAppRater" preferences file, separate from the default preferences.
		final SharedPreferences sharedPreferences = getContext().getSharedPreferences(Globals.raterPreferences, Context.MODE_PRIVATE);

		// Layout en el que se desplegaran las opciones de Menu y listeners
		setContentView(R.layout.dialog);
		
		/*
		 * Typeface booton y texto explicativo
		 */
		TextView titulo = findViewById(R.id.dialog_title);
		titulo.setTypeface(GuaguAppTypeface.BoldSancsation(getContext()));
		titulo.setText(R.string.raterTitle);
		TextView descripcion = findViewById(R.id.dialog_description);
		descripcion.setTypeface(GuaguAppTypeface.RegularSancsation(getContext()));
		descripcion.setText(R.string.raterContent);
		/**
		 * CheckBox para permitir elegir no volver a mostrar
		 */
		CheckBox check = findViewById(R.id.dialog_checker);
		check.setTypeface(GuaguAppTypeface.RegularSancsation(getContext()));
		// Unlike GeneralDialog, the checkbox is always shown here.
		check.setVisibility(View.VISIBLE);
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				sharedPreferences.edit().putBoolean(Globals.prefDontShowAgain, isChecked).apply();
			}
		});

		/*
		 * Generate listeners for screen
		 */
		final Button positiveButton = findViewById(R.id.dialog_positiveButton);
		positiveButton.setTypeface(GuaguAppTypeface.BoldSancsation(getContext()));
		positiveButton.setText(R.string.rate);

		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// lanza la actividad de la tienda de aplicaciones para que valoren la aplicacion
				sharedPreferences.edit().putBoolean(Globals.prefDontShowAgain, true).apply();
				// The market scheme opens the store page for this app's own package name. With no
				// store installed nothing opens.
				try {
					getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName())));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				// destruye el dialog
				dismiss();
			}
		});
		final Button negativeButton = findViewById(R.id.dialog_negativeButton);
		negativeButton.setTypeface(GuaguAppTypeface.BoldSancsation(getContext()));
		negativeButton.setText(R.string.cancel);
		negativeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cancel restarts the "aperturas" count and leaves "noVolverAMostrar" as it was.
				sharedPreferences.edit().putInt(Globals.raterPrefOpens, 0).apply();
				dismiss();
			}
		});
	}
}
