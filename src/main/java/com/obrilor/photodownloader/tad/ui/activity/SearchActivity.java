/*
 * Shows a web search in a WebView and reads each finished page for one full-size image. A finished
 * page calls requestPageSource, and the decoded HTML goes to JsInterface.showSource, which posts
 * an AdResult. showDownloadView reacts to it: its button stores pendingPhoto, shows or loads an
 * ad, and then downloadPending hands the photo to startDownload. The menu starts reverse searches
 * through the image selector or the camera and preview screens, and each ends in
 * reverseSearchUpload and ReverseSearchCallback. The handler, reloadRunnable, pendingPhoto and url
 * are shared by these paths, and EventBus delivery depends on onCreate registering and onDestroy
 * unregistering.
 */
package com.obrilor.photodownloader.tad.ui.activity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import app.ads.manager.AdManager;
import app.ads.model.AdPayload;
import app.ads.model.AdResult;
import app.core.common.base.util.ImageDecoder;
import app.core.common.base.util.StorageUtils;
import app.core.common.base.util.ToastHelper;
import app.core.common.base.util.UrlChecker;
import app.glide.api.ImageLoader;
import lib.app.common.base.util.AsyncHelper;
import app.share.common.base.helper.ShareHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obrilor.photodownloader.tad.R;
import com.obrilor.photodownloader.tad.base.BaseActivity;
import com.obrilor.photodownloader.tad.base.PhotoApp;
import com.obrilor.photodownloader.tad.constant.Constants.RequestCode;
import com.obrilor.photodownloader.tad.constant.URLConstant;
import com.obrilor.photodownloader.tad.model.PhotoInfo;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

import pub.devrel.easypermissions.EasyPermissions;

