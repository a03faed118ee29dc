/*
 * Background service built on hellodaemon's AbsWorkService that, while it exists, forwards each
 * minute-tick system broadcast to PhotoApp.Companion.onTimeTick and sets up a high-priority
 * notification channel. A static flag, daemonStarted, is set by startDaemon; b returns its
 * negation and e returns it, so the two always give opposite answers. i calls startDaemon, and
 * onCreate registers the tick receiver that onDestroy unregisters.
 */
package com.obrilor.photodownloader.tad.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.obrilor.photodownloader.tad.base.PhotoApp;
import com.xdandroid.hellodaemon.AbsWorkService;

public class DaemonService extends AbsWorkService {

	//判断守护进程是否已启动
    public static boolean daemonStarted;

	//定义发送通知所需的变量
    public NotificationCompat.Builder notificationBuilder;
    public NotificationManager notificationManager;

	//当系统广播'ACTION_TIME_TICK'时，通知 PhotoApp
    public BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                PhotoApp.Companion.onTimeTick();
            }
        }
    };

    public final void registerTimeTickReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(timeTickReceiver, filter);
    }

    public final void setupNotificationChannel() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The channel id "PhotoSearch" must match the id of the channel created below, or on
        // Android 8 and later a notification built from this builder is not shown.
        notificationBuilder = new NotificationCompat.Builder(this, "PhotoSearch");
        // Priority only takes effect below Android 8; from then on the channel's IMPORTANCE_HIGH
        // decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        } else {
            notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
        }
        // Channels exist only from Android 8; creating one whose id already exists does not add a
        // second channel.
        if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("PhotoSearch", "PhotoSearch Channel", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("this is PhotoSearch channel!");
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public static void startDaemon() {
        // The flag is set before AbsWorkService.a() is called, so b and e already report the
        // started state by then.
        daemonStarted = true;
        AbsWorkService.a();
    }

    @Override
    public Boolean b(Intent intent, int flags, int startId) {
        return !daemonStarted;
    }

    @Override
    @Nullable
    public IBinder c(Intent intent, Void v) {
        return null;
    }

    @Override
    public Boolean e(Intent intent, int flags, int startId) {
        return daemonStarted;
    }

    @Override
    public void g(Intent intent, int flags, int startId) {

    }

    @Override
    public void i(Intent intent, int flags, int startId) {
        // After this call b returns false and e returns true.
        startDaemon();
    }

    @Override
    public void onServiceKilled(Intent intent) {

    }

    @Override
    public void onCreate() {
        // super.onCreate runs first, then registration; onDestroy must undo that registration.
        super.onCreate();
        registerTimeTickReceiver();
        setupNotificationChannel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(timeTickReceiver);
    }
}
