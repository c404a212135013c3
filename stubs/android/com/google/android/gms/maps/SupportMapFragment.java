// Stand-in for Google Play services' SupportMapFragment (com.google.android.gms.maps), written for
// this project from the app's calls: not the real library. A support-library Fragment whose view
// is a plain FrameLayout holding the stand-in GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;
	private final List<OnMapReadyCallback> waiting = new ArrayList<OnMapReadyCallback>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		map = new GoogleMap(view);
		for (OnMapReadyCallback callback : waiting) {
			post(callback);
		}
		waiting.clear();
		return view;
	}

	/**
	 * The callback gets the map on the main thread, posted once the fragment's view exists.
	 */
	public void getMapAsync(OnMapReadyCallback callback) {
		if (map == null) {
			waiting.add(callback);
		} else {
			post(callback);
		}
	}

	private void post(final OnMapReadyCallback callback) {
		final GoogleMap ready = map;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(ready);
			}
		});
	}
}
