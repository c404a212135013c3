package com.melmezo.guaguapp.lib.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.melmezo.guaguapp.lib.R;

/**
 * Pantalla de configuracion para versiones anteriores a API 11, sin fragmentos. Guarda en las
 * mismas preferencias por defecto que Preferences.
 */
public class Preferences8 extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
