// Stand-in for HelloDaemon's AbsWorkService (not served by a registry): a plain Service that asks
// its subclass whether to stop, whether its work already runs, and starts or stops that work.
// The library's keep-alive machinery (watchdog jobs, restarts) is not rebuilt.
package com.xdandroid.hellodaemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class AbsWorkService extends Service {

    /** Stand-in: there is no keep-alive scheduling to trigger, so this does nothing. */
    public static void a() {
    }

    /** Whether the service should stop its work. */
    public abstract Boolean b(Intent intent, int flags, int startId);

    /** The binder handed to a client that binds. */
    public abstract IBinder c(Intent intent, Void unused);

    /** Whether the work is already running. */
    public abstract Boolean e(Intent intent, int flags, int startId);

    /** Stops the work. */
    public abstract void g(Intent intent, int flags, int startId);

    /** Starts the work. */
    public abstract void i(Intent intent, int flags, int startId);

    /** Called when the service's task is removed. */
    public abstract void onServiceKilled(Intent rootIntent);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Boolean.TRUE.equals(b(intent, flags, startId))) {
            g(intent, flags, startId);
        } else if (!Boolean.TRUE.equals(e(intent, flags, startId))) {
            i(intent, flags, startId);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return c(intent, null);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Here onServiceKilled comes only from task removal, while the library also calls it, with
        // a null intent, when the service is destroyed.
        onServiceKilled(rootIntent);
    }
}
