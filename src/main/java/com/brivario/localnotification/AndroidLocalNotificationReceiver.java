/*
 * Handles broadcasts for local notifications. An alarm broadcast with one of the five show actions
 * sets the launcher badge and posts a notification built from the extras the scheduler attached;
 * tapping it sends an open broadcast back to this same receiver, which launches the main activity
 * and reports the tap to native code once that code is loaded. A fixed notification id means each
 * new notification replaces the one shown before.
 */
package com.brivario.localnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.Keep;
import android.support.v4.app.NotificationCompat;

import com.brivario.HeadsupPokerActivity;
import com.brivario.cardsharks.android.R;
import com.brivario.libs.AndroidShortcutBadgeAdapter;
import com.brivario.utils.AndroidCppLoadedInfo;

public class AndroidLocalNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		switch (intent.getAction()) {
		case "actionLocalNotificationShowUnlockedQuestCase":
		case "actionLocalNotificationShowNewBountyCase":
		case "actionLocalNotificationShowUpdatedSkill":
		case "actionLocalNotificationShowNewFreeCase":
		case "actionLocalNotificationShowForgotToOpen":
			// Passes a badge count of 1 on each alarm rather than a running total.
			AndroidShortcutBadgeAdapter.applyBadgeCount(context, 1);
			showNotification(context, intent);
			break;
		case "actionLocalNotificationOpen":
			handleNotificationClick(context, intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the tap action: the notification id travels as an extra, the type forms the data URI
	 * and a timestamp records when the notification was shown.
	 */
	private PendingIntent createOpenPendingIntent(Context context, String notificationId, String type) {

		Intent openIntent = new Intent(context, AndroidLocalNotificationReceiver.class);
		openIntent.putExtra("keyExtraLocalNotificationId", notificationId);
		openIntent.setAction("actionLocalNotificationOpen");
		openIntent.setData(Uri.parse("brivario://" + type));
		openIntent.putExtra("keyExtraLocalNotificationTimestamp", Long.toString(System.currentTimeMillis()));
		int pendingIntentId = 7233236;
		// With a fixed request code and FLAG_CANCEL_CURRENT, a new notification cancels the
		// previous open intent of the same type, so a tap carries the latest id and timestamp.
		return PendingIntent.getBroadcast(context, pendingIntentId, openIntent, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	private void showNotification(Context context, Intent intent) {

		String type = intent.getStringExtra("keyExtraLocalNotificationType");
		String notificationId = intent.getStringExtra("keyExtraLocalNotificationId");
		String message = intent.getStringExtra("keyExtraLocalNotificationMessage");
		String title = intent.getStringExtra("keyExtraLocalNotificationTitle");

		// Auto-cancel removes the notification when tapped; DEFAULT_ALL enables the default sound,
		// vibration and lights.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setLargeIcon(BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.mipmap.app_icon))
				.setContentIntent(createOpenPendingIntent(context, notificationId, type))
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setDefaults(Notification.DEFAULT_ALL)
				.setSmallIcon(R.mipmap.notification_icon)
				.setContentText(message).setContentTitle(title).setAutoCancel(true);

		Notification notification = builder.build();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		int notificationIdKey = 89495;

		if (notificationManager != null) {
			notificationManager.notify(notificationIdKey, notification);
		}
	}

	private void handleNotificationClick(final Context context, Intent intent) {

		// The activity starts right away, while the click report waits in AndroidCppLoadedInfo
		// until native code is marked loaded.
		context.startActivity(createLaunchIntent(context));

		final String notificationId = intent.getStringExtra("keyExtraLocalNotificationId");
		final String timestamp = intent.getStringExtra("keyExtraLocalNotificationTimestamp");

		AndroidCppLoadedInfo.runWhenCppLoaded(new Runnable() {
			@Override
			public void run() {
				nativeLocalNotificationClickedWithId(notificationId, timestamp);
			}
		});
	}

	@Keep
	private static native void nativeLocalNotificationClickedWithId(String notificationId, String timestamp);

	private Intent createLaunchIntent(Context context) {
		Intent launchIntent = new Intent(context, HeadsupPokerActivity.class);
		// Required to start an activity from a receiver context; MAIN and LAUNCHER give it the
		// same action and category as a start from the launcher.
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		launchIntent.setAction(Intent.ACTION_MAIN);

		return launchIntent;
	}
}