public class SearchActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Created in initViews on the main looper and used to post and cancel delayed page rescans. It
     * is null until initViews has run.
     */
    public Handler mainHandler;
    public int searchType;
    /**
     * Set by launchCamera as the capture output. On API 24 and up it is a content URI, below that
     * a file URI, and the camera result reads it back.
     */
    public Uri tempImageUri;
    public File tempImageFile;
    /**
     * Set when the download button is tapped and cleared by downloadPending. It holds the photo
     * while an ad may be on screen.
     */
    public PhotoInfo pendingPhoto;
    public String keyword = "";
    /**
     * "" means no URL extra was given, so initViews builds a keyword search. ReverseSearchCallback
     * later replaces it with the resolved result URL.
     */
    public String url = "";
    /**
     * Maps view ids to views so each findViewById runs once. It is created lazily by
     * getCachedView.
     */
    public HashMap viewCache;
    /**
     * Taken in the constructor from PhotoApp's instance. It serves the VIP status and the search
     * and download counters.
     */
    public final PhotoApp app;

    @Override
    public int getLayoutId() {
        return R.layout.camerasuite_activity_search;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initViews() {
        // Must come first, because the URL choice at the end of this method depends on the extras
        // it reads.
        this.readIntentExtras();
        this.setupToolbar();
        // Posts to this handler run on the UI thread, where WebView calls must happen.
        this.mainHandler = new Handler(this.getMainLooper());
        WebView searchView = (WebView) this.getCachedView(R.id.searchWebView);
        Intrinsics.checkExpressionValueIsNotNull(searchView, "searchWebView");
        WebSettings settings = searchView.getSettings();
        Intrinsics.checkExpressionValueIsNotNull(settings, "settings");
        // Cached copies are used even when stale.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setLoadsImagesAutomatically(true);
        ((WebView) this.getCachedView(R.id.searchWebView)).requestFocus();
        searchView = (WebView) this.getCachedView(R.id.searchWebView);
        Intrinsics.checkExpressionValueIsNotNull(searchView, "searchWebView");
        // Every navigation stays in this WebView. The request URL is loaded here, and returning
        // true stops the default handling.
        searchView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(@Nullable WebView view, @Nullable WebResourceRequest request) {
                if (view != null) {
                    Uri requestUrl = request != null ? request.getUrl() : null;
                    view.loadUrl(String.valueOf(requestUrl));
                }

                return true;
            }

            @Override
            public void onPageStarted(@Nullable WebView view, @Nullable String url, @Nullable Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(@Nullable WebView view, @Nullable String url) {
                super.onLoadResource(view, url);
            }

            @Override
            @SuppressLint({"RestrictedApi"})
            public void onPageFinished(@Nullable WebView view, @Nullable String url) {
                super.onPageFinished(view, url);
                FloatingActionButton downloadView = (FloatingActionButton) SearchActivity.this.getCachedView(R.id.downloadView);
                Intrinsics.checkExpressionValueIsNotNull(downloadView, "downloadView");
                // Each finished page hides the download button until a scan of the new source
                // posts a successful AdResult.
                downloadView.setVisibility(View.GONE);
                // Hand the rendered page over to the source reader
                SearchActivity.this.requestPageSource();
            }
        });
        searchView = (WebView) this.getCachedView(R.id.searchWebView);
        Intrinsics.checkExpressionValueIsNotNull(searchView, "searchWebView");
        // The bar shows while a load is below 100 percent and is hidden once it reaches 100.
        searchView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(@Nullable WebView view, int newProgress) {
                ProgressBar progressBar = (ProgressBar) SearchActivity.this.getCachedView(R.id.pbSearch);
                Intrinsics.checkExpressionValueIsNotNull(progressBar, "pbSearch");
                progressBar.setProgress(newProgress);
                if (newProgress >= 100) {
                    progressBar = (ProgressBar) SearchActivity.this.getCachedView(R.id.pbSearch);
                    Intrinsics.checkExpressionValueIsNotNull(progressBar, "pbSearch");
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar = (ProgressBar) SearchActivity.this.getCachedView(R.id.pbSearch);
                    Intrinsics.checkExpressionValueIsNotNull(progressBar, "pbSearch");
                    progressBar.setVisibility(View.VISIBLE);
                }

            }
        });

        // With no url extra, a search is built from the keyword. For example, "cat" gives
        // "...search?q=cat&tbm=isch&hl=en". The keyword is URL-encoded first.
        if (Intrinsics.areEqual(SearchActivity.this.url, "")) {
            String format = "https://www.google.com/search?q=%s&tbm=isch&hl=en";
            String formatted = String.format(format, Uri.encode(this.keyword));
            SearchActivity.this.url = formatted;
        }
        // Only strings starting with "/" are changed, so a full keyword URL or URL extra passes
        // through as given.
        SearchActivity.this.url = resolveUrl(SearchActivity.this.url);
        WebView webView = (WebView) this.getCachedView(R.id.searchWebView);
        webView.loadUrl(url);
    }

    /** The upload reply's link is relative ("/search?tbs=sbi:..."): it is resolved against the upload address. */
    public static String resolveUrl(String link) {
        return link.startsWith("/") ? URI.create(URLConstant.GOOGLE_REVERSE_IMAGE_SEARCH_URL).resolve(link).toString() : link;
    }

    /**
     * Returns the view for an id, caching each lookup. An id missing from the layout stores null,
     * so it is searched again on every call.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    @SuppressLint({"RestrictedApi"})
    public void downloadStateEvent(@NotNull AdPayload event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        FrameLayout loadingView = (FrameLayout) this.getCachedView(R.id.loadingView);
        Intrinsics.checkExpressionValueIsNotNull(loadingView, "loadingView");
        loadingView.setVisibility(View.GONE);
        if (event.isEnabled()) {
            ImageLoader.getInstance().loadCroppedWithPlaceholder(this, event.getInfo().getPath(), (ImageView) this.getCachedView(R.id.thumb), R.drawable.ic_default_img, R.drawable.ic_error_img);
            BitmapFactory.Options options = ImageDecoder.decodeBounds(event.getInfo().getPath());
            TextView textView = (TextView) this.getCachedView(R.id.photoSize);
            Intrinsics.checkExpressionValueIsNotNull(textView, "photoSize");
            // Only the image bounds are used, for a label such as "1024 x 768".
            textView.setText(options.outWidth + " x " + options.outHeight);
            textView = (TextView) this.getCachedView(R.id.length);
            Intrinsics.checkExpressionValueIsNotNull(textView, "length");
            textView.setText(StorageUtils.Companion.formatSize(event.getInfo().getSize()));
            textView = (TextView) this.getCachedView(R.id.link);
            Intrinsics.checkExpressionValueIsNotNull(textView, "link");
            textView.setText(event.getInfo().getUrl());
            ((ImageButton) this.getCachedView(R.id.closeView)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    RelativeLayout successView = (RelativeLayout) SearchActivity.this.getCachedView(R.id.successView);
                    Intrinsics.checkExpressionValueIsNotNull(successView, "successView");
                    successView.setVisibility(View.GONE);
                }
            });
            FloatingActionButton downloadView = (FloatingActionButton) this.getCachedView(R.id.downloadView);
            Intrinsics.checkExpressionValueIsNotNull(downloadView, "downloadView");
            // The download button is hidden while the success panel shows the finished photo.
            downloadView.setVisibility(View.GONE);
            RelativeLayout successView = (RelativeLayout) this.getCachedView(R.id.successView);
            Intrinsics.checkExpressionValueIsNotNull(successView, "successView");
            successView.setVisibility(View.VISIBLE);
            ((Button) this.getCachedView(R.id.view)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    RelativeLayout successLayout = (RelativeLayout) SearchActivity.this.getCachedView(R.id.successView);
                    Intrinsics.checkExpressionValueIsNotNull(successLayout, "successView");
                    successLayout.setVisibility(View.GONE);
                    Intent intent = new Intent(SearchActivity.this, PhotoDetailActivity.class);
                    // The detail screen is opened on the local path of the downloaded file, not on
                    // its web URL.
                    intent.putExtra("image_path", event.getInfo().getPath());
                    SearchActivity.this.startActivity(intent);
                }
            });
        } else {
            RelativeLayout successView = (RelativeLayout) this.getCachedView(R.id.successView);
            Intrinsics.checkExpressionValueIsNotNull(successView, "successView");
            successView.setVisibility(View.GONE);
            ToastHelper toastHelper = ToastHelper.INSTANCE;
            String message = event.getContent();
            toastHelper.showText(message);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @Subscribe methods receive events only after this runs, and each is delivered on the
        // main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean onCreateOptionsMenu(@Nullable Menu menu) {
        this.getMenuInflater().inflate(R.menu.camerasuite_search_option, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((WebView) this.getCachedView(R.id.searchWebView)).onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((WebView) this.getCachedView(R.id.searchWebView)).onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Pending rescans are removed before the WebView is detached from the root layout and
        // destroyed, so reloadRunnable cannot run against it afterwards.
        this.mainHandler.removeCallbacks(this.reloadRunnable);
        ((ConstraintLayout) this.getCachedView(R.id.rootView)).removeView((WebView) this.getCachedView(R.id.searchWebView));
        ((WebView) this.getCachedView(R.id.searchWebView)).destroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        Intrinsics.checkParameterIsNotNull(permissions, "permissions");
        Intrinsics.checkParameterIsNotNull(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets EasyPermissions route the result to onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves the screen only when there is none.
        if (((WebView) this.getCachedView(R.id.searchWebView)).canGoBack()) {
            ((WebView) this.getCachedView(R.id.searchWebView)).goBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onAdShowFailed(@NotNull String type) {
        // A failed ad and a closed ad both continue the download, so a click always ends in
        // downloadPending for this ad type.
        if (Intrinsics.areEqual(type, "click_search")) {
            this.downloadPending();
        }

    }

    @Override
    public void onAdClosed(@NotNull String type) {
        if (Intrinsics.areEqual(type, "click_search")) {
            this.downloadPending();
        }

    }

    /**
     * Consumes pendingPhoto. A non-VIP user whose download count has reached 20 is sent to
     * VipActivity and the photo is dropped: a count of 20 stops the download, 19 does not. With no
     * pending photo it throws a NullPointerException, so a download click must set the field
     * first.
     */
    public final void downloadPending() {
        if (!this.app.isVip()) {
            int downloadCount = this.app.getDownloadCount();
            if (downloadCount >= 20) {
                this.startActivity(new Intent(this, VipActivity.class));
                this.pendingPhoto = null;
                return;
            }
        }

        PhotoInfo pending = this.pendingPhoto;
        if (pending == null) {
            Intrinsics.throwNpe();
            throw null;
        } else {
            this.startDownload(pending);
            this.pendingPhoto = null;
        }
    }

    @NotNull
    public Runnable reloadRunnable = new Runnable() {
        @Override
        public final void run() {
            SearchActivity.this.requestPageSource();
        }
    };

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    @SuppressLint({"RestrictedApi"})
    public void showDownloadView(@NotNull AdResult event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        String adType;
        if (event.isSuccess()) {
            FloatingActionButton downloadView = (FloatingActionButton) this.getCachedView(R.id.downloadView);
            Intrinsics.checkExpressionValueIsNotNull(downloadView, "downloadView");
            downloadView.setVisibility(View.VISIBLE);
            RelativeLayout successView = (RelativeLayout) this.getCachedView(R.id.successView);
            Intrinsics.checkExpressionValueIsNotNull(successView, "successView");
            successView.setVisibility(View.GONE);
            FloatingActionButton downloadButton = (FloatingActionButton) this.getCachedView(R.id.downloadView);
            adType = "click_search";
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    PhotoInfo result = event.getInfo();
                    // The photo waits in the field because the ad may be shown first, and
                    // onAdClosed or onAdShowFailed later calls downloadPending.
                    SearchActivity.this.pendingPhoto = result;
                    AdManager adManager = AdManager.Companion.getInstance();
                    boolean adLoaded = adManager.hasLoadedAd(adType);
                    if (adLoaded) {
                        AdManager.Companion.getInstance().showAd(adType, SearchActivity.this);
                    } else {
                        // With no ad loaded, one is requested for next time and the download goes
                        // ahead at once.
                        AdManager.Companion.getInstance().loadAd(adType, SearchActivity.this);
                        SearchActivity.this.downloadPending();
                    }

                }
            });
        } else {
            FloatingActionButton downloadView = (FloatingActionButton) this.getCachedView(R.id.downloadView);
            Intrinsics.checkExpressionValueIsNotNull(downloadView, "downloadView");
            downloadView.setVisibility(View.GONE);
        }

    }

    /**
     * Starts downloading one photo. The overlay shown here stays until downloadStateEvent handles
     * the result.
     */
    public final void startDownload(PhotoInfo photo) {
        FrameLayout loadingView = (FrameLayout) this.getCachedView(R.id.loadingView);
        Intrinsics.checkExpressionValueIsNotNull(loadingView, "loadingView");
        loadingView.setVisibility(View.VISIBLE);
        if (this.mainHandler != null) {
            Handler handler = this.mainHandler;
            if (handler == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            // Pending rescans are dropped so a page scan cannot post a new AdResult while the
            // download is running.
            handler.removeCallbacks(this.reloadRunnable);
        }

        AsyncHelper.INSTANCE.getManager().when(new Runnable() {
            @Override
            public final void run() {
                PhotoInfo toDownload = photo;
                // The download runs through AsyncHelper's manager rather than directly in this
                // method.
                ImageLoader.getInstance().downloadPhoto(SearchActivity.this, toDownload);
            }
        });
    }

    /**
     * Posts the chosen image to the reverse image search address. ReverseSearchCallback hides the
     * overlay and handles the reply. The timeout is given in milliseconds, so 30000 means 30
     * seconds.
     */
    public final void reverseSearchUpload(File imageFile, Uri imageUri, int searchType) {
        try {
            FrameLayout loadingView = (FrameLayout) this.getCachedView(R.id.loadingView);
            Intrinsics.checkExpressionValueIsNotNull(loadingView, "loadingView");
            loadingView.setVisibility(View.VISIBLE);
            // Starts empty. The callback fills it only when it finds a result link.
            AtomicReference reverseSearchRedirectURL = new AtomicReference("");
            // A new client is made for each upload, which lets the callback cancel this upload's
            // requests alone.
            AsyncHttpClient httpClient = new AsyncHttpClient();
            httpClient.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.97 Safari/537.11");
            httpClient.setTimeout(30000);
            RequestParams requestParams = new RequestParams();
            requestParams.put("sch", "sch");
            // The image is read through the content resolver from the URI given. A null stream
            // becomes a NullPointerException here.
            requestParams.put("encoded_image", Objects.requireNonNull(this.getContentResolver().openInputStream(imageUri)));
            httpClient.post(this.getApplicationContext(), URLConstant.GOOGLE_REVERSE_IMAGE_SEARCH_URL, requestParams, new ReverseSearchCallback(this, reverseSearchRedirectURL, searchType, imageFile, httpClient));
        } catch (Throwable error) {
            // Rethrows the original throwable unwrapped, including checked ones such as
            // FileNotFoundException.
            throw sneakyThrow(error);
        }
    }

    public final void readIntentExtras() {
        this.getIntent().getIntExtra("type", 0);
        if (this.getIntent().hasExtra("keyword")) {
            String keywordExtra = this.getIntent().getStringExtra("keyword");
            Intrinsics.checkExpressionValueIsNotNull(keywordExtra, "intent.getStringExtra(Constants.Key.KEYWORD)");
            this.keyword = keywordExtra;
        }

        // A URL extra wins over the keyword, because initViews builds a keyword search only while
        // url is still "".
        if (this.getIntent().hasExtra("url")) {
            String urlExtra = this.getIntent().getStringExtra("url");
            Intrinsics.checkExpressionValueIsNotNull(urlExtra, "intent.getStringExtra(Constants.Key.URL)");
            this.url = urlExtra;
        }

    }

    public final void setupToolbar() {
        this.setSupportActionBar((Toolbar) this.getCachedView(R.id.toolbar));
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        switch(item.getItemId()) {
            // For a non-VIP user, the image search count must be below 5, and
            // ReverseSearchCallback raises it through recordImageSearch after each successful
            // search. The same check guards search_open.
            case R.id.search_camera:
                if (!this.app.isVip()) {
                    int imageSearchCount = this.app.getImageSearchCount();
                    if (imageSearchCount >= 5) {
                        this.startActivity(new Intent(this, VipActivity.class));
                        break;
                    }
                }

                ImageSelectorActivity.start(this, RequestCode.REQUEST_CODE_SELECT_IMG);
                break;
            case R.id.refresh:
                ((WebView) this.getCachedView(R.id.searchWebView)).reload();
                break;
            case R.id.search_open:
                if (!this.app.isVip()) {
                    int imageSearchCount = this.app.getImageSearchCount();
                    if (imageSearchCount >= 5) {
                        this.startActivity(new Intent(this, VipActivity.class));
                        break;
                    }
                }

                // With camera permission the camera opens at once. Otherwise the request with code
                // 1 reaches launchCamera through onPermissionsGranted.
                String[] permissions = new String[]{"android.permission.CAMERA"};
                if (EasyPermissions.hasPermissions(this, permissions)) {
                    this.launchCamera();
                } else {
                    String[] requestedPermissions = new String[]{"android.permission.CAMERA"};
                    EasyPermissions.requestPermissions(this, "take photo need camera permission", 1, requestedPermissions);
                }
                break;
            case R.id.search_copy_url:
                UrlChecker.Companion urlChecker = UrlChecker.Companion;
                WebView searchView = (WebView) this.getCachedView(R.id.searchWebView);
                Intrinsics.checkExpressionValueIsNotNull(searchView, "searchWebView");
                String currentUrl = searchView.getUrl();
                Intrinsics.checkExpressionValueIsNotNull(currentUrl, "searchWebView.url");
                if (urlChecker.check(currentUrl)) {
                    ToastHelper.INSTANCE.show(R.string.camerasuite_error_no_search_target_enter);
                }
                break;
            case R.id.search_share_url:
                ShareHelper shareHelper = ShareHelper.INSTANCE;
                WebView shareView = (WebView) this.getCachedView(R.id.searchWebView);
                Intrinsics.checkExpressionValueIsNotNull(shareView, "searchWebView");
                String shareUrl = shareView.getUrl();
                Intrinsics.checkExpressionValueIsNotNull(shareUrl, "searchWebView.url");
                shareHelper.shareUrl(this, shareUrl);
                break;
            // Every case, including this one, falls through to the superclass call below.
            case android.R.id.home:
                this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public final void requestPageSource() {
        ((WebView) this.getCachedView(R.id.searchWebView)).evaluateJavascript("document.getElementsByTagName('html')[0].innerHTML;", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                new JsInterface().showSource(decodeJsString(value));
            }
        });
    }

    /**
     * Unwraps the JSON string literal that evaluateJavascript returns by parsing it as the one
     * element of an array. For example, "\"<b>a\\nb</b>\"" gives "<b>a", a newline, then "b</b>".
     * null, the text "null" and input that is not valid JSON all give "".
     */
    private static String decodeJsString(String value) {
        if (value == null || "null".equals(value)) {
            return "";
        }
        try {
            return new JSONArray("[" + value + "]").getString(0);
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Prepares the file for a camera capture and starts the camera. The file is created empty in
     * the photo folder and named <current millis>.jpg. Its URI goes to the camera as the "output"
     * extra: a FileProvider content URI with read grant on API 24 and up, a file URI below.
     */
    public final void launchCamera() {
        try {
            File photoDir = new File(StorageUtils.Companion.getPhotoDir());
            if (!photoDir.exists()) {
                photoDir.mkdirs();
            }

            long timestamp = System.currentTimeMillis();
            File imageFile = new File(photoDir.getPath() + "/" + timestamp + ".jpg");
            this.tempImageFile = imageFile;
            if (imageFile == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            if (!imageFile.exists()) {
                File createdFile = this.tempImageFile;
                if (createdFile == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                createdFile.createNewFile();
            }

            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            if (Build.VERSION.SDK_INT >= 24) {
                Context context = PhotoApp.Companion.getContext();
                String authority = PhotoApp.Companion.getContext().getPackageName() + ".FileProvider";
                File outputFile = this.tempImageFile;
                if (outputFile == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                this.tempImageUri = FileProvider.getUriForFile(context, authority, outputFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                this.tempImageUri = Uri.fromFile(this.tempImageFile);
            }

            intent.putExtra("output", this.tempImageUri);
            // The camera is launched only if some activity can handle the capture intent, and
            // otherwise the empty file is left behind.
            if (intent.resolveActivity(this.getPackageManager()) != null) {
                PhotoApp.Companion.setExternalActivityOpened(true);
                this.startActivityForResult(intent, RequestCode.REQUEST_CODE_TAKE_CAMERA);
            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCode.REQUEST_CODE_SELECT_IMG && resultCode == RESULT_OK) {
            String pickedPath = ImageSelectorActivity.getImagePath(data);
            Intrinsics.checkExpressionValueIsNotNull(pickedPath, "path");
            boolean hasPath = false;
            if (pickedPath.length() > 0) {
                hasPath = true;
            }

            if (hasPath) {
                File file = new File(pickedPath);
                Uri uri;
                if (Build.VERSION.SDK_INT >= 24) {
                    uri = FileProvider.getUriForFile(this, this.getPackageName() + ".FileProvider", file);
                } else {
                    uri = Uri.fromFile(file);
                }

                this.reverseSearchUpload(file, uri, 1);
            }
        } else if (requestCode == RequestCode.REQUEST_CODE_TAKE_CAMERA) {
            String path;
            if (Build.VERSION.SDK_INT >= 24) {
                // On API 24 and up the URI is a content URI with no usable file path, so the path
                // comes from the saved file instead.
                path = String.valueOf(this.tempImageFile);
            } else {
                Uri imageUri = this.tempImageUri;
                if (imageUri == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                path = imageUri.getEncodedPath();
            }

            File capturedFile = new File(path);
            // The camera result code is not checked. The file made by launchCamera stays at length
            // 0 unless the camera writes to it, so this test decides whether a capture exists.
            if (capturedFile.exists() && capturedFile.length() > 0L) {
                Intent preIntent = new Intent(this, ImagePreviewActivity.class);
                preIntent.putExtra("image_path", path);
                this.startActivityForResult(preIntent, RequestCode.REQUEST_CODE_IMAGE_PREVIEW);
            }
        } else if (requestCode == RequestCode.REQUEST_CODE_IMAGE_PREVIEW && resultCode == RESULT_OK) {
            if (data == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            // The preview screen returns the path of the image to search under "image_path", and a
            // non-empty path starts the type 3 upload below.
            String result = data.getStringExtra("image_path");
            Intrinsics.checkExpressionValueIsNotNull(result, "path");
            boolean hasResult = false;
            if (result.length() > 0) {
                hasResult = true;
            }

            if (hasResult) {
                File previewFile = new File(result);
                Uri previewUri;
                if (Build.VERSION.SDK_INT >= 24) {
                    previewUri = FileProvider.getUriForFile(this, this.getPackageName() + ".FileProvider", previewFile);
                } else {
                    previewUri = Uri.fromFile(previewFile);
                }

                this.reverseSearchUpload(previewFile, previewUri, 3);
            }
        }

    }

    @NotNull
    public final Runnable getReloadRunnable() {
        return this.reloadRunnable;
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NotNull List<String> perms) {
        Intrinsics.checkParameterIsNotNull(perms, "perms");
        // A granted camera request goes straight to the camera, while a denial does nothing.
        this.launchCamera();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NotNull List<String> perms) {
        Intrinsics.checkParameterIsNotNull(perms, "perms");
    }

    public SearchActivity() {
        // A missing PhotoApp instance makes the activity fail with a NullPointerException while it
        // is being built.
        PhotoApp instance = PhotoApp.Companion.getInstance();
        if (instance == null) {
            Intrinsics.throwNpe();
            throw null;
        } else {
            this.app = instance;
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At call sites T is inferred as RuntimeException, so no throws clause is needed. The cast
        // disappears after type erasure, and the original checked exception propagates unchanged.
        // The return type lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }

    // Receives the page HTML from the WebView and looks for the full-size image.
    public final class JsInterface {
        @JavascriptInterface
        public final void showSource(@NotNull String html) {
            Intrinsics.checkParameterIsNotNull(html, "html");
            // Wrapping the fragment in a doctype and html element lets Jsoup build a whole
            // document, from which the body is taken.
            Element body = Jsoup.parse("<!DOCTYPE html><html lang=\"en\">" + html + "</html>").body();
            // The lookup goes three levels deep by class name: the outer element gives the name in
            // data-tbnid, then an inner container, then the image node with its src. A missing
            // level posts a failed AdResult, which hides the download button.
            Element urlElement = body.getElementsByClass("tvh9oe BIB1wf").first();

            if (urlElement != null) {
                String photoName = urlElement.attr("data-tbnid");
                Element imageContainer = urlElement.getElementsByClass("qdnLaf isv-id").first();
                if (imageContainer != null) {
                    Node imageNode = imageContainer.getElementsByClass("n3VNCb").first();
                    if (imageNode != null) {
                        String src = imageNode.attr("src");
                        if (src != null && src.length() > 0) {
                            // A src such as "data:..." fails this test. No AdResult is posted
                            // then, so the button stays hidden from onPageFinished, and the scan
                            // repeats every 2000 ms until an http(s) src appears or the rescan is
                            // removed.
                            if (!src.startsWith("https://") && !src.startsWith("http://")) {
                                // Image not loaded yet; read the page again later
                                Handler handler = SearchActivity.this.mainHandler;
                                if (handler == null) {
                                    Intrinsics.throwNpe();
                                    throw null;
                                }

                                handler.postDelayed(SearchActivity.this.getReloadRunnable(), 2000L);
                                return;
                            }

                            PhotoInfo info = new PhotoInfo();
                            info.setUrl(src);
                            Intrinsics.checkExpressionValueIsNotNull(photoName, "photoName");
                            // An empty data-tbnid is replaced by the current time in milliseconds
                            // as the name.
                            if (photoName.length() > 0) {
                                info.setName(photoName);
                            } else {
                                info.setName(String.valueOf(System.currentTimeMillis()));
                            }

                            info.setType(1);
                            EventBus.getDefault().post(new AdResult(true, info));
                            return;
                        }

                        EventBus.getDefault().post(new AdResult(false, null));
                        return;
                    }

                    EventBus.getDefault().post(new AdResult(false, null));
                    return;
                }

                EventBus.getDefault().post(new AdResult(false, null));
                return;
            }

            EventBus.getDefault().post(new AdResult(false, null));
        }
    }
}
