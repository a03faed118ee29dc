/*
 * Shows short toasts from a string resource or plain text through the application context, so no
 * activity is needed. PhotoApp.onCreate must already have run.
 */
package app.core.common.base.util

import android.widget.Toast
import androidx.annotation.StringRes
import com.obrilor.photodownloader.tad.base.PhotoApp

/** Short toasts on the application's context. */
object ToastHelper {

    fun show(@StringRes resId: Int) {
        Toast.makeText(PhotoApp.getContext(), resId, Toast.LENGTH_SHORT).show()
    }

    fun showText(text: String?) {
        Toast.makeText(PhotoApp.getContext(), text, Toast.LENGTH_SHORT).show()
    }
}
