// Stand-in for Google Play services' Polyline (com.google.android.gms.maps.model), written for this
// project from the app's calls: not the real library.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A line kept by the stand-in map (not drawn).
 */
public final class Polyline {

	private final List<LatLng> points;

	/**
	 * Made by the stand-in GoogleMap only.
	 */
	public Polyline(PolylineOptions options) {
		this.points = new ArrayList<LatLng>(options.points);
	}
}
