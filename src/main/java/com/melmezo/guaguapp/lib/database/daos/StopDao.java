package com.melmezo.guaguapp.lib.database.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melmezo.guaguapp.lib.classes.StopOrder;
import com.melmezo.guaguapp.lib.database.helpers.GuaguAppDbHelper;
import com.melmezo.guaguapp.lib.model.Bus;
import com.melmezo.guaguapp.lib.model.Coordinate;
import com.melmezo.guaguapp.lib.model.RecentStop;
import com.melmezo.guaguapp.lib.model.Route;
import com.melmezo.guaguapp.lib.model.Stop;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads stops. Most queries join each stop with its coordinate, and stops without a coordinate row
 * drop out of the results.
 */
public final class StopDao extends BaseDao {
    private String query;

    /**
     * Constructor que obtiene una instancia del trait de Stops con el contexto pasado por parametro
     *
     * @param context El contexto de la aplicación
     */
    public StopDao(Context context) {
        super(context);
        // Callers append their own WHERE and ORDER BY clauses to this base query.
        query = "SELECT st.id, st.address, st.coordinate_id, st.code, co.latitude, co.longitude "
                + "FROM stops st "
                + "INNER JOIN coordinates co "
                + "ON st.coordinate_id=co.id";
    }

    /**
     * Reuses an existing helper instead of creating one from a context. The base query is the
     * same.
     */
    public StopDao(GuaguAppDbHelper guaguAppDbHelper) {
        super(guaguAppDbHelper);
        query = "SELECT st.id, st.address, st.coordinate_id, st.code, co.latitude, co.longitude "
                + "FROM stops st "
                + "INNER JOIN coordinates co "
                + "ON st.coordinate_id=co.id";
    }

    /**
     * Returns null when no stop has this id. The id must not be null because it is turned into a
     * string.
     */
    public Stop getById(Long id) {
        String sql = query + " WHERE st.id=?";

        Cursor result = guaguAppDbHelper.getReadableDatabase().rawQuery(sql, new String[]{id.toString()});

        return obtenerStopByQuery(result);
    }

    /**
     * Obtiene las paradas cuyas coordenadas están dentro de los límites indicados; si un mínimo es mayor que su
     * máximo se intercambian
     */
    public List<Stop> getAllWithLimits(Double latitudMin, Double latitudMax, Double longitudMin, Double longitudMax) {
        // The bounds are strict, so a stop lying exactly on a border is left out.
        String sql = query + " WHERE (co.latitude > ? AND co.latitude < ?) AND (co.longitude > ? AND co.longitude < ?)";
        Double aux;
        // Swapping lets callers pass the corners in either order. For example, min 28.2 and max
        // 28.0 are queried as 28.0 to 28.2.
        if (latitudMin > latitudMax) {
            aux = latitudMax;
            latitudMax = latitudMin;
            latitudMin = aux;
        }

        if (longitudMin > longitudMax) {
            aux = longitudMax;
            longitudMax = longitudMin;
            longitudMin = aux;
        }
        Cursor result = guaguAppDbHelper.getReadableDatabase().rawQuery(sql, new String[]{latitudMin.toString(), latitudMax.toString(), longitudMin.toString(), longitudMax.toString()});

        return obtenerStopsByQuery(result);
    }

    /**
     * When several stops share the address, the one with the lowest code is returned.
     */
    public Stop getByDescr(String stopDescr) {
        String sql = query + " WHERE st.address=? ORDER BY st.code";

        Cursor result = guaguAppDbHelper.getReadableDatabase().rawQuery(sql, new String[]{stopDescr});

        return obtenerStopByQuery(result);
    }

    public Stop getByCode(String stopCode) {
        String sql = query + " WHERE st.code=? ORDER BY st.code";

        Cursor result = guaguAppDbHelper.getReadableDatabase().rawQuery(sql, new String[]{stopCode});

        return obtenerStopByQuery(result);
    }

