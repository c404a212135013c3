package com.melmezo.guaguapp.lib.database.contracts;

public class MunicipalityContract extends BaseContract {
	
	private static final String TABLE_NAME = "municipalities";
	/**
	 * The column order here is the order of any SELECT list built from this contract.
	 */
	private static final String[] COLUMNS = { COLUMN_ID, MunicipalityContract.COLUMN_ISLAND, MunicipalityContract.COLUMN_NAME, MunicipalityContract.COLUMN_COORDINATE};

	//Columnas de la tabla
	//Isla a la cual pertenece
	public static final String COLUMN_ISLAND = "island";
	//Nombre del municipio
	public static final String COLUMN_NAME = "name";
	//Coordenada en la que esta situado el centro del municipio
	public static final String COLUMN_COORDINATE = "coordinate_id";

	public MunicipalityContract() {	
		super(TABLE_NAME, COLUMNS);
	}

}
