/*
 * Builds the app's folders, PhotoSearch/Download and PhotoSearch/.photo under the external storage
 * root, creating them on first request. The companion holds the folder getters and formatSize,
 * while copy and delete go through the one instance that getInstance returns.
 */
package app.core.common.base.util

import android.os.Environment
import java.io.File
import java.util.Locale

/**
 * The app's folders on external storage (downloads, and the hidden folder of searched images) and
 * the file operations done on them.
 */
class StorageUtils {

    /** Creates the target's parent folders and copies the bytes. False when anything fails. */
    fun copyFile(source: File, target: File): Boolean {
        return try {
            // mkdirs also returns false when the folders already exist, so its result is ignored;
            // copyTo fails on its own if they are still missing.
            target.parentFile?.mkdirs()
            // Overwrite set to true replaces an existing target instead of throwing
            // FileAlreadyExistsException.
            source.copyTo(target, true)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun deleteFile(path: String): Boolean {
        // Returns false when the file is missing or cannot be removed; File.delete removes a
        // folder only when it is empty.
        return File(path).delete()
    }

    companion object {

        private val storage = StorageUtils()

        fun getInstance(): StorageUtils {
            return storage
        }

        fun getDownloadDir(): String {
            return appDir("Download")
        }

        fun getPhotoDir(): String {
            return appDir(".photo")
        }

        /** Under the external storage, which the FileProvider's external-path shares. */
        private fun appDir(name: String): String {
            val dir = File(File(Environment.getExternalStorageDirectory(), "PhotoSearch"), name)
            // A failed mkdirs is not reported, and the path is returned either way.
            if (!dir.exists()) {
                dir.mkdirs()
            }
            return dir.path
        }

        fun formatSize(size: Long): String {
            return when {
                // Worked: 1023 gives 1023B, 1536 gives 1.50KB, and 1048576 gives 1.00MB.
                size < 1024 -> size.toString() + "B"
                size < 1024 * 1024 -> String.format(Locale.US, "%.2fKB", size / 1024.0)
                else -> String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024.0))
            }
        }
    }
}
