package com.melmezo.guaguapp.lib.database.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melmezo.guaguapp.lib.database.contracts.CoordinateContract;
import com.melmezo.guaguapp.lib.database.contracts.FavouriteStopContract;
import com.melmezo.guaguapp.lib.database.contracts.StopContract;
import com.melmezo.guaguapp.lib.database.helpers.GuaguAppDbHelper;
import com.melmezo.guaguapp.lib.model.FavouriteStop;
import com.melmezo.guaguapp.lib.model.Stop;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: DAO para la gestión de las paradas favoritas con respecto a la base de datos local.
 */
public class FavouriteStopDao extends BaseDao {

    private FavouriteStopContract favouriteContract;
    private StopContract stopContract = new StopContract();
    private String query;

    /**
     * Builds the base query once. Every read method appends its own WHERE, GROUP BY or ORDER BY to
     * it, so it must end right after the last join. The inner joins drop any favourite whose stop
     * or coordinate row is absent.
     */
    private void initFavouriteStopDao() {
        favouriteContract = new FavouriteStopContract();
        stopContract = new StopContract();
        CoordinateContract coordinateContract = new CoordinateContract();

        // The select order (favourite, stop, then coordinate columns) is the row shape passed to
        // new FavouriteStop(Cursor).
        String query = "SELECT %s, %s, %s FROM %s INNER JOIN %s ON %s=%s INNER JOIN %s ON %s=%s";
        this.query = String.format(query,
                favouriteContract.getComplexColumnsString(),
                stopContract.getComplexColumnsString(),
                coordinateContract.getComplexColumnsString(),
                favouriteContract.tableName,
                stopContract.tableName, stopContract.getComplexColumnId(), favouriteContract.getComplexColumn("stop_id"),
                coordinateContract.tableName, coordinateContract.getComplexColumnId(), stopContract.getComplexColumn("coordinate_id"));
    }

    /**
     * Constructor con contexto.
     *
     * @param context
     */
    public FavouriteStopDao(Context context) {
        super(context);
        // Both constructors must run this, or query and favouriteContract stay null and every
        // method fails.
        initFavouriteStopDao();
    }

    /**
     * Constructor con base de datos.
     *
     * @param guaguAppDbHelper
     */
    public FavouriteStopDao(GuaguAppDbHelper guaguAppDbHelper) {
        super(guaguAppDbHelper);
        initFavouriteStopDao();
    }

    /**
     * Obtención de una parada favorita en base a la PK de la entidad.
     *
     * @param id parada favorita
     * @return {@link com.melmezo.guaguapp.lib.model.FavouriteStop} | null
     */
    public FavouriteStop getById(Long id) {
        // The column name is formatted in, while the id is bound to the placeholder. id must be
        // non-null, since id.toString() is called on it.
        String query = this.query + " WHERE %s=?";

        query = String.format(query, this.favouriteContract.getComplexColumnId());

        Cursor result = guaguAppDbHelper.getReadableDatabase().rawQuery(query, new String[]{id.toString()});

        return getFavouriteStopByQuery(result);
    }

    /**
     * Comprueba si una parada está o no marcada como favorita.
     *
     * @param stop
     * @return Boolean true si está marcada como favorita, false si no lo está.
     */
    public Boolean isFavorite(Stop stop) {
        SQLiteDatabase database = guaguAppDbHelper.getReadableDatabase();

        // Only whether a row exists matters here. The cursor is closed before the result is
        // returned.
        Cursor result = database.query(true,
                this.favouriteContract.tableName,
                this.favouriteContract.columns,
                "stop_id = " + stop.getId(),
                null,
                null,
                null,
                null,
                null);

        Boolean res = result.moveToFirst();
        result.close();

        return res;
    }

    /**
     * @return List<FavouriteStop>
     */
    public List<FavouriteStop> getAll() {
        // Favourites that share a stop code collapse into a single row. The list is then ordered
        // by description.
        String groupby = String.format(" GROUP BY %s", stopContract.getComplexColumn("code"));
        String orderby = String.format(" ORDER BY %s", favouriteContract.getComplexColumn("description"));

        String query = this.query + groupby + orderby;

        Cursor result = guaguAppDbHelper.getReadableDatabase().rawQuery(query, null);

        return getFavouritesStopsByQuery(result);
    }

