/*
 * Keeps an ongoing notification posted while a timer runs in the background, and records this in
 * MainActivity.isServiceRunning. Each start command sets the flag and posts the notification under
 * id 1, which replaces any earlier one. onDestroy cancels the notification and clears the flag.
 */
package com.lordavia.timerhelper.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lordavia.timerhelper.R;
import com.lordavia.timerhelper.activity.MainActivity;

/**
 * Description : 后台计时通知栏提示服务
 */

public class NotificationService extends Service {
    private NotificationManager manager;
    @Override
    public void onCreate() {
        super.onCreate();
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("NotificationService", "=========onStartCommand");
        MainActivity.isServiceRunning = true;
        Notification.Builder builder = new Notification.Builder(this);

        Intent notificationIntent = new Intent(this, MainActivity.class); //点击通知栏跳回到主界面。
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(getString(R.string.timer_is_running));
        builder.setSmallIcon(R.mipmap.app_icon);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        // Assigning flags replaces whatever flags the builder set, and FLAG_ONGOING_EVENT keeps
        // the notification from being swiped away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        manager.notify(1, notification);
        // START_STICKY asks the system to recreate the service after killing it, which calls
        // onStartCommand again and posts the notification again.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d("service", "=========onDestroy");
        super.onDestroy();
        // cancelAll removes every notification this app has posted, not only id 1.
        manager.cancelAll();
        MainActivity.isServiceRunning = false;
    }
}
