/*
 * Shows a translucent dialog whose title, description and positive-button text come from resource
 * ids passed to the constructor, so one layout serves several screens. onCreate reads the fields
 * the constructor stored: the checker flag shows a checkbox that writes the "don't show again"
 * preference, and the tutorial flag chooses between wiring a cancel button and showing the
 * tutorial icon. The positive button runs the caller's listener and then dismisses the dialog.
 */
package com.melmezo.guaguapp.lib.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.commons.Globals;
import com.melmezo.guaguapp.lib.commons.GuaguAppTypeface;

/**
 * Dialog para tanto el tutorial como mapas o el disclaimer de inicio
 */
public class GeneralDialog extends Dialog {

	private int resourceTitleText;
	private int resourceTitleDescription;
	private int resourcePositiveButtonText;
	/**
	 * These flags are boxed and both are unboxed in onCreate, so a null value here throws there.
	 */
	private Boolean checker;
	private Boolean tutorial;
	/**
	 * Read only when checker is true, so it may be null otherwise.
	 */
	private SharedPreferences sharedPreferences;

	/**
	 * OnClick para los botones de OK en todos los Dialogs
	 */
	public GeneralDialog.PositiveOnClickListener positiveOnClickListener;
	/**
	 * Callback for the positive button, which is the only action the dialog reports back to its
	 * caller.
	 */
	public interface PositiveOnClickListener {
		void onButtonClick();
	}

	/**
	 * @param context
	 * @param clickListener
	 * @param tutorial
	 * @param checker
	 * @param resourceTitleText
	 * @param resourceTitleDescription
	 * @param resourcePositiveButtonText
	 * @param sharedPreferences
	 */
	public GeneralDialog(Context context, GeneralDialog.PositiveOnClickListener clickListener, Boolean tutorial, Boolean checker, int resourceTitleText
			, int resourceTitleDescription, int resourcePositiveButtonText , SharedPreferences sharedPreferences) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		positiveOnClickListener = clickListener;
		this.tutorial=tutorial;
		this.checker=checker;
		this.resourceTitleText=resourceTitleText;
		this.resourceTitleDescription=resourceTitleDescription;
		this.resourcePositiveButtonText=resourcePositiveButtonText;
		this.sharedPreferences=sharedPreferences;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Layout en el que se desplegaran las opciones de Menu y listeners
		setContentView(R.layout.dialog);

		/*
		 * Typeface booton y texto explicativo
		 */
		TextView titulo = findViewById(R.id.dialog_title);
		titulo.setTypeface(GuaguAppTypeface.BoldSancsation(getContext()));
		titulo.setText(resourceTitleText);
		TextView descripcion = findViewById(R.id.dialog_description);
		descripcion.setTypeface(GuaguAppTypeface.RegularSancsation(getContext()));
		descripcion.setText(resourceTitleDescription);
		CheckBox check = findViewById(R.id.dialog_checker);
		check.setTypeface(GuaguAppTypeface.RegularSancsation(getContext()));
		if(checker) {
			check.setVisibility(View.VISIBLE);
			// Each toggle writes at once, so the stored value follows the last checkbox state even
			// if the dialog is then cancelled, not only when the user confirms.
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					sharedPreferences.edit().putBoolean(Globals.prefDontShowAgain, isChecked).apply();
				}
			});
		}

		/*
		 * Generate listeners for screen
		 */
		final Button positiveButton = findViewById(R.id.dialog_positiveButton);
		positiveButton.setTypeface(GuaguAppTypeface.BoldSancsation(getContext()));
		positiveButton.setText(resourcePositiveButtonText);
		positiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The listener runs before dismiss, so the caller acts while the dialog is still
				// showing. A null listener throws here.
				positiveOnClickListener.onButtonClick();
				dismiss();
			}
		});

		// The negative button gets its text and a dismiss handler only outside tutorial mode. In
		// tutorial mode it keeps whatever the layout gives it.
		if(!tutorial) {
			final Button negativeButton = findViewById(R.id.dialog_negativeButton);
			negativeButton.setTypeface(GuaguAppTypeface.BoldSancsation(getContext()));
			negativeButton.setText(R.string.cancel);
			negativeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dismiss();
				}
			});
		}else{
			ImageView image = findViewById(R.id.dialog_icon);
			image.setImageResource(R.mipmap.dialog_icon_tutorial);
		}
	}

}
