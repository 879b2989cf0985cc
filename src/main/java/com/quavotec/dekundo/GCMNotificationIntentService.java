/*
 * Turns incoming push-message intents into system notifications that open BildirimlerActivity, one
 * for each non-empty message, send error or deleted-message notice. onHandleIntent reads the
 * member ID from the extras into the userID field and picks the text by message type. It then
 * calls sendNotification, which copies that ID into the app object before posting. The wake lock
 * held for each intent is released at the end of onHandleIntent.
 */
package com.quavotec.dekundo;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GCMNotificationIntentService extends IntentService {
    /**
     * Every notification uses this same ID, so a new one replaces any that is still shown.
     */
    public static final int NOTIFICATION_ID = 1;

    NotificationCompat.Builder builder;
    private NotificationManager mNotificationManager;
    public static final String TAG = "GCMNotificationIntentService";
    String Tur;
    String userID;

    public GCMNotificationIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);
        // Read before the empty check so that sendNotification can store it. A message without mid
        // leaves the field null.
        userID = extras.getString("mid");

        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("Deleted messages on server: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // The "" + prefix turns a missing message extra into the text "null" instead of
                // throwing.
                sendNotification("" + extras.get("message"));
            }
        }
        // Runs whichever branch was taken, releasing the wake lock held for this intent.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(String msg) {
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        DekundoApp apps = (DekundoApp)getApplicationContext();
        if (userID != null) {
            apps.setUserID(userID);
        }
        // Falls back to "tr" when no language is stored in the app object.
        if (apps.getUserLang() == null) {
            apps.setUserLang("tr");
        }

        Intent inte = new Intent(this, BildirimlerActivity.class);
        // Uses request code 0 and flags 0, so tapping the notification opens BildirimlerActivity
        // with no extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, inte, 0);

        NotificationCompat.Builder mBuilder =
            new NotificationCompat.Builder(this)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("Dekundo")
            .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentText(msg)
            .setAutoCancel(true);

        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
}
