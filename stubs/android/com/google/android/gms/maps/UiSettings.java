// Stand-in for Google Play services' UiSettings (com.google.android.gms.maps), written for this
// project from the app's calls: not the real library.
package com.google.android.gms.maps;

/**
 * The map's controls. The stand-in map draws no controls, so the setting is only kept.
 */
public final class UiSettings {

	private boolean myLocationButtonEnabled = true;

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		this.myLocationButtonEnabled = enabled;
	}
}
