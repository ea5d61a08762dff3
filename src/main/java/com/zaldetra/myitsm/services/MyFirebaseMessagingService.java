/*
 * Turns incoming push messages into tapped-to-open system notifications for the logged-in user.
 * onMessageReceived drops the message unless a user is logged in, the data part is non-empty, its
 * "galileo" entry parses as JSON and that JSON's "user" equals the stored login id. The JSON's
 * "type" and "id" pick the screen to open, and the "payload" entry becomes the notification text.
 * The static counter and manager are shared by every call in the process, and the counter is
 * bumped after each posted notification. The token and deleted-message callbacks only log.
 */
package com.zaldetra.myitsm.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.LoginActivity;
import com.zaldetra.myitsm.activities.details.ServiceRequestActivity;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Added to the current epoch second to form both the PendingIntent request code and the
     * notification id; static, so it keeps counting across service instances within one process.
     */
    public static int notificationId = 1;
    /**
     * Reassigned from the application context on every message that passes the user check;
     * cancelAllNotifications fetches its own manager instead of using this field.
     */
    public static NotificationManager notificationManager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} onMessageReceived   from={}", "MyFirebaseMessagingService", remoteMessage.getFrom());
        }
        // A logged-out user gets nothing: the message is dropped before its data is even read.
        boolean loggedIn = MyITSMApplication.settings.isLoggedIn();
        if (!loggedIn) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("{} User not logged in  skipping showing notifications ", "MyFirebaseMessagingService");
            }
            return;
        }

        // The notification part is only logged; what is displayed is built entirely from the data
        // map below.
        final RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("{} push notification received while app is displayed  body={} ", "MyFirebaseMessagingService", notification.getBody());
            }
        } else {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("{} notification is null  ", "MyFirebaseMessagingService");
            }
        }
        final Map<String, String> data = remoteMessage.getData();
        // An empty data map ends handling here with only a log line.
        if (data.size() > 0) {
            // "galileo" carries the JSON with type, id and user; "payload" is the plain text shown
            // in the notification and may be null.
            String galileoData = data.get("galileo");
            String payLoad = data.get("payload");
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("{} galileoData {} , payLoad={} ", "MyFirebaseMessagingService", galileoData, payLoad);
            }

            JSONObject jsonObject = null;
            if (galileoData != null) {
                try {
                    // A parse failure leaves jsonObject null, so the message is dropped after the
                    // error log.
                    jsonObject = new JSONObject(galileoData);
                } catch (JSONException e) {
                    if (SmartItUtils.loggingEnabled) {
                        SmartItUtils.logger.error(MyFirebaseMessagingService.class.getSimpleName() + " json parse error   ", e);
                    }
                }
            }
            String launchType = null;
            String id = null;
            if (jsonObject != null) {
                // optString returns an empty string for a missing key, never null, so an absent
                // type or id still passes the null check below; an empty type matches no case and
                // the login screen is opened.
                launchType = jsonObject.optString("type");
                id = jsonObject.optString("id");
                final String user = jsonObject.optString("user");
                // compare user
                if (!TextUtils.equals(MyITSMApplication.settings.getLoginId(), user)) {
                    if (SmartItUtils.loggingEnabled) {
                        SmartItUtils.logger.info("{} Wrong user , can not show notification {}   ", "MyFirebaseMessagingService", user);
                    }
                    return;
                }
                final Context context = getApplicationContext();
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.info("{} launchType = {}", "MyFirebaseMessagingService", launchType);
                }

                // Default target for types the switch does not know.
                Intent intent = new Intent(context, LoginActivity.class);

                if (launchType != null && id != null) {
                    Intent launchIntent = null;
                    // Every ticket-like type opens TicketDetailActivity and "request" opens
                    // ServiceRequestActivity, each with the same "extraType" and "extraId" extras;
                    // an unknown type leaves launchIntent null.
                    switch (launchType) {
                        case "workorder":
                        case "incident":
                            launchIntent = new Intent(context, TicketDetailActivity.class);
                            launchIntent.putExtra("extraType", launchType);
                            launchIntent.putExtra("extraId", id);
                            break;
                        case "change":
                            launchIntent = new Intent(context, TicketDetailActivity.class);
                            launchIntent.putExtra("extraType", launchType);
                            launchIntent.putExtra("extraId", id);
                            break;
                        case "task":
                            launchIntent = new Intent(context, TicketDetailActivity.class);
                            launchIntent.putExtra("extraType", launchType);
                            launchIntent.putExtra("extraId", id);
                            break;
                        case "problem":
                            launchIntent = new Intent(context, TicketDetailActivity.class);
                            launchIntent.putExtra("extraType", launchType);
                            launchIntent.putExtra("extraId", id);
                            break;
                        case "knownerror":
                            launchIntent = new Intent(context, TicketDetailActivity.class);
                            launchIntent.putExtra("extraType", launchType);
                            launchIntent.putExtra("extraId", id);
                            break;
                        case "release":
                            launchIntent = new Intent(context, TicketDetailActivity.class);
                            launchIntent.putExtra("extraType", launchType);
                            launchIntent.putExtra("extraId", id);
                            break;
                        case "activity":
                            launchIntent = new Intent(context, TicketDetailActivity.class);
                            launchIntent.putExtra("extraType", launchType);
                            launchIntent.putExtra("extraId", id);
                            break;
                        case "request":
                            launchIntent = new Intent(context, ServiceRequestActivity.class);
                            launchIntent.putExtra("extraId", id);
                            launchIntent.putExtra("extraType", launchType);
                            break;
                    }
                    if (launchIntent != null) {
                        intent = launchIntent;
                    }
                }

                // The title, channel name and channel description are all the app name plus a
                // trailing space, and the fixed id "0" puts every push into one channel.
                final String channelName = context.getString(R.string.app_name) + " ";
                final String channelDescription = context.getString(R.string.app_name) + " ";
                final String channelId = "0";

                // Channels exist only from API 26 on; below that NotificationCompat ignores the
                // channel id passed to the builder.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // Create the notification channel for Android O
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
                    mChannel.setDescription(channelDescription);
                    mChannel.enableVibration(true);
                    notificationManager.createNotificationChannel(mChannel);
                }
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
                // CLEAR_TOP removes activities above an existing instance of the target, and
                // SINGLE_TOP reuses that instance if it is already on top instead of stacking a
                // new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Epoch seconds plus the counter as request code keep each push's PendingIntent
                // distinct, so one push's extras don't replace another's; ONE_SHOT lets it fire
                // only once.
                final PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) (System.currentTimeMillis() / 1000) + notificationId, intent, PendingIntent.FLAG_ONE_SHOT);

                // The same payload fills both the one-line text and the expanded big-text view.
                builder.setContentTitle(channelName);
                builder.setSmallIcon(R.drawable.galileo_app_icon);
                builder.setContentText(payLoad);

                final NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                style.bigText(payLoad);
                builder.setStyle(style);

                // -1 is Notification.DEFAULT_ALL, turning on the default sound, vibration and
                // lights.
                builder.setDefaults(-1);
                builder.getNotification().flags |= Notification.FLAG_SHOW_LIGHTS;
                builder.setAutoCancel(true);
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.galileo_app_icon));
                builder.setBadgeIconType(1);
                builder.setContentIntent(pendingIntent);
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

                Notification notify = builder.build();
                // Same formula as the request code, then the counter is bumped, so two pushes
                // within one second still get distinct ids: epoch second T with counter 3 posts as
                // T+3, and the next push in that second posts as T+4.
                notificationManager.notify((int) (System.currentTimeMillis() / 1000) + notificationId, notify);
                notificationId++;
            }
        } else {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("{} no data is present in notification , returning  ", "MyFirebaseMessagingService");
            }
        }
    }

    /**
     * The new token is only logged; nothing here stores it or sends it anywhere.
     */
    @Override
    public void onNewToken(String newToken) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} getFirebaseToken NEW_TOKEN received", "MyFirebaseMessagingService");
        }
    }

    /**
     * Only logs; no missed message is fetched again.
     */
    @Override
    public void onDeletedMessages() {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} onDeletedMessages  ", "MyFirebaseMessagingService");
        }
    }

    /**
     * Removes every notification this app has posted, including any from other sources in the app,
     * and works even before any push has set the static manager.
     */
    public static void cancelAllNotifications(Context context) {
        NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancelAll();
    }
}