    /**
     * The text is wrapped in %, so an empty string matches every stop. Any % or _ inside it also
     * act as wildcards.
     */
    public List<Stop> getLikeName(String like) {
        String likeQuery = "%" + like + "%";
        String sql = query + " WHERE st.address LIKE ? OR st.code LIKE ? ORDER BY st.address";
        Cursor result = guaguAppDbHelper.getReadableDatabase().rawQuery(sql, new String[]{likeQuery, likeQuery});
        return obtenerStopsByQuery(result);
    }

    /**
     * Obtiene todas las paradas guardadas en la base de datos, en cada parada solo estan los datos básicos
     *
     * @return Lista de paradas ligeras con los datos básicos
     */
    public List<Stop> getAllLight() {
        // There is no join here, so stops without a coordinate row are included. Latitude and
        // longitude stay null.
        String sql = "SELECT * FROM stops st ORDER BY st.address";

        Cursor result = guaguAppDbHelper.getReadableDatabase().rawQuery(sql, null);
        List<Stop> stops = new ArrayList<>();

        // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop never runs.
        result.moveToFirst();
        while (!result.isAfterLast()) {
            stops.add(new Stop(result.getLong(result.getColumnIndex("id")),
                    result.getString(result.getColumnIndex("address")),
                    new Coordinate(result.getLong(result.getColumnIndex("coordinate_id")), null, null),
                    result.getInt(result.getColumnIndex("code"))));
            result.moveToNext();
        }
        result.close();

        return stops;
    }

    /**
     * Obtiene una lista de paradas con los datos mínimos: id, address, coordinate_id y code
     *
     * @param like Caracteres que contiene la parada
     * @return Listado de paradas que satisfacen la condición like
     */
    public List<Stop> getLikeNameLight(String like) {
        String likeQuery = "%" + like + "%";
        String sql = "SELECT * FROM stops st WHERE st.address LIKE ? OR st.code LIKE ? ORDER BY st.address";
        Cursor result = guaguAppDbHelper.getReadableDatabase().rawQuery(sql, new String[]{likeQuery, likeQuery});
        List<Stop> stops = new ArrayList<>();
        result.moveToFirst();
        while (!result.isAfterLast()) {
            stops.add(new Stop(result.getLong(result.getColumnIndex("id")),
                    result.getString(result.getColumnIndex("address")),
                    new Coordinate(result.getLong(result.getColumnIndex("coordinate_id")), null, null),
                    result.getInt(result.getColumnIndex("code"))));
            result.moveToNext();
        }
        result.close();

        return stops;
    }

    public List<Stop> getByRoute(Route route) {
        String query = "SELECT st.id, st.address, st.coordinate_id, st.code, rl.orden, co.latitude, co.longitude"
                + " FROM route_links rl"
                + " INNER JOIN links li ON li.id=rl.link_id"
                + " INNER JOIN stops st ON st.id=li.stop_id"
                + " INNER JOIN coordinates co ON co.id=st.coordinate_id"
                + " WHERE rl.route_id=?"
                + " ORDER BY rl.orden";
        Cursor result = guaguAppDbHelper.getReadableDatabase().rawQuery(query, new String[]{route.getId().toString()});
        return obtenerStopsByQuery(result);
    }

    /**
     * Obtiene las paradas, en orden, de las rutas del autobús cuya última parada es la indicada
     * @param bus Autobús del cual queremos saber sus paradas
     * @param lastStopDescr Dirección de la última parada de las rutas que se quiere que devuelva el método
     * @return Listado de objetos Stop que definen las paradas
     */
    public List<Stop> getByBusLastStopDescr(Bus bus, String lastStopDescr) {
        // If several routes of the bus end at this stop, their stops are interleaved, because rows
        // are sorted only by orden.
        String query = "SELECT st.id, st.address, st.coordinate_id, st.code, rl.orden, co.latitude, co.longitude "
                + "FROM route_links rl "
                + "INNER JOIN links li ON li.id=rl.link_id "
                + "INNER JOIN stops st ON st.id=li.stop_id "
                + "INNER JOIN coordinates co ON co.id=st.coordinate_id "
                + "INNER JOIN routes ro ON rl.route_id=ro.id "
                + "WHERE ro.bus_id=? AND ro.last_stop=? "
                + "ORDER BY rl.orden";
        Cursor result = guaguAppDbHelper.getReadableDatabase().rawQuery(query, new String[]{bus.getId().toString(), lastStopDescr});
        return obtenerStopsByQuery(result);
    }

