package com.melmezo.guaguapp.lib.database.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.melmezo.guaguapp.lib.commons.Globals;
import com.melmezo.guaguapp.lib.database.daos.FavouriteRouteDao;
import com.melmezo.guaguapp.lib.database.daos.FavouriteStopDao;
import com.melmezo.guaguapp.lib.database.daos.RouteDao;
import com.melmezo.guaguapp.lib.database.daos.StopDao;
import com.melmezo.guaguapp.lib.helpers.CommonHelper;
import com.melmezo.guaguapp.lib.helpers.GuaguAppHelper;
import com.melmezo.guaguapp.lib.model.FavouriteRoute;
import com.melmezo.guaguapp.lib.model.FavouriteStop;
import com.melmezo.guaguapp.lib.model.Route;
import com.melmezo.guaguapp.lib.model.Stop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Esta clase es la que se encarga de la gestion de la base de datos.
 */
public class GuaguAppDbHelper extends SQLiteOpenHelper{

	/**
	 * Database name
	 */
	private static final String databaseName = "GuaguApp.db";

	/**
	 * Context
	 */
	private Context context;

	/**
	 * Getters
	 */

	public Context getContext() {
		return context;
	}

	/**
	 * Constructor
	 */
	public GuaguAppDbHelper(Context context) {
		// The version comes from "databaseVersion" in config.xml and must parse as an int, or
		// construction throws. The same value drives both SQLiteOpenHelper and the preference
		// check below.
		super(context,databaseName,null,Integer.parseInt(GuaguAppHelper.getValuesFromXmlFile(Globals.configFileName,context,"databaseVersion")));
		this.context=context;


		// Para actualizar la bd
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int newVersion = getDatabaseVersion();
		// A stored 0 means no version was ever saved, which is the first run on this install.
		int localVersion = prefs.getInt(Globals.databaseVersionPreference, 0);

		// Data is carried over only when an older version was recorded. A first run has nothing to
		// keep and just records the current version.
		if(localVersion!=0 && localVersion < newVersion) {
			// Runs synchronously inside the constructor, before the helper is used for anything
			// else.
			onUpgradeGuaguApp(localVersion,newVersion);
		}

		// Written after the upgrade so the next construction does not repeat it. It is also
		// written when the versions are equal.
		prefs.edit().putInt(Globals.databaseVersionPreference, newVersion).apply();
	}

	/**
	 * Methods
	 */

	/**
	 * Metodo que devuelve si existe o no la actual base de datos
	 * @param nameBBDD
	 * @return boolean
	 */
	private boolean checkDatabase(String nameBBDD) {
		File database=new File(context.getDatabasePath(nameBBDD).getAbsolutePath());
		return database.exists();
	}

	/**
	 * Metodo para borrar una base de datos
	 */
	public void deleteDatabase(String dbName){
		if(checkDatabase(dbName)){
			context.deleteDatabase(dbName);
		}
	}

	/**
	 * Obtiene la version de la base de datos del fichero de configuracion
	 * @return
	 */
	private int getDatabaseVersion() {
		return Integer.parseInt(GuaguAppHelper.getValuesFromXmlFile(Globals.configFileName, context, "databaseVersion"));
	}

	/**
	 * Method to open database. Copies it from the assets if it does not exist yet.
	 * @throws SQLException
	 */
	public void open() throws SQLException {
		// An existing file is kept as is, even if older. Replacing it is left to
		// onUpgradeGuaguApp.
		if(!checkDatabase(getDatabaseName())) {		
			try {
				CommonHelper.copyFiles(context.getAssets().open(databaseName), context.getDatabasePath(databaseName).getAbsolutePath()); 
			} catch (IOException e) {
				// Turned into an unchecked Error because nothing can proceed without the database
				// file.
				throw new Error(e);
			}
		}
	}

