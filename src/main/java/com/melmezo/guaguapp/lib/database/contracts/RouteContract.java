package com.melmezo.guaguapp.lib.database.contracts;

public class RouteContract extends BaseContract {
	
	private static final String TABLE_NAME = "routes";
	/**
	 * Stores both the names and the ids of the first and last stops; FavouriteRouteDao joins stops
	 * twice, once on first_stop_id and once on last_stop_id.
	 */
	private static final String[] COLUMNS = { COLUMN_ID, RouteContract.COLUMN_BUS, RouteContract.COLUMN_FIRST_STOP_NAME, RouteContract.COLUMN_FIRST_STOP,
			RouteContract.COLUMN_LAST_STOP_NAME, RouteContract.COLUMN_LAST_STOP, RouteContract.COLUMN_GO };

	//Columnas de la tabla
	//Relacion de la ruta con el autobus
	public static final String COLUMN_BUS = "bus_id";
	//Nombre de la parada inicial
	public static final String COLUMN_FIRST_STOP_NAME = "first_stop";
	//Relacion de la ruta con la parada inicial
	public static final String COLUMN_FIRST_STOP = "first_stop_id";
	//Nombre de la parada final
	public static final String COLUMN_LAST_STOP_NAME = "last_stop";
	//Relacion de la ruta con la parada final
	public static final String COLUMN_LAST_STOP = "last_stop_id";
	//Sentido de la ruta
	public static final String COLUMN_GO = "go";

	public RouteContract() {	
		super(TABLE_NAME, COLUMNS);
	}

}
