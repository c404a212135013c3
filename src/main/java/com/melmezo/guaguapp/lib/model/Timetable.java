package com.melmezo.guaguapp.lib.model;

import android.database.Cursor;
import android.util.Log;

import com.melmezo.guaguapp.lib.commons.Globals;
import com.melmezo.guaguapp.lib.enums.PeriodEnum;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

/**
 * Modelo Horario: una salida de una ruta en un periodo.
 *
 * Serializable because TabTimetable keeps the timetables in its arguments; Route is not
 * Serializable, so the route is transient and is lost on the way.
 */
public final class Timetable implements Serializable {

    private static final long serialVersionUID = 4128807165437765842L;

    private Long id;

    private PeriodEnum period;

    private Date time;

    private transient Route route;

    public Timetable(Long id, PeriodEnum period, Date time, Route route) {
        this.id = id;
        this.period = period;
        this.time = time;
        this.route = route;
    }

    /**
     * Reads a timetables row: "id", "period" (PeriodEnum id) and "time" (HH:mm:ss). The route
     * stays null. A time that cannot be parsed leaves time null.
     */
    public Timetable(Cursor cursor) {
        this.id = cursor.getLong(cursor.getColumnIndex("id"));
        this.period = PeriodEnum.getFromId(cursor.getInt(cursor.getColumnIndex("period")));
        try {
            this.time = Globals.hourFormat.parse(cursor.getString(cursor.getColumnIndex("time")));
        } catch (ParseException e) {
            Log.e("Timetable", "Se ha producido un error al parsear los datos del date.", e);
        }
    }

    public Date getTime() {
        return time;
    }
}
