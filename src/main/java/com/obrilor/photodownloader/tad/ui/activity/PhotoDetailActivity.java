/*
 * Shows all stored photos in a RecyclerView, starting at the one whose path came in the
 * "image_path" extra, and lets the user page, delete, share, inspect or reverse-search the photo
 * at the current index. position and currentPhoto together track that photo: loadPhotoList sets
 * position from the loaded list, the paging buttons and deletion keep it inside the list, and the
 * toolbar actions and search read currentPhoto. Paging and search go through AdManager
 * interstitials, and a search held behind a "click_search" ad runs only from onAdClosed or
 * onAdShowFailed. Reverse search uploads the photo file, takes a result link from the 302 reply
 * and opens SearchActivity with it. Users who are not VIP get a banner ad and are sent to
 * VipActivity once five searches are recorded.
 */
package com.obrilor.photodownloader.tad.ui.activity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import app.ads.listener.PositiveClickListener;
import app.ads.manager.AdManager;
import app.ads.model.AdInfoHolder;
import app.core.common.base.util.StorageUtils;
import app.core.common.base.util.ToastHelper;
import app.core.common.base.util.UrlChecker;
import app.lib.core.common.model.DeleteItemEvent;
import app.share.common.base.helper.ShareHelper;
import app.ui.dialog.ConfirmDialog;
import lib.app.common.base.util.AsyncHelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obrilor.photodownloader.tad.R;
import com.obrilor.photodownloader.tad.adapter.PhotoDetailAdapter;
import com.obrilor.photodownloader.tad.base.BaseActivity;
import com.obrilor.photodownloader.tad.base.PhotoApp;
import com.obrilor.photodownloader.tad.constant.URLConstant;
import com.obrilor.photodownloader.tad.model.PhotoInfo;
import com.obrilor.photodownloader.tad.utils.CustomLayoutManager;

import cz.msebera.android.httpclient.Header;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.jdeferred.DoneCallback;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.litepal.LitePal;

public final class PhotoDetailActivity extends BaseActivity {
    /**
     * Per-activity cache of views by layout id, filled lazily by getCachedView.
     */
    public HashMap viewCache;
    /**
     * Index of the shown photo in the adapter's list; first set by findPositionOf, then clamped to
     * the list by the paging and delete code.
     */
    public int position;

    /**
     * Photo the toolbar actions and reverse search act on; null until findPositionOf finds a path
     * match or the user pages or deletes.
     */
    public PhotoInfo currentPhoto;
    /**
     * Path used to pick the starting photo; it keeps its initial value when the extra is absent.
     */
    public String imagePath = "";
    public PhotoDetailAdapter adapter;
    /**
     * Application object read for VIP status and the search counter, fixed at construction.
     */
    public final PhotoApp photoApp;

    public PhotoDetailActivity() {
        PhotoApp instance = PhotoApp.Companion.getInstance();
        // Construction fails with a NullPointerException if the application instance is not yet
        // available.
        if (instance == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        this.photoApp = instance;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_detail;
    }

    @Override
    public void initViews() {
        // The path must be read before loadPhotoList runs, because findPositionOf compares against
        // it.
        this.readImagePathExtra();
        this.setupToolbar();
        RecyclerView photoList = (RecyclerView) this.getCachedView(R.id.photoList);
        Intrinsics.checkExpressionValueIsNotNull(photoList, "photoList");
        photoList.setLayoutManager(new CustomLayoutManager(this, 0, false));
        // The adapter exists before loadPhotoList starts, so the async callbacks find it non-null.
        this.adapter = new PhotoDetailAdapter(this);
        RecyclerView recyclerView = (RecyclerView) getCachedView(R.id.photoList);
        // The list's own size does not change with its contents, and at most one detached item
        // view is kept for reuse.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(1);
        photoList = (RecyclerView) this.getCachedView(R.id.photoList);
        Intrinsics.checkExpressionValueIsNotNull(photoList, "photoList");
        photoList.setAdapter(this.adapter);
        // Loading is asynchronous; until its callbacks fire the adapter is empty and position
        // stays 0.
        this.loadPhotoList();
        this.loadBannerAd();
    }

    /**
     * Looks a view up by id once and caches it. A null lookup is stored as null and so is looked
     * up again on the next call.
     */
    public View getCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = this.findViewById(i);
            this.viewCache.put(i, view);
        }

