package com.melmezo.guaguapp.lib.database.contracts;

public class CompanyContract extends BaseContract {
	
	private static final String TABLE_NAME = "companies";
	/**
	 * The column order here is the order of any SELECT list built from this contract.
	 */
	private static final String[] COLUMNS = { COLUMN_ID, CompanyContract.COLUMN_NAME };

	//Columnas de la tabla
	//Nombre de la compania
	public static final String COLUMN_NAME = "name";
	
	public CompanyContract() {	
		super(TABLE_NAME, COLUMNS);
	}

}
