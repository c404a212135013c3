package com.melmezo.guaguapp.lib.classes.google;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One leg of a route, from a start address to an end address, made of steps. The times stay null
 * when the response has none.
 */
public class GoogleLeg implements Parcelable {

    private Calendar arrivalTime;       // hora de llegada del tramo
    private String arrivalTimeString;   // hora de llegada como texto
    private Calendar departureTime;     // hora de salida del tramo
    private String departureTimeString; // hora de salida como texto
    private Integer distance;           // distancia del tramo en metros
    private Integer duration;           // duracion del tramo en segundos
    private String startAddress;        // direccion de inicio
    private String endAddress;          // direccion de fin
    private LatLng startLocation;       // ubicacion de inicio
    private LatLng endLocation;         // ubicacion de fin
    private List<GoogleStep> steps;     // pasos del tramo

    public Calendar getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(Calendar arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public void setArrivalTimeString(String arrivalTimeString) {
        this.arrivalTimeString = arrivalTimeString;
    }

    public Calendar getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(Calendar departureTime) {
        this.departureTime = departureTime;
    }

    public void setDepartureTimeString(String departureTimeString) {
        this.departureTimeString = departureTimeString;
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

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public void setStartLocation(LatLng startLocation) {
        this.startLocation = startLocation;
    }

    public void setEndLocation(LatLng endLocation) {
        this.endLocation = endLocation;
    }

    public List<GoogleStep> getSteps() {
        return steps;
    }

    public void setSteps(List<GoogleStep> steps) {
        this.steps = steps;
    }

    public GoogleLeg() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The field order must match the Parcel constructor. The times go through Java serialization
     * and the numbers through writeValue, so nulls round-trip as null.
     */
    public void writeToParcel(Parcel out, int i) {
        out.writeSerializable(arrivalTime);
        out.writeString(arrivalTimeString);
        out.writeSerializable(departureTime);
        out.writeString(departureTimeString);
        out.writeValue(distance);
        out.writeValue(duration);
        out.writeString(startAddress);
        out.writeString(endAddress);
        out.writeParcelable(startLocation, PARCELABLE_WRITE_RETURN_VALUE);
        out.writeParcelable(endLocation, PARCELABLE_WRITE_RETURN_VALUE);
        out.writeTypedList(steps);
    }

    public static final Parcelable.Creator<GoogleLeg> CREATOR = new Parcelable.Creator<GoogleLeg>() {
        public GoogleLeg createFromParcel(Parcel in) {
            return new GoogleLeg(in);
        }

        public GoogleLeg[] newArray(int size) {
            return new GoogleLeg[size];
        }
    };

    private GoogleLeg(Parcel in) {
        arrivalTime = (Calendar) in.readSerializable();
        arrivalTimeString = in.readString();
        departureTime = (Calendar) in.readSerializable();
        departureTimeString = in.readString();
        distance = (Integer) in.readValue(Integer.class.getClassLoader());
        duration = (Integer) in.readValue(Integer.class.getClassLoader());
        startAddress = in.readString();
        endAddress = in.readString();
        startLocation = in.readParcelable(LatLng.class.getClassLoader());
        endLocation = in.readParcelable(LatLng.class.getClassLoader());
        steps = new ArrayList<GoogleStep>();
        in.readTypedList(steps, GoogleStep.CREATOR);
    }
}
