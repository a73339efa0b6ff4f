package com.brivario.localnotification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Keep;

import com.google.gson.Gson;

/**
 * Bridges native schedule and cancel calls to AlarmManager broadcasts that
 * AndroidLocalNotificationReceiver turns into notifications.
 */
public class AndroidLocalNotificationAdapter {

    private final Activity activity;

    public AndroidLocalNotificationAdapter(Activity activity) {
        this.activity = activity;
    }

    @Keep
    public void nativeCallScheduleLocalNotification(String notificationJson) {
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            AndroidLocalNotificationData data = parseNotificationData(notificationJson);
            // Cancel must rebuild an equal intent: same action, data URI, component and request
            // code, since extras do not count when matching.
            Intent intent = createNotificationIntent(data.getType(), data.getNotificationSubtype());
            PendingIntent pendingIntent = buildPendingIntent(intent, data);

            // RTC wall-clock alarm that does not wake the device; the interval is in seconds, so
            // 60 gives now + 60000 ms.
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + data.getSecondsInterval() * 1000,
                    pendingIntent);
        }
    }

    @Keep
    public void nativeCallCancelLocalNotification(String type) {
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // Unknown types do nothing, because getActionName would return an empty action that
            // matches no scheduled alarm.
            switch (type) {
                case "UnlockedQuestCase":
                case "NewBountyCase":
                case "UpdatedSkill":
                case "NewFreeCase":
                case "ForgotToOpen":
                    Intent intent = createNotificationIntent(type, "");
                    PendingIntent pendingIntent = buildPendingIntent(intent, null);

                    alarmManager.cancel(pendingIntent);
                    break;
            }
        }
    }

    /**
     * Passing null data builds a matching PendingIntent with no extras, which is enough for
     * cancel.
     */
    private PendingIntent buildPendingIntent(Intent intent, AndroidLocalNotificationData data) {
        if (data != null) {
            intent.putExtra("keyExtraLocalNotificationId", data.getNotificationId());
            intent.putExtra("keyExtraLocalNotificationMessage", data.getMessage());
            intent.putExtra("keyExtraLocalNotificationTitle", data.getTitle());
            intent.putExtra("keyExtraLocalNotificationType", data.getType());
        }

        // The request code is shared by all types; the action and data URI are what keep one
        // type's alarm from replacing another's.
        int pendingIntentId = 7204563;

        // FLAG_UPDATE_CURRENT makes a reschedule of the same type and subtype replace the extras
        // and the earlier alarm.
        return PendingIntent.getBroadcast(activity.getApplicationContext(), pendingIntentId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private AndroidLocalNotificationData parseNotificationData(String notificationJson) {

        Gson gson = new Gson();

        // Fields missing from the JSON keep their declared defaults. Null or empty input returns
        // null, which makes the caller fail on getType.
        return gson.fromJson(notificationJson, AndroidLocalNotificationData.class);
    }

    private Intent createNotificationIntent(String type, String notificationSubType) {
        Intent notificationIntent = new Intent(activity.getApplicationContext(), AndroidLocalNotificationReceiver.class);
        notificationIntent.setAction(getActionName(type));
        notificationIntent.setData(Uri.parse("brivario://" + notificationSubType));

        return notificationIntent;
    }

    /**
     * Returns an empty action for an unrecognised type, which the receiver ignores.
     */
    private String getActionName(String type) {
        String action = "";
        switch (type) {
            case "UnlockedQuestCase":
                action = "actionLocalNotificationShowUnlockedQuestCase";
                break;
            case "NewBountyCase":
                action = "actionLocalNotificationShowNewBountyCase";
                break;
            case "UpdatedSkill":
                action = "actionLocalNotificationShowUpdatedSkill";
                break;
            case "NewFreeCase":
                action = "actionLocalNotificationShowNewFreeCase";
                break;
            case "ForgotToOpen":
                action = "actionLocalNotificationShowForgotToOpen";
                break;
        }

        return action;
    }
}
