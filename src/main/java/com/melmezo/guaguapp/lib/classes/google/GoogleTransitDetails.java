package com.melmezo.guaguapp.lib.classes.google;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.Calendar;

/** Informacion sobre un tramo de transito de un viaje. */
public class GoogleTransitDetails implements Parcelable {

    /** Headsign de la guagua en este tramo, normalmente el cartel que el usuario ve en la guagua. */
    private String headSign;
    private Integer numStops;               // numero de paradas tomadas en este segmento de transito, incluyendo la de llegada.
    private String departureStopName;       // nombre de la parada de salida
    private LatLng departureStopLocation;   // ubicacion de la parada en que se inicia el viaje.
    private Calendar departureTime;         // hora de inicio de viaje
    private Calendar arrivalTime;           // hora de llegada del viaje
    private String arrivalStopName;         // nombre de la parada de llegada
    private LatLng arrivalStopLocation;     // ubicacion de la parada de llegada
    private GoogleLine line; // linea de transito de este tramo

    public String getDepartureStopName() {
        return departureStopName;
    }

    public void setDepartureStopName(String departureStopName) {
        this.departureStopName = departureStopName;
    }

    public LatLng getDepartureStopLocation() {
        return departureStopLocation;
    }

    public void setDepartureStopLocation(LatLng departureStopLocation) {
        this.departureStopLocation = departureStopLocation;
    }

    public Calendar getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(Calendar departureTime) {
        this.departureTime = departureTime;
    }

    public Calendar getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(Calendar arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getArrivalStopName() {
        return arrivalStopName;
    }

    public void setArrivalStopName(String arrivalStopName) {
        this.arrivalStopName = arrivalStopName;
    }

    public LatLng getArrivalStopLocation() {
        return arrivalStopLocation;
    }

    public void setArrivalStopLocation(LatLng arrivalStopLocation) {
        this.arrivalStopLocation = arrivalStopLocation;
    }

    public String getHeadSign() {
        return headSign;
    }

    public void setHeadSign(String headSign) {
        this.headSign = headSign;
    }

    public Integer getNumStops() {
        return numStops;
    }

    public void setNumStops(Integer numStops) {
        this.numStops = numStops;
    }

    public GoogleLine getLine() {
        return line;
    }

    public void setLine(GoogleLine line) {
        this.line = line;
    }

    public GoogleTransitDetails() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The field order must match the Parcel constructor exactly, because the Parcel stores no
     * field names. Adding or moving a field here without the same change in the reader misreads
     * every field after it.
     */
    public void writeToParcel(Parcel out, int i) {
        out.writeString(departureStopName);
        out.writeParcelable(departureStopLocation, PARCELABLE_WRITE_RETURN_VALUE);
        // Calendar is not Parcelable, so both times go through Java serialization. This keeps the
        // time zone and works for null, but costs more than writing epoch milliseconds.
        out.writeSerializable(departureTime);
        out.writeSerializable(arrivalTime);
        out.writeString(arrivalStopName);
        out.writeParcelable(arrivalStopLocation, PARCELABLE_WRITE_RETURN_VALUE);
        out.writeParcelable(line, PARCELABLE_WRITE_RETURN_VALUE);
        out.writeString(headSign);
        out.writeValue(numStops);
    }

    public static final Parcelable.Creator<GoogleTransitDetails> CREATOR = new Parcelable.Creator<GoogleTransitDetails>() {
        public GoogleTransitDetails createFromParcel(Parcel in) {
            return new GoogleTransitDetails(in);
        }

        public GoogleTransitDetails[] newArray(int size) {
            return new GoogleTransitDetails[size];
        }
    };

    /**
     * Each read mirrors one write in writeToParcel. The Calendar casts depend on the serialized
     * objects being Calendar instances.
     */
    private GoogleTransitDetails(Parcel in) {
        departureStopName = in.readString();
        departureStopLocation = in.readParcelable(LatLng.class.getClassLoader());
        departureTime = (Calendar) in.readSerializable();
        arrivalTime = (Calendar) in.readSerializable();
        arrivalStopName = in.readString();
        arrivalStopLocation = in.readParcelable(LatLng.class.getClassLoader());
        // The line is written with its class name, so GoogleLine must be loadable through this
        // class loader when reading.
        line = in.readParcelable(GoogleLine.class.getClassLoader());
        headSign = in.readString();
        numStops = (Integer) in.readValue(Integer.class.getClassLoader());
    }
}
