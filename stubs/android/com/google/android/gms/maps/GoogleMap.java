// Stand-in for Google Play services' GoogleMap (com.google.android.gms.maps), written for this
// project from the app's calls: not the real library. No map is drawn; it keeps the camera, the
// markers and the polylines, and shows each marker as a button on the map view.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a SupportMapFragment. Camera moves apply at once (getCameraPosition gives the new
 * position straight away); as on the real map, the camera change listener, and then the callback's
 * onFinish, are called afterwards from the main looper. So code that sets a flag right after
 * asking for a move, as TimesHelper does after drawing a route, is seen by the listener. Positions on screen follow web mercator (256 px tiles,
 * 2^zoom of them across the world) over the size of the map view, or a default size while it is
 * not laid out. A tap on a marker's button calls the marker click listener; a tap elsewhere on the
 * view calls the map click listener with the point under it.
 */
public class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_HYBRID = 4;

	static final int DEFAULT_WIDTH = 320;
	static final int DEFAULT_HEIGHT = 480;
	private static final float MIN_ZOOM = 2, MAX_ZOOM = 21;

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	private final FrameLayout view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0);
	private int mapType;
	private boolean myLocationEnabled;
	private OnCameraChangeListener cameraChangeListener;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;

	GoogleMap(FrameLayout view) {
		this.view = view;
		setMapType(MAP_TYPE_NORMAL);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getActionMasked() == MotionEvent.ACTION_UP && mapClickListener != null) {
					mapClickListener.onMapClick(fromScreen(event.getX(), event.getY()));
				}
				return true;
			}
		});
		view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				placeMarkers();
			}
		});
	}

	// Camera

	public final CameraPosition getCameraPosition() {
		return camera;
	}

	public final void moveCamera(CameraUpdate update) {
		CameraPosition next = update.apply(this);
		camera = new CameraPosition(next.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom)), next.tilt);
		placeMarkers();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cameraChangeListener != null) {
					cameraChangeListener.onCameraChange(camera);
				}
			}
		});
	}

	public final void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public final void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
		moveCamera(update);
		if (callback != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onFinish();
				}
			});
		}
	}

	public final Projection getProjection() {
		LatLng southwest = fromScreen(0, height());
		LatLng northeast = fromScreen(width(), 0);
		return new Projection(new VisibleRegion(new LatLngBounds(southwest, northeast)));
	}

	// Markers and lines

	public final Marker addMarker(MarkerOptions options) {
		Button button = new Button(view.getContext());
		final Marker marker = new Marker(options, button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick(marker);
				}
			}
		});
		view.addView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		placeMarker(button);
		return marker;
	}

	public final Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		polylines.add(polyline);
		return polyline;
	}

	public final void clear() {
		view.removeAllViews();
		polylines.clear();
	}

	// Listeners

	public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
		this.cameraChangeListener = listener;
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerClickListener = listener;
	}

	public final void setOnMapClickListener(OnMapClickListener listener) {
		this.mapClickListener = listener;
	}

	// Settings and location

	public final UiSettings getUiSettings() {
		return uiSettings;
	}

	public final void setMapType(int type) {
		this.mapType = type;
		view.setBackgroundColor(type == MAP_TYPE_HYBRID ? Color.rgb(60, 80, 50) : Color.rgb(229, 227, 223));
	}

	public final int getMapType() {
		return mapType;
	}

	public final void setMyLocationEnabled(boolean enabled) {
		this.myLocationEnabled = enabled;
	}

	public final boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/**
	 * The location manager's last known fix (GPS, else network) while my-location is on, else null.
	 */
	public final Location getMyLocation() {
		if (!myLocationEnabled) {
			return null;
		}
		LocationManager manager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
		Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		return location;
	}

	// Screen positions (web mercator)

	int width() {
		return view.getWidth() > 0 ? view.getWidth() : DEFAULT_WIDTH;
	}

	int height() {
		return view.getHeight() > 0 ? view.getHeight() : DEFAULT_HEIGHT;
	}

	static double worldX(double longitude, double zoom) {
		return (longitude + 180) / 360 * 256 * Math.pow(2, zoom);
	}

	static double worldY(double latitude, double zoom) {
		double sin = Math.sin(Math.toRadians(latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256 * Math.pow(2, zoom);
	}

	static double longitude(double worldX, double zoom) {
		return worldX / (256 * Math.pow(2, zoom)) * 360 - 180;
	}

	static double latitude(double worldY, double zoom) {
		double n = Math.PI * (1 - 2 * worldY / (256 * Math.pow(2, zoom)));
		return Math.toDegrees(Math.atan(Math.sinh(n)));
	}

	private LatLng fromScreen(double x, double y) {
		double worldX = worldX(camera.target.longitude, camera.zoom) + x - width() / 2.0;
		double worldY = worldY(camera.target.latitude, camera.zoom) + y - height() / 2.0;
		return new LatLng(latitude(worldY, camera.zoom), longitude(worldX, camera.zoom));
	}

	private void placeMarkers() {
		for (int i = 0; i < view.getChildCount(); i++) {
			placeMarker(view.getChildAt(i));
		}
	}

	private void placeMarker(View button) {
		LatLng position = ((Marker) button.getTag()).getPosition();
		button.setTranslationX((float) (worldX(position.longitude, camera.zoom) - worldX(camera.target.longitude, camera.zoom) + width() / 2.0));
		button.setTranslationY((float) (worldY(position.latitude, camera.zoom) - worldY(camera.target.latitude, camera.zoom) + height() / 2.0));
	}
}
