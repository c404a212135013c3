/*
 * Reads bus timetables, which are departure times per route and service period, from SQLite, and
 * records recently viewed routes. A join of routes and timetables filtered by bus is built once in
 * the constructor: getByBus runs it and groups rows by destination and period, and getById reuses
 * its SELECT and FROM parts with a different filter. The other lookups query by route, period and
 * time and parse each time text with Globals.hourFormat. Any row that fails to parse is dropped
 * and is logged only when the config file's debug value is true.
 */
package com.melmezo.guaguapp.lib.database.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.melmezo.guaguapp.lib.commons.Globals;
import com.melmezo.guaguapp.lib.database.contracts.RecentTimetableContract;
import com.melmezo.guaguapp.lib.database.contracts.RouteContract;
import com.melmezo.guaguapp.lib.database.contracts.TimetableContract;
import com.melmezo.guaguapp.lib.enums.PeriodEnum;
import com.melmezo.guaguapp.lib.helpers.CommonHelper;
import com.melmezo.guaguapp.lib.helpers.GuaguAppHelper;
import com.melmezo.guaguapp.lib.model.Bus;
import com.melmezo.guaguapp.lib.model.RecentTimetable;
import com.melmezo.guaguapp.lib.model.Route;
import com.melmezo.guaguapp.lib.model.Timetable;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

public class TimetableDao extends BaseDao {

    private TimetableContract timetableContract;
    private RecentTimetableContract recentContract;

    /**
     * Bus-filtered join ending in a WHERE and an ORDER BY; getById cuts this text at its first
     * "WHERE ", so no earlier part of it may contain that word.
     */
    private String query;

    public TimetableDao(Context context) {
        super(context);
        timetableContract = new TimetableContract();
        recentContract = new RecentTimetableContract();
        RouteContract routeContract = new RouteContract();
        // Ordered by destination, then period, then time, so getByBus can fill its nested maps in
        // display order as rows arrive.
        query = "SELECT "
                + timetableContract.getComplexColumnsString() + ", "
                + routeContract.getComplexColumn("last_stop") + " "
                + "FROM " + routeContract.tableName + " "
                + "INNER JOIN " + timetableContract.tableName + " "
                + "ON " + routeContract.getComplexColumnId() + "=" + timetableContract.getComplexColumn("route_id") + " "
                + "WHERE " + routeContract.getComplexColumn("bus_id") + "=? "
                + "ORDER BY " + routeContract.getComplexColumn("last_stop") + ", "
                + timetableContract.getComplexColumn("period") + ", "
                + timetableContract.getComplexColumn("time");
    }

    public Timetable getById(Long id) {
        // Keeps everything before the first "WHERE " and appends an id filter, which drops both
        // the bus filter and the ORDER BY; for example "... ON a=b WHERE bus=? ORDER BY ..."
        // becomes "... ON a=b WHERE id=?".
        String sql = query.substring(0, query.indexOf("WHERE ")) + "WHERE " + timetableContract.getComplexColumnId() + "=?";

        Cursor result = guaguAppDbHelper.getReadableDatabase().rawQuery(sql, new String[]{id.toString()});

        return getTimetableByQuery(result);
    }

    public List<Timetable> getByRoute(Route route) {
        List<Timetable> timetables = new ArrayList<>();
        String whereClause = "route_id=" + route.getId();
        // The route id is joined into the where text, and rows come back ordered by the time
        // column.
        Cursor result = guaguAppDbHelper.getReadableDatabase().query(timetableContract.tableName, timetableContract.columns, whereClause, null, null, null, "time");


        if (result.moveToFirst()) {
            do {
                try {
                    timetables.add(new Timetable(result.getLong(result.getColumnIndex("id")),
                            PeriodEnum.getFromId(result.getInt(result.getColumnIndex("period"))),
                            Globals.hourFormat.parse(result.getString(result.getColumnIndex("time"))),
                            route));
                } catch (ParseException e) {
                    // Boolean.valueOf is true only for the text "true" in any letter case, so a
                    // missing or different debug value keeps this silent; the row is skipped
                    // either way.
                    if (Boolean.valueOf(GuaguAppHelper.getValuesFromXmlFile(Globals.configFileName, guaguAppDbHelper.getContext(), "debug")))
                        Log.d("TimetableDao:", "Se ha producido un error al parsear los datos del date.");
                }

            } while (result.moveToNext());
        }
        result.close();

        return timetables;
    }

