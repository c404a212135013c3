/*
 * LinkDao reads route links, each a step from one stop to the next, from the local SQLite
 * database. getById runs a base query that joins each link to its origin and next stop and to both
 * stops' coordinates. getByRoute walks a route's route_links rows and calls getById for each one.
 * getByStopSameRoute then scans that list for a stop match. getByStop instead builds links from
 * the bare links table, loading each stop through a separate StopDao. The two time methods add up
 * link_time values along a route in orden order, and each method closes its cursor before
 * returning.
 */
package com.melmezo.guaguapp.lib.database.daos;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melmezo.guaguapp.lib.commons.Globals;
import com.melmezo.guaguapp.lib.database.contracts.LinkContract;
import com.melmezo.guaguapp.lib.database.contracts.RouteLinkContract;
import com.melmezo.guaguapp.lib.helpers.CommonHelper;
import com.melmezo.guaguapp.lib.helpers.GuaguAppHelper;
import com.melmezo.guaguapp.lib.model.Link;
import com.melmezo.guaguapp.lib.model.Route;
import com.melmezo.guaguapp.lib.model.Stop;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: Classe DAO para el consumo de datos de la entidad Link.
 */
public class LinkDao extends BaseDao {

    private LinkContract linkContract = new LinkContract();
    private RouteLinkContract routeLinkContract = new RouteLinkContract();
    /**
     * Field initializers run in declaration order, so linkContract must be declared above this
     * line. The ON clauses use the alias li, which must come from linkContract.tableName. The
     * stops and coordinates tables are joined twice, as st1/coo1 for the origin and st2/coo2 for
     * the next stop.
     */
    private String query = "SELECT "
            + linkContract.getColumnsString()
            + ", "
            + " st1.address, st1.coordinate_id, coo1.latitude, coo1.longitude,"
            + " st2.address, st2.coordinate_id, coo2.latitude, coo2.longitude"
            + " FROM " + linkContract.tableName
            + " INNER JOIN " + "stops st1" + " ON st1.id=li.stop_id"
            + " INNER JOIN " + "coordinates coo1" + " ON coo1.id=st1.coordinate_id"
            + " INNER JOIN " + "stops st2" + " ON st2.id=li.next_stop_id"
            + " INNER JOIN " + "coordinates coo2" + " ON coo2.id=st2.coordinate_id";

    public LinkDao(Context context) {
        super(context);
    }

    /**
     * Obtener un enlace por su PK
     *
     * @param id
     * @return
     */
    public Link getById(Long id) {
        String query = "%s WHERE %s=?";
        // The id column is table-qualified because stops and coordinates also have an id column,
        // and an unqualified id would be ambiguous in the join.
        query = String.format(query, this.query, linkContract.getComplexColumnId());

        Cursor result = guaguAppDbHelper.getReadableDatabase().rawQuery(query, new String[]{id.toString()});

        return getLinkByQuery(result);
    }

    /**
     * Obtener una lista de enlaces por parada
     *
     * @param stop
     * @return
     */
    public List<Link> getByStop(Stop stop) {
        List<Link> links = new ArrayList<Link>();
        SQLiteDatabase database = guaguAppDbHelper.getReadableDatabase();
        Cursor result = database.query(
                linkContract.tableName,
                linkContract.columns,
                "stop_id=" + stop.getId(),
                null, null, null,
                "id");
        // A separate StopDao is opened here and closed after the loop. Each row costs two extra
        // getById queries, one per stop, and the link time is left null.
        StopDao stopDao = new StopDao(guaguAppDbHelper.getContext());

        if (result.moveToFirst()) {
            do {
                links.add(new Link(
                        result.getLong(result.getColumnIndex("id")),
                        null,
                        stopDao.getById(result.getLong(result.getColumnIndex("next_stop_id"))),
                        stopDao.getById(result.getLong(result.getColumnIndex("stop_id")))
                ));
            } while (result.moveToNext());
        }
        result.close();
        stopDao.close();

        return links;
    }

    public List<Link> getByRoute(Route route) {
        List<Link> links = new ArrayList<Link>();

        SQLiteDatabase database = guaguAppDbHelper.getReadableDatabase();
        Cursor result = database.query(
                routeLinkContract.tableName,
                routeLinkContract.columns,
                "route_id=" + route.getId(),
                null, null, null,
                "id");

        if (result.moveToFirst()) {
            do {
                // Each route_links row triggers one getById query. When no joined link matches,
                // getById returns null and that null is added to the list.
                links.add(this.getById(result.getLong(result.getColumnIndex("link_id"))));
            } while (result.moveToNext());
        }

        result.close();

        return links;
    }

