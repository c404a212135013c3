package com.melmezo.guaguapp.lib.database.contracts;

public class StopContract extends BaseContract {
	
	private static final String TABLE_NAME = "stops";
	/**
	 * The column order here is the order of any SELECT list built from this contract.
	 */
	private static final String[] COLUMNS = { COLUMN_ID, StopContract.COLUMN_CODE, StopContract.COLUMN_ADDRESS, StopContract.COLUMN_COORDINATE };

	//Columnas de la tabla
	//Código de la parada (identificativo)
	public static final String COLUMN_CODE = "code";
	//Dirección de la parada
	public static final String COLUMN_ADDRESS = "address";
	//Coordenada en la que está ubicada la parada
	public static final String COLUMN_COORDINATE = "coordinate_id";

	public StopContract() {	
		super(TABLE_NAME, COLUMNS);
	}
}
