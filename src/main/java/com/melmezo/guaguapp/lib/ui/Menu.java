/*
 * Serves as the app's start screen. On creation it counts opens for the rating prompt, wires each
 * button to another screen or to an external profile, and starts the push registration and update
 * tasks. The open counter and the don't-show flag live in the private rater preferences file under
 * Globals keys. The options menu leads to the about screen or to settings, or closes this screen.
 */
package com.melmezo.guaguapp.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.commons.Globals;
import com.melmezo.guaguapp.lib.commons.GuaguAppTypeface;
import com.melmezo.guaguapp.lib.dialogs.RaterDialog;
import com.melmezo.guaguapp.lib.helpers.GuaguAppHelper;
import com.melmezo.guaguapp.lib.helpers.RegisterGCM;
import com.melmezo.guaguapp.lib.helpers.UpdateHelper;
import com.melmezo.guaguapp.lib.ui.buscador.Buscar;
import com.melmezo.guaguapp.lib.ui.horario.LineasHorarios;
import com.melmezo.guaguapp.lib.ui.lineas.LineasParadas;
import com.melmezo.guaguapp.lib.ui.paradas.Paradas;

public class Menu extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.menu);

		// initRater
		SharedPreferences prefs = this.getSharedPreferences(Globals.raterPreferences,
				Context.MODE_PRIVATE);

		// Once the don't-show flag is true, nothing is counted or written, so the counter stops
		// where it was.
		if (!prefs.getBoolean(Globals.prefDontShowAgain, false)) {
			SharedPreferences.Editor editor = prefs.edit();

			// Counts each onCreate, so a recreation such as a rotation also counts as an open. A
			// missing key reads as 0, so the first launch stores 1.
			int contadorAperturas = prefs.getInt(Globals.raterPrefOpens, 0) + 1;

			editor.putInt(Globals.raterPrefOpens, contadorAperturas);

			// The threshold is the "aperturasRate" entry of the config file, parsed as an int.
			int aperturasHastaRate = Integer
					.parseInt(GuaguAppHelper.getValuesFromXmlFile(
							Globals.configFileName, this, "aperturasRate"));

			// With a threshold of 5, launches 1 to 4 only store the count. The fifth and every
			// later launch show the dialog, because the count keeps growing, until the don't-show
			// flag becomes true.
			if (contadorAperturas >= aperturasHastaRate) {

				RaterDialog raterDialog = new RaterDialog(this);
				raterDialog.show();

			}

			// Stores the incremented count whether or not the dialog was shown. apply writes in
			// the background, so onCreate does not block.
			editor.apply();
		}

		// btnFacebook
		Button facebook = this.findViewById(R.id.buttonFacebook);
		facebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Open the Facebook app if installed, otherwise the web page
				try {
					// getPackageInfo throws NameNotFoundException when the package is absent, and
					// that exception picks the web branch. The returned info itself is not used.
					Menu.this.getPackageManager().getPackageInfo(
							"com.facebook.katana", 0);
					Intent facebook = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("fb://profile/100000000000000"));
					Menu.this.startActivity(facebook);
				} catch (PackageManager.NameNotFoundException e) {
					Intent facebook = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://www.facebook.com/example.page"));
					Menu.this.startActivity(facebook);
				}
			}
		});

		// btnTwitter
		Button twitter = this.findViewById(R.id.buttonTwitter);
		twitter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same installed-app check as the button above: the app URI is used only when the
				// package is present, and the web URL otherwise.
				try {
					Menu.this.getPackageManager().getPackageInfo(
							"com.twitter.android", 0);
					Intent twitter = new Intent(Intent.ACTION_VIEW,
							Uri.parse("twitter://user?user_id=1000000000"));
					Menu.this.startActivity(twitter);
				} catch (PackageManager.NameNotFoundException e) {
					Intent twitter = new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://twitter.com/example_account"));
					Menu.this.startActivity(twitter);
				}

			}
		});

		// btnMap
		Button mapa = this.findViewById(R.id.buttonMap);
		// Each screen button gets the same bold typeface. The two social buttons keep the typeface
		// from the layout.
		mapa.setTypeface(GuaguAppTypeface.BoldSancsation(this));
		mapa.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent actividad = new Intent(Menu.this, Mapa.class);
				Menu.this.startActivity(actividad);
			}
		});

		// btnLineas
		Button lineas = this.findViewById(R.id.buttonLines);
		lineas.setTypeface(GuaguAppTypeface.BoldSancsation(this));
		lineas.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent actividad = new Intent(Menu.this, LineasParadas.class);
				Menu.this.startActivity(actividad);
			}
		});

		// btnParadas
		Button paradas = this.findViewById(R.id.buttonStops);
		paradas.setTypeface(GuaguAppTypeface.BoldSancsation(this));
		paradas.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent actividad = new Intent(Menu.this, Paradas.class);
				Menu.this.startActivity(actividad);
			}
		});

		// btnHorarios
		Button horarios = this.findViewById(R.id.buttonTimetables);
		horarios.setTypeface(GuaguAppTypeface.BoldSancsation(this));
		horarios.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent actividad = new Intent(Menu.this,
						LineasHorarios.class);
				Menu.this.startActivity(actividad);
			}
		});

		// btnBuscador
		Button buscador = this.findViewById(R.id.buttonSearch);
		buscador.setTypeface(GuaguAppTypeface.BoldSancsation(this));
		buscador.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent actividad = new Intent(Menu.this, Buscar.class);
				Menu.this.startActivity(actividad);
			}
		});

		// btnFavoritos
		Button favoritos = this.findViewById(R.id.buttonFav);
		favoritos.setTypeface(GuaguAppTypeface.BoldSancsation(this));
		favoritos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent actividad = new Intent(Menu.this, Favoritos.class);
				Menu.this.startActivity(actividad);
			}
		});

		// REGISTER GCM
		if (GuaguAppHelper.checkPlayServices(this)) {

			// Registration runs only when checkPlayServices reports Play Services usable. The task
			// receives this activity as its context through a field before execute.
			RegisterGCM task = new RegisterGCM();
			task.context = this;
			task.execute();

		}

		// UPDATE HELPER
		UpdateHelper task = new UpdateHelper();
		// The update task runs on every onCreate, whether or not Play Services are available.
		task.context = this;
		task.execute();

	}

	@Override
	public void onStart() {
		super.onStart();
		// Reports the screen name "Menu" to analytics each time the activity becomes visible.
		GuaguAppHelper.analyticsStart(this, "Menu");
	}

	// GCM
	@Override
	public void onResume() {
		super.onResume();
		// Checks Play Services again on each return to the foreground. The result is not used
		// here.
		GuaguAppHelper.checkPlayServices(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		this.getMenuInflater().inflate(R.menu.menu, menu);
		// Returning true lets the inflated menu be displayed.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean action;
		// Items handled here return true. Any other id is passed to the superclass.
		if (item.getItemId() == R.id.menu_about) {
			Intent actividad = new Intent(Menu.this, AboutUs.class);
			startActivity(actividad);
			action = true;
		} else if (item.getItemId() == R.id.menu_configuration) {

			Intent actividad;

			// Devices below HONEYCOMB (API 11) open Preferences8, and all others open Preferences.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				actividad = new Intent(Menu.this,
						Preferences8.class);
			} else
				actividad = new Intent(Menu.this,
						Preferences.class);

			startActivity(actividad);
			action = true;
		} else if (item.getItemId() == R.id.menu_exit) {
			// Exit finishes only this activity.
			finish();
			action = true;
		} else {

			action = super.onOptionsItemSelected(item);
		}

		return action;
	}

}
