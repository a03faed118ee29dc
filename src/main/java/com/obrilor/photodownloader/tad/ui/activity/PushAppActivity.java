/*
 * Screen that promotes three other apps. Each install button marks the push screen as shown in
 * PhotoApp, then opens that app's store listing through ShareHelper, passing the package id and a
 * web listing as the second target. Views are looked up once and kept in a per-activity map. The
 * toolbar's home item closes the screen.
 */
package com.obrilor.photodownloader.tad.ui.activity;

import app.share.common.base.helper.ShareHelper;

import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.obrilor.photodownloader.tad.R;
import com.obrilor.photodownloader.tad.base.BaseActivity;
import com.obrilor.photodownloader.tad.base.PhotoApp;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public final class PushAppActivity extends BaseActivity {
    /**
     * Lazily created map from view id to the found View; only getCachedView reads or fills it.
     */
    public HashMap viewCache;

    @Override
    public int getLayoutId() {
        return R.layout.activity_push_app;
    }

    @Override
    public void initViews() {
        // The toolbar has to be installed as the action bar for its home item to reach
        // onOptionsItemSelected.
        setSupportActionBar((Toolbar) getCachedView(R.id.toolbar));
        ((Button) getCachedView(R.id.installSm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three buttons follow the same two steps: record the push as shown, then open
                // the listing for their own package id.
                PhotoApp.Companion.setPushShown(true);
                ShareHelper.INSTANCE.openStorePage(PushAppActivity.this, "com.statusmaneger.savestatus.tad", "https://play.google.com/store/apps/details?id=com.statusmaneger.savestatus.tad");
            }
        });
        ((Button) getCachedView(R.id.installSs)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoApp.Companion.setPushShown(true);
                ShareHelper.INSTANCE.openStorePage(PushAppActivity.this, "com.statussvaerforwa.savestatus.saver", "https://play.google.com/store/apps/details?id=com.statussvaerforwa.savestatus.saver");
            }
        });
        ((Button) getCachedView(R.id.installPd)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoApp.Companion.setPushShown(true);
                ShareHelper.INSTANCE.openStorePage(PushAppActivity.this, "com.browserpro.videodownloader", "https://play.google.com/store/apps/details?id=com.browserpro.videodownloader");
            }
        });
    }

    /* Caches findViewById lookups by view id. */
    public View getCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A null from findViewById is stored too, but get then returns null, so the lookup simply
        // runs again on the next call.
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // After finishing, the item is still passed to the superclass, so its handling runs as
            // well.
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
