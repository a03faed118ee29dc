/*
 * Builds and fires view, settings and send intents. Starts from a plain Context add NEW_TASK. File
 * shares turn the file into a content URI through the app's FileProvider and grant read access to
 * it, and both share methods open through one chooser helper.
 */
package app.share.common.base.helper

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.content.FileProvider
import java.io.File

/** Store pages, the system's app page, and sharing of files and links. */
object ShareHelper {

    /** The store app's page of pkg; the web page at url when no store app is installed. */
    fun openStorePage(context: Context, pkg: String, url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg"))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // A failure in this second start is not caught and reaches the caller.
            context.startActivity(intent)
        }
    }

    fun openAppPage(activity: Activity, pkg: String, requestCode: Int) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$pkg"))
        // The result comes back in the activity's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode)
    }

    fun shareFile(context: Context, file: File) {
        // The authority is the package name plus .FileProvider and must match the manifest's
        // provider. The file must lie under one of the provider's paths, or getUriForFile throws
        // IllegalArgumentException.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".FileProvider", file)
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        // Without this grant the receiving app cannot read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startChooser(context, intent)
    }

    fun shareUrl(context: Context, url: String?) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, url)
        startChooser(context, intent)
    }

    private fun startChooser(context: Context, intent: Intent) {
        // A null title gives the system's default chooser title.
        val chooser = Intent.createChooser(intent, null)
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}
