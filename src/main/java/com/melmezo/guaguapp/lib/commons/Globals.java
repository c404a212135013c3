package com.melmezo.guaguapp.lib.commons;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shared keys and file names; preference keys must stay unchanged or values already stored under
 * the old key are no longer found.
 */
public final class Globals {
	
	// Id del remitente para las notificaciones por GCM
	public static final String gcmSenderId = "YOUR_GCM_SENDER_ID";

	// URL del servicio de tiempos
	public static final String urlTimes = "https://api.bustimes.example/rest/restWebService.php/times";

	// Constante para la version de la aplicacion
	public static final String propertyAppVersion = "guaguAppVersion";

	// Constante para la registracion de la aplicacion con GCM
	public static final String propertyRegId = "registrationId";

	// Constante para el nombre de usuario de los GCM de la aplicacion
	public static final String propertyGCMUsername = "gcmUsername";
	
	// Constante para la fecha de la siguiente actualizacion de los GCM
	public static final String propertyNextUpdate = "gcmNextUpdate";
	
	// Nombre del fichero a almacenar las configuraciones del usuario
	public static final String configurationPreferences = "configuration";
	
	/**
	 * Name of the preferences file that stores estimated times.
	 */
	public static final String estimatedTimesPreferences = "estimatedTimes";
	
	// Nombres de las configuraciones de la app
	public static final String configurationPrefAnalytics = "analytics";
	/**
	 * Keys read inside the configuration preferences file.
	 */
	public static final String configurationPrefGCM = "GCM";

	// Nombre del fichero para almacenar los datos de valoracion de la app
	public static final String raterPreferences = "guaguAppRater";
	/**
	 * Key stored in the rater preferences file.
	 */
	public static final String raterPrefOpens = "aperturas";

	// Nombres de los ficheros de configuracion de la app
	public static final String configFileName = "config.xml";
	/**
	 * Read alongside configFileName as one of the app's configuration files.
	 */
	public static final String bannersFileName = "banners.xml";

	// Constante para guardar los datos en el sharedPreferences con la informacion del GPS
	public static final String gpsPreferences = "gps";
	
	// Formato de hora
	public static final DateFormat hourFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

	// Constante para la version de la base de datos
	public static final String databaseVersionPreference = "databaseVersion";
	// No volver a mostrar más mensaje explicativo
	public static final String prefDontShowAgain = "noVolverAMostrar";

}
