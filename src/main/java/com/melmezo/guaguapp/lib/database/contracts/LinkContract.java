package com.melmezo.guaguapp.lib.database.contracts;

public class LinkContract extends BaseContract {
	
	private static final String TABLE_NAME = "links";
	/**
	 * Each row links stop_id to next_stop_id; the column order here is the order used in SELECT
	 * lists.
	 */
	private static final String[] COLUMNS = { COLUMN_ID, LinkContract.COLUMN_TIME, LinkContract.COLUMN_NEXT_STOP, LinkContract.COLUMN_STOP };

	//Columnas de la tabla
	//Tiempo transcurrido entre las dos paradas
	public static final String COLUMN_TIME = "link_time";
	//Relación con la siguiente parada
	public static final String COLUMN_NEXT_STOP = "next_stop_id";
	//Relación con la parada
	public static final String COLUMN_STOP = "stop_id";

	public LinkContract() {	
		super(TABLE_NAME, COLUMNS);
	}

}
