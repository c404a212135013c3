/*
 * Loads route links, the ordered stops of a route, from SQLite. getById reads one route_links row
 * and fills its link and route through separate LinkDao and RouteDao lookups. getRouteLinksByRoute
 * instead runs one join from route_links through links and stops to coordinates, and builds every
 * nested object from that single cursor. The join text is assembled once in the constructor, and
 * only its route id parameter changes per call.
 */
package com.melmezo.guaguapp.lib.database.daos;

import android.content.Context;
import android.database.Cursor;

import com.melmezo.guaguapp.lib.database.contracts.CoordinateContract;
import com.melmezo.guaguapp.lib.database.contracts.LinkContract;
import com.melmezo.guaguapp.lib.database.contracts.RouteLinkContract;
import com.melmezo.guaguapp.lib.database.contracts.StopContract;
import com.melmezo.guaguapp.lib.model.Coordinate;
import com.melmezo.guaguapp.lib.model.Link;
import com.melmezo.guaguapp.lib.model.Route;
import com.melmezo.guaguapp.lib.model.RouteLink;
import com.melmezo.guaguapp.lib.model.Stop;

import java.util.ArrayList;
import java.util.List;

public class RouteLinkDao extends BaseDao {
    private RouteLinkContract routeLinkContract;

    /**
     * Join text with a single placeholder, bound to the route id; the route_links columns are
     * listed first in its SELECT, and the positional read in getRouteLinksByRoute depends on that.
     */
    private String query;

    public RouteLinkDao(Context context) {
        super(context);
        routeLinkContract = new RouteLinkContract();
        CoordinateContract coordinateContract = new CoordinateContract();
        LinkContract linkContract = new LinkContract();
        StopContract stopContract = new StopContract();
        query = "SELECT "
                + routeLinkContract.getComplexColumnsString() + ", "
                + linkContract.getComplexColumnsString() + ", "
                + stopContract.getComplexColumnsString() + ", "
                + coordinateContract.getComplexColumnsString() + " "
                + "FROM " + routeLinkContract.tableName + " "
                + "INNER JOIN " + linkContract.tableName + " "
                + "ON " + linkContract.getComplexColumnId() + "=" + routeLinkContract.getComplexColumn("link_id") + " "
                + "INNER JOIN " + stopContract.tableName + " "
                + "ON " + stopContract.getComplexColumnId() + "=" + linkContract.getComplexColumn("stop_id") + " "
                + "INNER JOIN " + coordinateContract.tableName + " "
                + "ON " + coordinateContract.getComplexColumnId() + "=" + stopContract.getComplexColumn("coordinate_id") + " "
                + "WHERE " + routeLinkContract.getComplexColumn("route_id") + "=?";
    }

    public RouteLink getById(long routeLinkId) {
        // Stays null when no route_links row has this id.
        RouteLink routeLink = null;

        Cursor result = guaguAppDbHelper.getReadableDatabase().query(true,
                "route_links", routeLinkContract.columns, "id=" + routeLinkId, null, null, null, null, null);

        // Each nested DAO runs its own query for the link and the route, so one call costs three
        // lookups; both DAOs are closed before returning.
        LinkDao linkDao = new LinkDao(guaguAppDbHelper.getContext());
        RouteDao routeDao = new RouteDao(guaguAppDbHelper.getContext());

        if (result.getCount() != 0 || result.moveToFirst()) {
            if (result.moveToFirst()) {
                routeLink = new RouteLink(routeLinkId,
                        result.getInt(result.getColumnIndex("orden")),
                        linkDao.getById(result.getLong(result.getColumnIndex("link_id"))),
                        routeDao.getRoute(result.getLong(result.getColumnIndex("route_id"))));
            }
        }
        routeDao.close();
        linkDao.close();
        result.close();

        return routeLink;
    }

    /**
     * The supplied route is set on every returned link rather than reloaded, and each Link gets
     * null for its second and third constructor arguments; no matching rows give an empty list.
     */
    public List<RouteLink> getRouteLinksByRoute(Route route) {
        List<RouteLink> routeLinks = new ArrayList<>();
        Cursor result = guaguAppDbHelper.getReadableDatabase().rawQuery(query, new String[]{route.getId().toString()});

        // A false moveToFirst means no rows, so the do-while body, which assumes a current row, is
        // skipped.
        if (result.moveToFirst()) {
            do {
                // The row's own id is read by position: "id" names the last of four id columns.
                routeLinks.add(new RouteLink(result.getLong(0),
                        result.getInt(result.getColumnIndex("orden")),
                        new Link(result.getLong(result.getColumnIndex("link_id")),
                                null, null, new Stop(result.getLong(result.getColumnIndex("stop_id")),
                                result.getString(result.getColumnIndex("address")),
                                new Coordinate(result.getLong(result.getColumnIndex("coordinate_id")),
                                        result.getDouble(result.getColumnIndex("latitude")),
                                        result.getDouble(result.getColumnIndex("longitude"))), result.getInt(result.getColumnIndex("code")))), route));
            } while (result.moveToNext());
        }
        result.close();

        return routeLinks;
    }
}
