package com.melmezo.guaguapp.lib.database.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melmezo.guaguapp.lib.database.contracts.BusContract;
import com.melmezo.guaguapp.lib.database.contracts.CompanyContract;
import com.melmezo.guaguapp.lib.database.contracts.CoordinateContract;
import com.melmezo.guaguapp.lib.database.contracts.FavouriteRouteContract;
import com.melmezo.guaguapp.lib.database.contracts.RouteContract;
import com.melmezo.guaguapp.lib.database.contracts.StopContract;
import com.melmezo.guaguapp.lib.database.helpers.GuaguAppDbHelper;
import com.melmezo.guaguapp.lib.model.FavouriteRoute;
import com.melmezo.guaguapp.lib.model.Route;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads favourite routes joined with their route, bus and company, plus the first and last stops
 * and their coordinates.
 */
public final class FavouriteRouteDao extends BaseDao {

	private FavouriteRouteContract favouriteContract;

	private String query;

	/**
	 * Both constructors call this after super, so each instance builds the query once.
	 */
	private void initFavouriteRouteDao() {
		this.favouriteContract = new FavouriteRouteContract();

		BusContract busContract = new BusContract();
		CompanyContract companyContract = new CompanyContract();
		CoordinateContract coordinateContract = new CoordinateContract();
		RouteContract routeContract = new RouteContract();
		// stops and coordinates are each joined twice, so the aliases st1/coo1 (first stop) and
		// st2/coo2 (last stop) keep the two copies apart.
		StopContract stopContract = new StopContract();

		//Query para recuperar el FavouriteRoute como aparece en el contrato
		this.query = "SELECT " + this.favouriteContract.getComplexColumnsString() + ", " + routeContract.getComplexColumnsString()
				+ ", " + busContract.getComplexColumnsString() + ", " + companyContract.getComplexColumnsString()
				+ ", " + stopContract.getColumnsStringAlias("st1") + ", " + coordinateContract.getColumnsStringAlias("coo1")
				+ ", " + stopContract.getColumnsStringAlias("st2") + ", " + coordinateContract.getColumnsStringAlias("coo2")
				+ " FROM " + this.favouriteContract.tableName 
				+ " INNER JOIN " + routeContract.tableName
				+ " ON " + routeContract.getComplexColumnId() + "=" + this.favouriteContract.getComplexColumn(FavouriteRouteContract.COLUMN_ROUTE)
				+ " INNER JOIN " + busContract.tableName
				+ " ON " + busContract.getComplexColumnId() + "=" + routeContract.getComplexColumn(RouteContract.COLUMN_BUS)
				+ " INNER JOIN " + companyContract.tableName
				+ " ON " + companyContract.getComplexColumnId() + "=" + busContract.getComplexColumn(BusContract.COLUMN_COMPANY)
				+ " INNER JOIN " + stopContract.tableName + " st1"
				+ " ON st1." + StopContract.COLUMN_ID + "=" + routeContract.getComplexColumn(RouteContract.COLUMN_FIRST_STOP)
				+ " INNER JOIN " + coordinateContract.tableName + " coo1"
				+ " ON coo1." + CoordinateContract.COLUMN_ID + "=st1." + StopContract.COLUMN_COORDINATE
				+ " INNER JOIN " + stopContract.tableName + " st2"
				+ " ON st2." + StopContract.COLUMN_ID + "=" + routeContract.getComplexColumn(RouteContract.COLUMN_LAST_STOP)
				+ " INNER JOIN " + coordinateContract.tableName + " coo2"
				+ " ON coo2." + CoordinateContract.COLUMN_ID + "=st2." + StopContract.COLUMN_COORDINATE;
	}

	/**
	 * Takes an existing helper; unlike the Context constructor, it does not open it.
	 */
	public FavouriteRouteDao(GuaguAppDbHelper guaguAppDbHelper) {	
		super(guaguAppDbHelper);
		this.initFavouriteRouteDao();
	}

	public FavouriteRouteDao(Context context) {	
		super(context);
		this.initFavouriteRouteDao();
	}

	/**
	 * Obtiene la ruta favorita en base al identificador de esta pasado por argumento.
	 * @param id Identificador de la ruta a recuperar
	 * @return Ruta favorita recuperada de la base de datos
	 */
	public FavouriteRoute getById(Long id) {
		String sql = this.query + " WHERE " + this.favouriteContract.getComplexColumnId() + "=?";
		Cursor result = this.guaguAppDbHelper.getReadableDatabase().rawQuery(sql, new String[] {id.toString()});
		return this.getFavouriteRouteByQuery(result);
	}

	/**
	 * Comprueba si una ruta es favorita o no.
	 * @param route Ruta a comprobar si es favorita
	 * @return Booleano que indicara si la ruta es favorita o no.
	 */
	public Boolean isFavorite(Route route) {
		// Any row with this route id makes the route a favourite; the cursor is closed on both
		// paths.
		Cursor result = this.guaguAppDbHelper.getReadableDatabase().query(true, 
				this.favouriteContract.tableName, favouriteContract.columns,
				FavouriteRouteContract.COLUMN_ROUTE + " = " + route.getId(), null, null, null, null, null);
		Boolean b;
		if (result.moveToFirst()) {
			result.close();
			b = true;
		} else {
			result.close();
			b = false;
		}
		return b;
	}

