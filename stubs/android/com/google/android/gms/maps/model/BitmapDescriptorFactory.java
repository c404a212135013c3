// Stand-in for Google Play services' BitmapDescriptorFactory (com.google.android.gms.maps.model),
// written for this project from the app's calls: not the real library.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
