/*
 * Before each test it grants permissions, turns off test ad fill, empties the billing test data,
 * replaces the ad and billing singletons, and clears the scanned files and PhotoApp's static
 * flags. It also starts the upload server once per JVM. After each test it tears Glide down, drops
 * EventBus's default bus and clears FileProvider's root cache. waitFor and follow let a test drive
 * the main looper and step from one screen to the next.
 */
package com.obrilor.photodownloader.tad;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import app.ads.manager.AdManager;
import app.ads.manager.BillingManager;
import app.ads.manager.PhotoRepository;

import com.android.billingclient.api.BillingClient;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.obrilor.photodownloader.tad.base.PhotoApp;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.ReverseSearchServer;

/**
 * Each test runs as a fresh process would: Robolectric makes a new PhotoApp per test, but the
 * app's singletons are static and would keep the previous test's app, so they are made anew here.
 */
public abstract class AppTestSupport {
    /** The stand-in upload server, at the address pom.xml gives photosearch.upload.url. */
    private static ReverseSearchServer uploadServer;

    protected PhotoApp app;

    @Before
    public void freshProcess() throws Exception {
        // This is the PhotoApp whose onCreate has just run for this test.
        app = (PhotoApp) RuntimeEnvironment.getApplication();
        // The user grants what MainActivity asks for.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AdRequest.setTestFill(false);
        BillingClient.setTestSkuDetails(List.of());
        BillingClient.setTestPurchases(BillingClient.SkuType.SUBS, List.of());
        BillingClient.setTestPurchases(BillingClient.SkuType.INAPP, List.of());
        // The holder is replaced first, so getInstance returns the new manager, whose client is
        // then started.
        AdManager.InstanceHolder.manager = new AdManager();
        // Reset to zero, as in a new process.
        AdManager.lastShowTime = 0;
        BillingManager.Holder.instance = new BillingManager();
        BillingManager.getInstance().initBillingClient();
        PhotoRepository.getInstance().getScannedFiles().clear();
        // These statics outlive the PhotoApp instance, so a leave flag set in one test would
        // otherwise suppress the next test's splash.
        PhotoApp.Companion.setAdShowing(false);
        PhotoApp.Companion.setExternalActivityOpened(false);
        PhotoApp.Companion.setAdLeftApplication(false);
        PhotoApp.Companion.setPushShown(false);
        PhotoApp.Companion.setFirstLaunchHandled(false);
        // Test classes of other sandboxes (e.g. native graphics) load this class again: the JVM's
        // properties tell whether one of them has started the server already.
        if (uploadServer == null && !System.getProperties().containsKey("test.upload.server")) {
            // The server lives for the whole JVM and is never stopped here.
            uploadServer = ReverseSearchServer.start(18765);
            // The server object itself is stored, which marks it started for every class loader in
            // the JVM.
            System.getProperties().put("test.upload.server", uploadServer);
        }
    }

    @After
    public void endProcess() throws Exception {
        // Glide's singleton would otherwise keep the previous test's application.
        Glide.tearDown();
        // Screens of this test that stay registered must not receive the next test's events.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the static set to null, EventBus.getDefault creates a new bus on its next call.
        bus.set(null, null);
    }

    /** FileProvider keeps its roots in a static map, but each test has new storage folders. */
    @After
    public void forgetFileProviderRoots() throws Exception {
        // A cached entry would resolve files against the previous test's folders, so getUriForFile
        // could reject paths under the new ones.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Runs the main looper (and lets background work go on) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // The fifteen-second limit makes a stuck test fail instead of hanging.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // idle runs every task due on the main looper; background threads keep working during
            // the sleep, and what they post runs on the next pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    /** Starts the activity that another screen asked for, as the system would. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes each intent it returns, so intents skipped here are gone
        // for later calls.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Every intent started from this activity must name a component, because getComponent is
        // read without a null check.
        while (next != null && !next.getComponent().getClassName().equals(type.getName())) {
            next = shadowOf(from).getNextStartedActivity();
        }
        if (next == null) {
            fail("no " + type.getSimpleName() + " started");
        }
        // Building with the intent gives the new screen the extras the previous one put in, and
        // setup drives it to resumed.
        return org.robolectric.Robolectric.buildActivity(type, next).setup();
    }
}
