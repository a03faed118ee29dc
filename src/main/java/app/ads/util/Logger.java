/*
 * One shared instance that forwards each tag and message to Android's debug log.
 */
package app.ads.util;

import android.util.Log;

/** Debug log lines. */
public final class Logger {
    public static final Logger instance = new Logger();

    public final void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