    /**
     * Builds a map from destination to period to departures. LinkedHashMap keeps insertion order,
     * which follows the SQL ORDER BY; for example rows (A, working, 07:00), (A, working, 08:00),
     * (B, saturday, 09:00) give {A: {WORKING: [07:00, 08:00]}, B: {SATURDAY: [09:00]}}. Timetables
     * built here carry no route.
     */
    public LinkedHashMap<String, LinkedHashMap<PeriodEnum, List<Timetable>>> getByBus(Bus bus) {
        LinkedHashMap<String, LinkedHashMap<PeriodEnum, List<Timetable>>> result = new LinkedHashMap<>();
        Cursor cursor = guaguAppDbHelper.getReadableDatabase().rawQuery(query, new String[]{String.valueOf(bus.getId())});
        String destiny;
        PeriodEnum period;

        // An empty cursor ends the loop at once, so a bus without timetables gives an empty map.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            destiny = cursor.getString(cursor.getColumnIndex("last_stop"));

            if (!result.containsKey(destiny)) {
                result.put(destiny, new LinkedHashMap<PeriodEnum, List<Timetable>>());
            }
            period = PeriodEnum.getFromId(cursor.getInt(cursor.getColumnIndex("period")));
            // The list is created before parsing, so a period whose only rows fail to parse still
            // appears with an empty list.
            if (!result.get(destiny).containsKey(period)) {
                result.get(destiny).put(period, new ArrayList<Timetable>());
            }
            try {
                result.get(destiny).get(period).add(new Timetable(cursor.getLong(cursor.getColumnIndex("id")),
                        period,
                        Globals.hourFormat.parse(cursor.getString(cursor.getColumnIndex("time"))),
                        null));
            } catch (ParseException e) {
                if (Boolean.valueOf(GuaguAppHelper.getValuesFromXmlFile(Globals.configFileName, guaguAppDbHelper.getContext(), "debug")))
                    Log.d("TimetableDao:", "Se ha producido un error al parsear los datos del date.");
            }

            cursor.moveToNext();
        }
        cursor.close();
        return result;
    }

    public List<Timetable> getByRoutePeriod(Route route, PeriodEnum period) {
        Calendar cal = Calendar.getInstance();
        List<Timetable> timetables = new ArrayList<>();
        // Routes are matched by LIKE on their first and last stop descriptions, not by id, so
        // timetables of every route whose endpoints contain those texts are returned, each tagged
        // with the given route.
        String query = "SELECT tim.id, tim.time FROM routes rt INNER JOIN timetables tim on rt.id=tim.route_id WHERE tim.period=? AND rt.first_stop LIKE ? AND rt.last_stop LIKE ? ORDER BY tim.time";
        Cursor result = guaguAppDbHelper.getReadableDatabase().rawQuery(query, new String[]{String.valueOf(period.getId()), "%" + route.getFirstStopDescr() + "%", "%" + route.getLastStopDescr() + "%"});

        if (result.moveToFirst()) {
            do {
                try {
                    timetables.add(new Timetable(result.getLong(result.getColumnIndex("id")),
                            period,
                            Globals.hourFormat.parse(result.getString(result.getColumnIndex("time"))),
                            route));
                } catch (ParseException e) {
                    if (Boolean.valueOf(GuaguAppHelper.getValuesFromXmlFile(Globals.configFileName, guaguAppDbHelper.getContext(), "debug")))
                        Log.d("TimetableDao", "Se ha producido un error al parsear los datos del date.");
                }
            } while (result.moveToNext());
        }
        result.close();
        // Logs the time elapsed since cal was taken, at info level, on every call.
        Log.i("Base de datos", "Se ha tardado en hacer el query de las horarios de la ruta " + CommonHelper.howManyTimeItCosts(cal) + "segundos");
        return timetables;
    }

    /**
     * Obtiene la cantidad de horarios que le indiquemos a partir de la hora que nos digan ej(10:37)
     *
     * @param route       Objeto ruta del horario que queremos consultar
     * @param period      ENUM con el period en el que estamos, si no se asigna buscara en el period actual
     * @param timeInicial Calendar donde empezaremos a buscar, cogerá los horario a partir de la hora selecciona
     * @param howMany     La cantidad de horarios que quieres coger desde la hora seleccionada
     * @return una lista con los horarios que le has indicado anteriormente
     */
    public List<Timetable> getSomeTimetablesByRoutePeriodFromTime(Route route, PeriodEnum period, Calendar timeInicial, Integer howMany) {
        // howMany also sizes the list, so it must be non-null and not negative; it is bound again
        // as the LIMIT.
        List<Timetable> timetables = new ArrayList<>(howMany);
        // Without a period, the current weekday picks one: Saturday gives SATURDAY, Sunday gives
        // FESTIVE, and any other day gives WORKING. The day comes from the device clock, not from
        // timeInicial.
        if (period == null) {
            int diaSemana = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

            if (diaSemana == Calendar.SATURDAY) {
                period = PeriodEnum.SATURDAY;
            } else if (diaSemana == Calendar.SUNDAY) {
                period = PeriodEnum.FESTIVE;
            } else {
                period = PeriodEnum.WORKING;
            }
        }
        // The time comparison is strict, so a departure exactly at timeInicial is not returned.
        // The first howMany departures after it come in time order.
        String query = "SELECT " + timetableContract.getColumnsString() + " FROM timetables WHERE route_id=? AND period=? AND time > ? ORDER BY time LIMIT ?";

        // timeInicial is rendered with Globals.hourFormat, the format the stored times are parsed
        // with; for example 10:37 with howMany 3 returns the next three departures later than
        // 10:37 in this period.
        Cursor result = guaguAppDbHelper.getReadableDatabase().rawQuery(query, new String[]{route.getId().toString(), String.valueOf(period.getId()), Globals.hourFormat.format(timeInicial.getTime()), howMany.toString()});

        if (result.moveToFirst()) {
            do {
                try {
                    timetables.add(new Timetable(result.getLong(result.getColumnIndex("id")),
                            period,
                            Globals.hourFormat.parse(result.getString(result.getColumnIndex("time"))),
                            route));
                } catch (ParseException e) {
                    if (Boolean.valueOf(GuaguAppHelper.getValuesFromXmlFile(Globals.configFileName, guaguAppDbHelper.getContext(), "debug")))
                        Log.d("TimetableDao:", "Se ha producido un error al parsear los datos del date.");
                }

            } while (result.moveToNext());
        }
        result.close();

        // May hold fewer than howMany entries when the period has fewer later departures or some
        // times fail to parse.
        return timetables;
    }

    /**
     * Añade el horarios recientemente consultado a la base de datos para las consultas recientes
     *
     * @param timetable La consulta de horario realizada
     * @return true si se ha guardado, false en caso contrario
     */
    public Boolean insertIntoRecentTimetables(RecentTimetable timetable) {
        //Primero comprobamos que la ruta no esté recientemente
        Cursor result = guaguAppDbHelper.getReadableDatabase().query(true, recentContract.tableName, recentContract.columns, "route_id = " + timetable.getRoute().getId(), null, null, null, null, null);

        // Any earlier rows for this route are deleted before the new insert, so the route is
        // stored once, as the latest insert.
        if (result.moveToFirst()) {
            do {
                guaguAppDbHelper.getWritableDatabase().delete(recentContract.tableName, "route_id = " + result.getLong(result.getColumnIndex("route_id")), null);
            } while (result.moveToNext());
        }
        result.close();

        ContentValues contentValue = new ContentValues();
        contentValue.put("route_id", timetable.getRoute().getId());

        // SQLiteDatabase.insert returns -1 on failure, which becomes false.
        Long res = guaguAppDbHelper.getWritableDatabase().insert(recentContract.tableName, null, contentValue);

        return res != -1;
    }

    /**
     * A partir de un cursor cuyos resultados son para crear un horario nos devuelve el dato
     *
     * @param result Cursor con los datos del horario que queremos cargar
     * @return Horario cargado
     */
    private Timetable getTimetableByQuery(Cursor result) {
        Timetable timetable = null;

        if (result.moveToFirst()) {
            timetable = new Timetable(result);
        }
        // The cursor is closed here, so callers pass in a fresh one and must not reuse it
        // afterwards.
        result.close();

        return timetable;
    }
}
