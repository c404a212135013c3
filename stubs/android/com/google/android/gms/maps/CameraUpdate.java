// Stand-in for Google Play services' CameraUpdate (com.google.android.gms.maps), written for this
// project from the app's calls: not the real library.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A camera change made by CameraUpdateFactory: given the map, it gives the new camera position.
 */
public abstract class CameraUpdate {

	CameraUpdate() {
	}

	abstract CameraPosition apply(GoogleMap map);
}
