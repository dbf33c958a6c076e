// Small working replacement for the Unity local-notification plugin, which no registry serves:
// AlarmManager schedules each notification and NotificationManager shows it, in the activity that
// the Unity stand-in holds. The member names are the plugin's own.
package net.agasper.unitynotification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class UnityNotificationManager {
    private static final String CHANNEL = "default";
    private static final Map<Integer, AlarmManager.OnAlarmListener> alarms = new HashMap<>();

    public static void a(int smallIconId, long triggerMs, String title, String ticker, String msg, int id, int bigIcon,
            int bgColor, String soundName, String subText, int priority, int visibility, String category) {
        schedule(smallIconId, triggerMs, 0, title, ticker, msg, subText, id, bigIcon, bgColor, soundName, priority, visibility, category);
    }

    public static void a(int smallIconId, long triggerMs, String title, String messageToDisplay, String subText, long repeatMs,
            int id, int bigIcon, int bgColor, String soundName, String color, int priority, String category) {
        schedule(smallIconId, triggerMs, repeatMs, title, messageToDisplay, messageToDisplay, subText, id, bigIcon, bgColor,
                soundName, priority, Notification.VISIBILITY_PRIVATE, category);
    }

    public static void a(int id) {
        Context context = UnityPlayer.currentActivity;
        AlarmManager.OnAlarmListener alarm = alarms.remove(id);
        if (alarm != null) {
            context.getSystemService(AlarmManager.class).cancel(alarm);
        }
        context.getSystemService(NotificationManager.class).cancel(id);
    }

    public static void a() {
        Context context = UnityPlayer.currentActivity;
        AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
        for (AlarmManager.OnAlarmListener alarm : alarms.values()) {
            alarmManager.cancel(alarm);
        }
        alarms.clear();
        context.getSystemService(NotificationManager.class).cancelAll();
    }

    private static void schedule(int smallIconId, long triggerMs, final long repeatMs, String title, String ticker, String msg,
            String subText, final int id, int bigIcon, int bgColor, String soundName, int priority, int visibility, String category) {
        Context context = UnityPlayer.currentActivity;
        final NotificationManager notifications = context.getSystemService(NotificationManager.class);
        final AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
        a(id);
        if (notifications.getNotificationChannel(CHANNEL) == null) {
            notifications.createNotificationChannel(new NotificationChannel(CHANNEL, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification.Builder builder = new Notification.Builder(context, CHANNEL)
                .setSmallIcon(smallIconId).setContentTitle(title).setContentText(msg).setTicker(ticker).setSubText(subText)
                .setColor(bgColor).setPriority(priority).setVisibility(visibility).setCategory(category).setAutoCancel(true);
        if (bigIcon != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), bigIcon));
        }
        if (soundName != null && !soundName.isEmpty()) {
            builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + soundName));
        }
        final Notification notification = builder.build();
        // Here the alarm is an in-process listener kept in the static map, so it ends with the
        // process. The plugin instead schedules a broadcast PendingIntent that it receives itself.
        AlarmManager.OnAlarmListener alarm = new AlarmManager.OnAlarmListener() {
            @Override
            public void onAlarm() {
                notifications.notify(id, notification);
                if (repeatMs > 0) {
                    alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + repeatMs, CHANNEL, this, null);
                } else {
                    alarms.remove(id);
                }
            }
        };
        alarms.put(id, alarm);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + triggerMs, CHANNEL, alarm, null);
    }
}
