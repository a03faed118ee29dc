/*
 * Shows details of a photo passed in as the "photo_info" extra: creation date, source URL, pixel
 * size read from the image file at its path, and formatted file size. The toolbar's home button
 * closes the screen.
 */
package com.obrilor.photodownloader.tad.ui.activity

import app.core.common.base.util.ImageDecoder
import app.core.common.base.util.StorageUtils
import app.core.common.base.util.UrlChecker
import android.view.MenuItem
import android.widget.TextView
import com.obrilor.photodownloader.tad.R
import com.obrilor.photodownloader.tad.base.BaseActivity
import com.obrilor.photodownloader.tad.model.PhotoInfo

class PhotoInfoActivity : BaseActivity() {

    private lateinit var photoInfo: PhotoInfo

    override fun getLayoutId(): Int {
        return R.layout.activity_info
    }

    override fun initViews() {
        // Must run first, because the lateinit photoInfo is read by every line below.
        loadPhotoInfo()
        setSupportActionBar(findViewById(R.id.toolbar))
        val option = ImageDecoder.decodeBounds(photoInfo.path)
        findViewById<TextView>(R.id.dateCreate).text =
            "Date:" + UrlChecker.formatDate(photoInfo.createTime)
        findViewById<TextView>(R.id.linkUrl).text = "From:" + photoInfo.url
        findViewById<TextView>(R.id.resolution).text =
            "Resolution:" + option.outWidth + "x" + option.outHeight
        findViewById<TextView>(R.id.photoSize).text =
            "Size:" + StorageUtils.formatSize(photoInfo.size)
    }

    private fun loadPhotoInfo() {
        // The cast throws if the extra is missing or is not a PhotoInfo.
        photoInfo = intent.getSerializableExtra("photo_info") as PhotoInfo
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
