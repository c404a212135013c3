package com.melmezo.guaguapp.lib.database.contracts;

public class RecentStopContract extends BaseContract {
	
	/**
	 * The table name is public so other code can use it without an instance.
	 */
	public static final String TABLE_NAME = "recentstops";
	private static final String[] COLUMNS = { COLUMN_ID, RecentStopContract.COLUMN_STOP };

	//Columnas de la tabla
	//Relacion de la parada reciente con la parada
	public static final String COLUMN_STOP = "stop_id";

	public RecentStopContract() {	
		super(TABLE_NAME, COLUMNS);
	}

}
