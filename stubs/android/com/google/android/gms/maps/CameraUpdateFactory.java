// Stand-in for Google Play services' CameraUpdateFactory (com.google.android.gms.maps), written for
// this project from the app's calls: not the real library.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate zoomIn() {
		return new CameraUpdate() {
			CameraPosition apply(GoogleMap map) {
				CameraPosition now = map.getCameraPosition();
				return new CameraPosition(now.target, now.zoom + 1, now.tilt);
			}
		};
	}

	public static CameraUpdate zoomTo(final float zoom) {
		return new CameraUpdate() {
			CameraPosition apply(GoogleMap map) {
				CameraPosition now = map.getCameraPosition();
				return new CameraPosition(now.target, zoom, now.tilt);
			}
		};
	}

	public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
		return new CameraUpdate() {
			CameraPosition apply(GoogleMap map) {
				return new CameraPosition(target, zoom, map.getCameraPosition().tilt);
			}
		};
	}

	public static CameraUpdate newCameraPosition(final CameraPosition position) {
		return new CameraUpdate() {
			CameraPosition apply(GoogleMap map) {
				return position;
			}
		};
	}

	/**
	 * Centres the bounds and takes the highest zoom at which they fit in the map view less the
	 * padding (in px) on each side.
	 */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate() {
			CameraPosition apply(GoogleMap map) {
				// World pixels at zoom 0
				double x1 = GoogleMap.worldX(bounds.southwest.longitude, 0);
				double x2 = GoogleMap.worldX(bounds.northeast.longitude, 0);
				double y1 = GoogleMap.worldY(bounds.northeast.latitude, 0);
				double y2 = GoogleMap.worldY(bounds.southwest.latitude, 0);
				double w = Math.max(1, map.width() - 2 * padding);
				double h = Math.max(1, map.height() - 2 * padding);
				double zoom = Math.min(Math.log(w / Math.max(x2 - x1, 1e-9)), Math.log(h / Math.max(y2 - y1, 1e-9))) / Math.log(2);
				LatLng centre = new LatLng(GoogleMap.latitude((y1 + y2) / 2, 0), GoogleMap.longitude((x1 + x2) / 2, 0));
				return new CameraPosition(centre, (float) zoom, map.getCameraPosition().tilt);
			}
		};
	}
}
