/*
 * Records the image behind a successful reverse search. The image file is described in a PhotoInfo
 * that is posted on the default EventBus inside an AdInfoHolder. For searchType 3, from the camera
 * preview path, the file is described where it is. Other types first copy it into the photo
 * folder, and nothing is posted if that copy does not happen.
 */
package com.obrilor.photodownloader.tad.ui.activity;

import app.ads.model.AdInfoHolder;
import app.core.common.base.util.StorageUtils;

import com.obrilor.photodownloader.tad.model.PhotoInfo;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public final class SaveImageRunnable implements Runnable {
    public final ReverseSearchCallback callback;

    public SaveImageRunnable(ReverseSearchCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        PhotoInfo info = new PhotoInfo();
        // Type 3 is passed by SearchActivity.onActivityResult for an image confirmed in the
        // preview screen. launchCamera writes captures into the photo folder, and no copy is made
        // here.
        if (3 == this.callback.searchType) {
            String result = this.callback.imageFile.getName();
            Intrinsics.checkExpressionValueIsNotNull(result, "file.name");
            info.setName(result);
            result = this.callback.imageFile.getPath();
            Intrinsics.checkExpressionValueIsNotNull(result, "file.path");
            info.setPath(result);
            info.setCreateTime(this.callback.imageFile.lastModified());
            EventBus.getDefault().post(new AdInfoHolder(info));
        } else {
            // Copy the searched image into the photo folder
            File target = new File(StorageUtils.Companion.getPhotoDir(), this.callback.imageFile.getName());
            // exists() is checked first, so an existing file is never overwritten. For example,
            // searching photoDir/a.jpg finds the target already present, and the method returns
            // without posting anything.
            if (target.exists() || !StorageUtils.Companion.getInstance().copyFile(this.callback.imageFile, target)) {
                return;
            }

            String result = target.getName();
            Intrinsics.checkExpressionValueIsNotNull(result, "target.name");
            info.setName(result);
            result = target.getPath();
            Intrinsics.checkExpressionValueIsNotNull(result, "target.path");
            info.setPath(result);
            // The time comes from the copy, not from the source file, so it is the moment of the
            // copy.
            info.setCreateTime(target.lastModified());
            EventBus.getDefault().post(new AdInfoHolder(info));
        }

    }
}
