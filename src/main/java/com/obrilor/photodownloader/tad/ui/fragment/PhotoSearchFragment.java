/*
 * Drives the photo search screen: text in the input box becomes either a keyword search or, when
 * it is a web URL, an image-URL search, while picked or freshly taken photos are uploaded for
 * reverse image search. Each path ends by opening SearchActivity with a type code (0 keyword, 1
 * picked image, 2 image URL, 3 camera photo) and a keyword or results URL. Text searches may wait
 * behind a "click_search" ad, and adListener starts the search once that ad closes or fails to
 * show. The camera path runs takePhoto, then onActivityResult twice: the capture result opens a
 * preview, and the accepted preview starts the upload. Views are found through getCachedView,
 * whose map is emptied when the view is destroyed.
 */
package com.obrilor.photodownloader.tad.ui.fragment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import app.ads.listener.AdEventListener;
import app.ads.manager.AdManager;
import app.ads.model.AdInfoHolder;
import app.ads.util.Logger;
import app.core.common.base.util.StorageUtils;
import app.core.common.base.util.ToastHelper;
import app.share.common.base.helper.ShareHelper;
import lib.app.common.base.util.AsyncHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obrilor.photodownloader.tad.R;
import com.obrilor.photodownloader.tad.base.BaseFragment;
import com.obrilor.photodownloader.tad.base.PhotoApp;
import com.obrilor.photodownloader.tad.constant.Constants.RequestCode;
import com.obrilor.photodownloader.tad.constant.URLConstant;
import com.obrilor.photodownloader.tad.model.PhotoInfo;
import com.obrilor.photodownloader.tad.ui.activity.ImagePreviewActivity;
import com.obrilor.photodownloader.tad.ui.activity.ImageSelectorActivity;
import com.obrilor.photodownloader.tad.ui.activity.PushAppActivity;
import com.obrilor.photodownloader.tad.ui.activity.SearchActivity;
import com.obrilor.photodownloader.tad.ui.activity.VipActivity;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import pub.devrel.easypermissions.EasyPermissions;

public class PhotoSearchFragment extends BaseFragment {
    /**
     * Output target given to the camera: a content URI on API 24 and up, a file URI below; on
     * older releases onActivityResult reads the captured file's path back from it.
     */
    public Uri cameraUri;

    /**
     * File the camera writes into, created empty by takePhoto before launch; on API 24 and up
     * onActivityResult takes the captured path from here.
     */
    public File cameraFile;
    /**
     * Application object, required non-null when the fragment is built; it supplies VIP status,
     * the image-search count and the search counters used below.
     */
    public final PhotoApp app = Objects.requireNonNull(PhotoApp.Companion.getInstance());
    /**
     * Text of the last submitted search, stored before the input box is cleared so a search
     * started later from an ad callback still sees it.
     */
    @NotNull
    public String searchQuery = "";

    public static final PhotoSearchFragment.Companion Companion = new PhotoSearchFragment.Companion();
    /**
     * Lazily created map from view id to found view, filled by getCachedView and emptied by
     * clearCache.
     */
    public HashMap viewCache;


    /**
     * Of all ad events, only the "click_search" ad closing or failing to show starts the pending
     * search, so a search shown behind an ad waits until the ad is gone.
     */
    public final AdEventListener adListener = new AdEventListener() {
        @Override
        public void onAdClicked() {
        }

        public void onAdLoaded(@NotNull String type) {
        }

        public void onAdShowFailed(@NotNull String type) {
            if ("click_search".equals(type)) {
                PhotoSearchFragment.this.startSearch();
            }

        }

        @Override
        public void onAdShowed(@NotNull String type) {
        }

        @Override
        public void onAdClosed(@NotNull String type) {
            if ("click_search".equals(type)) {
                PhotoSearchFragment.this.startSearch();
            }

        }

        @Override
        public void onAdLoadFailed(@NotNull String type) {
        }
    };


    @Override
    public void clearCache() {
        // Dropping cached views keeps getCachedView from returning views of a layout that no
        // longer exists.
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_photo_search;
    }

