/*
 * Turns the upload reply into a search page. The reply body is read only for status 302, and the
 * first anchor whose href starts with "/search?tbs=sbi:" is stored in the shared AtomicReference
 * that SearchActivity.reverseSearchUpload created. A non-empty link is then made absolute, loaded
 * in the activity's search WebView, and SaveImageRunnable is queued to record the uploaded image.
 * Any other outcome leaves the activity's page unchanged and shows one of two toasts.
 */
package com.obrilor.photodownloader.tad.ui.activity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import app.core.common.base.util.ToastHelper;

import android.webkit.WebView;
import android.view.View;
import android.widget.FrameLayout;

import cz.msebera.android.httpclient.Header;

import com.obrilor.photodownloader.tad.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import lib.app.common.base.util.AsyncHelper;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.Nullable;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * Handles the reply to the reverse image upload. Only onFailure acts, and it expects status 302;
 * onSuccess hands a 2xx reply to it.
 */
public final class ReverseSearchCallback extends AsyncHttpResponseHandler {
    public final SearchActivity activity;
    /**
     * Starts as "" in reverseSearchUpload, and an empty value after the scan means no matching
     * anchor was found. It is filled only by onFailure.
     */
    public final AtomicReference redirectUrlRef;
    public final int searchType;
    /**
     * The uploaded image; SaveImageRunnable reads it through this callback to describe or copy it.
     */
    public final File imageFile;
    /**
     * The client made for this one upload, kept so a found link can cancel whatever it still has
     * running.
     */
    public final AsyncHttpClient httpClient;

    @Override
    public void onSuccess(int statusCode, @Nullable Header[] headers, @Nullable byte[] responseBody) {
        // The error is passed as null. Because onFailure acts only on 302, a 200 reply ends in the
        // "failed to open" toast.
        onFailure(statusCode, headers, responseBody, null);
    }

    @Override
    public void onFailure(int statusCode, @Nullable Header[] headers, @Nullable byte[] responseBody, @Nullable Throwable error) {
        FrameLayout loadingView = (FrameLayout) this.activity.getCachedView(R.id.loadingView);
        Intrinsics.checkExpressionValueIsNotNull(loadingView, "loadingView");
        // The loading overlay shown by reverseSearchUpload is hidden first, so every branch below
        // leaves it gone.
        loadingView.setVisibility(View.GONE);
        // The upload answers with a redirect page that links to the search results
        if (statusCode == 302) {
            // A 302 without a body stops here with a NullPointerException before any parsing.
            if (responseBody == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            Iterator<Element> iterator = Jsoup.parse(new String(responseBody, Charsets.UTF_8)).getElementsByTag("a").iterator();
            while (iterator.hasNext()) {
                String redirectUrl = iterator.next().attr("href");
                Intrinsics.checkExpressionValueIsNotNull(redirectUrl, "redirectUrl");
                // Only the first matching href is kept. For example, with anchors "/intl" and
                // "/search?tbs=sbi:abc", only the second is stored.
                if (redirectUrl.startsWith("/search?tbs=sbi:")) {
                    this.redirectUrlRef.set(redirectUrl);
                    break;
                }
            }

            Object redirect = this.redirectUrlRef.get();
            Intrinsics.checkExpressionValueIsNotNull(redirect, "reverseSearchRedirectURL.get()");
            // Still "" when no anchor matched, which leads to the "no search target" toast below.
            if (!(((CharSequence) redirect).length() == 0)) {
                // Recording the image is handed to AsyncHelper's manager, apart from the page load
                // that follows.
                AsyncHelper.INSTANCE.getManager().when(new SaveImageRunnable(this));
                this.activity.app.recordImageSearch();
                this.activity.searchType = this.searchType;
                // The relative link becomes an absolute URL before it is stored on the activity
                // and loaded.
                this.activity.url = SearchActivity.resolveUrl((String) redirect);
                ((WebView) this.activity.getCachedView(R.id.searchWebView)).loadUrl(this.activity.url);
                // The client belongs to this upload alone, so this stops only requests of this
                // reverse search.
                this.httpClient.cancelAllRequests(true);
                return;
            }

            ToastHelper.INSTANCE.show(R.string.camerasuite_error_no_search_target);
        } else {
            ToastHelper.INSTANCE.show(R.string.camerasuite_error_failed_to_open_search_upload_url);
        }
    }

    public ReverseSearchCallback(SearchActivity activity, AtomicReference redirectUrlRef, int searchType, File imageFile, AsyncHttpClient httpClient) {
        this.activity = activity;
        this.redirectUrlRef = redirectUrlRef;
        this.searchType = searchType;
        this.imageFile = imageFile;
        this.httpClient = httpClient;
    }
}
