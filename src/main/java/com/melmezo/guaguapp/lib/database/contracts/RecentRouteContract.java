package com.melmezo.guaguapp.lib.database.contracts;

public class RecentRouteContract extends BaseContract {
	
	/**
	 * The table name is public so other code can use it without an instance.
	 */
	public static final String TABLE_NAME = "recentroutes";
	private static final String[] COLUMNS = { COLUMN_ID, RecentRouteContract.COLUMN_ROUTE };

	//Columnas de la tabla
	//Relacion de la ruta reciente con la ruta
	public static final String COLUMN_ROUTE = "route_id";

	public RecentRouteContract() {	
		super(TABLE_NAME, COLUMNS);
	}

}
