/*
 * Robolectric tests of push handling. Each push builds a RemoteMessage whose "galileo" data item
 * is JSON naming a record type, a record id and a login id, plus a "payload" text. It is delivered
 * through onMessageReceived on a newly set-up MyFirebaseMessagingService. The tests then count the
 * notifications kept by the shadow NotificationManager, checking that pushes for another user or
 * for a logged-out session show nothing. They also check that each shown notification's tap opens
 * the right detail screen with the record id.
 */
package com.zaldetra.myitsm.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.activities.details.ServiceRequestActivity;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    private static void push(String type, String id, String user) {
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm")
                .addData("galileo", "{\"type\":\"" + type + "\",\"id\":\"" + id + "\",\"user\":\"" + user + "\"}")
                .addData("payload", "Updated " + id)
                .build();
        // setupService builds the service and runs onCreate, so every push goes to a fresh
        // instance.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message);
    }

    private static List<Notification> shown() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void aPushForTheUserShowsANotificationThatOpensTheRecord() {
        LoginTestSupport.logIn("allen", "allen123");
        // The push names a different login id than the logged-in one, so no notification may be
        // posted.
        push("incident", "IDGAA1", "mary"); // another user's push: nothing
        assertEquals(0, shown().size());

        push("incident", "IDGAA1", "allen");
        // A "request" push has to open ServiceRequestActivity, while an "incident" push opens
        // TicketDetailActivity.
        push("request", "REQ1", "allen");
        assertEquals(2, shown().size());
        // the notification manager keeps no order: find each tap by the screen it opens
        Map<String, Intent> taps = new HashMap<>();
        for (Notification n : shown()) {
            // The shadow of the content PendingIntent gives back the intent that tapping the
            // notification would launch.
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            // Taps are keyed by target screen, so two notifications for the same screen would
            // overwrite each other. This test sends one push per screen to avoid that.
            taps.put(tap.getComponent().getClassName(), tap);
        }
        assertEquals("IDGAA1", taps.get(TicketDetailActivity.class.getName()).getStringExtra("extraId"));
        assertEquals("REQ1", taps.get(ServiceRequestActivity.class.getName()).getStringExtra("extraId"));
    }

    @Test
    public void noNotificationWhileLoggedOut() {
        // No logIn happens in this test, so the push arrives with no user session.
        push("incident", "IDGAA1", "allen");
        assertEquals(0, shown().size());
    }
}
