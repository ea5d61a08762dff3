/*
 * Turns incoming cloud messages into system notifications whose tap opens a ticket or request
 * detail screen, or the login screen otherwise. onReceive drops every message while no login id or
 * password is stored, then classifies the message type. For normal messages, it reads the type and
 * id from the JSON in the "galileo" extra and the text from "payload". showNotification picks the
 * target via intent() and posts the notification, using a static counter that all receiver
 * instances share.
 */
package com.zaldetra.myitsm.broadcastreceivers;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.LoginActivity;
import com.zaldetra.myitsm.activities.details.ServiceRequestActivity;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONException;
import org.json.JSONObject;

public class MyITSMNotificationBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = MyITSMNotificationBroadcastReceiver.class.getName();

	private NotificationManager notificationManager;
	/**
	 * Static, so it keeps growing across receiver instances; it is added to the time in seconds
	 * for both the request code and the notification id.
	 */
	private static int notificationId = 1;

	private static long lastReceivedTime = 0;
	private static String lastSender = null;
	private static String lastPayload = null;
	Context context;

	public MyITSMNotificationBroadcastReceiver() {
	}

	/**
	 * The type must not be null, since a switch on a String dereferences it. "request" maps to
	 * ServiceRequestActivity and the six ticket kinds map to TicketDetailActivity; any other type,
	 * including an empty string, returns null.
	 */
	public static Intent intent(Context context, String type, String id) {
		Intent intent = null;
		switch (type) {
			case "request":
				intent = new Intent(context, ServiceRequestActivity.class);
				intent.putExtra("extraId", id);
				intent.putExtra("extraType", type);
				break;
			case "workorder":
			case "incident":
			case "change":
			case "problem":
			case "knownerror":
			case "task":
				intent = new Intent(context, TicketDetailActivity.class);
				intent.putExtra("extraType", type);
				intent.putExtra("extraId", id);
				break;
		}
		return intent;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.d(TAG, "Notification message received.");

		if (MyITSMApplication.settings.getLoginId() == null
				|| MyITSMApplication.settings.getPassword() == null)
			return;

		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		this.context = context;

			String messageType = gcm.getMessageType(intent);

			// Error and deleted-message types pass an empty type and id, so intent() finds no
			// match and the tap opens the login screen.
			if ("send_error".equals(messageType)) {
				showNotification("", "", "Send error: " + intent.getExtras().toString());
			} else if ("deleted_messages".equals(messageType)) {
				showNotification("", "", "Deleted messages on server: " + intent.getExtras().toString());
			} else {
				// optString yields an empty string for a missing key, which again leads to the
				// login screen; malformed JSON is printed and posts nothing.
				if (intent.hasExtra("galileo")) {
					try {
						JSONObject jObject = new JSONObject(intent.getStringExtra("galileo"));
						showNotification(jObject.optString("type"), jObject.optString("id"), intent.getStringExtra("payload"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			setResultCode(Activity.RESULT_OK);
	}

	private void showNotification(String launchType, String id, String msg){

		notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		Log.d(TAG, "launchType = " + launchType);
		Intent startLoginActvityIntent = new Intent(context, LoginActivity.class);
		startLoginActvityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Intent intent = startLoginActvityIntent;
		// Falls back to the login intent unless intent() maps the type; only the login intent
		// carries FLAG_ACTIVITY_NEW_TASK.
		if (launchType != null && id != null) {
			Intent launchIntent = intent(context, launchType, id);
			if (launchIntent != null) intent = launchIntent;
		}

		// The request code is the current time in seconds plus the counter, so each notification
		// gets its own PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, (int)(System.currentTimeMillis()/1000)+notificationId, intent, 0);

		String title = context.getString(R.string.app_name) + " ";

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setTicker(context.getString(R.string.notification_title, context.getString(R.string.app_name)))
				.setDefaults(Notification.DEFAULT_ALL)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setSmallIcon(R.drawable.galileo_app_icon)
				.setContentTitle(title)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setContentText(msg);

		builder.setContentIntent(pendingIntent);
		builder.setAutoCancel(true);
		Notification notification = builder.build();

		// Uses the same value as the request code, so two notifications in the same second still
		// differ: at second 1000, the counter values 1 and 2 give ids 1001 and 1002.
		notificationManager.notify((int)(System.currentTimeMillis()/1000)+notificationId, notification);

		notificationId++;
	}

}
