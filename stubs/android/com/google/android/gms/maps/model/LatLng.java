// Stand-in for Google Play services' LatLng (com.google.android.gms.maps.model), written for this
// project from the app's calls: not the real library.
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point in degrees. Parcelable, as the app's google classes parcel it.
 */
public final class LatLng implements Parcelable {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeDouble(latitude);
		out.writeDouble(longitude);
	}

	public static final Creator<LatLng> CREATOR = new Creator<LatLng>() {
		public LatLng createFromParcel(Parcel in) {
			return new LatLng(in.readDouble(), in.readDouble());
		}

		public LatLng[] newArray(int size) {
			return new LatLng[size];
		}
	};
}
