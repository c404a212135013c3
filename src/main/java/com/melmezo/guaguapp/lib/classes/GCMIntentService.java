/*
 * Receives Google Cloud Messaging intents on a background worker and turns each data message into
 * a system notification. onHandleIntent passes a message on only when its extras are non-empty and
 * its message type is MESSAGE_TYPE_MESSAGE. In that case it hands the extras to
 * mostrarNotificacion, which picks the title, text and tap target from the "type" extra. The
 * intent is passed to GCMBroadcastReceiver.completeWakefulIntent at the end on every path.
 */
package com.melmezo.guaguapp.lib.classes;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.melmezo.guaguapp.lib.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Locale;

public class GCMIntentService extends IntentService {

    public GCMIntentService() {
        // IntentService uses this string to name its worker thread.
        super("GCMIntentService");
    }

    /**
     * IntentService runs this on its worker thread, one queued intent at a time, so the
     * notification work here does not block the main thread.
     */
    protected void onHandleIntent(Intent intent) {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);
        Bundle extras = intent.getExtras();

        Log.i("GCM Message", "Esta llegando un mensaje a traves de gcm");

        // Other message types and empty payloads are logged above and dropped without a
        // notification.
        if ((extras != null) && (!extras.isEmpty())) {
            if (messageType != null) {
                if (messageType.equals(GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE)) {
                    mostrarNotificacion(extras);
                }
            }
        }

        // This call comes after the checks on every path, so the wakeful hand-off finishes even
        // when nothing is shown.
        GCMBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Handles two payload kinds. "Alert" opens the extra "url" when tapped, and any other type is
     * shown as a new app version that opens the store page. The "id" extra becomes the
     * notification id.
     */
    private void mostrarNotificacion(Bundle extras) {
        String titulo;
        String contenido;
        Intent notIntent;

        if (extras.getString("type").equals("Alert")) {
            // For example, with company "X" the title is the localized news string followed by "
            // X".
            titulo = getResources().getString(R.string.news) + " " + extras.getString("company");
            notIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(extras.getString("url")));

            try {
                // Lowercases the title and then capitalises its first letter, so "NUEVO HORARIO"
                // becomes "Nuevo horario". A missing or empty "titulo" extra gives empty content
                // text.
                contenido = extras.getString("titulo").toLowerCase(Locale.getDefault());
                // A one-character title such as "a" becomes "A", because substring(1, 1) is empty.
                contenido = contenido.substring(0, 1).toUpperCase(Locale.getDefault()) + contenido.substring(1, contenido.length());
            } catch (NullPointerException | IndexOutOfBoundsException e) {
                contenido = "";
                e.printStackTrace();
            }
        } else {
            titulo = getResources().getString(R.string.newVersion);
            contenido = getResources().getString(R.string.versionNumber) + extras.getString("versionNumber");
            // The market URI uses this app's own package name, so the tap opens its store listing.
            notIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_notification)
                .setContentTitle(titulo)
                .setContentText(contenido)
                .setAutoCancel(true);

        // Request code 0 and no flags. Alerts with different urls still get distinct
        // PendingIntents, because the intent's data URI takes part in intent matching.
        PendingIntent contIntent = PendingIntent.getActivity(this, 0, notIntent, 0);
        notificationBuilder.setContentIntent(contIntent);

        // The "id" extra must parse as a decimal int. A later message with the same id replaces
        // the earlier notification instead of adding another.
        notificationManager.notify(Integer.parseInt(extras.getString("id")), notificationBuilder.build());
    }
}
