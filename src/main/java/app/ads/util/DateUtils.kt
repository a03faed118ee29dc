/*
 * Formats a millisecond time stamp as a four-digit year, a dash and a two-digit month, in the
 * default time zone.
 */
package app.ads.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The year and month of a time stamp: the gallery's group headers. */
object DateUtils {

    fun formatDate(time: Long): String {
        return SimpleDateFormat("yyyy-MM", Locale.US).format(Date(time))
    }
}
