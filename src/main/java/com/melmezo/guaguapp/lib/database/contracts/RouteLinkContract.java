package com.melmezo.guaguapp.lib.database.contracts;

public class RouteLinkContract extends BaseContract {
	
	public static final String TABLE_NAME = "route_links";
	/**
	 * The column order here is the order of any SELECT list built from this contract.
	 */
	private static final String[] COLUMNS = { COLUMN_ID, RouteLinkContract.COLUMN_ORDER, RouteLinkContract.COLUMN_LINK, RouteLinkContract.COLUMN_ROUTE };

	//Columnas de la tabla
	//Orden del RouteLink
	public static final String COLUMN_ORDER = "orden";
	//Relacion con el link
	public static final String COLUMN_LINK = "link_id";
	//Relacion con la ruta
	public static final String COLUMN_ROUTE = "route_id";

	public RouteLinkContract() {	
		super(TABLE_NAME, COLUMNS);
	}

}
