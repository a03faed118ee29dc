/*
 * Drives the library screens under Robolectric as a user would: it launches the app through the
 * splash or builds MainActivity directly, taps tabs and rows, and checks what each screen shows
 * and which activity it starts. Fixtures are written first, either as real PNG files with set
 * modification times or as PhotoInfo rows saved through LitePal, and only then is the activity
 * built. The page, row and detail helpers chain together: a tab tap, then a wait for the bound
 * list holder, then a tap on it that opens PhotoDetailActivity. AdManager.lastShowTime is static
 * and shared, so tests set it to 0 when they need a show to pass its interval.
 */
package com.obrilor.photodownloader.tad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.ads.manager.AdManager;
import app.ads.util.DateUtils;
import app.core.common.base.util.StorageUtils;
import app.core.common.base.util.UrlChecker;

import com.google.android.gms.ads.AdRequest;
import com.obrilor.photodownloader.tad.model.PhotoInfo;
import com.obrilor.photodownloader.tad.ui.activity.MainActivity;
import com.obrilor.photodownloader.tad.ui.activity.PhotoDetailActivity;
import com.obrilor.photodownloader.tad.ui.activity.PhotoInfoActivity;
import com.obrilor.photodownloader.tad.ui.activity.SearchActivity;
import com.obrilor.photodownloader.tad.ui.activity.SplashActivity;
import com.obrilor.photodownloader.tad.ui.fragment.GalleryFragment;
import com.obrilor.photodownloader.tad.ui.fragment.HistoryFragment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The tabs, history, gallery, photo detail and photo info, as a user moves through them. */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest extends AppTestSupport {
    /**
     * Milliseconds in 24 hours (24 × 60 × 60 × 1000). Fixtures are back-dated with it, e.g. now -
     * 3 * DAY for a file three days old.
     */
    static final long DAY = 86_400_000L;

    /** The launcher path: splash (ads made and loaded), then MainActivity. */
    static ActivityController<MainActivity> launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash is left to finish on its own, and only then is the MainActivity it started
        // followed.
        waitFor(splash::isFinishing);
        return follow(splash, MainActivity.class);
    }

    /** MainActivity started directly, as the system would. */
    static MainActivity main() {
        // setup() runs the activity through create, start and resume, so its views exist when this
        // returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A real PNG, width x width/2, made at the given time. */
    static File png(String dir, String name, int width, long time) throws Exception {
        File file = new File(dir, name);
        // The height is width / 2 in integer division, so 40 gives the 40x20 that
        // photoInfoShowsDateLinkResolutionAndSize expects, and an odd 41 would give 20.
        ImageIO.write(new BufferedImage(width, width / 2, BufferedImage.TYPE_INT_RGB), "png", file);
        // The history test reads the shown dates back from these times, so they must be set after
        // the write.
        file.setLastModified(time);
        return file;
    }

    /** A downloaded photo: its file in the download folder and its row saved through LitePal. */
    static PhotoInfo downloaded(String name, long time) throws Exception {
        // Every download is 40 wide, so its decoded resolution is always 40x20.
        File file = png(StorageUtils.Companion.getDownloadDir(), name, 40, time);
        PhotoInfo info = new PhotoInfo();
        info.setName(name);
        info.setPath(file.getPath());
        info.setUrl("https://photos.example/" + name);
        // The size comes from the file actually written, so the info screen's formatted size
        // matches the bytes on disk.
        info.setSize(file.length());
        info.setCreateTime(time);
        // Type 1, as opposed to the 3 that RulesTest finds on month header rows.
        info.setType(1);
        // Only after the save does the row exist in the database for the gallery and detail
        // screens to find.
        info.save();
        return info;
    }

    /** The next activity the screen started (waiting for background work). */
    static Intent started(Activity from) {
        // A one-element array lets the lambda keep what it found. getNextStartedActivity removes
        // the intent it returns, so the value from the successful poll is kept rather than asked
        // for again.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Taps a tab; gives its page. */
    static <T extends Fragment> T page(MainActivity main, int tab, Class<T> type) {
        // The tab's click handler is what moves the pager; the page is read back afterwards and
        // not chosen here.
        main.findViewById(tab).performClick();
        return current(main, type);
    }

    /**
     * Gives the pager's current item. type.cast throws ClassCastException when the page is of
     * another type, which is why tests that check the type themselves pass Fragment.class.
     */
    static <T extends Fragment> T current(MainActivity main, Class<T> type) {
        ViewPager pager = main.findViewById(R.id.viewPager);
        return type.cast(((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()));
    }

    static RecyclerView.ViewHolder row(Fragment page, int list, int position) {
        // getView() must be non-null, so the page has to be shown first, as page() ensures.
        RecyclerView view = page.getView().findViewById(list);
        // A holder exists only once the adapter has items and the list has laid them out, so this
        // polls until then.
        waitFor(() -> view.findViewHolderForAdapterPosition(position) != null);
        return view.findViewHolderForAdapterPosition(position);
    }

    /** Gallery tap on the photo at grid position -> the photo detail screen. */
    static PhotoDetailActivity detail(MainActivity main, int position) {
        // Gallery position 0 is a month header, so callers pass 1 for the newest photo.
        row(page(main, R.id.tabGallery, GalleryFragment.class), R.id.galleryList, position).itemView.performClick();
        PhotoDetailActivity detail = follow(main, PhotoDetailActivity.class).get();
        // Waits until the detail list is filled, so callers can read currentPhoto at once.
        waitFor(() -> detail.adapter.getItemCount() > 0);
        return detail;
    }

    @Test
    public void tabsSwitchPagesAndTapShowsLoadedTabAd() {
        // Ad requests are set to fill, so the splash's load succeeds and the tab tap later has an
        // ad to show.
        AdRequest.setTestFill(true);
        MainActivity main = launch().get();
        assertTrue("splash saw the loaded enter_app ad", AdManager.getInstance().getLastLoadResult());
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertTrue(page(main, R.id.tabHistory, Fragment.class) instanceof HistoryFragment);
        assertTrue(main.findViewById(R.id.tabHistory).isSelected());
        assertTrue(page(main, R.id.tabGallery, Fragment.class) instanceof GalleryFragment);
        assertFalse(main.findViewById(R.id.tabHistory).isSelected());
        // The show count is read before the tap, so the assertion below measures exactly one more
        // show.
        int shown = app.getAdShowCount();
        // Clearing the last show time takes the interval rule out of play for this tap.
        AdManager.lastShowTime = 0;
        main.findViewById(R.id.tabPhoto).performClick();
        // The photo tab is pager item 0.
        assertEquals(0, pager.getCurrentItem());
        assertEquals("click_tab ad shown", shown + 1, app.getAdShowCount());
        // One second of wall time is allowed to pass before the test ends.
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled); // the gallery's load returns to a page with no view
    }

    @Test
    public void historyListsPhotoFolderNewestFirstSearchesAndDeletes() throws Exception {
        long now = System.currentTimeMillis();
        // The older file is written first, so the newest-first order below cannot come from write
        // order alone.
        File old = png(StorageUtils.Companion.getPhotoDir(), "old.png", 40, now - 3 * DAY);
        png(StorageUtils.Companion.getPhotoDir(), "new.png", 40, now);
        MainActivity main = main();
        HistoryFragment history = page(main, R.id.tabHistory, HistoryFragment.class);
        TextView first = row(history, R.id.historyList, 0).itemView.findViewById(R.id.searchDate);
        TextView second = row(history, R.id.historyList, 1).itemView.findViewById(R.id.searchDate);
        // Row 0 carries now's date and row 1 the date from three days back, so the list is sorted
        // by file time, newest first.
        assertEquals(UrlChecker.Companion.formatDate(now), first.getText().toString());
        assertEquals(UrlChecker.Companion.formatDate(now - 3 * DAY), second.getText().toString());

        row(history, R.id.historyList, 0).itemView.performClick();
        Intent search = started(main);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The search link is the relative path /search?tbs=sbi: plus more; SearchJobsTest's
        // resultLink builds the full link with the same path.
        assertTrue(search.getStringExtra("url").startsWith("/search?tbs=sbi:"));

        // Row 1 is the older file; its delete removes both the list row and the file on disk.
        row(history, R.id.historyList, 1).itemView.findViewById(R.id.delete).performClick();
        assertEquals(1, history.adapter.getItemCount());
        assertFalse(old.exists());
        // A new main screen (rotation, reopening) lists the folder again, not twice.
        assertEquals(1, page(main(), R.id.tabHistory, HistoryFragment.class).adapter.getItemCount());
    }

    @Test
    public void galleryGroupsDownloadsUnderMonthsAndOpensDetail() throws Exception {
        long now = System.currentTimeMillis();
        // Forty days back always falls in an earlier month than now, since no month is longer than
        // 31 days, so two month groups form.
        downloaded("a.png", now - 40 * DAY);
        PhotoInfo recent = downloaded("b.png", now - 1000);
        downloaded("c.png", now);
        MainActivity main = main();
        GalleryFragment gallery = page(main, R.id.tabGallery, GalleryFragment.class);
        TextView header = row(gallery, R.id.galleryList, 0).itemView.findViewById(R.id.tv_create_date);
        assertEquals(DateUtils.INSTANCE.formatDate(now), header.getText().toString());
        // Five items: header for now's month, c.png, b.png, header for the older month, a.png.
        assertEquals(5, gallery.adapter.getItemCount());
        // Position 2 is b.png, because c.png is newer and sits at position 1 under the first
        // header.
        assertEquals(recent.getPath(), gallery.adapter.items.get(2).getPath());
        // A header row carries its formatted month in its name.
        assertEquals(DateUtils.INSTANCE.formatDate(now - 40 * DAY), gallery.adapter.items.get(3).getName());

        row(gallery, R.id.galleryList, 2).itemView.performClick();
        // Tapping a grid photo opens the detail screen on that photo's path.
        assertEquals(recent.getPath(), follow(main, PhotoDetailActivity.class).get().imagePath);
    }

    @Test
    public void photoDetailBrowsesSharesSearchesAndDeletes() throws Exception {
        long now = System.currentTimeMillis();
        PhotoInfo older = downloaded("a.png", now - 1000);
        PhotoInfo newest = downloaded("b.png", now);
        MainActivity main = main();
        // Position 1 is the first photo under the header, the newest one, b.png.
        PhotoDetailActivity detail = detail(main, 1);
        assertEquals(newest.getPath(), detail.currentPhoto.getPath());
        // Next moves toward older photos and prev back toward newer, matching the gallery's
        // newest-first order.
        detail.findViewById(R.id.photoNext).performClick();
        assertEquals(older.getPath(), detail.currentPhoto.getPath());
        detail.findViewById(R.id.photoPrev).performClick();
        assertEquals(newest.getPath(), detail.currentPhoto.getPath());

        detail.findViewById(R.id.photoShare).performClick();
        // The started intent wraps the share in its EXTRA_INTENT, so the stream is read from the
        // inner intent.
        Intent shared = started(detail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(((Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("b.png"));

        detail.findViewById(R.id.photoSearch).performClick();
        Intent search = started(detail);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getStringExtra("url").startsWith("/search?tbs=sbi:"));

        detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_show_browser));
        // This intent goes out through the application, not the activity, so it is read from the
        // app's shadow; its data is the photo's source link.
        assertEquals(Uri.parse(newest.getUrl()), shadowOf(app).getNextStartedActivity().getData());
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_show_share));
        shared = started(detail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(newest.getUrl(), shared.getStringExtra(Intent.EXTRA_TEXT));

        // The gallery page is taken before the delete, so the wait below sees its adapter update.
        GalleryFragment gallery = page(main, R.id.tabGallery, GalleryFragment.class);
        detail.findViewById(R.id.photoDelete).performClick();
        // The delete goes through only after the dialog's positive button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        // One photo left in detail, and two gallery items: the remaining header and the older
        // photo.
        waitFor(() -> detail.adapter.getItemCount() == 1 && gallery.adapter.getItemCount() == 2);
        assertEquals(1, LitePal.findAll(PhotoInfo.class).size());
        assertFalse(new File(newest.getPath()).exists());
        assertEquals("the photo now shown", older.getPath(), detail.currentPhoto.getPath());
        // The gallery's per-date counts are keyed by UrlChecker's date format, with one photo left
        // under the older photo's date.
        assertEquals(Map.of(UrlChecker.Companion.formatDate(older.getCreateTime()), 1), gallery.adapter.dateCounts);
        // Deleting the last remaining photo closes the detail screen rather than leaving it empty.
        detail.findViewById(R.id.photoDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        waitFor(detail::isFinishing);
    }

    @Test
    public void photoInfoShowsDateLinkResolutionAndSize() throws Exception {
        PhotoInfo photo = downloaded("a.png", System.currentTimeMillis());
        // With a single download, position 1 is that photo, just under its header.
        PhotoDetailActivity detail = detail(main(), 1);
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_info));
        PhotoInfoActivity info = follow(detail, PhotoInfoActivity.class).get();
        assertEquals("Date:" + UrlChecker.Companion.formatDate(photo.getCreateTime()),
                ((TextView) info.findViewById(R.id.dateCreate)).getText().toString());
        assertEquals("From:" + photo.getUrl(), ((TextView) info.findViewById(R.id.linkUrl)).getText().toString());
        // 40x20 comes from png(): width 40, height 40 / 2.
        assertEquals("Resolution:40x20", ((TextView) info.findViewById(R.id.resolution)).getText().toString());
        assertEquals("Size:" + StorageUtils.Companion.formatSize(photo.getSize()),
                ((TextView) info.findViewById(R.id.photoSize)).getText().toString());
        ArrayList<View> up = new ArrayList<>();
        // The toolbar's up button is found by its content description "Navigate up".
        info.findViewById(R.id.toolbar).findViewsWithText(up, "Navigate up", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        up.get(0).performClick();
        assertTrue("the toolbar's up arrow closes the screen", info.isFinishing());
    }
}
