package com.melmezo.guaguapp.lib.database.daos;

import android.content.Context;
import android.database.Cursor;

import com.melmezo.guaguapp.lib.database.contracts.FestiveContract;

import java.util.Calendar;
import java.util.Locale;

/**
 * Description: Clase que define el canal de acceso a datos de los días festivos.
 */

public final class FestiveDao extends BaseDao {

    /**
     * Objeto del contrato.
     */
    private FestiveContract festiveContract = new FestiveContract();

    /**
     * Constructor con contexto.
     *
     * @param context
     */
    public FestiveDao(Context context) {
        super(context);
    }

    /**
     * Comprueba si una fecha es marcada como fiesta o no.
     *
     * @param calendar
     * @return Boolean true si es fiesta, false en caso contrario.
     */
    public Boolean isFestive(Calendar calendar) {
        String query = "SELECT * FROM %s WHERE (%s IS NULL OR %s=?) AND %s=? ";
        // Table and column names are formatted into the text, and the values go through the ?
        // placeholders: the year, and the date as dd/MM. A row with no year is festive every year.
        query = String.format(query, festiveContract.tableName, "year", "year", "date");

        Cursor result = guaguAppDbHelper.getReadableDatabase().rawQuery(query, new String[]{Integer.toString(calendar.get(Calendar.YEAR)),
                String.format(Locale.US, "%02d/%02d", calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH) + 1)});

        // Any matching row marks the date as festive. The cursor is closed before the result is
        // returned.
        Boolean res = result.moveToFirst();
        result.close();

        return res;
    }
}
