package com.melmezo.guaguapp.lib.classes.google;

import android.os.Parcel;
import android.os.Parcelable;

/** Linea de transito de un tramo del viaje. */
public class GoogleLine implements Parcelable {

    private String code;    // nombre corto de la linea, el numero que se ve en la guagua
    private String name;    // nombre completo de la linea
    private String type;    // tipo de vehiculo (BUS, ...)

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public GoogleLine() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The field order must match the Parcel constructor.
     */
    public void writeToParcel(Parcel out, int i) {
        out.writeString(code);
        out.writeString(name);
        out.writeString(type);
    }

    public static final Parcelable.Creator<GoogleLine> CREATOR = new Parcelable.Creator<GoogleLine>() {
        public GoogleLine createFromParcel(Parcel in) {
            return new GoogleLine(in);
        }

        public GoogleLine[] newArray(int size) {
            return new GoogleLine[size];
        }
    };

    private GoogleLine(Parcel in) {
        code = in.readString();
        name = in.readString();
        type = in.readString();
    }
}
