/*
 * Relates a stop to a next stop and a time, and is Serializable with a fixed serialVersionUID. The
 * cursor constructor reads only the id, so the stop, next stop and time stay null until their
 * setters are called.
 */
package com.melmezo.guaguapp.lib.model;

import android.database.Cursor;

import java.io.Serializable;
import java.util.Date;

/**
 * Modelo Link
 *
 * Permite contextualizar una Parada en relacion a otra Parada con el siguiente
 * horario de aparicion de un micro.
 */
public final class Link implements Serializable {

    private static final long serialVersionUID = -3631128716692735156L;

    private Long id;

    private Stop stop;

    private Stop nextStop;

    private Date linkTime;

    /**
     * Arguments come in the order id, time, next stop, stop, which differs from the order the
     * fields are declared in.
     */
    public Link(long id, Date linkTime, Stop nextStop, Stop stop) {
        this.id = id;
        this.stop = stop;
        this.nextStop = nextStop;
        this.linkTime = linkTime;
    }

    /**
     * When fromLink is true, the id comes from the "id" column; otherwise it comes from "link_id".
     * Nothing else in the row is read.
     */
    public Link(Cursor cursor, Boolean fromLink) {
        if (fromLink) {
            this.id = cursor.getLong(cursor.getColumnIndex("id"));
        } else {
            this.id = cursor.getLong(cursor.getColumnIndex("link_id"));

        }
        this.stop = null;
        this.nextStop = null;
        this.linkTime = null;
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

    public Stop getNextStop() {
        return nextStop;
    }

    public void setNextStop(Stop nextstop) {
        this.nextStop = nextstop;
    }

    public Date getLinkTime() {
        return linkTime;
    }

    public void setLinkTime(Date linkTime) {
        this.linkTime = linkTime;
    }
}
