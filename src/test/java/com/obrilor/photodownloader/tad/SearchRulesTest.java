/*
 * Drives the search screens under Robolectric to pin the rules the search jobs rest on. It checks
 * which links may be searched by image and how an upload reply picks the page to open. It also
 * checks how a finished page's source is decoded and scanned for the full-size photo, how
 * downloads are saved and counted, and when free limits send the user to VipActivity. Helpers
 * imported from SearchJobsTest open the main screen, start a keyword search, serve photos from a
 * local HttpServer and build result pages. The app field from AppTestSupport holds the counters
 * the tests read.
 */
package com.obrilor.photodownloader.tad;

import static com.obrilor.photodownloader.tad.SearchJobsTest.loaded;
import static com.obrilor.photodownloader.tad.SearchJobsTest.openMain;
import static com.obrilor.photodownloader.tad.SearchJobsTest.photoServer;
import static com.obrilor.photodownloader.tad.SearchJobsTest.png;
import static com.obrilor.photodownloader.tad.SearchJobsTest.resultPage;
import static com.obrilor.photodownloader.tad.SearchJobsTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import app.core.common.base.util.StorageUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.obrilor.photodownloader.tad.model.PhotoInfo;
import com.obrilor.photodownloader.tad.ui.activity.ImageSelectorActivity;
import com.obrilor.photodownloader.tad.ui.activity.MainActivity;
import com.obrilor.photodownloader.tad.ui.activity.ReverseSearchCallback;
import com.obrilor.photodownloader.tad.ui.activity.SearchActivity;
import com.obrilor.photodownloader.tad.ui.activity.VipActivity;
import com.obrilor.photodownloader.tad.ui.fragment.PhotoSearchFragment;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the search jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest extends AppTestSupport {

    /**
     * Returns the class name of the next activity that from started and takes it off the shadow's
     * queue; if nothing was started, getComponent is called on null and throws, so call it only
     * after an action that must start a screen.
     */
    static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void onlyImageLinksAreSearchedByLink() {
        MainActivity main = openMain(null);
        PhotoSearchFragment page = (PhotoSearchFragment) main.getSupportFragmentManager().getFragments().get(0);
        // Extensions match whatever their case, as the .Gif and .WEBP links show, and each
        // accepted link is URL-encoded into the reverse search address passed as the url extra of
        // the started activity.
        for (String link : List.of("http://x.org/a.png", "http://x.org/a.Gif", "http://x.org/a.WEBP", "http://x.org/a.jpg")) {
            page.searchByImageUrl(link);
            assertEquals("https://www.google.com/searchbyimage?&image_url=" + android.net.Uri.encode(link),
                    shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        }
        // Refused links: .bmp is not an accepted extension, a query string after .jpg hides the
        // extension, and a path ending in jpg with no dot does not count; each shows the
        // search_failed toast and starts nothing.
        for (String link : List.of("http://x.org/a.bmp", "http://x.org/a.jpg?w=1", "http://x.org/jpg")) {
            // Clearing earlier toasts makes sure the toast read below came from this link and not
            // from the one before.
            ShadowToast.reset();
            page.searchByImageUrl(link);
            assertEquals(main.getString(R.string.search_failed), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void uploadReplyOpensFirstResultLinkOrTellsWhy() throws Exception {
        SearchActivity search = search(openMain(null), "cat");
        String keywordResults = loaded(search);
        File image = new File("unused.png");
        // Neither link here is taken as a target: /imghp is passed over, and so is a full address,
        // while the relative /search links in the later page are accepted.
        byte[] noTarget = "<a href=\"/imghp\">home</a><a href=\"https://x.org/search?tbs=sbi:x\">x</a>".getBytes(StandardCharsets.UTF_8);
        // The 3 is the search type the activity takes on once a target page opens, as searchType
        // shows further down.
        new ReverseSearchCallback(search, new AtomicReference<>(""), 3, image, new AsyncHttpClient())
                .onFailure(302, null, noTarget, null);
        assertEquals(search.getString(R.string.camerasuite_error_no_search_target), ShadowToast.getTextOfLatestToast());
        new ReverseSearchCallback(search, new AtomicReference<>(""), 3, image, new AsyncHttpClient())
                .onFailure(500, null, null, null);
        // A 500 with no body gives the upload-url error, and neither failure replaces the keyword
        // results or counts an image search.
        assertEquals(search.getString(R.string.camerasuite_error_failed_to_open_search_upload_url), ShadowToast.getTextOfLatestToast());
        assertEquals(keywordResults, loaded(search));
        assertEquals(0, app.getImageSearchCount());

        // With two relative /search links after the home link, only the first is opened, resolved
        // against the test's local host, and only then is one image search counted.
        byte[] page = "<a href=\"/imghp\">home</a><a href=\"/search?tbs=sbi:first\">1</a><a href=\"/search?tbs=sbi:second\">2</a>"
                .getBytes(StandardCharsets.UTF_8);
        new ReverseSearchCallback(search, new AtomicReference<>(""), 3, image, new AsyncHttpClient())
                .onFailure(302, null, page, null);
        assertEquals("http://localhost:18765/search?tbs=sbi:first", loaded(search));
        assertEquals(3, search.searchType);
        assertEquals(1, app.getImageSearchCount());
    }

    @Test
    public void finishedPageSourceIsDecodedBeforeTheScan() throws Exception {
        SearchActivity search = search(openMain(null), "cat");
        WebView web = search.findViewById(R.id.searchWebView);
        View download = search.findViewById(R.id.downloadView);
        // evaluateJavascript hands the page over as a JSON string, with "<" escaped
        String encoded = JSONObject.quote(resultPage("a", "https://x.org/a.jpg")).replace("<", "\\u003C");
        // The encoded page must show the download button, while the JSON null and an unterminated
        // string must hide it.
        for (String value : List.of(encoded, "null", "\"broken")) {
            // Each pass calls onPageFinished again because it hides the button and asks the page
            // for its source; the callback read next belongs to that request.
            shadowOf(web).getWebViewClient().onPageFinished(web, loaded(search));
            assertEquals(View.GONE, download.getVisibility());
            ValueCallback<String> source = shadowOf(web).getLastEvaluatedJavascriptCallback();
            // The button is set opposite to the wanted result before the value arrives, so the
            // assertion can pass only if handling the value changed it.
            download.setVisibility(value == encoded ? View.GONE : View.VISIBLE);
            source.onReceiveValue(value);
            assertEquals(value, value == encoded ? View.VISIBLE : View.GONE, download.getVisibility());
        }
    }

    @Test
    public void pageScanFindsTheFullSizePhotoOrWaitsForIt() {
        SearchActivity search = search(openMain(null), "cat");
        WebView web = search.findViewById(R.id.searchWebView);
        View download = search.findViewById(R.id.downloadView);
        SearchActivity.JsInterface scan = search.new JsInterface();
        String good = resultPage("a", "https://x.org/a.jpg");
        // Each bad page follows a good one, so the button is visible before it: a page with no
        // results, a page missing either class name the scan looks for, and a photo with an empty
        // src must all hide it again.
        for (String bad : List.of("<p>no results</p>", good.replace("qdnLaf", "other"), good.replace("n3VNCb", "other"),
                resultPage("a", ""))) {
            scan.showSource(good);
            assertEquals(View.VISIBLE, download.getVisibility());
            scan.showSource(bad);
            assertEquals(bad, View.GONE, download.getVisibility());
        }

        // a src not loaded yet (a data: address): nothing changes, the page is read again later
        scan.showSource(resultPage("a", "data:image/jpeg;base64,AAAA"));
        assertEquals(View.GONE, download.getVisibility());
        // No request for the source has been made yet; after 2000 ms on the main looper the scan
        // has asked again, so the retry is scheduled within that delay.
        assertNull(shadowOf(web).getLastEvaluatedJavascript());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNotNull(shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void downloadKeepsTypeSkipsExistingAndReportsFailure() throws Exception {
        byte[] photo = png(10, 10);
        HttpServer server = photoServer(photo);
        String host = "http://localhost:" + server.getAddress().getPort();
        SearchActivity search = search(openMain(null), "cat");
        View success = search.findViewById(R.id.successView);
        View loading = search.findViewById(R.id.loadingView);
        // The same gif address twice, then a file the server lacks: the first saves g.gif, the
        // second finds that name already saved, and the third fails.
        for (String src : List.of(host + "/anim.gif?s=1", host + "/anim.gif?s=1", host + "/missing.jpg")) {
            // The first argument of resultPage becomes the file name and the extension comes from
            // the src path with its query dropped, as g.gif and m.jpg show.
            search.new JsInterface().showSource(resultPage(src.contains("missing") ? "m" : "g", src));
            search.findViewById(R.id.downloadView).performClick();
            // loadingView shows at once on the click while the fetch finishes later, so the test
            // polls until it hides.
            assertEquals(View.VISIBLE, loading.getVisibility());
            waitFor(() -> loading.getVisibility() == View.GONE);
            assertEquals(src.contains("missing") ? View.GONE : View.VISIBLE, success.getVisibility());
        }
        // the second download of the same name is reported as done, not fetched or saved again
        assertEquals(photo.length, new File(StorageUtils.Companion.getDownloadDir(), "g.gif").length());
        assertEquals(1, LitePal.findAll(PhotoInfo.class).size());
        // Only one PhotoInfo row exists, yet the download count is 2, because the skipped second
        // download still counts as done.
        assertEquals(2, app.getDownloadCount());
        assertEquals(search.getString(R.string.download_error), ShadowToast.getTextOfLatestToast());
        // The failed fetch leaves no m.jpg behind.
        assertFalse(new File(StorageUtils.Companion.getDownloadDir(), "m.jpg").exists());
        server.stop(0);
    }

    @Test
    public void freeLimitsSendToVip() {
        MainActivity main = openMain(null);
        // Dropping what opening main started lets started read only what the clicks below start.
        shadowOf(main).clearNextStartedActivities();
        // Four image searches still allow the photo picker; after the fifth, viewPhoto, takePhoto
        // and both menu items of the search screen open VipActivity instead.
        for (int i = 0; i < 4; i++) {
            app.recordImageSearch();
        }
        main.findViewById(R.id.viewPhoto).performClick();
        assertEquals(ImageSelectorActivity.class.getName(), started(main));
        app.recordImageSearch();
        main.findViewById(R.id.viewPhoto).performClick();
        assertEquals(VipActivity.class.getName(), started(main));
        main.findViewById(R.id.takePhoto).performClick();
        assertEquals(VipActivity.class.getName(), started(main));
        SearchActivity search = search(main, "cat");
        shadowOf(search).clickMenuItem(R.id.search_camera);
        assertEquals(VipActivity.class.getName(), started(search));
        shadowOf(search).clickMenuItem(R.id.search_open);
        assertEquals(VipActivity.class.getName(), started(search));

        // After twenty recorded downloads, the download click opens VipActivity, keeps no pending
        // photo and never shows loading.
        for (int i = 0; i < 20; i++) {
            app.onPhotoDownloaded();
        }
        search.new JsInterface().showSource(resultPage("a", "https://x.org/a.jpg"));
        search.findViewById(R.id.downloadView).performClick();
        assertEquals(VipActivity.class.getName(), started(search));
        assertNull(search.pendingPhoto);
        assertEquals(View.GONE, search.findViewById(R.id.loadingView).getVisibility());
    }
}