	/**
	 * Called when no database exists in disk and the helper class needs
	 * to create a new one.
	 */

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * Called when there is a database version mismatch meaning that
	 * the version of the database on disk needs to be upgraded to
	 * the current version.
	 *
	 * @param db The database.
	 * @param oldVersion The old database version.
	 * @param newVersion The new database version.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only logs. The real migration is onUpgradeGuaguApp, driven by the version kept in
		// preferences.
		Log.d("onUpgrade","Se llama correctamente el método");
	}

	/**
	 * Saves user data, replaces the database file with the bundled asset, then reinserts that
	 * data. The version arguments are not used.
	 */
	private void onUpgradeGuaguApp(int oldVersion,int newVersion){
		Calendar cal1 = Calendar.getInstance();

					/*
					 * Storing current favorite stops.
					 */
		List<FavouriteStop> paradasFavoritas = new ArrayList<>();

		FavouriteStopDao favouriteStopDao = new FavouriteStopDao(this);
		try{
			paradasFavoritas = favouriteStopDao.getAll();
		}catch (Exception e){
			// Lectura directa de la tabla si el dao falla
			Cursor result = getReadableDatabase().rawQuery("SELECT * FROM paradasfavoritas",null);
			// On an empty table isAfterLast is already true, so the loop is skipped.
			result.moveToFirst();
			while(!result.isAfterLast()){
				FavouriteStop favouriteStop = new FavouriteStop(
						result.getLong(result.getColumnIndex("_id"))
						, new Stop(result.getLong(result.getColumnIndex("stop_id")), null, null, null)
						, result.getString(result.getColumnIndex("descripcion")));
				paradasFavoritas.add(favouriteStop);
				result.moveToNext();
			}
			result.close();
		}

		/*
		 * For storing recent stops.
		 */
		List<Stop> paradasRecientes = new ArrayList<>();
		StopDao stopDao = new StopDao(this);
		try {
			// There is no fallback here. On failure, recent stops are logged and lost.
			paradasRecientes = stopDao.getRecentStops();
		} catch (Exception e) {
			Log.e("RecentStops Update", String.valueOf(e.getMessage()));
		}

		/*
		 * For storing recent routes or schedules
		 */
		RouteDao routeDao = new RouteDao(this);
		List<Route> lineasRecientes = new ArrayList<Route>();
		List<Route> horariosRecientes = new ArrayList<Route>();

		// If the second call throws, recent routes are kept and schedules stay empty.
		try {
			lineasRecientes = routeDao.getLineasRecientes();
			horariosRecientes = routeDao.getHorariosRecientes();
		} catch (Exception e) {
			Log.e("RecentRoutes Update", String.valueOf(e.getMessage()));
		}

		/*
		 * Storing current favorite routes.
		 */
		FavouriteRouteDao favouriteRouteDao = new FavouriteRouteDao(this);
		List<FavouriteRoute> rutasFavoritas = new ArrayList<>();
		try{
			rutasFavoritas = favouriteRouteDao.getAll();
		}catch (Exception e){
			Cursor result = getReadableDatabase().rawQuery("SELECT * FROM rutasfavoritas",null);
			result.moveToFirst();
			while(!result.isAfterLast()){
				FavouriteRoute favouriteRoute = new FavouriteRoute(
						result.getLong(result.getColumnIndex("_id"))
						, new Route(result.getLong(result.getColumnIndex("route_id")), null, null, null, null, null, null)
						, result.getString(result.getColumnIndex("descripcion")));
				rutasFavoritas.add(favouriteRoute);
				result.moveToNext();
			}
			result.close();
		}

		// Closed before the file underneath is deleted and replaced.
		this.close();

		// Se extrae la nueva version de la bd
		try {
			deleteDatabase(databaseName);
			// A failed copy is only printed. The open() below then retries it and throws Error if
			// the file is still missing.
			CommonHelper.copyFiles(context.getAssets().open(databaseName), context.getDatabasePath(databaseName).getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Normally does nothing, because the file was just copied.
		this.open();

		// Se insertan los datos guardados. Recents were read most recent first; they go back
		// oldest first so the newest keeps the highest id.
		Collections.reverse(paradasRecientes);
		Collections.reverse(lineasRecientes);
		Collections.reverse(horariosRecientes);
		favouriteStopDao.insertMassive(paradasFavoritas);
		// Inserts run only after the new file is in place. Otherwise they would go into the file
		// being deleted.
		favouriteRouteDao.insertMassive(rutasFavoritas);
		stopDao.insertParadasRecientesMasive(paradasRecientes);
		routeDao.insertLineasRecientesMasive(lineasRecientes);
		routeDao.insertHorariosRecientesMasive(horariosRecientes);

		this.close();

		String mensaje = "Se ha tardado " + CommonHelper.howManyTimeItCosts(cal1) + " en actualizar la bd";
		Log.d("Actualizacion", mensaje);
	}

}
