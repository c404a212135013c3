// Stand-in for Google Play services' Projection (com.google.android.gms.maps), written for this
// project from the app's calls: not the real library.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.VisibleRegion;

/**
 * The map's screen projection at the moment it was asked for.
 */
public final class Projection {

	private final VisibleRegion visibleRegion;

	Projection(VisibleRegion visibleRegion) {
		this.visibleRegion = visibleRegion;
	}

	public VisibleRegion getVisibleRegion() {
		return visibleRegion;
	}
}