	/**
	 * Obtiene todas las rutas favoritas de la base de datos.
	 * @return Lista de las rutas favoritas de la base de datos
	 */
	public List<FavouriteRoute> getAll() {
		// Sorted by the description text.
		String sql = this.query + " ORDER BY " + this.favouriteContract.getComplexColumn(FavouriteRouteContract.COLUMN_DESCRIPTION);
		Cursor result = this.guaguAppDbHelper.getReadableDatabase().rawQuery(sql, null);
		return this.getFavouritesRoutesByQuery(result);
	}

	/**
	 * Inserta una ruta favorita en la base de datos.
	 * @param route ruta a insertar.
	 */
	public Boolean insert(FavouriteRoute route) {
		ContentValues values = new ContentValues();

		values.put(FavouriteRouteContract.COLUMN_ROUTE, route.getRoute().getId());
		// With a first stop name, the description is "first - last", otherwise just the last stop
		// name. Example: "A" and "B" give "A - B".
		if (route.getRoute().getFirstStopDescr() != null && !route.getRoute().getFirstStopDescr().equals("")) {
			values.put(FavouriteRouteContract.COLUMN_DESCRIPTION, route.getRoute().getFirstStopDescr() + " - " + route.getRoute().getLastStopDescr());
		} else {
			values.put(FavouriteRouteContract.COLUMN_DESCRIPTION, route.getRoute().getLastStopDescr());
		}

		// SQLiteDatabase.insert returns -1 on failure, which becomes false here.
		Long l = this.guaguAppDbHelper.getWritableDatabase().insert(this.favouriteContract.tableName, null, values);		
		return (l != -1);
	}

	/**
	 * Actualiza una ruta favorita de la base de datos.
	 * @param favourite ruta favorita a actualizar.
	 */
	public void update(FavouriteRoute favourite) {
		ContentValues values = new ContentValues();
		values.put(FavouriteRouteContract.COLUMN_DESCRIPTION, favourite.getDescription());

		// Matches by route id, so every favourite row for that route gets the new description.
		this.guaguAppDbHelper.getWritableDatabase().update(favouriteContract.tableName, 
				values, FavouriteRouteContract.COLUMN_ROUTE + "=" + favourite.getRoute().getId(), null);
	}

	/**
	 * Borra una ruta favorita de la base de datos.
	 * @param route ruta a borrar como favorita.
	 */
	public void deleteByRoute(Route route) {		
		// Removes every favourite row that has this route id.
		this.guaguAppDbHelper.getWritableDatabase().delete(this.favouriteContract.tableName, 
				FavouriteRouteContract.COLUMN_ROUTE + "=" + route.getId(), null);
	}

	/**
	 * Obtiene el numero de rutas favoritas de la base de datos.
	 * @return Numero de rutas favoritas en la base de datos.
	 */
	public int getAllCount() {
		// Counts by fetching every row and reading the cursor count.
		String query = "SELECT * FROM " + this.favouriteContract.tableName;
		Cursor result = this.guaguAppDbHelper.getReadableDatabase().rawQuery(query, null);
		int res = result.getCount();
		result.close();
		return res;
	}

	/**
	 * Inserta multiples rutas favoritas en la base de datos en una sola sentencia.
	 * @param favourites rutas favoritas a insertar.
	 */
	public void insertMassive(List<FavouriteRoute> favourites) {
		// A null or empty list does nothing, since VALUES with no rows is not valid SQL. Only
		// route_id is written; description is not set.
		if (favourites != null && favourites.size() != 0) {
			String sql = String.format("INSERT INTO %s (%s) VALUES", this.favouriteContract.tableName, FavouriteRouteContract.COLUMN_ROUTE);
			for (FavouriteRoute favourite : favourites) {
				sql += String.format("(%s),", favourite.getRoute().getId());				
			}
			// Drops the trailing comma. Example: route ids 3 and 7 give INSERT INTO
			// favouriteroutes (route_id) VALUES(3),(7).
			sql = sql.substring(0, sql.length() - 1);
			this.guaguAppDbHelper.getWritableDatabase().execSQL(sql);
		}
	}

	/**
	 * Returns null when no row matches and reads only the first row; the cursor is always closed.
	 */
	private FavouriteRoute getFavouriteRouteByQuery(Cursor result) {
		FavouriteRoute favouriteRoute = null;
		if (result.moveToFirst()) {
			favouriteRoute = new FavouriteRoute(result);
		}
		result.close();

		return favouriteRoute;
	}

	/**
	 * An empty result gives an empty list; the cursor is closed before returning.
	 */
	private List<FavouriteRoute> getFavouritesRoutesByQuery(Cursor result) {
		List<FavouriteRoute> favouritesRoutes = new ArrayList<FavouriteRoute>();

		result.moveToFirst();
		while (!result.isAfterLast()) {
			favouritesRoutes.add(new FavouriteRoute(result));
			result.moveToNext();
		}
		result.close();

		return favouritesRoutes;
	}

}
