package com.melmezo.guaguapp.lib.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Modelo Parada.
 *
 * Light stops carry only some fields (a route's stops only the id, the stop list a Coordinate
 * without latitude and longitude), so every field may be null, also in the Parcel.
 */
public final class Stop implements Parcelable {

    private Long id;

    private String address;

    private Coordinate coordinate;

    private Integer code;

    public Stop(Long id, String address, Coordinate coordinate, Integer code) {
        this.id = id;
        this.address = address;
        this.coordinate = coordinate;
        this.code = code;
    }

    /**
     * fromStop: the row is a stop row and idparam names its id column. fromRoute: the row is a
     * route row, the id comes from "first_stop_id" (first) or "last_stop_id" (not first), and the
     * stop columns come twice, first stop then last stop, so they are read by position: the first
     * or the last column of each name. Neither flag: the id comes from idparam (e.g. "stop_id").
     */
    public Stop(Cursor result, String idparam, Boolean fromStop, Boolean fromRoute, Boolean first) {
        boolean firstColumn = !fromRoute || first;
        if (fromRoute) {
            this.id = result.getLong(result.getColumnIndex(first ? "first_stop_id" : "last_stop_id"));
        } else {
            this.id = result.getLong(result.getColumnIndex(idparam));
        }
        this.address = result.getString(columnIndex(result, "address", firstColumn));
        this.code = result.getInt(columnIndex(result, "code", firstColumn));
        this.coordinate = new Coordinate(
                result.getLong(columnIndex(result, "coordinate_id", firstColumn)),
                result.getDouble(columnIndex(result, "latitude", firstColumn)),
                result.getDouble(columnIndex(result, "longitude", firstColumn)));
    }

    /**
     * Index of the first or the last column with this name (the cursor's getColumnIndex always
     * gives the last one).
     */
    private static int columnIndex(Cursor cursor, String name, boolean first) {
        int index = -1;
        String[] names = cursor.getColumnNames();
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                index = i;
                if (first) {
                    break;
                }
            }
        }
        return index;
    }

    public Long getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public Coordinate getCoordinate() {
        return coordinate;
    }

    public Integer getCode() {
        return code;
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
        // writeValue keeps nulls; the read order below must match: id, address, code, then a flag
        // telling whether a coordinate follows.
        dest.writeValue(id);
        dest.writeString(address);
        dest.writeValue(code);
        dest.writeByte((byte) (coordinate != null ? 1 : 0));
        if (coordinate != null) {
            dest.writeValue(coordinate.getId());
            dest.writeValue(coordinate.getLatitude());
            dest.writeValue(coordinate.getLongitude());
        }
    }

    public static final Parcelable.Creator<Stop> CREATOR = new Parcelable.Creator<Stop>() {
        public Stop createFromParcel(Parcel in) {
            return new Stop(in);
        }

        public Stop[] newArray(int size) {
            return new Stop[size];
        }
    };

    private Stop(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.address = in.readString();
        this.code = (Integer) in.readValue(Integer.class.getClassLoader());
        if (in.readByte() != 0) {
            this.coordinate = new Coordinate((Long) in.readValue(Long.class.getClassLoader()),
                    (Double) in.readValue(Double.class.getClassLoader()),
                    (Double) in.readValue(Double.class.getClassLoader()));
        }
    }
}
