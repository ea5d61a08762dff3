/*
 * Robolectric test of the push-message receiver. After a login it broadcasts a message intent of
 * the push-message kind carrying a record reference and a text. It then checks that exactly one
 * notification is posted and that tapping it opens the referenced record's detail screen.
 */
package com.zaldetra.myitsm.broadcastreceivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyITSMNotificationBroadcastReceiverTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    /**
     * Reads every notification posted so far from the shadow of the notification manager.
     */
    private static List<Notification> shown() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void aGcmMessageShowsANotificationThatOpensTheRecord() {
        LoginTestSupport.logIn("allen", "allen123");
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.zaldetra.myitsm")
                .putExtra("galileo", "{\"type\":\"change\",\"id\":\"IDGAA5\",\"user\":\"allen\"}")
                .putExtra("payload", "Change updated");
        // Sent as an ordered broadcast; the receiver's work is finished only after the looper
        // idles.
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(message, null);
        LoginTestSupport.idle();
        assertEquals(1, shown().size());
        // The notification's pending intent keeps the intent it wraps, which shows which screen a
        // tap starts and with which extras.
        Intent tap = shadowOf(shown().get(0).contentIntent).getSavedIntent();
        assertEquals(TicketDetailActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("IDGAA5", tap.getStringExtra("extraId"));
        assertEquals("change", tap.getStringExtra("extraType"));
    }
}
