/*
 * Holds a favourite stop: a database id, the stop it refers to and the user-chosen description. It
 * is built from field values, from a cursor row or from a Parcel. writeToParcel writes id, stop
 * and description in the same order that the private Parcel constructor reads them back.
 */
package com.melmezo.guaguapp.lib.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Modelo representa las Paradas Favoritas, contiene una referencia a la
 * parada.
 */
public class FavouriteStop implements Parcelable{

    private Long id;

    private Stop stop;

    private String description;

    public FavouriteStop(Long id, Stop stop, String description) {
        this.id = id;
        this.stop = stop;
        this.description = description;
    }

    /**
     * Reads the "id" and "description" columns of the cursor's current row. The stop comes from
     * Stop's cursor constructor over that same row, given the "stop_id" column name and three
     * false flags.
     */
    public  FavouriteStop(Cursor cursor){
        this.id = cursor.getLong(cursor.getColumnIndex("id"));
        this.stop = new Stop(cursor, "stop_id", false, false, false);
        this.description = cursor.getString(cursor.getColumnIndex("description"));
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Stop getStop() {
        return stop;
    }

    public void setStop(Stop stop) {
        this.stop = stop;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        // The nested stop is written with PARCELABLE_WRITE_RETURN_VALUE as its flags instead of
        // the incoming flags.
        dest.writeParcelable(this.stop, PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeString(this.description);
    }

    public static final Parcelable.Creator<FavouriteStop> CREATOR = new Parcelable.Creator<FavouriteStop>() {
        public FavouriteStop createFromParcel(Parcel in) {
            return new FavouriteStop(in);
        }

        public FavouriteStop[] newArray(int size) {
            return new FavouriteStop[size];
        }
    };

    /**
     * Fields must be read in exactly the order writeToParcel wrote them. The Stop class loader
     * lets readParcelable locate Stop's creator.
     */
    private FavouriteStop(Parcel in) {
        this.id = in.readLong();
        this.stop = in.readParcelable(Stop.class.getClassLoader());
        this.description = in.readString();
    }
}
