package com.melmezo.guaguapp.lib.helpers;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.classes.StopOrder;
import com.melmezo.guaguapp.lib.classes.TiempoEspera;
import com.melmezo.guaguapp.lib.commons.GuaguAppTypeface;
import com.melmezo.guaguapp.lib.database.daos.FavouriteRouteDao;
import com.melmezo.guaguapp.lib.database.daos.LinkDao;
import com.melmezo.guaguapp.lib.database.daos.RouteDao;
import com.melmezo.guaguapp.lib.database.daos.TimetableDao;
import com.melmezo.guaguapp.lib.model.FavouriteRoute;
import com.melmezo.guaguapp.lib.model.Route;
import com.melmezo.guaguapp.lib.model.Timetable;
import com.melmezo.guaguapp.lib.ui.Mapa;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Utilidades comunes de la aplicacion: ficheros de configuracion de los assets, ActionBar,
 * publicidad, version, cuenta de Google y tiempos estimados.
 */
public final class GuaguAppHelper {

    /**
     * Codigo de peticion del dialogo de error de Google Play services.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private GuaguAppHelper() {
    }

    /**
     * Devuelve el texto del elemento key del fichero XML file de los assets, por ejemplo
     * ("config.xml", ctx, "conSAE") da "true". Devuelve null si no existe la clave o el fichero no
     * se puede leer. No usa la base de datos, porque se llama al construir su helper.
     */
    public static String getValuesFromXmlFile(String file, Context context, String key) {
        String value = null;

        try {
            InputStream in = context.getAssets().open(file);
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");

                int event = parser.getEventType();
                while (value == null && event != XmlPullParser.END_DOCUMENT) {
                    if (event == XmlPullParser.START_TAG && parser.getName().equals(key)) {
                        value = parser.nextText().trim();
                    }
                    event = parser.next();
                }
            } finally {
                in.close();
            }
        } catch (IOException | XmlPullParserException e) {
            Log.e("GuaguAppHelper", "No se ha podido leer " + key + " de " + file, e);
        }