    public Link getByStopSameRoute(Stop stop, Route route) {
        Map<Long, List<Link>> routeLinks = new LinkedHashMap<Long, List<Link>>();
        Link link = null;

        if (!routeLinks.containsKey(route.getId())) {
            routeLinks.put(route.getId(), this.getByRoute(route));
        }

        // Stops are matched by address, not id, and the first match wins. The result is a new Link
        // copying that item's fields, or null if nothing matches.
        for (Link linkItem : routeLinks.get(route.getId())) {
            if (linkItem.getStop().getAddress().equals(stop.getAddress())) {
                link = new Link(
                        linkItem.getId(),
                        linkItem.getLinkTime(),
                        linkItem.getNextStop(),
                        linkItem.getStop());
                break;
            }
        }

        return link;
    }

    public Calendar getTimeUntilStopCodeByRoute(String stopCode, Route route) {
        // The time starts at today's 00:00:00 and each link_time is added onto it. Milliseconds
        // keep their current value.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        String query = "SELECT li.link_time, st.code"
                + " FROM route_links rl"
                + " INNER JOIN links li ON rl.link_id=li.id"
                + " INNER JOIN stops st ON st.id=li.next_stop_id"
                + " WHERE rl.route_id=?"
                + " ORDER BY rl.orden ASC";
        Cursor result = this.guaguAppDbHelper.getReadableDatabase().rawQuery(query, new String[]{route.getId().toString()});
        result.moveToFirst();
        while (!result.isAfterLast()) {
            try {
                Calendar linkTime = Calendar.getInstance();
                linkTime.setTime(Globals.hourFormat.parse(result.getString(0)));

                CommonHelper.addSubstractTimes(cal, linkTime, true);
            } catch (ParseException e) {
                if (Boolean.valueOf(GuaguAppHelper.getValuesFromXmlFile(Globals.configFileName,
                        this.guaguAppDbHelper.getContext(), "debug"))) {
                    Log.e("TimetableDao:", "Se ha producido un error al parsear los datos del date.");
                }
            }
            // The stop code is checked after the link's time has been added, so the link that
            // arrives at stopCode counts. For example, links of 00:02 and 00:03 whose second next
            // stop is the target give 00:05. If the code never matches, every link of the route is
            // summed. A row whose time fails to parse adds nothing but is still checked.
            if (result.getString(1).equals(stopCode)) {
                break;
            }
            result.moveToNext();
        }

        result.close();
        return cal;
    }

    public Calendar getTimeUntilOrderByRoute(Route route) {
        Calendar routeTime = Calendar.getInstance();

        // This text never passes through String.format, so %s reaches SQLite as its
        // seconds-since-epoch specifier. Subtracting the seconds of 00:00:00 turns each link_time
        // into a duration. For example, 00:02:30 and 00:03:45 give 150 + 225 = 375 seconds, which
        // time(...,'unixepoch') formats back as 00:06:15. Only links with orden up to route.orden
        // are counted.
        String query = "SELECT time(sum(strftime('%s', li.link_time"
                + ") - strftime('%s', '00:00:00')),'unixepoch')"
                + " FROM route_links rl"
                + " INNER JOIN links li ON rl.link_id=li.id"
                + " WHERE rl.route_id=? "
                + " AND rl.orden <=?"
                + " ORDER BY rl.orden ASC";

        Cursor result = this.guaguAppDbHelper.getReadableDatabase().rawQuery(query,
                new String[]{route.getId().toString(), route.orden.toString()});
        result.moveToFirst();
        while (!result.isAfterLast()) {
            try {
                // SUM is an aggregate, so this loop sees a single row. That row's parsed value
                // replaces routeTime's time.
                routeTime.setTime(Globals.hourFormat.parse(result.getString(0)));
            } catch (ParseException e) {
                if (Boolean.valueOf(GuaguAppHelper.getValuesFromXmlFile(Globals.configFileName,
                        this.guaguAppDbHelper.getContext(), "debug"))) {
                    Log.e("TimetableDao:", "Se ha producido un error al parsear los datos del date.", e);
                }
            }
            result.moveToNext();
        }

        result.close();
        return routeTime;
    }

    /**
     * Creación del enlace con los datos del cursor
     *
     * @param result
     * @return Link
     */
    private Link getLinkByQuery(Cursor result) {
        // A cursor with no rows yields null, and the cursor is closed on both paths.
        Link link = null;
        if (result.moveToFirst())
            link = new Link(result, true);

        result.close();

        return link;
    }
}
