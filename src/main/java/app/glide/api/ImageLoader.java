/*
 * Saves remote photos into the download directory and loads URLs into ImageViews through Glide,
 * reached as one shared instance. downloadPhoto blocks on a Glide download future, so it must run
 * off the main thread. It reports each outcome by posting an AdPayload to the default EventBus
 * through postResult, and after a fresh save it also posts the PhotoInfo itself. The three load
 * helpers build GlideRequest chains from the application context and hand them to the view.
 */
package app.glide.api;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;

import android.content.Context;
import android.widget.ImageView;

import app.ads.model.AdPayload;
import app.core.common.base.util.StorageUtils;

import com.obrilor.photodownloader.tad.R;
import com.obrilor.photodownloader.tad.base.PhotoApp;
import com.obrilor.photodownloader.tad.model.PhotoInfo;

import java.io.File;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;

public class ImageLoader {

    public ImageLoader() {
    }

    /**
     * Holds the shared instance, which is created when this holder class is first initialized.
     */
    public static class SingletonHolder {
        public static ImageLoader instance = new ImageLoader();

        public static ImageLoader getInstance() {
            return instance;
        }
    }

    public static ImageLoader getInstance() {
        return SingletonHolder.getInstance();
    }

    public void downloadPhoto(Context context, PhotoInfo photoInfo) {
        // This is a substring test on the whole URL: a URL with .gif anywhere, such as one ending
        // in .gif?w=200, is saved as .gif, and every other URL is saved as .jpg.
        boolean isGif = photoInfo.getUrl().contains(".gif");
        String path = StorageUtils.Companion.getDownloadDir() + File.separator + photoInfo.getName() + (isGif ? ".gif" : ".jpg");
        File file = new File(path);
        // An existing file counts as downloaded and is reported as success, but the record is not
        // saved again and no PhotoInfo event is posted.
        if (file.exists()) {
            PhotoApp.Companion.getInstance().onPhotoDownloaded();
            photoInfo.setSize(file.length());
            photoInfo.setPath(file.getPath());
            postResult(context.getString(R.string.photo_existed), true, photoInfo);
        } else {
            photoInfo.setCreateTime(System.currentTimeMillis());
            try {
                // get() blocks until the file is fetched, and Glide rejects this call on the main
                // thread; SIZE_ORIGINAL keeps the source dimensions.
                File subFile = Glide.with(context)
                        .download(photoInfo.getUrl())
                        .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get();
                // A null or zero-length file is reported as a download error; when copyFile
                // returns false, nothing is posted.
                if (subFile != null && subFile.length() > 0) {
                    boolean isOk = StorageUtils.Companion.getInstance().copyFile(subFile, file);
                    if (isOk) {
                        PhotoApp.Companion.getInstance().onPhotoDownloaded();
                        photoInfo.setSize(file.length());
                        photoInfo.setPath(file.getPath());
                        photoInfo.save();
                        postResult(context.getString(R.string.success_save_to), true, photoInfo);
                        EventBus.getDefault().post(photoInfo);
                    }
                } else {
                    postResult(context.getString(R.string.download_error), false, photoInfo);
                }
                // Keeps the handled outcomes from falling through to the error post below, which
                // only the two exception paths reach.
                return;
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            postResult(context.getString(R.string.download_error), false, photoInfo);
        }
    }

    public final void postResult(String msg, boolean isSuccess, PhotoInfo photoInfo) {
        AdPayload response = new AdPayload(msg, isSuccess, photoInfo);
        EventBus.getDefault().post(response);
    }

    public void loadWithPlaceholder(Context context, String url, ImageView view, int placeholderResId, int errorResId) {
        // The application context ties these requests to the app's lifetime rather than to an
        // activity's.
        GlideApp.with(context.getApplicationContext())
                .load(url)
                .placeholder(placeholderResId)
                .error(errorResId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);
    }

    /**
     * Also calls centerCrop() and sets strategy DiskCacheStrategy.ALL. It sets no placeholder or
     * error image.
     */
    public void loadCropped(Context context, String url, ImageView view) {
        GlideApp.with(context.getApplicationContext())
                .load(url)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);
    }

    public void loadCroppedWithPlaceholder(Context context, String url, ImageView view, int placeholderRes, int errorRes) {
        GlideApp.with(context.getApplicationContext())
                .load(url)
                .placeholder(placeholderRes)
                .error(errorRes)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);
    }
}
