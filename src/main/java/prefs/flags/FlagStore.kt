/*
 * Keeps boolean flags in the flags preferences: mark sets a key to true for good, and contains
 * reports whether it was ever set. PhotoApp.onCreate must have run first.
 */
package prefs.flags

import android.content.Context
import com.obrilor.photodownloader.tad.base.PhotoApp

/**
 * One-time flags (such as "first_open") kept across starts.
 */
object FlagStore {
    private val prefs
        get() = PhotoApp.getContext().getSharedPreferences("flags", Context.MODE_PRIVATE)

    fun contains(key: String): Boolean = prefs.getBoolean(key, false)

    fun mark(key: String) = prefs.edit().putBoolean(key, true).apply()
}
