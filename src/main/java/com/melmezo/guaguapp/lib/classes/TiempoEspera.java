/*
 * Carries one waiting-time entry: bus, tiempoEspera, destino, codigoParada and estimado. It is a
 * mutable bean that implements Parcelable so it can travel inside Intents and Bundles.
 * writeToParcel and the private Parcel constructor form a pair that must read and write the fields
 * in the same order. Android rebuilds instances through CREATOR.
 */
package com.melmezo.guaguapp.lib.classes;

import android.os.Parcel;
import android.os.Parcelable;

public class TiempoEspera implements Parcelable {

    private String bus;
    private Integer tiempoEspera;
    private String destino;
    private String codigoParada;
    private Boolean estimado;

    public TiempoEspera(String bus, Integer tiempoEspera, String destino, String codigoParada, Boolean estimado) {
        this.bus = bus;
        this.tiempoEspera = tiempoEspera;
        this.destino = destino;
        this.codigoParada = codigoParada;
        this.estimado = estimado;
    }

    public String getBus() {
        return bus;
    }

    public void setBus(String bus) {
        this.bus = bus;
    }

    public Integer getTiempoEspera() {
        return tiempoEspera;
    }

    public void setTiempoEspera(Integer tiempoEspera) {
        this.tiempoEspera = tiempoEspera;
    }

    public String getCodigoParada() {
        return codigoParada;
    }

    public void setCodigoParada(String codigoParada) {
        this.codigoParada = codigoParada;
    }

    public String getDestino() {
        return destino;
    }

    public void setDestino(String destino) {
        this.destino = destino;
    }

    public Boolean getEstimado() {
        return estimado;
    }

    public void setEstimado(Boolean estimado) {
        this.estimado = estimado;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the reader at 165. The Boolean is stored as a byte, true as 1 and
     * false as 0, and the reader treats any nonzero byte as true.
     */
    public void writeToParcel(Parcel out, int i) {
        out.writeString(bus);
        // Written as a plain int and read back by readInt, then boxed again into the Integer
        // field.
        out.writeInt(tiempoEspera);
        out.writeString(destino);
        out.writeString(codigoParada);
        out.writeByte((byte) (estimado ? 1 : 0));
    }

    /**
     * Android looks up this public static field by name when unparceling, so it must keep the name
     * CREATOR.
     */
    public static final Parcelable.Creator<TiempoEspera> CREATOR = new Parcelable.Creator<TiempoEspera>() {
        public TiempoEspera createFromParcel(Parcel in) {
            return new TiempoEspera(in);
        }

        public TiempoEspera[] newArray(int size) {
            return new TiempoEspera[size];
        }
    };

    /**
     * Private so that instances are rebuilt from a Parcel only through CREATOR.
     */
    private TiempoEspera(Parcel in) {
        bus = in.readString();
        tiempoEspera = in.readInt();
        destino = in.readString();
        codigoParada = in.readString();
        estimado = in.readByte() != 0;
    }
}
