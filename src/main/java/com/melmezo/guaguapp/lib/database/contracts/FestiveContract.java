package com.melmezo.guaguapp.lib.database.contracts;

public class FestiveContract extends BaseContract {
	
	private static final String TABLE_NAME = "festivedays";
	/**
	 * The column order here is the order of any SELECT list built from this contract.
	 */
	private static final String[] COLUMNS = { COLUMN_ID, FestiveContract.COLUMN_DESCRIPTION, FestiveContract.COLUMN_YEAR, FestiveContract.COLUMN_DATE };
	
	//Columnas de la tabla
	//Descripcion del festivo
	public static final String COLUMN_DESCRIPTION = "description";
	//Año del festivo
	public static final String COLUMN_YEAR = "year";
	//Fecha del festivo
	public static final String COLUMN_DATE = "date";

	public FestiveContract() {	
		super(TABLE_NAME, COLUMNS);
	}

}
