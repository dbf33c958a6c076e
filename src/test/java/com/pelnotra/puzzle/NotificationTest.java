/*
 * Schedules local notifications through SDKHandleClass, then moves the looper clock to check when
 * they appear in Robolectric's notification manager. set wraps SetNotification with a fixed icon,
 * colour and options, varying only the id, the delay and the id-numbered title and text.
 */
package com.pelnotra.puzzle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

public class NotificationTest extends LaunchedActivity {
    private ShadowNotificationManager shown;

    @Before
    public void alarmsFireWithTheClock() {
        // Without auto-scheduling, Robolectric would only record alarms. With it, each alarm fires
        // once idle moves the clock past its time.
        ShadowAlarmManager.setAutoSchedule(true);
        shown = shadowOf(activity.getSystemService(NotificationManager.class));
    }

    private static void set(int id, long delayMs) {
        SDKHandleClass.SetNotification(android.R.drawable.star_on, delayMs, "Title " + id, "Ticker", "Text " + id, id, 0,
                0xff3366cc, "", "Sub", Notification.PRIORITY_DEFAULT, Notification.VISIBILITY_PUBLIC, Notification.CATEGORY_REMINDER);
    }

    @Test
    public void notificationShowsOnceItsTimeHasCome() {
        set(1, 5000);
        // With a 5000 ms delay, nothing is shown at 4900 ms and the notification is shown at 5000
        // ms.
        idle(4900);
        assertEquals(0, shown.size());
        idle(100);
        Notification notification = shown.getNotification(1);
        assertEquals("Title 1", shadowOf(notification).getContentTitle());
        assertEquals("Text 1", shadowOf(notification).getContentText());
    }

    @Test
    public void repeatingNotificationShowsAgainAfterItsInterval() {
        SDKHandleClass.SetRepeatingNotification(android.R.drawable.star_on, 1000, "Daily", "Come back", "", 60000, 3, 0, 0, "", "",
                Notification.PRIORITY_DEFAULT, Notification.CATEGORY_REMINDER);
        idle(1000);
        assertEquals("Daily", shadowOf(shown.getNotification(3)).getContentTitle());
        // Clearing what is shown means the next count sees only the repeat. The first showing is
        // at 1000 ms, so the repeat is due at 61000 ms: none at 60000 ms, one at 61000 ms.
        activity.getSystemService(NotificationManager.class).cancelAll();
        idle(59000);
        assertEquals(0, shown.size());
        idle(1000);
        assertEquals(1, shown.size());
    }

    @Test
    public void cancelStopsOneAndCancelAllStopsEvery() {
        set(1, 1000);
        set(2, 1000);
        // Cancelling before the alarm fires stops id 1 only, and id 2 still shows.
        SDKHandleClass.CancelNotification(1);
        idle(1000);
        assertNull(shown.getNotification(1));
        assertNotNull(shown.getNotification(2));
        set(4, 1000);
        // CancelAll drops the pending alarm for id 4 and clears the shown id 2, leaving none.
        SDKHandleClass.CancelAll();
        idle(1000);
        assertEquals(0, shown.size());
    }
}
