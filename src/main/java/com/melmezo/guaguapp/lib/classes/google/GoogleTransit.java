/*
 * Represents a whole directions response, a status code and the list of routes, as one Parcelable.
 * The routes carry their legs and steps beneath them, so the full result crosses components in a
 * single Parcel.
 */
package com.melmezo.guaguapp.lib.classes.google;

import android.os.Parcel;
import android.os.Parcelable;

import com.melmezo.guaguapp.lib.enums.google.StatusCodeEnum;

import java.util.ArrayList;
import java.util.List;

public class GoogleTransit implements Parcelable {

    private StatusCodeEnum status;
    private List<GoogleRoute> routes;

    public StatusCodeEnum getStatus() {
        return status;
    }

    public void setStatus(StatusCodeEnum status) {
        this.status = status;
    }

    /**
     * Returns the full routes list. After unparceling it is a fresh list, never null.
     */
    public List<GoogleRoute> getRoute() {
        return routes;
    }

    public void setRoute(List<GoogleRoute> routes) {
        this.routes = routes;
    }

    public GoogleTransit() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The status goes first, tagged with its class by writeParcelable, followed by the count and
     * contents of the routes.
     */
    public void writeToParcel(Parcel out, int i) {
        out.writeParcelable(status, PARCELABLE_WRITE_RETURN_VALUE);
        out.writeTypedList(routes);
    }

    public static final Parcelable.Creator<GoogleTransit> CREATOR = new Parcelable.Creator<GoogleTransit>() {
        public GoogleTransit createFromParcel(Parcel in) {
            return new GoogleTransit(in);
        }

        public GoogleTransit[] newArray(int size) {
            return new GoogleTransit[size];
        }
    };

    /**
     * Reads status and then routes, mirroring writeToParcel. The routes are rebuilt element by
     * element through GoogleRoute.CREATOR.
     */
    private GoogleTransit(Parcel in) {
        status = in.readParcelable(StatusCodeEnum.class.getClassLoader());
        routes = new ArrayList<GoogleRoute>();
        in.readTypedList(routes, GoogleRoute.CREATOR);
    }
}
