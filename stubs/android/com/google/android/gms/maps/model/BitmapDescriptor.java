// Stand-in for Google Play services' BitmapDescriptor (com.google.android.gms.maps.model), written
// for this project from the app's calls: not the real library.
package com.google.android.gms.maps.model;

/**
 * A marker image, kept as the resource id it was made from.
 */
public final class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
