package com.melmezo.guaguapp.lib.classes.google;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

/**
 * Bounding box of a route: its south-west and north-east corners.
 */
public class GoogleBound implements Parcelable {

    private LatLng southwest;   // esquina suroeste
    private LatLng northeast;   // esquina noreste

    public void setSouthwest(LatLng southwest) {
        this.southwest = southwest;
    }

    public void setNortheast(LatLng northeast) {
        this.northeast = northeast;
    }

    public GoogleBound() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Both corners are written with their class name, so the reader passes LatLng's class loader.
     */
    public void writeToParcel(Parcel out, int i) {
        out.writeParcelable(southwest, PARCELABLE_WRITE_RETURN_VALUE);
        out.writeParcelable(northeast, PARCELABLE_WRITE_RETURN_VALUE);
    }

    public static final Parcelable.Creator<GoogleBound> CREATOR = new Parcelable.Creator<GoogleBound>() {
        public GoogleBound createFromParcel(Parcel in) {
            return new GoogleBound(in);
        }

        public GoogleBound[] newArray(int size) {
            return new GoogleBound[size];
        }
    };

    private GoogleBound(Parcel in) {
        southwest = in.readParcelable(LatLng.class.getClassLoader());
        northeast = in.readParcelable(LatLng.class.getClassLoader());
    }
}
