package com.obrilor.photodownloader.tad.ui.activity;

import a.a.a.c_2;
import a.a.a.r.a_2;
import a.a.a.r.h_2;
import app.ads.manager.AdManager;
import app.utils.Logger;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.obrilor.photodownloader.tad.R;
import com.obrilor.photodownloader.tad.base.BaseActivity;

import g.j.b.e_2;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Displays an image and returns its path back to the calling activity.
 */
public final class ImagePreviewActivity extends BaseActivity {
  public HashMap _$_findViewCache;
  public String mPath;

  @Override
  public int getLayoutId() {
    return 2131427356;
  }

  @Override
  public void initViews() {
    setSupportActionBar((Toolbar) _$_findCachedViewById(R.id.toolbar));

    readIntentPath();

    a_2<h_2> options = new h_2();
    c_2.u(this)
        .m(mPath)
        .a(options.S(2131034208))
        .a(options.c())
        .t0((ImageView) _$_findCachedViewById(R.id.preview));

    ((Button) _$_findCachedViewById(R.id.selectImage)).setOnClickListener((View v) -> {
      // Show the interstitial if one is ready; the path is returned once it closes.
      if (AdManager.Companion.getInstance().hasLoadedAd("click_search")) {
        AdManager.Companion.getInstance().showAd("click_search", ImagePreviewActivity.this);
      } else {
        AdManager.Companion.getInstance().requestAd("click_search", ImagePreviewActivity.this);
        returnImagePath();
      }
    });
  }

  public View _$_findCachedViewById(int i) {
    if (_$_findViewCache == null) {
      _$_findViewCache = new HashMap();
    }
    View view = (View) _$_findViewCache.get(i);
    if (view == null) {
      view = findViewById(i);
      _$_findViewCache.put(i, view);
    }
    return view;
  }

  public final void readIntentPath() {
    Intent intent = getIntent();
    mPath = intent.getStringExtra("image_path");
    Logger logger = Logger.INSTANCE;
    String tag = getTag();
    StringBuilder builder = (new StringBuilder()).append("mPath: ");
    String path = mPath;
    if (path == null) {
      e_2.l("mPath");
      throw null;
    } else {
      String message = builder.append(path).toString();
      logger.log(tag, message);
    }
  }

  public final void returnImagePath() {
    Intent intent = new Intent();
    String path = mPath;
    if (path == null) {
      e_2.l("mPath");
      throw null;
    } else {
      intent.putExtra("image_path", path);
      setResult(-1, intent);
      finish();
    }
  }

  @Override
  public void onAdClosed(@NotNull String actionId) {
    e_2.c(actionId, "index");
    returnImagePath();
  }

  @Override
  public void onAdShowFailed(@NotNull String actionId) {
    e_2.c(actionId, "index");
    returnImagePath();
  }

  @Override
  public boolean onOptionsItemSelected(@NotNull MenuItem item) {
    e_2.c(item, "item");
    if (item.getItemId() == android.R.id.home) {
      finish();
    }

    return super.onOptionsItemSelected(item);
  }


}
