/*
 * Runs the search features end to end under Robolectric: keyword and image-link searches typed on
 * the search page, a picked gallery image, a camera photo, images and links shared into
 * MainActivity, a downloaded result, and the results menu. An image search is checked by the URL
 * the results WebView last loaded, compared with resultLink, which rebuilds the expected link from
 * the SHA-1 of the file's bytes. MediaStoreProvider answers media queries with one file,
 * installCamera makes the capture intent resolve, and photoServer serves photo bytes over local
 * HTTP. returnResult hands one activity's result back to the one that started it, so picker,
 * preview and camera results are passed back in reverse order of opening.
 */
package com.obrilor.photodownloader.tad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.core.common.base.util.StorageUtils;

import com.obrilor.photodownloader.tad.model.PhotoInfo;
import com.obrilor.photodownloader.tad.ui.activity.ImagePreviewActivity;
import com.obrilor.photodownloader.tad.ui.activity.ImageSelectorActivity;
import com.obrilor.photodownloader.tad.ui.activity.MainActivity;
import com.obrilor.photodownloader.tad.ui.activity.PhotoDetailActivity;
import com.obrilor.photodownloader.tad.ui.activity.SearchActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The searches from the search page, shares into the app, the results screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest extends AppTestSupport {

    /** The device's media store (the host's part): lists the test's image files. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The path every query returns. galleryImage sets it before the provider is registered.
         */
        static String image;

        @Override public boolean onCreate() { return true; }

        /**
         * Uri, selection, arguments and order are ignored. Each query gives one row holding the
         * path as its single column value.
         */
        @Override public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(projection);
            rows.addRow(new Object[] {image});
            return rows;
        }

        /**
         * Every uri is reported as a PNG image.
         */
        @Override public String getType(Uri uri) { return "image/png"; }

        /**
         * Writes do nothing: insert gives null, and delete and update report 0 rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override public int delete(Uri uri, String where, String[] args) { return 0; }

        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    static byte[] png(int width, int height) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // An all-zero ARGB_8888 bitmap of the given size. PNG is lossless, so the quality of 100
        // has no effect.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }

    static File write(File file, byte[] bytes) throws Exception {
        // The parent folders are created first, so nested paths such as DCIM/pick.png can be
        // written.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** The results link the upload server gives for these bytes. */
    static String resultLink(File image) throws Exception {
        // The digest is computed over the file as written, so the test and the upload agree only
        // if the app sends the bytes unchanged.
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(image.toPath()));
        // Forty hex characters follow sbi:; LibraryJobsTest checks the same /search?tbs=sbi: path.
        return "http://localhost:18765/search?tbs=sbi:" + HexFormat.of().formatHex(sha1);
    }

    static File galleryImage() throws Exception {
        // A 40x30 PNG on external storage, which the provider will list.
        File image = write(new File(Environment.getExternalStorageDirectory(), "DCIM/pick.png"), png(40, 30));
        MediaStoreProvider.image = image.getPath();
        // Registered under the "media" authority, the one MediaStore uris use, so the app's media
        // queries reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        return image;
    }

    /** A camera app that the capture intent resolves to. */
    void installCamera() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "test.camera";
        camera.activityInfo.name = "test.camera.Capture";
        // Without this entry the capture intent resolves to nothing. cameraPhotoIsSearched and
        // resultsMenu install it before tapping the camera.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    static MainActivity openMain(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling lets work posted during creation, such as handling a shared intent, run before
        // the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Types into the search page's box and taps its search button. */
    static SearchActivity search(MainActivity main, String input) {
        ((EditText) main.findViewById(R.id.etInput)).setText(input);
        main.findViewById(R.id.ibSearch).performClick();
        // A non-empty input starts SearchActivity, which is followed and returned.
        return follow(main, SearchActivity.class).get();
    }

    static String loaded(Activity search) {
        // The URL the results WebView last loaded, read through the shadow; tests compare it with
        // expected links.
        return shadowOf((WebView) search.findViewById(R.id.searchWebView)).getLastLoadedUrl();
    }

    /** The finished screen's result goes back to the screen that asked for it. */
    static void returnResult(Activity to, Activity from) {
        // The result goes back under the finished screen's own starting intent, with the code and
        // data it set.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The preview that host opened: its button returns the image to host. */
    static void confirmPreview(Activity host) {
        ImagePreviewActivity preview = follow(host, ImagePreviewActivity.class).get();
        // The button is what sets the preview's result before it is handed to host.
        preview.findViewById(R.id.selectImage).performClick();
        returnResult(host, preview);
    }

    /** The picker that host opened: tap the first cell, confirm the preview. */
    static void pickFirstImage(Activity host) {
        ActivityController<ImageSelectorActivity> controller = follow(host, ImageSelectorActivity.class);
        // Waits until the picker's grid has cells, i.e. the media query has been answered.
        waitFor(() -> ((RecyclerView) controller.get().findViewById(R.id.recyclerView)).getChildCount() > 0);
        // the user turns the phone: the new grid shows the images again
        ImageSelectorActivity picker = controller.recreate().get();
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        // The preview opened by the picker returns to the picker first, and only then does the
        // picker return to host; reversing the order would hand host no image.
        confirmPreview(picker);
        returnResult(host, picker);
    }

    /** The camera that host opened writes a photo into the file it was given; then the preview. */
    static File shootPhoto(Activity host, byte[] photo) throws Exception {
        // The capture intent is taken, and so consumed, from host's started activities.
        Intent capture = shadowOf(host).getNextStartedActivity();
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the FileProvider's "external" root is the external storage folder
        File file = write(new File(Environment.getExternalStorageDirectory(),
                output.getPath().substring("/external/".length())), photo);
        // RESULT_OK comes with no data, since the photo is in the output file the camera was
        // given.
        shadowOf(host).receiveResult(capture, Activity.RESULT_OK, null);
        confirmPreview(host);
        return file;
    }

    static SearchActivity awaitSearch(MainActivity main) {
        // peek leaves the intent in place, so follow can still take it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return follow(main, SearchActivity.class).get();
    }

    @Test
    public void keywordSearchLoadsImageResults() {
        MainActivity main = openMain(null);
        // With the box empty, the tap shows the empty_input toast and starts nothing.
        main.findViewById(R.id.ibSearch).performClick();
        assertEquals(main.getString(R.string.empty_input), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Spaces become %20 and & becomes %26, so "salt & pepper" stays one query; tbm=isch and
        // hl=en are appended.
        assertEquals("https://www.google.com/search?q=salt%20%26%20pepper&tbm=isch&hl=en", loaded(search(main, "salt & pepper")));
    }

    @Test
    public void imageLinkSearchLoadsSearchByLink() {
        MainActivity main = openMain(null);
        // A link with an image extension is searched by link even in upper case (.JPG); the whole
        // link, space included, is percent-encoded into image_url.
        assertEquals("https://www.google.com/searchbyimage?&image_url=https%3A%2F%2Fx.org%2Fa%20b.JPG",
                loaded(search(main, "https://x.org/a b.JPG")));

        ((EditText) main.findViewById(R.id.etInput)).setText("https://x.org/page.html");
        main.findViewById(R.id.ibSearch).performClick();
        assertEquals(main.getString(R.string.search_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void pickedImageIsSearchedKeptAndListed() throws Exception {
        File image = galleryImage();
        MainActivity main = openMain(null);
        main.findViewById(R.id.viewPhoto).performClick();
        pickFirstImage(main);

        assertEquals(resultLink(image), loaded(awaitSearch(main)));
        // The picked image is kept in the photo folder under its own name.
        File kept = new File(StorageUtils.Companion.getPhotoDir(), "pick.png");
        RecyclerView history = main.findViewById(R.id.historyList);
        waitFor(() -> history.getAdapter().getItemCount() == 1);
        assertTrue(kept.exists());
        // One image search is counted for the pick.
        assertEquals(1, app.getImageSearchCount());

        // A second main screen picks the same image and is then destroyed before the upload's
        // reply arrives.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        left.get().findViewById(R.id.viewPhoto).performClick();
        pickFirstImage(left.get());
        left.pause().stop().destroy();
        // Two seconds of wall time give the reply room to arrive before the count is read.
        long settled = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals("the upload's reply to a closed screen is left alone", 1, app.getImageSearchCount());
    }

    @Test
    public void cameraPhotoIsSearched() throws Exception {
        installCamera();
        MainActivity main = openMain(null);
        main.findViewById(R.id.takePhoto).performClick();
        // The first capture is cancelled.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // A new main screen lists the history again; the cancelled capture must leave it empty.
        RecyclerView history = openMain(null).findViewById(R.id.historyList);
        assertEquals("a cancelled capture is no searched image", 0, history.getAdapter().getItemCount());
        main.findViewById(R.id.takePhoto).performClick();
        File photo = shootPhoto(main, png(20, 20));

        assertEquals(resultLink(photo), loaded(awaitSearch(main)));
    }

    @Test
    public void sharedImageAndLinkAreSearched() throws Exception {
        File image = write(new File(Environment.getExternalStorageDirectory(), "Pictures/shared.png"), png(30, 30));
        // The image is shared as a content uri from the app's own FileProvider, as another app's
        // share would arrive.
        Uri stream = FileProvider.getUriForFile(app, app.getPackageName() + ".FileProvider", image);
        MainActivity main = openMain(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, stream));
        assertEquals(resultLink(image), loaded(awaitSearch(main)));

        // A shared text link with a .webp extension is searched by link, the same way as a typed
        // one.
        main = openMain(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://x.org/b.webp"));
        assertEquals("https://www.google.com/searchbyimage?&image_url=https%3A%2F%2Fx.org%2Fb.webp", loaded(awaitSearch(main)));
    }

    /** A photo host on this machine; each path answers with these bytes. */
    static HttpServer photoServer(byte[] photo) throws Exception {
        // Port 0 lets the system choose a free port; the test reads it back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // Any path containing "missing" answers 404.
            boolean found = !exchange.getRequestURI().getPath().contains("missing");
            // A length of -1 means no response body, which a 404 has; 200 carries the exact byte
            // count.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? photo.length : -1);
            if (found) {
                exchange.getResponseBody().write(photo);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    static String resultPage(String name, String src) {
        // A minimal results page: a block whose data-tbnid gives the name and an img whose src
        // gives the photo link.
        return "<body><div class=\"tvh9oe BIB1wf\" data-tbnid=\"" + name + "\"><div class=\"qdnLaf isv-id\">"
                + "<img class=\"n3VNCb\" src=\"" + src + "\"></div></div></body>";
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void resultPhotoIsDownloadedSavedAndShown() throws Exception {
        byte[] photo = png(40, 30);
        HttpServer server = photoServer(photo);
        String src = "http://localhost:" + server.getAddress().getPort() + "/full.jpg";
        SearchActivity search = search(openMain(null), "cat");
        View download = search.findViewById(R.id.downloadView);
        // The page source is passed straight to the page's JS interface, as the WebView would pass
        // it.
        search.new JsInterface().showSource(resultPage("tb1", src));
        // A result on the page makes the download button visible.
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();

        waitFor(() -> search.findViewById(R.id.successView).getVisibility() == View.VISIBLE);
        // The file is named from data-tbnid plus the .jpg of the src, in the download folder.
        File file = new File(StorageUtils.Companion.getDownloadDir(), "tb1.jpg");
        assertEquals(photo.length, file.length());
        List<PhotoInfo> saved = LitePal.findAll(PhotoInfo.class);
        assertEquals(1, saved.size());
        // The saved row keeps the source link and the file path.
        assertEquals(src, saved.get(0).getUrl());
        assertEquals(file.getPath(), saved.get(0).getPath());
        // The shown size is width x height from the decoded photo.
        assertEquals("40 x 30", ((TextView) search.findViewById(R.id.photoSize)).getText().toString());
        assertEquals(StorageUtils.Companion.formatSize(photo.length), ((TextView) search.findViewById(R.id.length)).getText().toString());
        assertEquals(src, ((TextView) search.findViewById(R.id.link)).getText().toString());
        waitFor(() -> ((ImageView) search.findViewById(R.id.thumb)).getDrawable() instanceof BitmapDrawable);
        // One download is counted.
        assertEquals(1, app.getDownloadCount());

        search.findViewById(R.id.view).performClick();
        PhotoDetailActivity detail = follow(search, PhotoDetailActivity.class).get();
        waitFor(() -> detail.currentPhoto != null);
        assertEquals(file.getPath(), detail.currentPhoto.getPath());
        // The server is stopped only at the end, after everything that fetches from it.
        server.stop(0);
    }

    @Test
    public void resultsMenu() throws Exception {
        File image = galleryImage();
        installCamera();
        SearchActivity search = search(openMain(null), "cat");
        String results = loaded(search);
        WebView web = search.findViewById(R.id.searchWebView);

        shadowOf(search).clickMenuItem(R.id.refresh);
        // Refresh reloads the WebView once.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        shadowOf(search).clickMenuItem(R.id.search_share_url);
        // Share wraps its intent in a chooser; the inner intent carries the results URL as text.
        Intent shared = shadowOf(search).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(results, shared.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(search).clickMenuItem(R.id.search_copy_url);
        // search_copy_url starts a VIEW intent through the application, with the results URL as
        // its data.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(results, browser.getDataString());

        // search_camera opens the image picker, whose pick searches the gallery image.
        shadowOf(search).clickMenuItem(R.id.search_camera);
        pickFirstImage(search);
        // Loads happen after the pick returns, so this waits until the WebView's URL changes.
        waitFor(() -> !results.equals(loaded(search)));
        assertEquals(resultLink(image), loaded(search));

        // search_open starts the camera capture, which shootPhoto answers.
        shadowOf(search).clickMenuItem(R.id.search_open);
        String picked = loaded(search);
        File photo = shootPhoto(search, png(20, 20));
        waitFor(() -> !picked.equals(loaded(search)));
        assertEquals(resultLink(photo), loaded(search));
        // Both image searches from the results screen are counted.
        assertEquals(2, app.getImageSearchCount());
    }
}
