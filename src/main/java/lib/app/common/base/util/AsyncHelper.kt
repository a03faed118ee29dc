/*
 * Shares one jdeferred AndroidDeferredManager across the app and offers a sleep that does not
 * throw on interruption.
 */
package lib.app.common.base.util

import org.jdeferred.android.AndroidDeferredManager

/** The one deferred manager that runs the app's background work. */
object AsyncHelper {

    private val manager = AndroidDeferredManager()

    fun getManager(): AndroidDeferredManager {
        return manager
    }

    fun sleep(ms: Long) {
        try {
            Thread.sleep(ms)
        } catch (e: InterruptedException) {
            // An interrupt ends the sleep early and is only printed, and the thread's interrupted
            // status stays cleared.
            e.printStackTrace()
        }
    }
}
