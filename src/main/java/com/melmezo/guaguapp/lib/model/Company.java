/*
 * Holds a bus company's id and name, given directly or read from a cursor row; Bus builds one from
 * its own joined columns and from its Parcel.
 */
package com.melmezo.guaguapp.lib.model;

import android.database.Cursor;

/**
 * Modelo Compania de guaguas.
 */
public final class Company {

    /**
     * Boxed, so it can stay null after a Parcel round trip.
     */
    private Long id;

    private String name;

    public Company(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reads a companies row: "id" and "name".
     */
    public Company(Cursor cursor) {
        this.id = cursor.getLong(cursor.getColumnIndex("id"));
        this.name = cursor.getString(cursor.getColumnIndex("name"));
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
