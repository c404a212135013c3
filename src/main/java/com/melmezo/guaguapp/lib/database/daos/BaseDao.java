package com.melmezo.guaguapp.lib.database.daos;

import android.content.Context;
import android.os.AsyncTask;

import com.melmezo.guaguapp.lib.database.helpers.GuaguAppDbHelper;

/**
 * Only the Context constructor opens the helper, so the bundled database is in place before the
 * first query.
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
	 * Opens the helper at once, not in the background: open() copies the bundled database, and a
	 * query run before the copy would create an empty database that the copy then skips.
	 */
	public BaseDao(Context context) {
		this.guaguAppDbHelper = new GuaguAppDbHelper(context);
		this.guaguAppDbHelper.open();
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
