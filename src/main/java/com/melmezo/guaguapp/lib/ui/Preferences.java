package com.melmezo.guaguapp.lib.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import com.melmezo.guaguapp.lib.R;

/**
 * Pantalla de configuracion para API 11 o superior. Los valores se guardan en las preferencias
 * por defecto, donde los leen TimesHelper y TimesOnlyHelper.
 */
public class Preferences extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getFragmentManager().beginTransaction()
				.replace(android.R.id.content, new PreferencesFragment()).commit();
	}

	/**
	 * Fragmento con las preferencias de R.xml.preferences.
	 */
	public static class PreferencesFragment extends PreferenceFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preferences);
		}
	}
}