    /**
     * Obtiene hasta 15 paradas de las consultadas recientemente
     *
     * @return List<Stop> con las paradas consultadas recientemente
     */
    public List<Stop> getRecentStops() {
        // GROUP BY keeps one row per stop. Rows are ordered by the latest recentstops id, most
        // recent first, and capped at 15.
        String query = "SELECT st.id, st.address, st.coordinate_id, st.code, co.latitude, co.longitude"
                + " FROM recentstops sr"
                + " INNER JOIN stops st ON st.id=sr.stop_id"
                + " INNER JOIN coordinates co ON st.coordinate_id=co.id"
                + " GROUP BY st.id ORDER BY MAX(sr.id) DESC LIMIT 15";
        Cursor result = guaguAppDbHelper.getReadableDatabase().rawQuery(query, null);
        return obtenerStopsByQuery(result);
    }

    /**
     * Guarda la parada que acabamos de consultar; si ya estaba, se elimina antes de volver a insertarla
     *
     * @param parada class RecentStop
     * @return true si se ha guardado la parada, false en caso contrario
     */
    public Boolean insertRecentStop(RecentStop parada) {
        //Primero comprobamos que la parada no esté recientemente
        Cursor result = guaguAppDbHelper.getReadableDatabase().query(true, "recentstops", new String[]{"stop_id"}, "stop_id = " + parada.getStop().getId(), null, null, null, null, null);

        // Removing the old rows first keeps each stop in recentstops only once.
        if (result.moveToFirst()) {
            do {
                guaguAppDbHelper.getWritableDatabase().delete("recentstops", "stop_id = " + result.getLong(result.getColumnIndex("stop_id")), null);
            } while (result.moveToNext());
        }
        result.close();


        ContentValues registro = new ContentValues();
        registro.put("stop_id", parada.getStop().getId());

        Long res = guaguAppDbHelper.getWritableDatabase().insert("recentstops", "id", registro);

        // SQLiteDatabase.insert returns -1 when the row could not be inserted.
        return res != -1;
    }

