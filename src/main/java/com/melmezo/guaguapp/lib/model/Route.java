/*
 * Describes a bus route: its bus, a description and a Stop for both the first and the last stop,
 * and a go flag. Routes come from the field constructor, a cursor row or a Parcel. writeToParcel
 * and the private Parcel constructor handle the fields in the same order, with the go flag carried
 * as one byte. The public orden field is set by neither constructor and is not parcelled.
 */
package com.melmezo.guaguapp.lib.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Modelo Ruta.
 *
 * Contiene una referencia a la Parada inicial y final de la Ruta.
 */
public final class Route implements Parcelable {

    private Long id;

    private Bus bus;

    private String firstStopDescr;

    private Stop firstStop;

    private String lastStopDescr;

    private Stop lastStop;

    private Boolean go;

    /**
     * Public and assigned directly by callers. It is never written to a Parcel, so a Route rebuilt
     * from a Parcel has it null.
     */
    public Integer orden;

    public Route(
            Long id,
            Bus bus,
            String firstStopDesc,
            Stop firstStop,
            String lastStopDesc,
            Stop lastStop,
            Boolean go) {
        this.id = id;
        this.bus = bus;
        this.firstStopDescr = firstStopDesc;
        this.firstStop = firstStop;
        this.lastStopDescr = lastStopDesc;
        this.lastStop = lastStop;
        this.go = go;
    }

    /**
     * idparam names the column that holds the route id when fromRoute is true, and it is passed to
     * both Stop constructors either way. When fromRoute is false, the id is read from "route_id".
     */
    public Route(Cursor result, String idparam, Boolean fromRoute) {
        if (fromRoute) {
            this.id = result.getLong(result.getColumnIndex(idparam));
        } else {
            this.id = result.getLong(result.getColumnIndex(
                    "route_id"));
        }
        // The bus is read from the same cursor row, with its flag set to false.
        this.bus = new Bus(result,
                false);
        this.firstStopDescr = result.getString(result.getColumnIndex(
                "first_stop"));
        // The first and last stops come from the same row and id column. Their constructor calls
        // differ only in the final flag, which is true for the first stop and false for the last.
        this.firstStop = new Stop(
                result,
                idparam,
                false,
                true,
                true);
        this.lastStopDescr = result.getString(result.getColumnIndex(
                "last_stop"));
        this.lastStop = new Stop(
                result,
                idparam,
                false,
                true,
                false);
        // The stored integer counts as true only when it is above zero: 1 gives true, while 0 or
        // any negative value gives false.
        this.go = result.getInt(result.getColumnIndex(
                "go")) > 0;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Bus getBus() {
        return bus;
    }

    public void setBus(Bus bus) {
        this.bus = bus;
    }

    public String getFirstStopDescr() {
        return firstStopDescr;
    }

    public void setFirstStopDescr(String firstStopDescr) {
        this.firstStopDescr = firstStopDescr;
    }

    public Stop getFirstStop() {
        return firstStop;
    }

    public void setFirstStop(Stop firstStop) {
        this.firstStop = firstStop;
    }

    public String getLastStopDescr() {
        return lastStopDescr;
    }

    public void setLastStopDescr(String lastStopDescr) {
        this.lastStopDescr = lastStopDescr;
    }

    public Stop getLastStop() {
        return lastStop;
    }

    public void setLastStop(Stop lastStop) {
        this.lastStop = lastStop;
    }

    public Boolean getGo() {
        return go;
    }

    public void setGo(Boolean go) {
        this.go = go;
    }

    /*
     * Metodos necesario para implementar Parcelable
     */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override

    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in Route(Parcel), or fields would be
        // restored into the wrong members.
        dest.writeLong(id);
        dest.writeParcelable(bus, PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeString(firstStopDescr);
        dest.writeParcelable(firstStop, PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeString(lastStopDescr);
        dest.writeParcelable(lastStop, PARCELABLE_WRITE_RETURN_VALUE);
        // The go flag is written as byte 1 for true and 0 for false.
        dest.writeByte((byte) (go ? 1 : 0));
    }

    /*
     * Creador de Parcelable que permite reconstruir la objeto Ruta a partir
     * de un objeto Parcel.
     */
    public static final Parcelable.Creator<Route> CREATOR = new Parcelable.Creator<Route>() {
        public Route createFromParcel(Parcel in) {
            return new Route(in);
        }

        public Route[] newArray(int size) {
            return new Route[size];
        }
    };

    private Route(Parcel in) {
        this.id = in.readLong();
        this.bus = in.readParcelable(Bus.class.getClassLoader());
        this.firstStopDescr = in.readString();
        this.firstStop = in.readParcelable(Stop.class.getClassLoader());
        this.lastStopDescr = in.readString();
        this.lastStop = in.readParcelable(Stop.class.getClassLoader());
        // Any nonzero byte reads back as true, which matches the 1 written for true.
        this.go = in.readByte() != 0;
    }

}
