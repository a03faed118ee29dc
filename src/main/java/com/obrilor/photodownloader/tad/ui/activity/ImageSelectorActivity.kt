/*
 * Lets the user pick one image from the device's MediaStore and hands its file path back to the
 * caller. initViews builds the three-column grid first and then starts loading, so the adapter
 * already exists when onLoadFinished runs. Loading needs read permission: if it is missing, a
 * request is sent and loadImages runs again from the permission callback. Tapping a cell opens
 * ImagePreviewActivity for a result, and an OK result returns the path to the caller under the
 * "data" extra, which getImagePath reads.
 */
package com.obrilor.photodownloader.tad.ui.activity

import app.common.base.lib.model.ImageItem
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obrilor.photodownloader.tad.R
import com.obrilor.photodownloader.tad.adapter.SelectorAdapter
import com.obrilor.photodownloader.tad.base.BaseActivity
import com.obrilor.photodownloader.tad.constant.Constants
import com.obrilor.photodownloader.tad.ui.view.GridSpacingItemDecoration

class ImageSelectorActivity : BaseActivity(), LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Both lateinit fields are set in initRecyclerView, which initViews calls before loadImages.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: SelectorAdapter
    /**
     * This one list is refilled on each load and given to the adapter.
     */
    private val images = arrayListOf<ImageItem>()

    override fun getLayoutId(): Int {
        return R.layout.activity_selector
    }

    override fun initViews() {
        initRecyclerView()
        loadImages()
    }

    /**
     * The preview is started for a result, so the pick only completes in onActivityResult when the
     * preview returns RESULT_OK.
     */
    private val itemClickListener = object : SelectorAdapter.ItemClickListener {
        override fun onItemClick(item: ImageItem, position: Int) {
            val intent = Intent(this@ImageSelectorActivity, ImagePreviewActivity::class.java)
            intent.putExtra("image_path", item.path)
            startActivityForResult(intent, Constants.RequestCode.REQUEST_CODE_IMAGE_PREVIEW)
        }
    }

    /**
     * Finishes without calling setResult, so the caller gets RESULT_CANCELED and no intent data.
     */
    fun cancelSelected(view: View?) {
        finish()
    }

    private fun returnResult(path: String) {
        val intent = Intent()
        intent.putExtra("data", path)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * If permission is missing, this returns without loading. The load starts again from
     * handlePermissionResult once the user grants access. initLoader with id 0 reuses the existing
     * loader if there is one.
     */
    private fun loadImages() {
        if (requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_READ_EXTERNAL)) {
            LoaderManager.getInstance(this).initLoader(0, null, this)
        }
    }

    private fun initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView)
        adapter = SelectorAdapter(itemClickListener)
        val layoutManager = GridLayoutManager(this, 3)
        val itemSpace = GridSpacingItemDecoration(3, 10, false, 10, 10)
        recyclerView.addItemDecoration(itemSpace)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        // A null or empty cursor leaves the previous list and the grid unchanged.
        if (data == null || data.count == 0) return
        // A retained cursor comes again after rotation, and a reload brings every image again.
        images.clear()
        // Moves the cursor back before the first row, so the loop reads every row even if the
        // cursor was moved earlier.
        data.moveToPosition(-1)
        while (data.moveToNext()) {
            // Column 0 is MediaColumns.DATA, the only column in PROJECTION.
            val path = data.getString(0)
            val item = ImageItem()
            item.path = path
            images.add(item)
        }
        adapter.setData(images)
    }

    private fun handlePermissionResult(permissions: Array<String>, grantResults: IntArray) {
        // Only the first result is checked, because requestPermission asks for a single
        // permission.
        if (permissions.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages()
        } else {
            Toast.makeText(this, R.string.toast_permission, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            REQUEST_READ_EXTERNAL -> handlePermissionResult(permissions, grantResults)
            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    /**
     * Returns true only when the permission is already held. Otherwise it starts the asynchronous
     * request and returns false. An exception from the request is printed, and the result is still
     * false.
     */
    private fun requestPermission(permission: String, requestCode: Int): Boolean {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            try {
                ActivityCompat.requestPermissions(this, arrayOf(permission), requestCode)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }
        return true
    }

    /**
     * Rows with SIZE 0 are left out, and the rest are sorted by display name in descending order.
     * The id and args are not used.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        return CursorLoader(
            this,
            mediaUri,
            PROJECTION,
            MediaStore.Images.Media.SIZE + ">0",
            null,
            MediaStore.Images.Media.DISPLAY_NAME + " DESC"
        )
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Constants.RequestCode.REQUEST_CODE_IMAGE_PREVIEW && resultCode == Activity.RESULT_OK) {
            // The preview must return its path under "image_path". If the intent or that extra is
            // missing, the double-bang throws.
            val path = data!!.getStringExtra("image_path")!!
            returnResult(path)
        }
    }

    companion object {

        /**
         * Results with this code go to handlePermissionResult, and every other code goes to the
         * superclass.
         */
        private const val REQUEST_READ_EXTERNAL = 2

        private val PROJECTION =
            arrayOf(MediaStore.MediaColumns.DATA)

        @JvmStatic
        fun getImagePath(data: Intent?): String {
            // Returns an empty string for a null intent. Otherwise it reads the path that
            // returnResult stored under "data".
            return if (data == null) "" else data.getStringExtra("data")!!
        }

        @JvmStatic
        fun start(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, ImageSelectorActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
