package com.melmezo.guaguapp.lib.database.daos;

import android.content.Context;
import android.os.AsyncTask;

import com.melmezo.guaguapp.lib.database.helpers.GuaguAppDbHelper;

/**
 * Only the Context constructor starts the background task that opens the helper.
 */
abstract class BaseDao extends AsyncTask<Void, Void, Integer> {

	//Instancia a la conexion de la base de datos
	GuaguAppDbHelper guaguAppDbHelper;

	public BaseDao() {
	}

	public BaseDao(GuaguAppDbHelper guaguAppDbHelper) {	
		this.guaguAppDbHelper = guaguAppDbHelper;
	}

	/**
	 * execute must run after the helper is assigned, because doInBackground opens it.
	 */
	public BaseDao(Context context) {
		this.guaguAppDbHelper = new GuaguAppDbHelper(context);
		execute();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		this.guaguAppDbHelper.open();
		return 0;
	}

	/**
	 * Does nothing when no helper was set, as with the no-argument constructor.
	 */
	public final void close() {
		if (this.guaguAppDbHelper != null) {
			this.guaguAppDbHelper.close();
		}
	}

}
