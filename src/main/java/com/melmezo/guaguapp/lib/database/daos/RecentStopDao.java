package com.melmezo.guaguapp.lib.database.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melmezo.guaguapp.lib.database.contracts.RecentStopContract;
import com.melmezo.guaguapp.lib.database.helpers.GuaguAppDbHelper;
import com.melmezo.guaguapp.lib.model.RecentStop;
import com.melmezo.guaguapp.lib.model.Stop;

import java.util.List;

/**
 * Description: Clase que define el canal de acceso a datos de las paradas recientes.
 */

public final class RecentStopDao extends BaseDao {

    /**
     * Objeto del contrato.
     */
    private RecentStopContract recentContract = new RecentStopContract();

    /**
     * Consulta base de inserción masiva
     */
    private static final String massiveInsertQuery = "INSERT INTO %s (%s) VALUES";

    /**
     * Constructor con base de datos.
     *
     * @param guaguAppDbHelper
     */
    public RecentStopDao(GuaguAppDbHelper guaguAppDbHelper) {
        super(guaguAppDbHelper);
    }

    /**
     * Constructor con contexto.
     *
     * @param context
     */
    public RecentStopDao(Context context) {
        super(context);
    }

    /**
     * Permite insertar o actualizar una parada reciente.
     *
     * @param recentStop
     * @return Boolean true si se ha insertado, false en caso contrario.
     */
    public Boolean insert(RecentStop recentStop) {
        SQLiteDatabase database = guaguAppDbHelper.getWritableDatabase();

        // Keeps one row per stop: any existing rows for the stop are deleted first, so it is
        // stored again as a fresh row.
        Cursor result = database.query(true,
                recentContract.tableName,
                recentContract.columns,
                "stop_id = " + recentStop.getStop().getId(),
                null,
                null,
                null,
                null,
                null);

        if (result.moveToFirst()) {
            do {
                // Each pass deletes every row for that stop_id, so passes after the first remove
                // nothing.
                database.delete(recentContract.tableName, "stop_id = " + result.getLong(result.getColumnIndex("stop_id")), null);
            } while (result.moveToNext());
        }
        result.close();

        ContentValues values = new ContentValues();
        values.put("stop_id", recentStop.getStop().getId());
        // "id" is the null-column argument. values always holds stop_id, so it never takes effect
        // here.
        Long res = database.insert(recentContract.tableName, "id", values);

        return res != -1;
    }

    /**
     * Permite insertar una lista de paradas recientes de forma masiva.
     *
     * @param recentStops
     */
    public void insertMassive(List<Stop> recentStops) {
        // A null or empty list does nothing, because an INSERT with no value tuples would be
        // invalid SQL.
        if (recentStops == null || recentStops.size() == 0) {

            return;
        }
        String query = String.format(massiveInsertQuery, recentContract.tableName, "stop_id");

        for (Stop recentStop : recentStops) {
            // Stops 3 and 8 give "VALUES(3),(8)" once the trailing comma is cut. Unlike insert,
            // existing rows for the same stop are kept.
            query += String.format("(%s),", recentStop.getId());
        }

        query = query.substring(0, query.length() - 1);
        guaguAppDbHelper.getWritableDatabase().execSQL(query);
    }
}