    /**
     * Wires every control of the layout; it needs the fragment's view to exist already, since
     * getCachedView returns null without it and the first setOnClickListener then throws
     * NullPointerException.
     */
    @Override
    public void initViews(@Nullable View view) {
        ((ImageButton)this.getCachedView(R.id.ibSearch)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                EditText etInput = (EditText)PhotoSearchFragment.this.getCachedView(R.id.etInput);
                CharSequence input = etInput.getText();
                // Empty input shows a hint toast and starts no search.
                if (input.length() > 0) {
                    PhotoSearchFragment fragment = PhotoSearchFragment.this;
                    etInput = (EditText)PhotoSearchFragment.this.getCachedView(R.id.etInput);
                    fragment.setSearchQuery(etInput.getText().toString());

                    // A ready ad is shown and the search then runs from adListener; with no ad
                    // ready, one is loaded for a later tap and the search runs at once.
                    if (AdManager.Companion.getInstance().hasLoadedAd("click_search")) {
                        AdManager.Companion.getInstance().showAd("click_search", adListener);
                    } else {
                        AdManager.Companion.getInstance().loadAd("click_search",adListener);
                        PhotoSearchFragment.this.startSearch();
                    }

                    // The input is cleared only after its text was copied into searchQuery, which
                    // a delayed search reads.
                    etInput = (EditText)PhotoSearchFragment.this.getCachedView(R.id.etInput);
                    etInput.getText().clear();
                } else {
                    ToastHelper.INSTANCE.show(R.string.empty_input);
                }

            }
        });
        ((CardView)this.getCachedView(R.id.viewPhoto)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Non-VIP users get five image searches: a recorded count of 4 still opens the
                // image selector, while 5 or more opens the VIP screen instead.
                if (!app.isVip() && app.getImageSearchCount() >= 5) {
                    Fragment fragment = PhotoSearchFragment.this;
                    FragmentActivity activity = PhotoSearchFragment.this.getActivity();
                    if (activity == null) {
                        throw new NullPointerException();
                    } else {
                        fragment.startActivity(new Intent(activity, VipActivity.class));
                    }
                } else {
                    FragmentActivity activity = PhotoSearchFragment.this.getActivity();
                    if (activity == null) {
                        throw new NullPointerException();
                    } else {
                        // The picked image comes back through onActivityResult under
                        // REQUEST_CODE_SELECT_IMG.
                        ImageSelectorActivity.start(activity, RequestCode.REQUEST_CODE_SELECT_IMG);
                    }
                }

            }
        });
        ((CardView)this.getCachedView(R.id.viewUrl)).setOnClickListener(UrlHintListener.INSTANCE);
        ((CardView)this.getCachedView(R.id.takePhoto)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Same five-search limit as the gallery card.
                if (!app.isVip() && app.getImageSearchCount() >= 5) {
                    Fragment fragment = PhotoSearchFragment.this;
                    FragmentActivity activity = PhotoSearchFragment.this.getActivity();
                    if (activity == null) {
                        throw new NullPointerException();
                    } else {
                        fragment.startActivity(new Intent(activity, VipActivity.class));
                    }
                } else {
                    Context context = PhotoSearchFragment.this.getContext();
                    if (context == null) {
                        throw new NullPointerException();
                    }

                    // With camera permission granted the capture starts now; otherwise
                    // EasyPermissions asks for it under request code 1 and no capture starts from
                    // this tap.
                    if (EasyPermissions.hasPermissions(context, new String[]{"android.permission.CAMERA"})) {
                        PhotoSearchFragment.this.takePhoto();
                    } else {
                        FragmentActivity activity = PhotoSearchFragment.this.getActivity();
                        if (activity == null) {
                            throw new NullPointerException();
                        } else {
                            EasyPermissions.requestPermissions(activity, "take photo need camera permission", 1, new String[]{"android.permission.CAMERA"});
                        }
                    }
                }

            }
        });
        ((EditText)this.getCachedView(R.id.etInput)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(@NotNull TextView v, int actionId, @Nullable KeyEvent event) {
                // Only the keyboard's search action searches, and blank text is ignored.
                // Returning false lets default editor handling continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !"".equals(v.getText().toString())) {
                    PhotoSearchFragment fragment = PhotoSearchFragment.this;
                    EditText etInput = (EditText)PhotoSearchFragment.this.getCachedView(R.id.etInput);
                    fragment.setSearchQuery(etInput.getText().toString());

                    // Same ad gating as the search button, so both entry points behave alike.
                    if (AdManager.Companion.getInstance().hasLoadedAd("click_search")) {
                        AdManager.Companion.getInstance().showAd("click_search", adListener);
                    } else {
                        AdManager.Companion.getInstance().loadAd("click_search",adListener);
                        PhotoSearchFragment.this.startSearch();
                    }

                    EditText inputToClear = (EditText)PhotoSearchFragment.this.getCachedView(R.id.etInput);
                    inputToClear.getText().clear();
                }

                return false;
            }
        });
        ((ImageButton)this.getCachedView(R.id.pushAdBtn))
                .setOnClickListener((new View.OnClickListener() {
                    @Override
                    public final void onClick(@Nullable View v) {
                        PhotoSearchFragment.this
                                .startActivity((new Intent(PhotoSearchFragment.this.getContext(),
                                        PushAppActivity.class)));
                    }
                }));
        ((ImageView) this.getCachedView(R.id.vipBtn)).setOnClickListener((new View.OnClickListener() {
            @Override
            public final void onClick(@Nullable View v) {
                PhotoSearchFragment.this
                        .startActivity((new Intent(PhotoSearchFragment.this.getContext(),
                                VipActivity.class)));
            }
        }));
        ((RelativeLayout) this.getCachedView(R.id.adPd)).setOnClickListener((new View.OnClickListener() {
            @Override
            public final void onClick(@Nullable View v) {
                // Each of the four store buttons sets the app's ad-showing flag, then opens a
                // store page by package id with a web link as the second argument.
                PhotoApp.Companion.setAdShowing(true);
                ShareHelper shareHelper = ShareHelper.INSTANCE;
                Context context = PhotoSearchFragment.this.getContext();
                if (context == null) {
                    throw new NullPointerException();
                }

                shareHelper.openStorePage(context, "com.browserpro.videodownloader", "https://play.google.com/store/apps/details?id=com.browserpro.videodownloader");
            }
        }));
        ((RelativeLayout) this.getCachedView(R.id.adSS)).setOnClickListener((new View.OnClickListener() {
            @Override
            public final void onClick(@Nullable View v) {
                PhotoApp.Companion.setAdShowing(true);
                ShareHelper shareHelper = ShareHelper.INSTANCE;
                Context context = PhotoSearchFragment.this.getContext();
                if (context == null) {
                    throw new NullPointerException();
                }

                shareHelper.openStorePage(context, "com.statussvaerforwa.savestatus.saver", "https://play.google.com/store/apps/details?id=com.statussvaerforwa.savestatus.saver");
            }
        }));
        ((RelativeLayout) this.getCachedView(R.id.adSm)).setOnClickListener((new View.OnClickListener() {
            @Override
            public final void onClick(@Nullable View v) {
                PhotoApp.Companion.setAdShowing(true);
                ShareHelper shareHelper = ShareHelper.INSTANCE;
                Context context = PhotoSearchFragment.this.getContext();
                if (context == null) {
                    throw new NullPointerException();
                }

                shareHelper.openStorePage(context, "com.statusmaneger.savestatus.tad", "https://play.google.com/store/apps/details?id=com.statusmaneger.savestatus.tad");
            }
        }));
        ((ImageView)this.getCachedView(R.id.adPro)).setOnClickListener((new View.OnClickListener() {
            @Override
            public final void onClick(@Nullable View v) {
                PhotoApp.Companion.setAdShowing(true);
                ShareHelper shareHelper = ShareHelper.INSTANCE;
                Context context = PhotoSearchFragment.this.getContext();
                if (context == null) {
                    throw new NullPointerException();
                }

                shareHelper.openStorePage(context, "com.obrilor.photodownloader.tad.pro", "https://play.google.com/store/apps/details?id=com.obrilor.photodownloader.tad.pro");
            }
        }));
    }

    public final void startSearch() {
        if (URLUtil.isNetworkUrl(this.searchQuery)) {
            app.recordUrlSearch();
            this.searchByImageUrl(this.searchQuery);
        } else {
            app.recordKeywordSearch();
            Intent intent = new Intent(this.getContext(), SearchActivity.class);
            intent.putExtra("keyword", this.searchQuery);
            intent.putExtra("type", 0);
            this.startActivity(intent);
        }

    }

    /**
     * Uploads the image at imageUri as a multipart form and opens the results page; file and
     * searchType matter only once a result link is found, where searchType is passed on and 3
     * marks a camera photo. Checked exceptions, such as a missing file from openInputStream, are
     * rethrown unchecked.
     */
    public final void searchByImage(@NotNull final File file, @NotNull final Uri imageUri, final int searchType) {
        try {
            FrameLayout loadingView = (FrameLayout)PhotoSearchFragment.this.getCachedView(R.id.loadingView);
            // The loading overlay stays up until the response handler runs.
            loadingView.setVisibility(View.VISIBLE);
            // Holds the results link found in the response; as a final, mutable holder it can be
            // set and read from inside the anonymous handler.
            final AtomicReference reverseSearchRedirectURL = new AtomicReference();
            final AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.97 Safari/537.11");
            // Timeout in milliseconds, that is 30 seconds.
            client.setTimeout(30000);
            RequestParams params = new RequestParams();
            params.put("sch", "sch");
            Context context = PhotoSearchFragment.this.getContext();
            if (context == null) {
                throw new NullPointerException();
            }

            // The image is streamed through the content resolver, which opens both content and
            // file URIs.
            params.put("encoded_image", Objects.requireNonNull(context.getContentResolver().openInputStream(imageUri)));
            FragmentActivity activity = PhotoSearchFragment.this.getActivity();
            if (activity == null) {
                throw new NullPointerException();
            }

            client.post(activity.getApplicationContext(), URLConstant.GOOGLE_REVERSE_IMAGE_SEARCH_URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, @Nullable Header[] headers, @Nullable byte[] responseBody) { onFailure(statusCode, headers, responseBody, null); }

                @Override
                public void onFailure(int statusCode, @Nullable Header[] headers, @Nullable byte[] responseBody, @Nullable Throwable error) {
                    // The page's view is gone: nothing is shown or opened.
                    if (PhotoSearchFragment.this.getView() == null) {
                        return;
                    }
                    FrameLayout loadingView = (FrameLayout)PhotoSearchFragment.this.getCachedView(R.id.loadingView);
                    loadingView.setVisibility(View.GONE);
                    // The upload answers with a redirect page that links to the results.
                    if (statusCode == 302) {
                        Document doc;
                        if (responseBody == null) {
                            throw new NullPointerException();
                        }

                        // Links are scanned in document order and the first href starting with
                        // "/search?tbs=sbi:" wins; the value stays a relative path.
                        doc = Jsoup.parse(new String(responseBody, StandardCharsets.UTF_8));
                        Iterator<Element> links = doc.getElementsByTag("a").iterator();

                        while(links.hasNext()) {
                            Element link = links.next();
                            String redirectUrl = link.attr("href");
                            if (redirectUrl.startsWith("/search?tbs=sbi:")) {
                                reverseSearchRedirectURL.set(redirectUrl);
                                break;
                            }
                        }

                        Object redirect = reverseSearchRedirectURL.get();
                        // No matching link, or an empty one, means no results: only a toast, and
                        // the search is not counted.
                        if (redirect == null || ((CharSequence)redirect).length() == 0) {
                            ToastHelper.INSTANCE.show(R.string.no_result);
                        } else {
                            // Before results open, the photo is published on the EventBus as an
                            // AdInfoHolder through AsyncHelper's manager.
                            AsyncHelper.INSTANCE.getManager().when(new Runnable() {
                                @Override
                                public final void run() {
                                    PhotoInfo info = new PhotoInfo();
                                    String name;
                                    String path;
                                    File target;
                                    // Camera photos (type 3) already sit in the photo directory,
                                    // so they are posted as they are.
                                    if (3 == searchType) {
                                        name = file.getName();
                                        info.setName(name);
                                        path = file.getPath();
                                        info.setPath(path);
                                        info.setCreateTime(file.lastModified());
                                        EventBus.getDefault().post(new AdInfoHolder(info));
                                    } else {
                                        // Other images are copied into the photo directory under
                                        // the same file name; if that name already exists nothing
                                        // is copied or posted, and a failed copy posts nothing
                                        // either.
                                        target = new File(StorageUtils.Companion.getPhotoDir(), file.getName());
                                        if (target.exists()) {
                                            return;
                                        }

                                        if (StorageUtils.Companion.getInstance().copyFile(file, target)) {
                                            name = target.getName();
                                            info.setName(name);
                                            path = target.getPath();
                                            info.setPath(path);
                                            info.setCreateTime(target.lastModified());
                                            EventBus.getDefault().post(new AdInfoHolder(info));
                                        }
                                    }

                                }
                            });
                            PhotoSearchFragment.this.app.recordImageSearch();
                            Intent intent = new Intent(PhotoSearchFragment.this.getContext(), SearchActivity.class);
                            intent.putExtra("type", searchType);
                            // The URL handed on is the relative link found above.
                            intent.putExtra("url", (String) reverseSearchRedirectURL.get());
                            PhotoSearchFragment.this.startActivity(intent);
                            // Cancels anything still running on this client now that the results
                            // page is open.
                            client.cancelAllRequests(true);
                        }
                    } else {
                        // Any status other than 302, a plain 200 included, counts as a failed
                        // search.
                        FragmentActivity activity = PhotoSearchFragment.this.getActivity();
                        if (activity == null) {
                            throw new NullPointerException();
                        }

                        Toast.makeText(activity, PhotoSearchFragment.this.getString(R.string.search_failed), Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } catch (Throwable throwable) {
            // Checked exceptions leave unchanged but undeclared, so the method needs no throws
            // clause.
            throw rethrow(throwable);
        }
    }

    public final void searchByImageUrl(@NotNull String url) {
        if (!url.toLowerCase().endsWith(".jpg")) {
            String lowerUrl = url.toLowerCase();
            if (!lowerUrl.endsWith(".png")) {
                lowerUrl = url.toLowerCase();
                if (!lowerUrl.endsWith(".gif")) {
                    lowerUrl = url.toLowerCase();
                    if (!lowerUrl.endsWith(".webp")) {
                        FragmentActivity activity = this.getActivity();
                        if (activity == null) {
                            throw new NullPointerException();
                        }

                        Toast.makeText(activity, this.getString(R.string.search_failed), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        }

        this.app.recordUrlSearch();
        Intent intent = new Intent(this.getContext(), SearchActivity.class);
        intent.putExtra("type", 2);
        // Uri.encode percent-encodes the image URL so its own ? and & stay inside the image_url
        // parameter; type 2 marks a URL search.
        intent.putExtra("url", "https://www.google.com/searchbyimage?&image_url=" + Uri.encode(url));
        this.startActivity(intent);
    }

    public final void setSearchQuery(@NotNull String query) {
        this.searchQuery = query;
    }

    /**
     * Prepares an empty .jpg named by the current time in milliseconds inside the photo directory,
     * points the camera at it and launches capture; onActivityResult later relies on cameraFile
     * and cameraUri set here.
     */
    public final void takePhoto() {
        try {
            File takePhotoDir = new File(StorageUtils.Companion.getPhotoDir());
            if (!takePhotoDir.exists()) {
                takePhotoDir.mkdirs();
            }

            this.cameraFile = new File(takePhotoDir.getPath() + "/" + System.currentTimeMillis() + ".jpg");
            Logger.instance.log(this.getLogTag(), "cameraSavePath:" + this.cameraFile);
            File photoFile = this.cameraFile;
            if (photoFile == null) {
                throw new NullPointerException();
            }

            // The file is created empty up front; a capture that writes nothing leaves it at zero
            // length, which onActivityResult filters out.
            if (!photoFile.exists()) {
                photoFile = this.cameraFile;
                if (photoFile == null) {
                    throw new NullPointerException();
                }

                photoFile.createNewFile();
            }

            Intent takePhoto = new Intent("android.media.action.IMAGE_CAPTURE");
            // From API 24 file URIs may not be shared with other apps, so a FileProvider content
            // URI with a read grant is used; its authority, the package name plus ".FileProvider",
            // must match a declared provider.
            if (Build.VERSION.SDK_INT >= 24) {
                Context appContext = PhotoApp.Companion.getContext();
                String authority = PhotoApp.Companion.getContext().getPackageName() + ".FileProvider";
                photoFile = this.cameraFile;
                if (photoFile == null) {
                    throw new NullPointerException();
                }

                this.cameraUri = FileProvider.getUriForFile(appContext, authority, photoFile);
                takePhoto.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                this.cameraUri = Uri.fromFile(this.cameraFile);
            }

            takePhoto.putExtra("output", this.cameraUri);
            Context context = this.getContext();
            if (context == null) {
                throw new NullPointerException();
            }

            // Capture starts only if some app handles the camera intent; otherwise the tap does
            // nothing.
            if (takePhoto.resolveActivity(context.getPackageManager()) != null) {
                PhotoApp.Companion.setAdShowing(true);
                this.startActivityForResult(takePhoto, RequestCode.REQUEST_CODE_TAKE_CAMERA);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File file;
        Uri imageUri;
        // Three results chain here: a gallery pick uploads as type 1, a capture opens the preview,
        // and an accepted preview uploads as type 3.
        if (requestCode == RequestCode.REQUEST_CODE_SELECT_IMG) {
            // Cancelled picks are ignored.
            if (resultCode == Activity.RESULT_OK) {
                String path = ImageSelectorActivity.getImagePath(data);
                // An empty path from the selector means nothing usable was picked.
                if (path.length() > 0) {
                    file = new File(path);
                    // Same API 24 split as in takePhoto: a FileProvider content URI from 24 up, a
                    // file URI below.
                    if (Build.VERSION.SDK_INT >= 24) {
                        FragmentActivity activity = this.getActivity();
                        if (activity == null) {
                            throw new NullPointerException();
                        }

                        imageUri = FileProvider.getUriForFile(activity, (new StringBuilder()).append(activity.getPackageName()).append(".FileProvider").toString(), file);
                    } else {
                        imageUri = Uri.fromFile(file);
                    }

                    this.searchByImage(file, imageUri, 1);
                }
            }
        } else {
            if (requestCode == RequestCode.REQUEST_CODE_TAKE_CAMERA) {
                String path;
                // The capture's result code plays no part; whether the file exists with nonzero
                // length decides if a photo was taken.
                if (Build.VERSION.SDK_INT >= 24) {
                    path = String.valueOf(this.cameraFile);
                } else {
                    Uri uri = this.cameraUri;
                    if (uri == null) {
                        throw new NullPointerException();
                    }

                    // On older releases the path comes from the file URI given to the camera.
                    path = uri.getEncodedPath();
                }

                file = new File(path);
                if (file.exists() && file.length() > 0L) {
                    FragmentActivity activity = this.getActivity();
                    if (activity == null) {
                        throw new NullPointerException();
                    }

                    Intent previewIntent = new Intent(activity, ImagePreviewActivity.class);
                    previewIntent.putExtra("image_path", path);
                    // The preview's answer arrives as REQUEST_CODE_IMAGE_PREVIEW and continues to
                    // the upload only with RESULT_OK.
                    this.startActivityForResult(previewIntent, RequestCode.REQUEST_CODE_IMAGE_PREVIEW);
                }
            } else if (requestCode == RequestCode.REQUEST_CODE_IMAGE_PREVIEW && resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    throw new NullPointerException();
                }

                // The preview returns the path of the image to search under the same "image_path"
                // key it was given.
                String path = data.getStringExtra("image_path");
                if (path.length() > 0) {
                    file = new File(path);
                    if (Build.VERSION.SDK_INT >= 24) {
                        FragmentActivity activity = this.getActivity();
                        if (activity == null) {
                            throw new NullPointerException();
                        }

                        imageUri = FileProvider.getUriForFile(activity, (new StringBuilder()).append(activity.getPackageName()).append(".FileProvider").toString(), file);
                    } else {
                        imageUri = Uri.fromFile(file);
                    }

                    this.searchByImage(file, imageUri, 3);
                }
            }
        }

    }

    @Override
    public void onDestroyView() {
        // Cached views go with the view, so a recreated layout is looked up fresh.
        super.onDestroyView();
        this.clearCache();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Finds each view once per id and reuses it; with no root view it returns null without
     * caching, and a null from findViewById is stored but searched again next time because a null
     * value reads as a miss.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view != null) {
            return view;
        } else {
            View root = this.getView();
            if (root == null) {
                return null;
            } else {
                view = root.findViewById(id);
                this.viewCache.put(id, view);
                return view;
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Type erasure makes the cast unchecked, so the original throwable escapes as is; the
        // RuntimeException return type lets callers write throw rethrow(t) so the compiler sees
        // the path end.
        throw (T) thrown;
    }

    /**
     * Static entry point that delegates to Companion and returns a new fragment with no arguments.
     */
    public static PhotoSearchFragment newInstance() {
        return Companion.newInstance();
    }

    public static final class Companion {
        @NotNull
        public final PhotoSearchFragment newInstance() {
            return new PhotoSearchFragment();
        }

        public Companion() {
        }
    }


}
