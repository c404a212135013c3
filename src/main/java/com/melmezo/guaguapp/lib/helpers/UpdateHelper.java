package com.melmezo.guaguapp.lib.helpers;

import android.content.Context;
import android.os.AsyncTask;

import com.melmezo.guaguapp.lib.database.helpers.GuaguAppDbHelper;

/**
 * Comprueba al arrancar la base de datos en segundo plano: crear el helper la actualiza si
 * config.xml trae una version mayor, y abrirlo copia la de los assets si aun no existe. context
 * must be set before execute(). Parameters are ignored, and the result is always an empty string.
 */
public class UpdateHelper extends AsyncTask<String, Integer, String> {
    public Context context;

    @Override
    protected String doInBackground(String... params) {
        GuaguAppDbHelper guaguAppDbHelper = new GuaguAppDbHelper(context);
        guaguAppDbHelper.open();
        guaguAppDbHelper.close();

        return "";
    }
}
