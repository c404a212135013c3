/*
 * Holds one route of a directions result and lets it round-trip through a Parcel. GoogleTransit
 * parcels a list of these through this CREATOR. Each route in turn parcels its legs through
 * GoogleLeg.CREATOR and its bounds through writeParcelable. The Parcel constructor reads every
 * field in exactly the order writeToParcel wrote it, so adding a field means changing both in
 * step.
 */
package com.melmezo.guaguapp.lib.classes.google;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GoogleRoute implements Parcelable {

    private String summary;                 // Informative description of this route.
    private List<GoogleLeg> legs;           // Tramos en los que se divide la ruta.
    private String overviewPolyline;        // Polyline que indica la ruta entre un location origen y destino.
    private GoogleBound bounds;             // Bounding box de la ruta
    private String copyrights;              // Texto de copyright de la ruta
    private List<String> warnings;          // Warnings a tener en cuenta al mostrar al usuario

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public List<GoogleLeg> getLegs() {
        return legs;
    }

    public void setLegs(List<GoogleLeg> legs) {
        this.legs = legs;
    }

    public String getOverviewPolyline() {
        return overviewPolyline;
    }

    public void setOverviewPolyline(String overviewPolyline) {
        this.overviewPolyline = overviewPolyline;
    }

    public GoogleBound getBounds() {
        return bounds;
    }

    public void setBounds(GoogleBound bounds) {
        this.bounds = bounds;
    }

    public String getCopyrights() {
        return copyrights;
    }

    public void setCopyrights(String copyrights) {
        this.copyrights = copyrights;
    }

    public List<String> getWarnings() {
        return warnings;
    }

    public void setWarnings(List<String> warnings) {
        this.warnings = warnings;
    }

    public GoogleRoute() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Strings and nested objects sit back to back in the Parcel with no field names, so only their
     * position identifies them on the read side.
     */
    public void writeToParcel(Parcel out, int i) {
        out.writeString(summary);
        // writeTypedList writes a count and then calls each leg's own writeToParcel. That is why
        // the reader needs GoogleLeg.CREATOR rather than a class loader.
        out.writeTypedList(legs);
        out.writeString(overviewPolyline);
        // writeParcelable records the class name ahead of the bounds data, and readParcelable at
        // 270 resolves that name through GoogleBound's class loader.
        out.writeParcelable(bounds, PARCELABLE_WRITE_RETURN_VALUE);
        out.writeString(copyrights);
        // writeList tags each element with its type, and readList at 273 uses those tags to
        // restore the warnings as Strings.
        out.writeList(warnings);
    }

    public static final Parcelable.Creator<GoogleRoute> CREATOR = new Parcelable.Creator<GoogleRoute>() {
        public GoogleRoute createFromParcel(Parcel in) {
            return new GoogleRoute(in);
        }

        public GoogleRoute[] newArray(int size) {
            return new GoogleRoute[size];
        }
    };

    /**
     * Both lists are assigned new ArrayLists before being filled. After unparceling, legs and
     * warnings are therefore never null, even if the sender's were empty.
     */
    private GoogleRoute(Parcel in) {
        summary = in.readString();
        legs = new ArrayList<GoogleLeg>();
        in.readTypedList(legs, GoogleLeg.CREATOR);
        overviewPolyline = in.readString();
        bounds = in.readParcelable(GoogleBound.class.getClassLoader());
        copyrights = in.readString();
        warnings = new ArrayList<String>();
        in.readList(warnings, String.class.getClassLoader());
    }
}
