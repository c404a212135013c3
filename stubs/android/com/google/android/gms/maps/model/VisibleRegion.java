// Stand-in for Google Play services' VisibleRegion (com.google.android.gms.maps.model), written for
// this project from the app's calls: not the real library.
package com.google.android.gms.maps.model;

/**
 * The part of the map on screen; only its bounding box is kept.
 */
public final class VisibleRegion {

	public final LatLngBounds latLngBounds;

	public VisibleRegion(LatLngBounds latLngBounds) {
		this.latLngBounds = latLngBounds;
	}
}
