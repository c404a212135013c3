package com.melmezo.guaguapp.lib.database.contracts;

public class FavouriteRouteContract extends BaseContract {
	
	private static final String TABLE_NAME = "favouriteroutes";
	/**
	 * Queries built from this contract select id, route_id and description in this order.
	 */
	private static final String[] COLUMNS = { COLUMN_ID, FavouriteRouteContract.COLUMN_ROUTE, FavouriteRouteContract.COLUMN_DESCRIPTION };

	//Columnas de la tabla
	//Relacion del favorito con la ruta
	public static final String COLUMN_ROUTE = "route_id";
	//Descripcion del favorito
	public static final String COLUMN_DESCRIPTION = "description";

	public FavouriteRouteContract() {	
		super(TABLE_NAME, COLUMNS);
	}

}
