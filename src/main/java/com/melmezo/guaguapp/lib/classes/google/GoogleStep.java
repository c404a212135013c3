/*
 * Describes one step of a leg and lets it round-trip through a Parcel. A step holds instructions,
 * distance, duration, start and end coordinates, a polyline, sub-steps, transit details and a
 * travel mode. The type is recursive, because subSteps holds further GoogleSteps parcelled through
 * this same CREATOR. A tree of steps of any depth is therefore written and rebuilt in one pass.
 * Nested LatLng, GoogleTransitDetails and TravelModeEnum values go through writeParcelable, which
 * stores their class. readParcelable then needs the matching class loader. Field order in
 * writeToParcel and the Parcel constructor must stay identical.
 */
package com.melmezo.guaguapp.lib.classes.google;

import android.os.Parcel;
import android.os.Parcelable;

import com.melmezo.guaguapp.lib.enums.google.TravelModeEnum;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class GoogleStep implements Parcelable {

    private String htmlInstructions;                // String con las instrucciones a seguir en este paso formateadas en Html.
    private Integer distance;                       // Distancia que se cubre en el paso
    private Integer duration;                       // tiempo de este paso
    private LatLng startLocation;                   // ubicacion del punto de inicio de este paso
    private LatLng endLocation;                     // ubicacion del punto de finalizacion de este paso
    private String polylines;                       // puntos geodesicos de este paso.
    private List<GoogleStep> subSteps;          // Sub pasos de este paso.
    private GoogleTransitDetails transitDetails;    // Informacion sobre transito asociada a este paso del viaje
    private TravelModeEnum travelMode;              // Modo de viaje del paso

    public String getHtmlInstructions() {
        return htmlInstructions;
    }

    public void setHtmlInstructions(String htmlInstructions) {
        this.htmlInstructions = htmlInstructions;
    }

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public LatLng getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(LatLng startLocation) {
        this.startLocation = startLocation;
    }

    public LatLng getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(LatLng endLocation) {
        this.endLocation = endLocation;
    }

    public List<GoogleStep> getSubSteps() {
        return subSteps;
    }

    public void setSubSteps(List<GoogleStep> subSteps) {
        this.subSteps = subSteps;
    }

    public GoogleTransitDetails getTransitDetails() {
        return transitDetails;
    }

    public void setTransitDetails(GoogleTransitDetails transitDetails) {
        this.transitDetails = transitDetails;
    }

    public TravelModeEnum getTravelMode() {
        return travelMode;
    }

    public void setTravelMode(TravelModeEnum travelMode) {
        this.travelMode = travelMode;
    }

    public String getPolylines() {
        return polylines;
    }

    public void setPolylines(String polylines) {
        this.polylines = polylines;
    }

    public GoogleStep() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel has no field names, so the reader at 401 depends only on position.
     */
    public void writeToParcel(Parcel out, int i) {
        out.writeString(htmlInstructions);
        // Two consecutive ints with no marker between them. If the reader took duration before
        // distance, the two values would swap without any error.
        out.writeInt(distance);
        out.writeInt(duration);
        // Each LatLng is written with its class name, so readParcelable can rebuild it with the
        // LatLng class loader.
        out.writeParcelable(startLocation, PARCELABLE_WRITE_RETURN_VALUE);
        out.writeParcelable(endLocation, PARCELABLE_WRITE_RETURN_VALUE);
        out.writeString(polylines);
        // writeTypedList calls each sub-step's writeToParcel, which recurses into that sub-step's
        // own sub-steps. The recursion stops at steps that have none.
        out.writeTypedList(subSteps);
        out.writeParcelable(transitDetails, PARCELABLE_WRITE_RETURN_VALUE);
        // The travel mode enum is written through writeParcelable, so it is tagged with its class
        // name like the other nested objects.
        out.writeParcelable(travelMode, PARCELABLE_WRITE_RETURN_VALUE);
    }

    public static final Creator<GoogleStep> CREATOR = new Creator<GoogleStep>() {
        public GoogleStep createFromParcel(Parcel in) {
            return new GoogleStep(in);
        }

        public GoogleStep[] newArray(int size) {
            return new GoogleStep[size];
        }
    };

    /**
     * Reads the fields in the same order as writeToParcel, one for one.
     */
    private GoogleStep(Parcel in) {
        htmlInstructions = in.readString();
        distance = in.readInt();
        duration = in.readInt();
        startLocation = in.readParcelable(LatLng.class.getClassLoader());
        endLocation = in.readParcelable(LatLng.class.getClassLoader());
        polylines = in.readString();
        // subSteps is assigned a fresh list before filling, so an unparceled step always has a
        // non-null, possibly empty, list.
        subSteps = new ArrayList<GoogleStep>();
        // Each child goes back through GoogleStep.CREATOR and therefore through this constructor,
        // which mirrors the recursion on the writing side.
        in.readTypedList(subSteps, GoogleStep.CREATOR);
        transitDetails = in.readParcelable(GoogleTransitDetails.class.getClassLoader());
        // The enum is read back by the class name stored at 388, resolved through TravelModeEnum's
        // class loader.
        travelMode = in.readParcelable(TravelModeEnum.class.getClassLoader());
    }
}
