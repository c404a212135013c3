package com.melmezo.guaguapp.lib.database.contracts;

public class RecentTimetableContract extends BaseContract {
	
	/**
	 * The table name is public so other code can use it without creating an instance.
	 */
	public static final String TABLE_NAME = "recenttimetables";
	private static final String[] COLUMNS = { COLUMN_ID,  RecentTimetableContract.COLUMN_ROUTE };

	//Columnas de la tabla
	//Relacion del horario reciente con la ruta
	public static final String COLUMN_ROUTE = "route_id";

	public RecentTimetableContract() {	
		super(TABLE_NAME, COLUMNS);
	}

}
