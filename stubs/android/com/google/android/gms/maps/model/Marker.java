// Stand-in for Google Play services' Marker (com.google.android.gms.maps.model), written for this
// project from the app's calls: not the real library.
package com.google.android.gms.maps.model;

import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A marker on the stand-in map. It is shown by a view (a button holding its title) that the
 * stand-in GoogleMap creates and places; removing the marker removes that view.
 */
public final class Marker {

	private final LatLng position;
	private String title;
	private String snippet;
	private final TextView view;

	/**
	 * Made by the stand-in GoogleMap only; the view's tag is this marker.
	 */
	public Marker(MarkerOptions options, TextView view) {
		this.position = options.position;
		this.title = options.title;
		this.snippet = options.snippet;
		this.view = view;
		view.setText(title);
		if (options.icon != null) {
			view.setCompoundDrawablesWithIntrinsicBounds(0, options.icon.resourceId, 0, 0);
		}
		view.setTag(this);
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		view.setText(title);
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public void remove() {
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
}
