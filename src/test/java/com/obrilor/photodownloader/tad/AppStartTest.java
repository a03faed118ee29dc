/*
 * Starts SplashActivity as the launcher would and waits until it finishes. It then starts the
 * MainActivity the splash asked for and checks for three pager pages with the photo tab selected.
 * Finally it lays the window out at 1080 by 1920, draws it into a bitmap and writes a PNG under
 * target. AppTestSupport resets the app's state before each run.
 */
package com.obrilor.photodownloader.tad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.ads.manager.AdManager;

import com.obrilor.photodownloader.tad.ui.activity.MainActivity;
import com.obrilor.photodownloader.tad.ui.activity.SplashActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The launcher starts the app and reaches the main screen; its picture is kept. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestSupport {

    @Test
    public void launcherReachesMainScreenWithThreeTabs() throws Exception {
        // setup drives the activity through create, start and resume, so everything the splash
        // begins on creation has already run.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The ad manager must already hold 12 ids at this point, right after the splash came up.
        assertEquals("ads initialised", 12, AdManager.getInstance().allIds.size());
        // Runs queued main-thread work until the splash finishes itself, which fails the test
        // after the time limit.
        waitFor(splash::isFinishing);
        MainActivity main = follow(splash, MainActivity.class).get();

        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(((TextView) main.findViewById(R.id.tabPhoto)).isSelected());

        View root = main.getWindow().getDecorView();
        // Measure and layout with EXACTLY specs give every view its size before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw produce real pixels.
        root.draw(new android.graphics.Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
