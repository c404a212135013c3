package com.melmezo.guaguapp.lib.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Modelo representa las Rutas Favoritas, contiene una referencia a la
 * ruta.
 */
public class FavouriteRoute implements Parcelable {

    private Long id;

    private Route route;

    private String description;

    public FavouriteRoute(Long id, Route route, String description) {
        this.id = id;
        this.route = route;
        this.description = description;
    }

    /**
     * Reads a favourite row joined with its route: the favourite's own id is the first column
     * (later "id" columns belong to the joined tables), then "description", and the route from
     * the same row using the "route_id" key.
     */
    public FavouriteRoute(Cursor cursor) {
        this.id = cursor.getLong(0);
        this.route = new Route(cursor, "id", false);
        this.description = cursor.getString(cursor.getColumnIndex("description"));
    }

    public Long getId() {
        return id;
    }

    public Route getRoute() {
        return route;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id must be non-null here because writeLong unboxes it. The write order id, route,
        // description must match the read order below.
        dest.writeLong(this.id);
        dest.writeParcelable(this.route, PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeString(this.description);
    }

    public static final Parcelable.Creator<FavouriteRoute> CREATOR = new Parcelable.Creator<FavouriteRoute>() {
        public FavouriteRoute createFromParcel(Parcel in) {
            return new FavouriteRoute(in);
        }

        public FavouriteRoute[] newArray(int size) {
            return new FavouriteRoute[size];
        }
    };

    private FavouriteRoute(Parcel in) {
        this.id = in.readLong();
        this.route = in.readParcelable(Route.class.getClassLoader());
        this.description = in.readString();
    }
}
