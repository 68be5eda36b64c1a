// Stand-in for Google Play services' com.google.android.gms.common.GoogleApiAvailability (needs the Play services app, which these machines lack): posts error notifications.
package com.google.android.gms.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class GoogleApiAvailability {

    private static final int NOTIFICATION_ID = 39789;
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    private GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public void showErrorNotification(Context context, int errorCode) {
        // This stub posts the same fixed-text notification, with no action, for any code; the Play
        // services version offers the user a way to resolve the error.
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_notify_error)
                .setContentTitle("Location services unavailable")
                .setContentText("Connection failed with error " + errorCode)
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, notification);
    }
}