    /**
     * Maps each destination to its ordered stops. Only routes with at least one timetable appear,
     * and the routes with the most timetables come first.
     */
    public LinkedHashMap<String, List<StopOrder>> getAllStopAndOrderByBus(Bus bus) {
        LinkedHashMap<String, List<StopOrder>> trayectos = new LinkedHashMap<>();
        String query = "SELECT st.id, rl.route_id, st.address, st.coordinate_id, co.latitude, co.longitude, st.code, rl.orden, rt.last_stop, rt.last_stop_id "
                + "FROM routes rt "
                + "INNER JOIN route_links rl ON rt.id=rl.route_id "
                + "INNER JOIN links li ON li.id=rl.link_id "
                + "INNER JOIN stops st ON st.id=li.stop_id "
                + "INNER JOIN coordinates co ON co.id=st.coordinate_id "
                + "INNER JOIN timetables tim ON tim.route_id=rt.id "
                + "WHERE rt.bus_id=? "
                + "GROUP BY rl.route_id, rl.orden "
                + "ORDER BY COUNT(tim.id) DESC, rt.last_stop ASC, rl.orden ASC";
        Cursor result = guaguAppDbHelper.getReadableDatabase().rawQuery(query, new String[]{String.valueOf(bus.getId())});

        String destino = null;
        Stop stop = null;
        result.moveToFirst();
        Long routeId1 = null, routeId2 = null, lastStopId1 = null, lastStopId2 = null;
        String destino1 = null, destino2 = null;

        while (!result.isAfterLast()) {
            destino = result.getString(result.getColumnIndex("last_stop"));
            stop = new Stop(result, "id", true, false, false);

            // Only the first two routes that bring a new destination are tracked. Later
            // destinations get a key with an empty list.
            if (!trayectos.containsKey(destino)) {
                trayectos.put(destino, new ArrayList<StopOrder>());

                if (routeId1 == null) {
                    routeId1 = result.getLong(result.getColumnIndex("route_id"));
                    lastStopId1 = result.getLong(result.getColumnIndex("last_stop_id"));
                    destino1 = destino;
                } else if (routeId2 == null) {
                    routeId2 = result.getLong(result.getColumnIndex("route_id"));
                    lastStopId2 = result.getLong(result.getColumnIndex("last_stop_id"));
                    destino2 = destino;
                }
            }
            // Rows of any other route are dropped. This includes a further route whose destination
            // was already seen.
            if (routeId1 == result.getLong(result.getColumnIndex("route_id"))
                    || (routeId2 != null && routeId2 == result.getLong(result.getColumnIndex("route_id")))) {
                trayectos.get(destino).add(new StopOrder(stop, result.getInt(result.getColumnIndex("orden"))));
            }
            result.moveToNext();
        }
        // The final stop is appended with order equal to the list size plus one. For example, 12
        // stops give the last stop order 13.
        // A bus with no timetabled route gives no rows and an empty map.
        if (destino1 != null) {
            trayectos.get(destino1).add(new StopOrder(getById(lastStopId1), trayectos.get(destino1).size() + 1));
        }

        if (destino2 != null && lastStopId2 != null) {
            trayectos.get(destino2).add(new StopOrder(getById(lastStopId2), trayectos.get(destino2).size() + 1));
        }
        result.close();
        return trayectos;
    }

    /**
     * Inserta una hilera de paradas recientes en la base de datos, mediante un insert casero donde insertas varias hileras con un solo INSERT a cambio de
     * hacer un substr dentro del generador
     *
     * @param recientes List<Stop> lista de stops con los datos que quieres insertar
     */
    public void insertParadasRecientesMasive(List<Stop> recientes) {
        // A null or empty list writes nothing. Duplicate stops are inserted as given.
        if (recientes != null && recientes.size() != 0) {
            String sql = String.format("INSERT INTO %s (%s) VALUES", "recentstops", "stop_id");
            for (Stop reciente : recientes) {
                sql += String.format("(%s),", reciente.getId());
            }

            // This removes the trailing comma, giving for example INSERT INTO recentstops
            // (stop_id) VALUES(4),(9).
            sql = sql.substring(0, sql.length() - 1);
            guaguAppDbHelper.getWritableDatabase().execSQL(sql);
        }
    }

    /**
     * A partir de un cursor que cuyos resultados son para crear una parada nos devuelve el dato
     *
     * @param result Cursor con los datos de la parada que queremos cargar
     * @return Parada cargada
     */
    private Stop obtenerStopByQuery(Cursor result) {
        // Only the first row is read, and null is returned if there is none. The cursor is always
        // closed here.
        Stop stop = null;

        if (result.moveToFirst()) {
            stop = new Stop(result, "id", true, false, false);
        }
        result.close();

        return stop;
    }

    /**
     * A partir de un cursor del que se han obtenido ya los datos para crear los objetos formará la lista de objetos Stop y finalmente devolverá la lista
     *
     * @param result La consulta con los datos de todas las paradas
     * @return List<Stop> La lista de paradas
     */
    private List<Stop> obtenerStopsByQuery(Cursor result) {
        // Returns an empty list when the cursor has no rows, and closes the cursor.
        List<Stop> stops = new ArrayList<>();

        result.moveToFirst();
        while (!result.isAfterLast()) {
            stops.add(new Stop(result, "id", true, false, false));
            result.moveToNext();
        }
        result.close();

        return stops;
    }
}
