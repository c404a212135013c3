// Stand-in for Google Play services' LocationServices (com.google.android.gms.location), written
// for this project from the app's calls: not the real library.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

	public static final Api API = new Api("LocationServices.API");

	private LocationServices() {
	}
}
