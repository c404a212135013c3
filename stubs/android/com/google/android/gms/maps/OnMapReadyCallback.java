// Stand-in for Google Play services' OnMapReadyCallback (com.google.android.gms.maps), written for
// this project from the app's calls: not the real library.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
