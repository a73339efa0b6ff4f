/*
 * Tests the local-notification adapter from scheduling to a tap. JSON requests become RTC alarms
 * whose broadcast intents carry the notification's fields; firing an alarm posts a notification
 * and a badge update; tapping it opens the main activity and tells native code only once the
 * loaded flag is set. The adapter comes from the started activity, and alarms, notifications and
 * broadcasts are read back through Robolectric shadows.
 */
package com.brivario.localnotification;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brivario.AppTestCase;
import com.brivario.HeadsupPokerActivity;
import com.brivario.cardsharks.android.R;
import com.brivario.utils.AndroidCppLoadedInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AndroidLocalNotificationAdapterTest extends AppTestCase {

    /**
     * Each request gives a type, an id, a delay in seconds, a title and a message; QUEST waits 60
     * seconds and FREE 3600, so the two alarms differ in both trigger time and action.
     */
    private static final String QUEST = "{\"type\":\"UnlockedQuestCase\",\"notificationId\":\"n1\","
            + "\"secondsInterval\":60,\"title\":\"Quest\",\"message\":\"A quest case is open\"}";
    private static final String FREE = "{\"type\":\"NewFreeCase\",\"notificationId\":\"n2\","
            + "\"secondsInterval\":3600,\"title\":\"Free\",\"message\":\"A free case waits\"}";

    private Application application;
    private AndroidLocalNotificationAdapter adapter;
    private ShadowAlarmManager alarms;

    @Before
    public void start() {
        application = RuntimeEnvironment.getApplication();
        HeadsupPokerActivity activity = startActivity();
        adapter = activity.nativeCallGetLocalNotificationAdapter();
        alarms = shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Schedules QUEST, fires its alarm at once and idles the main looper so the broadcast is
     * handled, then fetches the notification posted under id 89495, the id this test expects the
     * adapter to use.
     */
    private Notification postQuestNotification() {
        adapter.nativeCallScheduleLocalNotification(QUEST);
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(89495);
    }

    @Test
    public void scheduleSetsAnAlarmPerTypeWithTheReceiversExtras() {
        // before and after bracket both schedule calls, so a trigger of now plus 60 seconds must
        // fall between before + 60000 and after + 60000 ms; scheduling at 1,000 ms, for example,
        // gives 61,000.
        long before = System.currentTimeMillis();
        adapter.nativeCallScheduleLocalNotification(QUEST);
        adapter.nativeCallScheduleLocalNotification(FREE);
        long after = System.currentTimeMillis();

        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        ScheduledAlarm quest = scheduled.get(0);
        assertEquals(AlarmManager.RTC, quest.getType());
        assertTrue(quest.getTriggerAtMs() >= before + 60000 && quest.getTriggerAtMs() <= after + 60000);
        assertTrue(scheduled.get(1).getTriggerAtMs() >= before + 3600000);
        // The alarm's pending intent keeps the broadcast intent: its action is
        // actionLocalNotificationShow followed by the type, and each field travels in its own
        // extra.
        Intent intent = shadowOf(quest.operation).getSavedIntent();
        assertEquals("actionLocalNotificationShowUnlockedQuestCase", intent.getAction());
        assertEquals("n1", intent.getStringExtra("keyExtraLocalNotificationId"));
        assertEquals("Quest", intent.getStringExtra("keyExtraLocalNotificationTitle"));
        assertEquals("A quest case is open", intent.getStringExtra("keyExtraLocalNotificationMessage"));
        assertEquals("UnlockedQuestCase", intent.getStringExtra("keyExtraLocalNotificationType"));
    }

    @Test
    public void cancelRemovesThatTypesAlarmAndIgnoresUnknownTypes() {
        adapter.nativeCallScheduleLocalNotification(QUEST);
        adapter.nativeCallScheduleLocalNotification(FREE);
        // A third request of the same type, with an added notificationSubtype key, still counts as
        // UnlockedQuestCase when cancelling.
        adapter.nativeCallScheduleLocalNotification(QUEST.replace("{", "{\"notificationSubtype\":\"weekly\","));

        // An unknown type cancels nothing, so all three alarms remain.
        adapter.nativeCallCancelLocalNotification("NoSuchCase");
        assertEquals(3, alarms.getScheduledAlarms().size());

        // Cancelling by type removes both quest alarms, with or without a subtype, and leaves only
        // the free-case one.
        adapter.nativeCallCancelLocalNotification("UnlockedQuestCase");
        List<ScheduledAlarm> left = alarms.getScheduledAlarms();
        assertEquals(1, left.size());
        assertEquals("actionLocalNotificationShowNewFreeCase", shadowOf(left.get(0).operation).getSavedIntent().getAction());
    }

    @Test
    public void alarmBroadcastPostsTheNotificationAndSetsTheBadge() {
        Notification notification = postQuestNotification();

        assertEquals("Quest", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A quest case is open", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("A quest case is open", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // The small icon must be the notification_icon mipmap, and a large icon must be set as
        // well.
        assertEquals(R.mipmap.notification_icon, notification.getSmallIcon().getResId());
        assertTrue(notification.getLargeIcon() != null);
        List<Intent> broadcasts = shadowOf(application).getBroadcastIntents();
        // The badge update is the last broadcast sent, with a count of 1 after one posted
        // notification.
        Intent badge = broadcasts.get(broadcasts.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(1, badge.getIntExtra("badge_count", -1));
    }

    @Test
    public void tapOpensTheActivityAndTellsNativeOnceLoaded() throws Exception {
        Notification notification = postQuestNotification();
        // Clears the activities started so far, so the next started activity is the one the tap
        // opens.
        shadowOf(application).clearNextStartedActivities();

        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(application).getNextStartedActivity();
        assertEquals(HeadsupPokerActivity.class.getName(), opened.getComponent().getClassName());
        // The activity opens, but no call reaches nativeCalls before the loaded flag is set;
        // setting it then delivers notificationClicked with id n1 and the timestamp saved in the
        // tap's intent.
        assertTrue(nativeCalls.isEmpty());
        AndroidCppLoadedInfo.nativeCallSetIsCppLoaded();
        String timestamp = shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("keyExtraLocalNotificationTimestamp");
        assertEquals("notificationClicked n1 " + timestamp, nativeCalls.get(nativeCalls.size() - 1));
    }
}
