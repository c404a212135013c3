package com.melmezo.guaguapp.lib.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.Log;

import com.melmezo.guaguapp.lib.commons.ConnectionHelper;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.melmezo.guaguapp.lib.commons.Globals;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Registers the device with GCM and with the server in the background. context must be set before
 * execute(). Parameters are ignored, and the result is always an empty string.
 */
public class RegisterGCM extends AsyncTask<String, Integer, String> {
    public Context context;

    @Override
    protected String doInBackground(String... params) {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);

        String regid = getRegistrationId(context);

        // Registration only runs when no stored ID is usable: none is saved, the app version
        // changed, or the refresh time has passed.
        if (regid == null) {
            try {
                String gcmUrl = GuaguAppHelper.getValuesFromXmlFile(Globals.configFileName, context, "urlServidor") + "/gcmusers/gcmuser";

                // This is a blocking network call, so it must stay in doInBackground. An
                // IOException skips saving, so the next run tries again.
                regid = gcm.register(Globals.gcmSenderId);
                Log.d("GCM", "Registrado en GCM");

                List<NameValuePair> postParams = new ArrayList<>();

                String username = getUsername();
                postParams.add(new BasicNameValuePair("user", username));
                postParams.add(new BasicNameValuePair("gcmCode", regid));
                postParams.add(new BasicNameValuePair("package", context.getPackageName()));
                String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                postParams.add(new BasicNameValuePair("androidId", androidID));

                String responseString = ConnectionHelper.getHttpsResponse(gcmUrl, null, null, postParams);

                Log.d("HTTPS GCM", "Ha llegado el mensaje... " + responseString);

                // Si llega OK, almacenaremos en las configuraciones el ID de registro, la versión
                // de la app y la fecha de la próxima actualización
                if (responseString.equals("1")) {
                    // Reached only when the body is exactly "1". Any other reply leaves the
                    // preferences untouched, so the next run registers again.
                    SharedPreferences prefs = context.getSharedPreferences("guaguAppGCM", Context.MODE_PRIVATE);

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(Globals.propertyRegId, regid);
                    editor.putInt(Globals.propertyAppVersion, GuaguAppHelper.getAppVersion(context));
                    // One day from now.
                    editor.putLong(Globals.propertyNextUpdate, System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS);
                    editor.apply();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    /**
     * Devuelve el ID de registro guardado en las preferencias, siempre que la versión de la app
     * no haya cambiado y no haya llegado la fecha de la próxima actualización.
     *
     * @param context application's context.
     * @return registration ID, or null if there's no registration.
     */
    private String getRegistrationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "guaguAppGCM", Context.MODE_PRIVATE);
        String registrationId = prefs.getString(Globals.propertyRegId, "");

        if (registrationId.length() == 0) {
            Log.i("GCM", "Registration not found.");
            return null;
        }

        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(Globals.propertyAppVersion, Integer.MIN_VALUE);
        int currentVersion = GuaguAppHelper.getAppVersion(context);

        if (registeredVersion != currentVersion) {
            Log.i("GCM", "App version changed.");
            return null;
        }

        // A missing timestamp reads as -1, which the current time always exceeds, so it counts as
        // expired.
        long nextUpdateMillis = prefs.getLong(Globals.propertyNextUpdate, -1);

        long currentMillis = System.currentTimeMillis();

        if (currentMillis > nextUpdateMillis) {
            Log.i("GCM", "Ha pasado una semana desde la ultima actualizacion");
            return null;
        }

        return registrationId;
    }

    /**
     * Obtiene el nombre de google con el que se ha registrado en el teléfono, con el objetivo de
     * poderlo registrar junto al código de GCM
     *
     * @return la ID del usuario de google
     */
    private String getUsername() {
        SharedPreferences prefs = context.getSharedPreferences("guaguAppGCM", Context.MODE_PRIVATE);
        String gcmUsername = prefs.getString(Globals.propertyGCMUsername, "");

        // Si aún no tenemos ningún username de gcm se obtiene uno y se guarda en la configuración
        if (gcmUsername.length() == 0) {
            // An empty result is not final: with nothing stored, the lookup repeats on the next
            // call.
            gcmUsername = GuaguAppHelper.getGoogleUsername(context);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(Globals.propertyGCMUsername, gcmUsername);
            editor.apply();
        }

        return gcmUsername;
    }
}
