package com.melmezo.guaguapp.lib.model;

import android.database.Cursor;

/**
 * Modelo Municipio: su isla, su nombre y la coordenada de su centro.
 */
public final class Municipality {

    private Long id;

    private String island;

    private String name;

    private Coordinate coordinate;

    /**
     * Reads a municipalities row joined with its coordinate. The municipality's own id is the
     * first column; a lookup of "id" would give the coordinate's.
     */
    public Municipality(Cursor cursor) {
        this.id = cursor.getLong(0);
        this.island = cursor.getString(cursor.getColumnIndex("island"));
        this.name = cursor.getString(cursor.getColumnIndex("name"));
        this.coordinate = new Coordinate(cursor.getLong(cursor.getColumnIndex("coordinate_id")),
                cursor.getDouble(cursor.getColumnIndex("latitude")),
                cursor.getDouble(cursor.getColumnIndex("longitude")));
    }

    public String getName() {
        return name;
    }

    public Coordinate getCoordinate() {
        return coordinate;
    }
}
