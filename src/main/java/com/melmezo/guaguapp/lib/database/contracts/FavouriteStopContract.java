package com.melmezo.guaguapp.lib.database.contracts;

public class FavouriteStopContract extends BaseContract {
	
	private static final String TABLE_NAME = "favouritestops";
	/**
	 * Queries built from this contract select id, stop_id and description in this order.
	 */
	private static final String[] COLUMNS = { COLUMN_ID, FavouriteStopContract.COLUMN_STOP, FavouriteStopContract.COLUMN_DESCRIPTION };

	//Columnas de la tabla
	//Relacion del favorito con la parada
	public static final String COLUMN_STOP = "stop_id";
	//Descripcion del favorito
	public static final String COLUMN_DESCRIPTION = "description";
	
	public FavouriteStopContract() {	
		super(TABLE_NAME, COLUMNS);
	}

}
