/*
 * Stand-in for Google Play services' GoogleCloudMessaging, written for this project from its
 * callers (RegisterGCM, GCMIntentService): not the real library, and no push service behind it.
 * register gives a new random registration id; getMessageType reads the intent's "message_type"
 * extra, MESSAGE_TYPE_MESSAGE when it has none.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private GoogleCloudMessaging() {
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        return "stand-in-" + UUID.randomUUID();
    }

    public String getMessageType(Intent intent) {
        String messageType = intent.getStringExtra("message_type");
        return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
    }
}