        return value;
    }

    /**
     * Comprueba si Google Play services esta disponible. Si no lo esta y el usuario lo puede
     * resolver, muestra el dialogo de error.
     *
     * @return true si esta disponible
     */
    public static boolean checkPlayServices(Activity activity) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(activity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("GuaguAppHelper", "Google Play services no esta disponible en este dispositivo.");
            }
            return false;
        }

        return true;
    }

    /**
     * Registra en el log la visita a una pantalla.
     */
    public static void analyticsStart(Activity activity, String screenName) {
        Log.i("Analytics", "Pantalla: " + screenName + " (" + activity.getClass().getSimpleName() + ")");
    }

    /**
     * Prepara la ActionBar de la actividad y la devuelve.
     *
     * @param activity  actividad con ActionBar de soporte
     * @param colorRes  color de fondo
     * @param title     argumento del titulo: el titulo de la actividad es un patron con un %s
     *                  (por ejemplo "Línea %s" con "12" da "Línea 12"); null deja el titulo
     * @param tabs      true para mostrar pestañas (NAVIGATION_MODE_TABS)
     * @param route     ruta del boton de favorito de la cabecera, o null para no mostrarlo
     * @param mapButton true para mostrar el boton que abre el mapa con las paradas de la pestaña
     *                  seleccionada
     * @param header    true para usar la cabecera header_route en lugar del titulo
     */
    public static ActionBar setActionBar(final AppCompatActivity activity, int colorRes, String title,
            boolean tabs, final Route route, boolean mapButton, boolean header) {
        final ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, colorRes)));

        // Sin este modo AppCompat ignora selectTab y los TabListener nunca se llaman
        if (tabs) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        }

        String titulo = activity.getTitle().toString();
        if (title != null) {
            titulo = String.format(titulo, title);
        }

        if (!header) {
            if (title != null) {
                actionBar.setTitle(titulo);
            }
            return actionBar;
        }

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.header_route);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        View cabecera = actionBar.getCustomView();

        Button btnReturn = cabecera.findViewById(R.id.btnBack);
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });

        TextView textTitle = cabecera.findViewById(R.id.actionBar_title);
        textTitle.setTypeface(GuaguAppTypeface.BoldSancsation(activity));
        textTitle.setText(titulo);

        if (route != null) {
            final Button buttonOn = cabecera.findViewById(R.id.btnFavoriteOn);
            final Button buttonOff = cabecera.findViewById(R.id.btnFavoriteOff);

            FavouriteRouteDao favouriteRouteDao = new FavouriteRouteDao(activity);
            if (favouriteRouteDao.isFavorite(route)) {
                buttonOn.setVisibility(View.VISIBLE);
            } else {
                buttonOff.setVisibility(View.VISIBLE);
            }
            favouriteRouteDao.close();

            buttonOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FavouriteRouteDao favouriteRouteDao = new FavouriteRouteDao(v.getContext());
                    favouriteRouteDao.insert(new FavouriteRoute(null, route, null));
                    favouriteRouteDao.close();

                    buttonOff.setVisibility(View.GONE);
                    buttonOn.setVisibility(View.VISIBLE);
                }
            });

            buttonOn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FavouriteRouteDao favouriteRouteDao = new FavouriteRouteDao(v.getContext());
                    favouriteRouteDao.deleteByRoute(route);
                    favouriteRouteDao.close();

                    buttonOn.setVisibility(View.GONE);
                    buttonOff.setVisibility(View.VISIBLE);
                }
            });
        }

        if (mapButton) {
            Button btnMap = cabecera.findViewById(R.id.btnMap);
            btnMap.setVisibility(View.VISIBLE);
            btnMap.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressWarnings("unchecked")
                public void onClick(View v) {
                    // La etiqueta de cada pestaña es la lista ordenada de paradas de su destino
                    Bundle b = new Bundle();
                    b.putParcelableArrayList("stopsRoute",
                            new ArrayList<StopOrder>((List<StopOrder>) actionBar.getSelectedTab().getTag()));
                    Intent i = new Intent(activity, Mapa.class);
                    i.putExtras(b);
                    activity.startActivity(i);
                }
            });
        }

        return actionBar;
    }

    /**
     * Nombre de la version de la aplicacion (versionName).
     */
    public static String getAppVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * Codigo de la version de la aplicacion (versionCode).
     */
    @SuppressWarnings("deprecation")
    public static int getAppVersion(Context context) {
        return getPackageInfo(context).versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // El paquete propio siempre existe
            throw new RuntimeException("No se ha encontrado el paquete: " + e);
        }
    }

    /**
     * Nombre de la primera cuenta de Google del telefono, o "" si no hay ninguna.
     */
    public static String getGoogleUsername(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");

        if (accounts.length == 0) {
            return "";
        }
        return accounts[0].name;
    }

    /**
     * Tiempos estimados a partir de los horarios: para cada ruta que pasa por la parada, las dos
     * proximas salidas que aun no han llegado a ella. Los minutos son la hora de salida mas el
     * tiempo de la cabecera hasta la parada menos la hora actual.
     */
    public static List<TiempoEspera> getTiemposEstimados(String stopCode, Context context) {
        List<TiempoEspera> tiemposEstimados = new ArrayList<>();
        Calendar ahora = Calendar.getInstance();

        RouteDao routeDao = new RouteDao(context);
        LinkDao linkDao = new LinkDao(context);
        TimetableDao timetableDao = new TimetableDao(context);

        // Cada ruta trae en orden la posicion del tramo que sale de la parada. Cada tramo dura lo
        // que tarda de su parada a la siguiente, asi que hasta esta parada cuentan solo los
        // anteriores (ninguno si la ruta empieza en ella).
        List<Route> routes = routeDao.getRoutesByStopCodeLigero(stopCode);
        for (Route route : routes) {
            int segundosHastaParada = 0;
            if (route.orden > 1) {
                route.orden = route.orden - 1;
                segundosHastaParada = segundosDelDia(linkDao.getTimeUntilOrderByRoute(route));
            }

            // Solo sirven las salidas de hoy que llegan a la parada a partir de ahora
            Calendar desde = (Calendar) ahora.clone();
            desde.add(Calendar.SECOND, -Math.min(segundosHastaParada, segundosDelDia(ahora)));

            List<Timetable> salidas = timetableDao.getSomeTimetablesByRoutePeriodFromTime(route, null, desde, 2);
            for (Timetable salida : salidas) {
                Calendar horaSalida = Calendar.getInstance();
                horaSalida.setTime(salida.getTime());

                // Con la hora del dia, pasada la medianoche la cuenta sigue siendo positiva
                int segundos = Math.floorMod(segundosDelDia(horaSalida) + segundosHastaParada
                        - segundosDelDia(ahora), 24 * 60 * 60);

                tiemposEstimados.add(new TiempoEspera(route.getBus().getBusId(), segundos / 60,
                        route.getLastStopDescr(), stopCode, true));
            }
        }

        routeDao.close();
        linkDao.close();
        timetableDao.close();

        return tiemposEstimados;
    }

    private static int segundosDelDia(Calendar cal) {
        return cal.get(Calendar.HOUR_OF_DAY) * 3600 + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND);
    }

    /**
     * Convierte dps en pixeles segun la densidad de la pantalla.
     */
    public static int dpsToPixels(Context context, int dps) {
        return Math.round(dps * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Crea el banner, lo añade al contenedor containerId y lo carga. Nunca devuelve null.
     */
    public static AdView insertarPublicidad(Activity activity, String adUnitId, int containerId) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);

        ViewGroup contenedor = activity.findViewById(containerId);
        contenedor.addView(adView);

        adView.loadAd();

        return adView;
    }

    /**
     * Oculta el teclado que escribe en editText.
     */
    public static void ocultarTeclado(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
