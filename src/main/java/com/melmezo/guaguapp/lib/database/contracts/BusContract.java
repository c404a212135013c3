package com.melmezo.guaguapp.lib.database.contracts;

public class BusContract extends BaseContract {
	
	private static final String TABLE_NAME = "buses";
	/**
	 * The constants used here are compile-time constants, so they are inlined even though they are
	 * declared below.
	 */
	private static final String[] COLUMNS = { COLUMN_ID, BusContract.COLUMN_NAME, BusContract.COLUMN_COMPANY, BusContract.COLUMN_BUSID };
	
	//Columnas de la tabla
	//Nombre del bus
	public static final String COLUMN_NAME = "name";
	//Relacion con la compania de autobuses a la cual pertenece
	public static final String COLUMN_COMPANY = "company_id";
	//Identificador del bus
	public static final String COLUMN_BUSID = "busid";

	public BusContract() {	
		super(TABLE_NAME, COLUMNS);
	}

}
