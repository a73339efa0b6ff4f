/*
 * Schedules and cancels alarm-driven local notifications. Scheduling parses JSON, builds a
 * broadcast intent for AndroidLocalNotificationReceiver whose action comes from the type and whose
 * data URI carries the subtype, records the subtype under its type in private SharedPreferences,
 * and sets a one-shot alarm. Cancelling gets only a type, so it reads the recorded subtypes back,
 * rebuilds a matching intent for each and cancels it. Both paths must build intents identically
 * for cancel to find the alarms.
 */
package com.brivario.localnotification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.Keep;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AndroidLocalNotificationAdapter {

    // Per type, the subtypes that were scheduled, since cancel is given the type alone.
    private static final String SUBTYPES_PREFERENCES = "localNotificationSubtypes";

    private final Activity activity;

    public AndroidLocalNotificationAdapter(Activity activity) {
        this.activity = activity;
    }

    @Keep
    public void nativeCallScheduleLocalNotification(String notificationJson) {
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Without an AlarmManager nothing is scheduled and no subtype is recorded.
        if (alarmManager != null) {
            AndroidLocalNotificationData data = parseNotificationData(notificationJson);
            Intent intent = createNotificationIntent(data.getType(), data.getNotificationSubtype());
            PendingIntent pendingIntent = buildPendingIntent(intent, data);
            SharedPreferences subtypes = activity.getSharedPreferences(SUBTYPES_PREFERENCES, Context.MODE_PRIVATE);
            // Copied into a new set because the set SharedPreferences returns must not be modified
            // in place; a repeated subtype collapses into one entry.
            Set<String> typeSubtypes = new HashSet<>(subtypes.getStringSet(data.getType(), Collections.<String>emptySet()));
            typeSubtypes.add(data.getNotificationSubtype());
            subtypes.edit().putStringSet(data.getType(), typeSubtypes).apply();

            // The interval is a long, so the multiplication cannot overflow int: 3600 seconds
            // schedules the alarm 3,600,000 ms after now; RTC uses wall-clock time and does not
            // wake the device.
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + data.getSecondsInterval() * 1000,
                    pendingIntent);
        }
    }

    @Keep
    public void nativeCallCancelLocalNotification(String type) {
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // Only the five known types are cancelled; any other type is ignored.
            switch (type) {
                case "UnlockedQuestCase":
                case "NewBountyCase":
                case "UpdatedSkill":
                case "NewFreeCase":
                case "ForgotToOpen":
                    SharedPreferences subtypes = activity.getSharedPreferences(SUBTYPES_PREFERENCES, Context.MODE_PRIVATE);
                    // If nothing was recorded for the type, one empty subtype is tried, which
                    // matches an alarm scheduled without a subtype in its JSON.
                    for (String subtype : subtypes.getStringSet(type, Collections.singleton(""))) {
                        Intent intent = createNotificationIntent(type, subtype);
                        // Extras are not part of pending-intent matching, so no data is needed;
                        // action and data URI alone find the alarm.
                        PendingIntent pendingIntent = buildPendingIntent(intent, null);

                        alarmManager.cancel(pendingIntent);
                    }
                    subtypes.edit().remove(type).apply();
                    break;
            }
        }
    }

    private PendingIntent buildPendingIntent(Intent intent, AndroidLocalNotificationData data) {
        if (data != null) {
            intent.putExtra("keyExtraLocalNotificationId", data.getNotificationId());
            intent.putExtra("keyExtraLocalNotificationMessage", data.getMessage());
            intent.putExtra("keyExtraLocalNotificationTitle", data.getTitle());
            intent.putExtra("keyExtraLocalNotificationType", data.getType());
        }

        // Fixed request code shared by every alarm, so alarms differ only by action and data URI;
        // with FLAG_UPDATE_CURRENT, rescheduling the same type and subtype replaces the earlier
        // alarm and its extras.
        int pendingIntentId = 7204563;

        return PendingIntent.getBroadcast(activity.getApplicationContext(), pendingIntentId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private AndroidLocalNotificationData parseNotificationData(String notificationJson) {

        return new Gson().fromJson(notificationJson, AndroidLocalNotificationData.class);
    }

    private Intent createNotificationIntent(String type, String notificationSubType) {
        Intent notificationIntent = new Intent(activity.getApplicationContext(), AndroidLocalNotificationReceiver.class);
        notificationIntent.setAction(getActionName(type));
        notificationIntent.setData(Uri.parse("brivario://" + notificationSubType));

        return notificationIntent;
    }

    /**
     * Maps each of the five types to its receiver action; any other type gets an empty action,
     * which the receiver's switch does not handle.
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
