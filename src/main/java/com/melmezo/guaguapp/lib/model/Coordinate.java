package com.melmezo.guaguapp.lib.model;

import android.database.Cursor;

/**
 * Modelo Coordenada.
 *
 * Latitude and longitude are nullable: light stops carry a Coordinate with only its id, and
 * callers test getLatitude() against null before reloading the stop.
 */
public final class Coordinate {

    private Long id;

    private Double latitude;

    private Double longitude;

    public Coordinate(Long id, Double latitude, Double longitude) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Reads a coordinates row: "id", "latitude" and "longitude".
     */
    public Coordinate(Cursor cursor) {
        this.id = cursor.getLong(cursor.getColumnIndex("id"));
        this.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
        this.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
    }

    public Long getId() {
        return id;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
