package com.melmezo.guaguapp.lib.database.contracts;

public class CoordinateContract extends BaseContract {
	
	private static final String TABLE_NAME = "coordinates";
	/**
	 * Selected in this order: id, latitude, longitude; getComplexColumnsString keeps this order.
	 */
	private static final String[] COLUMNS = { COLUMN_ID, CoordinateContract.COLUMN_LATITUDE, CoordinateContract.COLUMN_LONGITUDE };

	//Columnas de la tabla
	//Latitud de la coordenada
	public static final String COLUMN_LATITUDE = "latitude";
	//Longitud de la coordenada
	public static final String COLUMN_LONGITUDE = "longitude";
	
	public CoordinateContract() {	
		super(TABLE_NAME, COLUMNS);
	}

}
