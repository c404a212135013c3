package com.melmezo.guaguapp.lib.database.contracts;

public class TimetableContract extends BaseContract {
	
	private static final String TABLE_NAME = "timetables";
	/**
	 * The column order here is the order of any SELECT list built from this contract.
	 */
	private static final String[] COLUMNS = { COLUMN_ID, TimetableContract.COLUMN_PERIOD, TimetableContract.COLUMN_TIME, TimetableContract.COLUMN_ROUTE };

	//Columnas de la tabla
	//Periodo al cual pertenece el horario
	public static final String COLUMN_PERIOD = "period";
	//Hora de salida de la ruta
	public static final String COLUMN_TIME = "time";
	//Relación de la ruta con el horario
	public static final String COLUMN_ROUTE = "route_id";

	public TimetableContract() {	
		super(TABLE_NAME, COLUMNS);
	}

}
