package com.melmezo.guaguapp.lib.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Modelo Guagua (linea): su numero visible (busid) y su compania.
 *
 * Light buses have no company, so the Parcel keeps a null company.
 */
public final class Bus implements Parcelable {

    private Long id;

    private String busId;

    private Company company;

    public Bus(Long id, String busId, Company company) {
        this.id = id;
        this.busId = busId;
        this.company = company;
    }

    /**
     * fromBus: the row is a buses row whose own id is the first column (BusDao also selects
     * companies.id, which a lookup of "id" would give). Otherwise the id is "bus_id". The company
     * comes from "company_id" and "name".
     */
    public Bus(Cursor result, Boolean fromBus) {
        if (fromBus) {
            this.id = result.getLong(0);
        } else {
            this.id = result.getLong(result.getColumnIndex("bus_id"));
        }
        this.busId = result.getString(result.getColumnIndex("busid"));
        this.company = new Company(result.getLong(result.getColumnIndex("company_id")),
                result.getString(result.getColumnIndex("name")));
    }

    public Long getId() {
        return id;
    }

    public String getBusId() {
        return busId;
    }

    public Company getCompany() {
        return company;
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
        // Same order as Bus(Parcel): id, busId, then a flag telling whether a company follows.
        dest.writeValue(id);
        dest.writeString(busId);
        dest.writeByte((byte) (company != null ? 1 : 0));
        if (company != null) {
            dest.writeValue(company.getId());
            dest.writeString(company.getName());
        }
    }

    public static final Parcelable.Creator<Bus> CREATOR = new Parcelable.Creator<Bus>() {
        public Bus createFromParcel(Parcel in) {
            return new Bus(in);
        }

        public Bus[] newArray(int size) {
            return new Bus[size];
        }
    };

    private Bus(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.busId = in.readString();
        if (in.readByte() != 0) {
            this.company = new Company((Long) in.readValue(Long.class.getClassLoader()), in.readString());
        }
    }
}
