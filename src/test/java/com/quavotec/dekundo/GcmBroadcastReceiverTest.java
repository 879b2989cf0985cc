/*
 * Tests how an incoming GCM broadcast becomes a notification. gelenMesaj sends the RECEIVE intent
 * to this package and checks that the receiver started GCMNotificationIntentService. It then runs
 * that service's handleIntent synchronously and returns the notification posted under
 * NOTIFICATION_ID. The tests check its title, text and tap target, and how the mid extra sets the
 * stored user id.
 */
package com.quavotec.dekundo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.quavotec.dekundo.sunucu.Cihaz;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GcmBroadcastReceiverTest extends UygulamaTesti {

    /** Delivers a GCM message as the system would and runs the service it starts. */
    private Notification gelenMesaj(Intent mesaj) throws Exception {
        apps.sendBroadcast(mesaj.setAction("com.google.android.c2dm.intent.RECEIVE").setPackage(apps.getPackageName()));
        // Lets the receiver run before the started service is read.
        Cihaz.calistir(100);
        Intent servis = shadowOf(apps).getNextStartedService();
        assertEquals(GCMNotificationIntentService.class.getName(), servis.getComponent().getClassName());
        // The started intent is only recorded, so the service is built and run here by hand.
        Robolectric.buildIntentService(GCMNotificationIntentService.class, servis).handleIntent();
        NotificationManager nm = (NotificationManager) apps.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(GCMNotificationIntentService.NOTIFICATION_ID);
    }

    @Test
    public void mesajBildirimOlurVeBildirimlereAcilir() throws Exception {
        Notification n = gelenMesaj(new Intent().putExtra("message", "Mehmet seni düelloya çağırdı").putExtra("mid", "2"));
        assertEquals("Dekundo", shadowOf(n).getContentTitle());
        assertEquals("Mehmet seni düelloya çağırdı", shadowOf(n).getContentText());
        // The saved intent inside the content PendingIntent shows which screen a tap opens.
        Intent dokunus = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(BildirimlerActivity.class.getName(), dokunus.getComponent().getClassName());
        // The mid extra of the message is stored as the user id.
        assertEquals("2", apps.getUserID());
    }

    @Test
    public void gonderimHatasiVeSilinenMesajlarKendiMetniniGosterir() throws Exception {
        Notification hata = gelenMesaj(new Intent().putExtra("message_type", "send_error").putExtra("mid", "2"));
        assertTrue(shadowOf(hata).getContentText().toString().startsWith("Send error: "));
        Notification silinen = gelenMesaj(new Intent().putExtra("message_type", "deleted_messages").putExtra("mid", "2"));
        assertTrue(shadowOf(silinen).getContentText().toString().startsWith("Deleted messages on server: "));

        // A message without mid leaves both the user id set by earlier messages and the language
        // unchanged.
        apps.setUserLang("en");
        gelenMesaj(new Intent().putExtra("message_type", "deleted_messages"));
        assertEquals("2", apps.getUserID());
        assertEquals("en", apps.getUserLang());
    }
}
