/*
 * Formats a time stamp as a day string and opens links in whichever app handles them.
 */
package app.core.common.base.util

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.obrilor.photodownloader.tad.base.PhotoApp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The day of a time stamp, and links opened in the browser. */
class UrlChecker {

    companion object {

        /**
         * PhotoApp.onTimeTick compares two of these day strings for equality, so the same format
         * and default time zone must be used on both sides.
         */
        fun formatDate(time: Long): String {
            return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(time))
        }

        /** Opens url in a browser. True when it cannot: a blank url, or no app to open it. */
        fun check(url: String?): Boolean {
            // Null, empty and whitespace-only urls return true before any intent is built.
            if (url.isNullOrBlank()) {
                return true
            }
            return try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // NEW_TASK is required because the application context, not an activity, starts
                // the browser.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                PhotoApp.getContext().startActivity(intent)
                // Returning false here means the link was handed to an app.
                false
            } catch (e: ActivityNotFoundException) {
                true
            }
        }
    }
}
