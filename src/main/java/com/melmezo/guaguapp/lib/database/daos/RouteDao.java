/*
 * Reads bus routes from the app's SQLite database and records which routes were recently viewed.
 * Most read methods add a WHERE, GROUP BY or ORDER BY clause to one of several prebuilt SELECT
 * strings that share the same 21-column list. They run the result on the helper's readable
 * database and pass the cursor to obtenerRouteByQuery or obtenerRoutesByQuery, which build full
 * Route objects and close the cursor. The "Ligero" methods and getHorariosRecientes select fewer
 * columns and fill Routes by hand, using Stops that carry only an id. The insert methods write
 * route ids into recentroutes and recenttimetables through the writable database.
 */
package com.melmezo.guaguapp.lib.database.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.melmezo.guaguapp.lib.database.helpers.GuaguAppDbHelper;
import com.melmezo.guaguapp.lib.helpers.CommonHelper;
import com.melmezo.guaguapp.lib.model.Bus;
import com.melmezo.guaguapp.lib.model.Link;
import com.melmezo.guaguapp.lib.model.RecentLine;
import com.melmezo.guaguapp.lib.model.Route;
import com.melmezo.guaguapp.lib.model.Stop;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RouteDao extends BaseDao {
    /**
     * Key column name used in every join below and passed to the Route cursor constructor. It must
     * stay declared above the query fields, because their initializers read it by simple name and
     * Java rejects a forward reference.
     */
    String id = "id";

    /**
     * Base route query that joins each route to its bus, the bus's company, both end stops and
     * each stop's coordinates. Because every join is INNER, a route missing any of these rows is
     * left out of the result.
     */
    private String query = "SELECT rt." + id + ", rt.bus_id, " +
            "rt.first_stop, rt.first_stop_id, rt.last_stop, rt.last_stop_id, " +
            "rt.go, rt.opossite_route_id, bs.busid, bs.company_id, co.name, " +
            "st1.address, st1.coordinate_id, st1.code, " +
            "coo1.latitude, coo1.longitude, st2.address, st2.coordinate_id, " +
            "st2.code, coo2.latitude, coo2.longitude " +
            "FROM routes rt " +
            "INNER JOIN buses bs ON bs." + id + "=rt.bus_id " +
            "INNER JOIN companies co ON co." + id + "=bs.company_id " +
            "INNER JOIN stops st1 ON st1." + id + "=rt.first_stop_id " +
            "INNER JOIN coordinates coo1 ON coo1." + id + "=st1.coordinate_id " +
            "INNER JOIN stops st2 ON st2." + id + "=rt.last_stop_id " +
            "INNER JOIN coordinates coo2 ON coo2." + id + "=st2.coordinate_id";

    /**
     * Same column list as query, but driven from route_links, so one row comes back per route
     * link. Callers filter it on rl.link_id.
     */
    private String routeLinkQuery = "SELECT rt." + id + ", rt.bus_id, " +
            "rt.first_stop, rt.first_stop_id, rt.last_stop, rt.last_stop_id, " +
            "rt.go, rt.opossite_route_id, bs.busid, bs.company_id, co.name, " +
            "st1.address, st1.coordinate_id, st1.code, " +
            "coo1.latitude, coo1.longitude, st2.address, st2.coordinate_id, " +
            "st2.code, coo2.latitude, coo2.longitude " +
            "FROM route_links rl " +
            "INNER JOIN routes rt ON rl.route_id=rt." + id + " " +
            "INNER JOIN buses bs ON bs." + id + "=rt.bus_id " +
            "INNER JOIN companies co ON co." + id + "=bs.company_id " +
            "INNER JOIN stops st1 ON st1." + id + "=rt.first_stop_id " +
            "INNER JOIN coordinates coo1 ON coo1." + id + "=st1.coordinate_id " +
            "INNER JOIN stops st2 ON st2." + id + "=rt.last_stop_id " +
            "INNER JOIN coordinates coo2 ON coo2." + id + "=st2.coordinate_id";

    /**
     * Starts from a stop and walks links and route_links to the routes that pass it, yielding one
     * row per route link at that stop. Callers group on rl.route_id to collapse repeats.
     */
    private String linkQuery = "SELECT rt." + id + ", rt.bus_id, " +
            "rt.first_stop, rt.first_stop_id, rt.last_stop, rt.last_stop_id, " +
            "rt.go, rt.opossite_route_id, bs.busid, bs.company_id, co.name, " +
            "st1.address, st1.coordinate_id, st1.code, " +
            "coo1.latitude, coo1.longitude, st2.address, st2.coordinate_id, " +
            "st2.code, coo2.latitude, coo2.longitude " +
            "FROM stops st " +
            "INNER JOIN links li ON st." + id + "=li.stop_id " +
            "INNER JOIN route_links rl ON rl.link_id = li." + id + " " +
            "INNER JOIN routes rt ON rt." + id + "=rl.route_id " +
            "INNER JOIN buses bs ON bs." + id + "=rt.bus_id " +
            "INNER JOIN companies co ON co." + id + "=bs.company_id " +
            "INNER JOIN stops st1 ON st1." + id + "=rt.first_stop_id " +
            "INNER JOIN coordinates coo1 ON coo1." + id + "=st1.coordinate_id " +
            "INNER JOIN stops st2 ON st2." + id + "=rt.last_stop_id " +
            "INNER JOIN coordinates coo2 ON coo2." + id + "=st2.coordinate_id";


    /**
     * Same column list, driven from recentroutes, so only routes that have a recent-route row
     * appear, once per such row.
     */
    private String recientesQuery = "SELECT rt." + id + ", rt.bus_id, " +
            "rt.first_stop, rt.first_stop_id, rt.last_stop, rt.last_stop_id, " +
            "rt.go, rt.opossite_route_id, bs.busid, bs.company_id, co.name, " +
            "st1.address, st1.coordinate_id, st1.code, " +
            "coo1.latitude, coo1.longitude, st2.address, st2.coordinate_id, " +
            "st2.code, coo2.latitude, coo2.longitude " +
            "FROM recentroutes lr " +
            "INNER JOIN routes rt ON rt." + id + "=lr.route_id " +
            "INNER JOIN buses bs ON bs." + id + "=rt.bus_id " +
            "INNER JOIN companies co ON co." + id + "=bs.company_id " +
            "INNER JOIN stops st1 ON st1." + id + "=rt.first_stop_id " +
            "INNER JOIN coordinates coo1 ON coo1." + id + "=st1.coordinate_id " +
            "INNER JOIN stops st2 ON st2." + id + "=rt.last_stop_id " +
            "INNER JOIN coordinates coo2 ON coo2." + id + "=st2.coordinate_id";


    /**
     * Like linkQuery but also joins timetables, which multiplies rows by timetable entries and
     * drops routes that have none. Callers use COUNT(tim.id) to rank routes by how many timetable
     * rows they have.
     */
    private String stopsLinksTimetableQuery = "SELECT rt." + id + ", rt.bus_id, " +
            "rt.first_stop, rt.first_stop_id, rt.last_stop, rt.last_stop_id, " +
            "rt.go, rt.opossite_route_id, bs.busid, bs.company_id, co.name, " +
            "st1.address, st1.coordinate_id, st1.code, " +
            "coo1.latitude, coo1.longitude, st2.address, st2.coordinate_id, " +
            "st2.code, coo2.latitude, coo2.longitude " +
            "FROM stops st " +
            "INNER JOIN links li ON li.stop_id=st." + id + " " +
            "INNER JOIN route_links rl ON li." + id + "=rl.link_id " +
            "INNER JOIN routes rt ON rt." + id + "=rl.route_id " +
            "INNER JOIN timetables tim ON tim.route_id=rt." + id + " " +
            "INNER JOIN buses bs ON bs." + id + "=rt.bus_id " +
            "INNER JOIN companies co ON co." + id + "=bs.company_id " +
            "INNER JOIN stops st1 ON st1." + id + "=rt.first_stop_id " +
            "INNER JOIN coordinates coo1 ON coo1." + id + "=st1.coordinate_id " +
            "INNER JOIN stops st2 ON st2." + id + "=rt.last_stop_id " +
            "INNER JOIN coordinates coo2 ON coo2." + id + "=st2.coordinate_id";

    /**
     * Matches the stop only as a route's first stop, not through links, and still requires
     * timetable rows.
     */
    private String stopsLinksTimetableAltQuery = "SELECT rt." + id + ", rt.bus_id, " +
            "rt.first_stop, rt.first_stop_id, rt.last_stop, rt.last_stop_id, " +
            "rt.go, rt.opossite_route_id, bs.busid, bs.company_id, co.name, " +
            "st1.address, st1.coordinate_id, st1.code, " +
            "coo1.latitude, coo1.longitude, st2.address, st2.coordinate_id, " +
            "st2.code, coo2.latitude, coo2.longitude " +
            "FROM stops st " +
            "INNER JOIN routes rt ON rt.first_stop_id=st." + id +  " "+
            "INNER JOIN timetables tim ON tim.route_id=rt." + id + " " +
            "INNER JOIN buses bs ON bs." + id + "=rt.bus_id " +
            "INNER JOIN companies co ON co." + id + "=bs.company_id " +
            "INNER JOIN stops st1 ON st1." + id + "=rt.first_stop_id " +
            "INNER JOIN coordinates coo1 ON coo1." + id + "=st1.coordinate_id " +
            "INNER JOIN stops st2 ON st2." + id + "=rt.last_stop_id " +
            "INNER JOIN coordinates coo2 ON coo2." + id + "=st2.coordinate_id";

    /**
     * Both constructors pass their argument to BaseDao, which supplies the guaguAppDbHelper field
     * that every query here uses.
     */
    public RouteDao(Context context) {
        super(context);
    }

    public RouteDao(GuaguAppDbHelper guaguAppDbHelper){
        super(guaguAppDbHelper);
    }

    /**
     * Returns null when no route has this id, or when one of the joined rows is missing. The id is
     * bound as a parameter, not spliced into the SQL.
     */
    public Route getRoute(Long id){
        final String sql = this.query + " WHERE rt." + this.id + "=?";
        Cursor result = this.guaguAppDbHelper.getReadableDatabase().
                rawQuery(sql, new String[]{id.toString()});
        return obtenerRouteByQuery(result);
    }

    /**
     * Unfiltered, so it returns every route that has all its joined rows, in whatever order SQLite
     * yields them.
     */
    public List<Route> getAllRoutes(){
        Cursor result = this.guaguAppDbHelper.getReadableDatabase().
                rawQuery(this.query, null);
        return obtenerRoutesByQuery(result);
    }

    public List<Route> getRoutesLikeName(String like) {
        // Wraps the term for substring matching: "12" becomes "%12%", which matches bus "112" as
        // well as any stop name containing "12".
        like = "%" + like + "%";
        // The same pattern is bound three times, once for each LIKE. GROUP BY bs.busid keeps one
        // row per bus. CAST sorts numerically, so "2" comes before "10"; under SQLite, an id with
        // no leading digits casts to 0 and sorts first.
        final String  sql = this.query + " WHERE (rt.first_stop LIKE ? OR rt.last_stop LIKE ? OR bs.busid LIKE ?) " +
                "AND rt.go='t' " +
                "GROUP BY bs.busid " +
                "ORDER BY CAST(bs.busid AS INT)";
        Cursor result = this.guaguAppDbHelper.getReadableDatabase().
                rawQuery(sql, new String[]{like,like,like});
        return obtenerRoutesByQuery(result);
    }

    /**
     * Light list of one outbound route per bus, without company or coordinates. It excludes routes
     * whose last_stop contains "(Por", "(Desde", "(Hasta" or "(Alternativa", so each bus shows its
     * main variant.
     */
    public List<Route> getAllRoutesLigero(){
        final String sql = "SELECT rt." + id + ", rt.bus_id, " +
                "rt.first_stop, rt.first_stop_id, rt.last_stop, rt.last_stop_id, " +
                "rt.go, rt.opossite_route_id, bs.busid, bs.company_id  " +
                "FROM routes rt " +
                "INNER JOIN buses bs ON bs." + id + "=rt.bus_id " +
                "WHERE rt.go='t' AND (rt.last_stop NOT LIKE '%(Por%'" +
                " AND rt.last_stop NOT LIKE '%(Desde%' AND rt.last_stop NOT LIKE '%(Hasta%'" +
                " AND rt.last_stop NOT LIKE '%(Alternativa%') " +
                "GROUP BY bs.busid " +
                "ORDER BY CAST(bs.busid AS INT)";
        Cursor result = this.guaguAppDbHelper.getReadableDatabase().
                rawQuery(sql, null);
        List<Route> routes = new ArrayList<Route>();

        // moveToFirst on an empty cursor leaves it after the last row, so the loop is skipped and
        // an empty list is returned.
        result.moveToFirst();
        while(!result.isAfterLast()){
            // The Bus has no company, and both Stops carry only their id. The go flag is true when
            // its integer value is above zero.
            routes.add(new Route(
                    result.getLong(result.getColumnIndex(id)),
                    new Bus(result.getLong(result.getColumnIndex("bus_id")),
                            result.getString(result.getColumnIndex("busid")), null),
                    result.getString(result.getColumnIndex("first_stop")),
                    new Stop(result.getLong(result.getColumnIndex("first_stop_id")), null, null, null),
                    result.getString(result.getColumnIndex("last_stop")),
                    new Stop(result.getLong(result.getColumnIndex("last_stop_id")), null, null, null),
                    result.getInt(result.getColumnIndex("go")) > 0));

            result.moveToNext();
        }
        result.close();
        return routes;
    }

    /**
     * Combines the substring search of getRoutesLikeName with the variant filter and light rows of
     * getAllRoutesLigero. The same "%term%" pattern is bound to all three placeholders.
     */
    public List<Route> getRoutesLikeNameLigero(String like){
        like = "%" + like + "%";
        final String sql = "SELECT rt." + id + ", rt.bus_id, " +
                "rt.first_stop, rt.first_stop_id, rt.last_stop, rt.last_stop_id, " +
                "rt.go, rt.opossite_route_id, bs.busid, bs.company_id  " +
                "FROM routes rt " +
                "INNER JOIN buses bs ON bs." + id + "=rt.bus_id " +
                "WHERE (rt.first_stop LIKE ? OR rt.last_stop LIKE ? OR bs.busid LIKE ?) " +
                "AND rt.go='t' " + "AND (rt.last_stop NOT LIKE '%(Por%'" +
                " AND rt.last_stop NOT LIKE '%(Desde%' AND rt.last_stop NOT LIKE '%(Hasta%'" +
                " AND rt.last_stop NOT LIKE '%(Alternativa%') " +
                "GROUP BY bs.busid " +
                "ORDER BY CAST(bs.busid AS INT)";
        // Runs the same light query shape as getAllRoutesLigero, with the search filter applied
        // first.
        Cursor result =  this.guaguAppDbHelper.getReadableDatabase().rawQuery(sql, new String[]{like,like,like});
        List<Route> routes = new ArrayList<Route>();
        result.moveToFirst();

        while(!result.isAfterLast()){
            routes.add(new Route(
                    result.getLong(result.getColumnIndex(id)),
                    new Bus(result.getLong(result.getColumnIndex("bus_id")),
                            result.getString(result.getColumnIndex("busid")), null),
                    result.getString(result.getColumnIndex("first_stop")),
                    new Stop(result.getLong(result.getColumnIndex("first_stop_id")), null, null, null),
                    result.getString(result.getColumnIndex("last_stop")),
                    new Stop(result.getLong(result.getColumnIndex("last_stop_id")), null, null, null),
                    result.getInt(result.getColumnIndex("go")) > 0));

            result.moveToNext();
        }
        result.close();
        return  routes;
    }

    /**
     * Routes of one bus line, ranked by their number of timetable rows, largest first, then
     * alphabetically by first stop. Routes with no timetable rows or no link to a stop are absent.
     */
    public List<Route> getRoutesByBusId(String busId){
        final String sql = this.stopsLinksTimetableQuery + " WHERE bs.busid=? " +
                "GROUP BY rt." + this.id + ", rt.first_stop, rt.last_stop " +
                "ORDER BY COUNT(tim." + this.id + ") DESC, rt.first_stop ASC";
        Cursor result = this.guaguAppDbHelper.getReadableDatabase().
                rawQuery(sql, new String[]{busId});
        return obtenerRoutesByQuery(result);
    }

    /**
     * Returns every route that includes the given link. The link must have a non-null id, because
     * it is turned into a string for binding.
     */
    public List<Route> getRoutesByLink(Link link){
        String sql = this.routeLinkQuery + " WHERE rl.link_id= ?";
        Cursor result = this.guaguAppDbHelper.getReadableDatabase().
                rawQuery(sql, new String[]{link.getId().toString()});
        return obtenerRoutesByQuery(result);
    }

    /**
     * Returns every full route for the bus's database id (rt.bus_id), not the visible bus number.
     */
    public  List<Route> getRoutesByBus(Bus bus){
        String sql = this.query + " WHERE rt.bus_id= ?";
        Cursor result = this.guaguAppDbHelper.getReadableDatabase().
                rawQuery(sql, new String[]{bus.getId().toString()});
        return obtenerRoutesByQuery(result);
    }

    /**
     * GROUP BY rl.route_id keeps a route that reaches this stop through several links to a single
     * row.
     */
    public List<Route> getRoutesByStop(Stop stop){
        String sql = this.linkQuery + " WHERE st." + this.id + "=? GROUP BY rl.route_id";
        Cursor result = this.guaguAppDbHelper.getReadableDatabase().
                rawQuery(sql, new String[]{stop.getId().toString()});
        return obtenerRoutesByQuery(result);
    }
    /**
     * Light variant keyed by the stop's public code instead of its id. It also reads rl.orden, the
     * value held in route_links for this route at this stop.
     */
    public List<Route> getRoutesByStopCodeLigero(String stopCode){
        String sql = "SELECT rt." + id + ", rt.bus_id, " +
                "rt.first_stop, rt.first_stop_id, rt.last_stop, rt.last_stop_id, " +
                "rt.go, bs.busid, rl.orden " +
                "FROM stops st " +
                "INNER JOIN links li ON st." + id + "=li.stop_id " +
                "INNER JOIN route_links rl ON rl.link_id = li." + id + " " +
                "INNER JOIN routes rt ON rt." + id + "=rl.route_id " +
                "INNER JOIN buses bs ON bs." + id + "=rt.bus_id " +
                "WHERE st.code=? " +
                "GROUP BY rl.route_id";
        Cursor result = this.guaguAppDbHelper.getReadableDatabase().
                rawQuery(sql, new String[]{stopCode});
        List<Route> routes = new ArrayList<Route>();

        result.moveToFirst();
        while(!result.isAfterLast()){
            Route route = new Route(
                    result.getLong(result.getColumnIndex(id)),
                    new Bus(result.getLong(result.getColumnIndex("bus_id")),
                            result.getString(result.getColumnIndex("busid")), null),
                    result.getString(result.getColumnIndex("first_stop")),
                    new Stop(result.getLong(result.getColumnIndex("first_stop_id")), null, null, null),
                    result.getString(result.getColumnIndex("last_stop")),
                    new Stop(result.getLong(result.getColumnIndex("last_stop_id")), null, null, null),
                    result.getInt(result.getColumnIndex("go")) > 0);

            // orden is not part of the Route constructor, so it is set on the field after the
            // object is built.
            route.orden = result.getInt(result.getColumnIndex("orden"));
            routes.add(route);

            result.moveToNext();
        }
        result.close();
        return routes;
    }

    /**
     * Full-row equivalent of getRoutesByStopCodeLigero, without orden.
     */
    public List<Route> getRoutesByStopCode(String stopCode){
        String sql = this.linkQuery + " WHERE st.code=? GROUP BY rl.route_id";
        Cursor result = this.guaguAppDbHelper.getReadableDatabase().
                rawQuery(sql, new String[]{stopCode});
        return obtenerRoutesByQuery(result);
    }

    /**
     * Picks the single route of this bus line that passes the stop and has the most timetable
     * rows. It returns null when nothing matches, for example when the route has no timetable
     * entries.
     */
    public Route getRouteByBusIdStopCode(String busId, String stopCode) {
        final String sql = this.stopsLinksTimetableQuery + " WHERE st.code=? AND bs.busId=? " +
                "GROUP BY rt." + this.id + ", rt.last_stop " +
                "ORDER BY COUNT(tim." + this.id + ") DESC LIMIT 1";
        Cursor result = this.guaguAppDbHelper.getReadableDatabase().
                rawQuery(sql, new String[]{stopCode, busId});
        return obtenerRouteByQuery(result);
    }

    /**
     * Used when the stop is the route's starting stop rather than a linked one. It keeps the same
     * ranking and returns null on no match.
     */
    public Route getRouteByBusIdStopCodeAlternative(String busId, String stopCode) {
        final String sql = this.stopsLinksTimetableAltQuery + " WHERE st.code=? AND bs.busId=? " +
                "GROUP BY rt." + this.id + ", rt.last_stop " +
                "ORDER BY COUNT(tim." + this.id + ") DESC LIMIT 1";
        Cursor result = this.guaguAppDbHelper.getReadableDatabase().
                rawQuery(sql, new String[]{stopCode, busId});
        return obtenerRouteByQuery(result);
    }

    /**
     * One route per bus, ordered by recentroutes row id with the highest first, capped at 15.
     */
    public List<Route> getLineasRecientes (){
        String sql = this.recientesQuery + " GROUP BY bs.busid ORDER BY lr." + this.id + " DESC LIMIT 15";
        Cursor result = this.guaguAppDbHelper.getReadableDatabase().rawQuery(sql,null);
        return obtenerRoutesByQuery(result);
    }

    /**
     * Builds light Routes from recenttimetables, one per bus, capped at 15 and highest
     * recenttimetables id first. The elapsed query time is logged.
     */
    public List<Route> getHorariosRecientes(){
        // Captured before the query so the log line can report how long the read and row building
        // took.
        final Calendar cal = Calendar.getInstance();
        final List<Route> routes = new ArrayList<Route>();
        final String query = "SELECT hr." + id + ", rt." + id + ", " +
                "rt.bus_id, bs.busid, rt.first_stop, rt.last_stop, " +
                "rt.first_stop_id, rt.last_stop_id, rt.go " +
                "FROM recenttimetables hr " +
                "INNER JOIN routes rt ON rt." + id + "=hr.route_id " +
                "INNER JOIN buses bs ON bs." + id + "=rt.bus_id " +
                "GROUP BY bs.busid " +
                "ORDER BY hr." + id + " DESC LIMIT 15";

        Cursor result = this.guaguAppDbHelper.getReadableDatabase().rawQuery(query, null);
        // The do/while loop runs only if there is a first row, so an empty table yields an empty
        // list.
        if (result.moveToFirst()){
            do {
                routes.add(new Route(
                        result.getLong(result.getColumnIndex(id)),
                        new Bus(result.getLong(result.getColumnIndex("bus_id")),
                                result.getString(result.getColumnIndex("busid")), null),
                        result.getString(result.getColumnIndex("first_stop")),
                        new Stop(result.getLong(result.getColumnIndex("first_stop_id")), null, null, null),
                        result.getString(result.getColumnIndex("last_stop")),
                        new Stop(result.getLong(result.getColumnIndex("last_stop_id")), null, null, null),
                        result.getInt(result.getColumnIndex("go")) > 0));

            } while (result.moveToNext());
        }
        result.close();
        // Logs the elapsed time measured from cal.
        Log.i("Lineas", "Se ha tardado en hacer el query de los horarios recientes " +
                CommonHelper.howManyTimeItCosts(cal) + "segundos");
        return routes;
    }

    /**
     * Records a route as recently viewed. The route must have a non-null id, which is concatenated
     * into the where clauses.
     */
    public Boolean insertIntoLineasRecientes(RecentLine linea) {
        final Cursor result = this.guaguAppDbHelper.getReadableDatabase().
                query(true, "recentroutes", new String[]{"id", "route_id"},
                        "route_id = " + linea.getRoute().getId(), null, null, null, null, null);

        // Any recentroutes row holding this route is deleted before the new row is inserted, so the
        // route is listed once, as the most recent.
        if (result.moveToFirst()){
            do {
                this.guaguAppDbHelper.getReadableDatabase().
                        delete("recentroutes", "route_id = " +
                                result.getLong(result.getColumnIndex("route_id")), null);
            } while (result.moveToNext());
        }
        result.close();
        // Inserting after the delete gives the route a fresh recentroutes row.
        final ContentValues registro = new ContentValues();
        registro.put("route_id", linea.getRoute().getId());
        final Long res = this.guaguAppDbHelper.getWritableDatabase()
                .insert("recentroutes", null, registro);

        // SQLiteDatabase.insert returns -1 on failure, so true means the row was written.
        return res != -1;
    }

    /**
     * Bulk-loads recent routes with one multi-row INSERT. It does not remove existing rows for
     * these routes, unlike insertIntoLineasRecientes. A null or empty list does nothing.
     */
    public void insertLineasRecientesMasive(List<Route> recientes ){
        if (recientes == null || recientes.size() == 0){
            return;
        }

        // Route ids are appended as literal values. For ids 4 and 9 the loop produces "INSERT INTO
        // recentroutes (route_id) VALUES(4),(9),".
        String sql = String.format("INSERT INTO %s (%s) VALUES", "recentroutes", "route_id");

        for (Route reciente : recientes) {
            sql += String.format("(%s),", reciente.getId());
        }
        // Drops the trailing comma left by the loop, giving "...VALUES(4),(9)". The list is known
        // to be non-empty here, so the cut always removes a comma.
        sql = sql.substring(0, sql.length() - 1);

        this.guaguAppDbHelper.getWritableDatabase().execSQL(sql);
    }

    /**
     * Same single-statement bulk insert as insertLineasRecientesMasive, aimed at recenttimetables,
     * which getHorariosRecientes reads.
     */
    public void insertHorariosRecientesMasive(List<Route> recientes ){
        if (recientes == null || recientes.size() == 0){
            return;
        }

        String sql = String.format("INSERT INTO %s (%s) VALUES", "recenttimetables", "route_id");
        for (Route reciente : recientes) {
            sql += String.format("(%s),", reciente.getId());
        }
        sql = sql.substring(0, sql.length() - 1);

        this.guaguAppDbHelper.getWritableDatabase().execSQL(sql);
    }

    /**
     * Returns the last_stop of the first route of this bus line that passes the given stop code.
     * If there is none, it retries against a fixed set of four stop codes. It returns null when
     * both lookups find nothing.
     */
    public String getDestinyByBusName(String busName, String codigoParada){
        String dest = null;
        final String query = "SELECT rt.last_stop FROM buses bu " +
            "INNER JOIN routes rt ON rt.bus_id=bu." + id + " " +
            "INNER JOIN route_links rl ON rl.route_id=rt." + id + " " +
            "INNER JOIN links li ON rl.link_id=li." + id + " " +
            "INNER JOIN stops st ON li.stop_id=st." + id + " " +
                "WHERE bu.busid=? AND st.code=?";

        Cursor result = this.guaguAppDbHelper.getReadableDatabase().rawQuery(query,
                new String[]{busName, codigoParada});

        if (result.moveToFirst()){
            dest = result.getString(result.getColumnIndex("last_stop"));
        }
        result.close();

        // Runs only when the first lookup found no row or found a null last_stop. The cursor
        // variable is reused for the second query after the first cursor is closed.
        if (dest == null) {
            final String queryAlt = "SELECT rt.last_stop FROM buses bu " +
                    "INNER JOIN routes rt ON rt.bus_id=bu." + id + " " +
                    "INNER JOIN route_links rl ON rl.route_id=rt." + id + " " +
                    "INNER JOIN links li ON rl.link_id=li." + id + " " +
                    "INNER JOIN stops st ON li.stop_id=st." + id + " " +
                    "WHERE bu.busid=? AND (st.code='2418' OR st.code='9181' OR st.code='9949' OR st.code='9950')";

            result = this.guaguAppDbHelper.getReadableDatabase().rawQuery(queryAlt,
                    new String[]{busName});

            if (result.moveToFirst()){
                dest = result.getString(result.getColumnIndex("last_stop"));
            }
            result.close();
        }

        return dest;
    }

    /**
     * Builds a Route from the first row only; any further rows are ignored. It returns null on an
     * empty cursor and closes the cursor in both cases, so callers must not use the cursor
     * afterward.
     */
    private Route obtenerRouteByQuery(Cursor result){
        Route route = null;
        if (result.moveToFirst()){
            route = new Route(result,id, true);
        }
        result.close();
        return route;
    }

    /**
     * Turns each row into a Route through the Route(Cursor, idColumn, flag) constructor, keeping
     * cursor order. It always closes the cursor and returns an empty list, never null, when there
     * are no rows.
     */
    private List<Route> obtenerRoutesByQuery(Cursor result){
        List<Route> routes = new ArrayList<Route>();

        result.moveToFirst();
        while(!result.isAfterLast()){
            routes.add(new Route(result, id, true));
            result.moveToNext();
        }
        result.close();
        return routes;
    }

}