    /**
     * Permite insertar una parada favorita.
     *
     * @param stop
     * FavouriteStop
     * @return Boolean true si se ha insertado, false en caso contrario.
     */
    public Boolean insert(FavouriteStop stop) {
        Long res = guaguAppDbHelper.getWritableDatabase().insert(favouriteContract.tableName, null, getContentValue(stop));

        // SQLiteDatabase.insert returns -1 when the row could not be written.
        return res != -1;
    }

    /**
     * Matches on stop_id, so every favourite row for that stop receives the new values.
     */
    public void update(FavouriteStop stop) {
        guaguAppDbHelper.getWritableDatabase().update(favouriteContract.tableName,
                getContentValue(stop),
                "stop_id=" + stop.getStop().getId(),
                null);
    }

    /**
     * Removes every favourite row that points to this stop.
     */
    public void deleteByStop(Stop stop) {
        guaguAppDbHelper.getWritableDatabase().delete(favouriteContract.tableName,
                "stop_id=" + stop.getId(),
                null);
    }

    /**
     * Obtiene la cantidad de paradas favoritas existentes.
     *
     * @return amount int
     */
    public int getAllCount() {
        // Counts by loading all rows into a cursor and reading its row count.
        String query = "SELECT * FROM " + favouriteContract.tableName;

        Cursor result = guaguAppDbHelper.getReadableDatabase().rawQuery(query, null);

        int res = result.getCount();
        result.close();

        return res;
    }

    /**
     * Permite insertar una lista de paradas favoritas de forma masiva.
     *
     * @param favouritesStops
     */
    public void insertMassive(List<FavouriteStop> favouritesStops) {
        // A null or empty list does nothing, because an INSERT with no value tuples would be
        // invalid SQL.
        if (favouritesStops == null || favouritesStops.size() == 0) {

            return;
        }

        String query = "INSERT INTO %s (%s, %s) VALUES";
        query = String.format(query, favouriteContract.tableName, "stop_id", "description");

        // Each tuple ends with a comma. For example, stops 5 "Casa" and 7 "Trabajo" append "
        // (5,'Casa'), (7,'Trabajo'),". The id goes through intValue(), so a value above
        // Integer.MAX_VALUE wraps. A null description is written as the text 'null'.
        for (FavouriteStop favouriteStop : favouritesStops) {
            // Las comillas simples de la descripción se duplican para escaparlas en el literal SQL
            query += String.format(" (%s,'%s'),",
                    favouriteStop.getStop().getId().intValue(),
                    String.valueOf(favouriteStop.getDescription()).replace("'", "''"));
        }

        // Drops the final comma so the statement ends at the last tuple.
        query = query.substring(0, query.length() - 1);

        guaguAppDbHelper.getWritableDatabase().execSQL(query);
    }

    /**
     * Creación de la parada favorita con los datos del cursor
     *
     * @param result Cursor
     * @return FavouriteStop
     */
    private FavouriteStop getFavouriteStopByQuery(Cursor result) {
        // Returns null when there is no row. Only the first row is read, and the cursor is always
        // closed.
        FavouriteStop favouriteStop = null;
        if (result.moveToFirst()) {
            favouriteStop = new FavouriteStop(result);
        }

        result.close();

        return favouriteStop;
    }

    /**
     * Creación de las paradas favoritas con los datos del cursor
     *
     * @param result Cursor
     * @return List<FavouriteStop>
     */
    private List<FavouriteStop> getFavouritesStopsByQuery(Cursor result) {
        List<FavouriteStop> favouritesStops = new ArrayList<FavouriteStop>();
        // On an empty cursor this leaves it after the last row, so the loop is skipped and an
        // empty list is returned.
        result.moveToFirst();
        while (!result.isAfterLast()) {
            favouritesStops.add(new FavouriteStop(result));

            result.moveToNext();
        }

        result.close();

        return favouritesStops;
    }

    /**
     * Obtención del objeto ContentValues con la información de la parada favorita
     *
     * @param favouriteStop
     * FavouriteStop
     * @return ContentValue
     */
    private ContentValues getContentValue(FavouriteStop favouriteStop) {
        // Only stop_id and description are written; the row id is left to the database.
        ContentValues contentValue = new ContentValues();
        contentValue.put("stop_id", favouriteStop.getStop().getId());
        contentValue.put("description", favouriteStop.getDescription());

        return contentValue;
    }
}