        return view;
    }

    /**
     * Asks for confirmation, then deletes the photo's database row and file through AsyncHelper's
     * deferred manager, and updates the list and selection from the result.
     */
    public final void showDeleteDialog(final PhotoInfo photo) {
        final ConfirmDialog dialog = new ConfirmDialog(this, R.style.ConfirmDialog);
        dialog.setTitleText(R.string.delete_title);
        dialog.setMessage(R.string.delete_message);
        dialog.setPositiveText(R.string.delete);
        dialog.setNegativeText(R.string.cancel);
        dialog.setPositiveClickListener(new PositiveClickListener() {
            @Override
            public void onPositiveClick(@NotNull View view) {
                Intrinsics.checkParameterIsNotNull(view, "view");
                Callable deleteTask = new Callable() {
                    @Override
                    public Object call() {
                        return this.deletePhoto();
                    }

                    // Removes the LitePal row by id first, then the file; only the file deletion's
                    // result reaches onDone, so the toast reflects the file deletion alone.
                    public final boolean deletePhoto() {
                        LitePal litePal = LitePal.INSTANCE;
                        LitePal.delete(PhotoInfo.class, photo.getId());
                        return StorageUtils.Companion.getInstance().deleteFile(photo.getPath());
                    }
                };
                AsyncHelper.INSTANCE.getManager().when(deleteTask).done(new DoneCallback<Boolean>() {
                    @Override
                    public final void onDone(Boolean result) {
                        ToastHelper toastHelper;
                        int messageId;
                        Intrinsics.checkExpressionValueIsNotNull(result, "result");
                        if (result) {
                            PhotoDetailAdapter photoAdapter = PhotoDetailActivity.this.adapter;
                            if (photoAdapter == null) {
                                Intrinsics.throwNpe();
                                throw null;
                            }

                            // Removes the item at the current index, the same index the dialog's
                            // photo was taken from in onClickEvent.
                            photoAdapter.removePhoto(PhotoDetailActivity.this.position);
                            // If the removed item was the last one, the index now points past the
                            // end and steps back. For example, three photos at index 2 become two
                            // and position becomes 1; deleting the only photo leaves position at
                            // -1.
                            if (PhotoDetailActivity.this.position >= PhotoDetailActivity.this.adapter.getItemCount()) {
                                PhotoDetailActivity activity = PhotoDetailActivity.this;
                                photoAdapter = PhotoDetailActivity.this.adapter;
                                if (photoAdapter == null) {
                                    Intrinsics.throwNpe();
                                    throw null;
                                }
                                activity.position = photoAdapter.getItemCount() - 1;
                            }
                            // The photo now shown is the current one; with none left the screen closes.
                            if (photoAdapter.getItemCount() == 0) {
                                PhotoDetailActivity.this.finish();
                            } else {
                                PhotoDetailActivity.this.currentPhoto = photoAdapter.getPhotos().get(PhotoDetailActivity.this.position);
                            }

                            // Posted on the default EventBus after every successful delete, also
                            // when the screen is finishing.
                            EventBus.getDefault().post(new DeleteItemEvent());
                            toastHelper = ToastHelper.INSTANCE;
                            messageId = R.string.photo_deleted;
                        } else {
                            toastHelper = ToastHelper.INSTANCE;
                            messageId = R.string.delete_failed;
                        }

                        toastHelper.show(messageId);
                    }
                });
                // The dialog closes right after the delete is queued, without waiting for its
                // result.
                dialog.dismiss();
            }
        });
        dialog.setNegativeClickListener(new CancelClickListener(dialog));
        dialog.build();
        dialog.show();
    }

    /**
     * A search held behind a "click_search" ad runs once the ad closes; other types, such as
     * "click_photo" from paging, need no follow-up.
     */
    @Override
    public void onAdClosed(@NotNull String type) {
        if (Intrinsics.areEqual(type, "click_search")) {
            searchCurrentPhoto();
        }
    }

    /**
     * If the ad cannot be shown, the search still runs, so the click is not lost.
     */
    @Override
    public void onAdShowFailed(@NotNull String type) {
        if (Intrinsics.areEqual(type, "click_search")) {
            searchCurrentPhoto();
        }
    }

    /**
     * Dispatches the detail screen's buttons by view id. Paging and delete work on position, and
     * share uses the photo at position.
     */
    public final void onClickEvent(@NotNull View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        String adType;
        switch (view.getId()) {
            case R.id.photoDelete:
                // The photo at position is passed to the dialog, and the delete callback later
                // removes by that same index.
                this.showDeleteDialog(this.adapter.getPhotos().get(this.position));
                break;
            case R.id.photoNext:
                // Paging past the end undoes the step. With 4 photos at position 3, position
                // becomes 4, fails the check against 3 and is set back to 3, so nothing scrolls
                // and currentPhoto stays.
                this.position++;
                if (this.position <= this.adapter.getItemCount() - 1) {
                    ((RecyclerView) this.getCachedView(R.id.photoList)).scrollToPosition(this.position);
                    this.currentPhoto = this.adapter.getPhotos().get(this.position);
                } else {
                    this.position = this.adapter.getItemCount() - 1;
                }

                // Every paging click shows a "click_photo" ad if one is loaded, otherwise requests
                // one for a later click; the paging itself never waits for the ad.
                if (!AdManager.Companion.getInstance().hasLoadedAd("click_photo")) {
                    AdManager.Companion.getInstance().requestAd("click_photo", this);
                } else {
                    adType = "click_photo";
                    AdManager.Companion.getInstance().showAd(adType, this);
                }
                break;
            case R.id.photoPrev:
                // Paging before the first photo clamps back to 0 in the same way.
                --this.position;
                if (this.position >= 0) {
                    ((RecyclerView) this.getCachedView(R.id.photoList)).scrollToPosition(this.position);
                    this.currentPhoto = this.adapter.getPhotos().get(this.position);
                } else {
                    this.position = 0;
                }

                if (!AdManager.Companion.getInstance().hasLoadedAd("click_photo")) {
                    AdManager.Companion.getInstance().requestAd("click_photo", this);
                } else {
                    adType = "click_photo";
                    AdManager.Companion.getInstance().showAd(adType, this);
                }
                break;
            case R.id.photoSearch:
                // Without a loaded ad, an ad is requested and the search starts at once; with one,
                // the search waits for onAdClosed or onAdShowFailed.
                if (!AdManager.Companion.getInstance().hasLoadedAd("click_search")) {
                    AdManager.Companion.getInstance().requestAd("click_search", this);
                    searchCurrentPhoto();
                } else {
                    adType = "click_search";
                    AdManager.Companion.getInstance().showAd(adType, this);
                }
                break;
            case R.id.photoShare:
                // This button shares the file itself, while the toolbar share action sends the
                // photo's URL.
                PhotoInfo photo = this.adapter.getPhotos().get(this.position);
                File file = new File(photo.getPath());
                ShareHelper.INSTANCE.shareFile(this, file);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(@Nullable Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.menu_photo_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        switch (item.getItemId()) {
            case R.id.action_info:
                Intent intent = new Intent(this, PhotoInfoActivity.class);
                // currentPhoto goes in as the "photo_info" extra and may still be null here.
                intent.putExtra("photo_info", this.currentPhoto);
                this.startActivity(intent);
                break;
            case R.id.action_show_browser:
                UrlChecker.Companion checker = UrlChecker.Companion;
                // Both link actions need currentPhoto and throw a NullPointerException if none is
                // selected.
                if (currentPhoto == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                if (checker.check(currentPhoto.getUrl())) {
                    ToastHelper.INSTANCE.show(R.string.open_link_failed);
                }
            break;
            case R.id.action_show_share:
                ShareHelper shareHelper = ShareHelper.INSTANCE;
                if (currentPhoto == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                shareHelper.shareUrl(this, this.currentPhoto.getUrl());
                break;
            case android.R.id.home:
                this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The banner is paused only for users who are not VIP and only while visible, which
     * loadBannerAd sets once an ad has loaded.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!this.photoApp.isVip()) {
            AdView banner = (AdView) getCachedView(R.id.banner);
            Intrinsics.checkExpressionValueIsNotNull(banner, "banner");
            if (banner.getVisibility() == View.VISIBLE) {
                ((AdView) getCachedView(R.id.banner)).pause();
            }
        }

    }

    /**
     * A visible banner is resumed for users who are not VIP, and the method returns early. VIP
     * users have the banner hidden, and a banner that has not yet become visible is left alone.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!this.photoApp.isVip()) {
            AdView banner = (AdView) getCachedView(R.id.banner);
            Intrinsics.checkExpressionValueIsNotNull(banner, "banner");
            if (banner.getVisibility() == View.VISIBLE) {
                ((AdView) getCachedView(R.id.banner)).resume();
                return;
            }
        }

        if (this.photoApp.isVip()) {
            AdView banner = (AdView) getCachedView(R.id.banner);
            Intrinsics.checkExpressionValueIsNotNull(banner, "banner");
            banner.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Starts a reverse search for currentPhoto. A user who is not VIP and already has five or more
     * recorded searches is sent to VipActivity instead.
     */
    public final void searchCurrentPhoto() {
        if (!this.photoApp.isVip() && this.photoApp.getImageSearchCount() >= 5) {
            this.startActivity(new Intent(this, VipActivity.class));
        } else {
            if (this.currentPhoto == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            String imagePath = currentPhoto.getPath();
            File file = new File(imagePath);
            // The FileProvider authority is the package name plus ".FileProvider". Either kind of
            // URI is opened only through this activity's content resolver in
            // uploadForReverseSearch.
            Uri uri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(this, this.getPackageName() + ".FileProvider", file) : Uri.fromFile(file);
            this.uploadForReverseSearch(file, uri);
        }
    }

    /**
     * Returns the index of the first photo whose path equals imagePath and makes that photo
     * currentPhoto; for paths [a, b, c] and imagePath b it returns 1. With no match it returns the
     * list size and leaves currentPhoto as it was.
     */
    public final int findPositionOf(List<PhotoInfo> photos) {
        int position = 0;
        Iterator<PhotoInfo> iterator = photos.iterator();

        while (iterator.hasNext()) {
            PhotoInfo photo = iterator.next();
            if (Intrinsics.areEqual(photo.getPath(), this.imagePath)) {
                this.currentPhoto = photo;
                break;
            } else {
                ++position;
            }
        }

        return position;
    }

    /**
     * Posts the image as multipart form data to the reverse search URL with a fixed User-Agent and
     * a 30 second timeout. The loading view stays shown until a reply arrives.
     */
    public final void uploadForReverseSearch(final File file, final Uri uri) {
        try {
            FrameLayout loadingView = (FrameLayout) getCachedView(R.id.loadingView);
            Intrinsics.checkExpressionValueIsNotNull(loadingView, "loadingView");
            loadingView.setVisibility(View.VISIBLE);
            // An AtomicReference holds the found link because the anonymous handler cannot assign
            // a captured local. It starts empty, so an empty value later means no link was found.
            final AtomicReference reverseSearchRedirectURL = new AtomicReference("");
            final AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.97 Safari/537.11");
            client.setTimeout(30000);
            RequestParams params = new RequestParams();
            params.put("sch", "sch");
            // Opening the stream can throw FileNotFoundException, or a NullPointerException for a
            // null stream; the catch below rethrows either unchanged.
            InputStream inputStream = Objects.requireNonNull(getContentResolver().openInputStream(uri));
            params.put("encoded_image", inputStream);
            String url = URLConstant.GOOGLE_REVERSE_IMAGE_SEARCH_URL;
            client.post(getApplicationContext(), url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, @Nullable Header[] headers, @Nullable byte[] bytes, @Nullable Throwable error) {
                    FrameLayout loading = (FrameLayout) PhotoDetailActivity.this.getCachedView(R.id.loadingView);
                    Intrinsics.checkExpressionValueIsNotNull(loading, "loadingView");
                    loading.setVisibility(View.GONE);
                    // Only a 302 reply counts as an answer; any other status, including the 2xx
                    // replies routed here from onSuccess, shows the search-failed toast.
                    if (statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                        if (bytes == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }

                        // The redirect page body is decoded as UTF-8 so its anchor tags can be
                        // scanned.
                        Document doc = Jsoup.parse(new String(bytes, Charsets.UTF_8));
                        Iterator<Element> linkIterator = doc.getElementsByTag("a").iterator();

                        // The first link pointing at the image search results is the redirect target.
                        while (linkIterator.hasNext()) {
                            Element link = linkIterator.next();
                            String redirectUrl = link.attr("href");
                            Intrinsics.checkExpressionValueIsNotNull(redirectUrl, "redirectUrl");
                            if (redirectUrl.startsWith("/search?tbs=sbi:")) {
                                reverseSearchRedirectURL.set(redirectUrl);
                                break;
                            }
                        }

                        Object url = reverseSearchRedirectURL.get();
                        Intrinsics.checkExpressionValueIsNotNull(url, "reverseSearchRedirectURL.get()");
                        // A non-empty link means a match was found; otherwise the no-result toast
                        // is shown.
                        if (((CharSequence) url).length() != 0) {
                            // In the background, the photo is copied into the photo directory
                            // under its own name when no file of that name exists there. Only if
                            // the copy succeeds is an AdInfoHolder wrapping a new PhotoInfo
                            // posted.
                            AsyncHelper.INSTANCE.getManager().when(new Runnable() {
                                @Override
                                public final void run() {
                                    File target = new File(StorageUtils.Companion.getPhotoDir(), file.getName());
                                    if (!target.exists() && StorageUtils.Companion.getInstance().copyFile(file, target)) {
                                        PhotoInfo photo = new PhotoInfo();
                                        String value = target.getName();
                                        Intrinsics.checkExpressionValueIsNotNull(value, "target.name");
                                        photo.setName(value);
                                        value = target.getPath();
                                        Intrinsics.checkExpressionValueIsNotNull(value, "target.path");
                                        photo.setPath(value);
                                        photo.setCreateTime(target.lastModified());
                                        EventBus.getDefault().post(new AdInfoHolder(photo));
                                    }

                                }
                            });
                            // The search is counted only when a result link was found, so failed
                            // or empty searches do not use up the limit.
                            photoApp.recordImageSearch();
                            Intent intent = new Intent(PhotoDetailActivity.this, SearchActivity.class);
                            intent.putExtra("type", 1);
                            // The link is passed exactly as found, a relative path starting with
                            // /search?tbs=sbi:, together with a "type" of 1.
                            intent.putExtra("url", (String) reverseSearchRedirectURL.get());
                            PhotoDetailActivity.this.startActivity(intent);
                            // Any remaining requests on this client are cancelled, with running
                            // ones allowed to be interrupted.
                            client.cancelAllRequests(true);
                        } else {
                            ToastHelper.INSTANCE.show(R.string.no_result);
                        }
                    } else {
                        ToastHelper.INSTANCE.show(R.string.search_failed);
                    }
                }

                @Override
                public void onSuccess(int statusCode, @Nullable Header[] headers, @Nullable byte[] bytes) {
                    // Routing success through onFailure keeps a single place for hiding the
                    // loading view and reporting the result.
                    onFailure(statusCode, headers, bytes, null);
                }
            });
        } catch (Throwable thrown) {
            // Any throwable from the setup steps leaves the method unwrapped through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * VIP users get no banner request. For others, the banner becomes visible only after its first
     * ad loads, which onPause and onResume rely on.
     */
    public final void loadBannerAd() {
        if (!this.photoApp.isVip()) {
            AdView banner = (AdView) this.getCachedView(R.id.banner);
            Intrinsics.checkExpressionValueIsNotNull(banner, "banner");
            banner.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    AdView loadedBanner = (AdView) PhotoDetailActivity.this.getCachedView(R.id.banner);
                    Intrinsics.checkExpressionValueIsNotNull(loadedBanner, "banner");
                    loadedBanner.setVisibility(View.VISIBLE);
                }
            });
            ((AdView) this.getCachedView(R.id.banner)).loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * The extra is optional, but when it is present with a null value the check throws a
     * NullPointerException.
     */
    public final void readImagePathExtra() {
        if (this.getIntent().hasExtra("image_path")) {
            Intent intent = this.getIntent();
            String path = intent.getStringExtra("image_path");
            Intrinsics.checkExpressionValueIsNotNull(path, "intent.getStringExtra(Constants.Key.IMAGE_PATH)");
            this.imagePath = path;
        }
    }

    public final void setupToolbar() {
        this.setSupportActionBar((Toolbar) this.getCachedView(R.id.toolbar));
    }

    /**
     * Loads all photos with PhotoListLoader. The first callback computes position, and the second
     * hands the list to the adapter and scrolls to that position, so the scroll depends on the
     * first having run.
     */
    public final void loadPhotoList() {
        Callable loader = (Callable) PhotoListLoader.LOADER;
        AsyncHelper.INSTANCE.getManager().when(loader).then((DoneCallback) (new DoneCallback() {
            @Override
            public void onDone(Object o) {
                this.onDone((List) o);
            }

            public final void onDone(List<PhotoInfo> result) {
                PhotoDetailActivity activity = PhotoDetailActivity.this;
                Intrinsics.checkExpressionValueIsNotNull(result, "result");
                activity.position = PhotoDetailActivity.this.findPositionOf(result);
            }
        })).done((DoneCallback) (new DoneCallback() {
            @Override
            public void onDone(Object o) {
                this.onDone((List) o);
            }

            public final void onDone(List<PhotoInfo> result) {
                PhotoDetailAdapter photoAdapter = PhotoDetailActivity.this.adapter;
                if (photoAdapter == null) {
                    Intrinsics.throwNpe();
                    throw null;
                } else {
                    Intrinsics.checkExpressionValueIsNotNull(result, "result");
                    photoAdapter.setPhotos(result);
                    ((RecyclerView) PhotoDetailActivity.this.getCachedView(R.id.photoList)).scrollToPosition(PhotoDetailActivity.this.position);
                }
            }
        }));
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the original throwable escape with its real type; the declared
        // RuntimeException is never returned, and callers write throw sneakyThrow(...) only so the
        // compiler sees the method end.
        throw (T) thrown;
    }
}
