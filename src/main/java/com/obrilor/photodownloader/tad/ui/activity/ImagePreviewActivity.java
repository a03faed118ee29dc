/*
 * Shows the image whose file path arrives in the "image_path" extra. When the select button is
 * pressed, the screen finishes with RESULT_OK and the same path under the same key. initViews
 * reads the path before loading it with Glide, so mPath is set before any load or return. If a
 * "click_search" ad is loaded, the return waits behind it: the ad callbacks finish the screen
 * whether the ad closes or fails to show.
 */
package com.obrilor.photodownloader.tad.ui.activity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import app.ads.manager.AdManager;
import app.ads.util.Logger;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.obrilor.photodownloader.tad.R;
import com.obrilor.photodownloader.tad.base.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Displays an image and returns its path back to the calling activity.
 */
public final class ImagePreviewActivity extends BaseActivity {
  /**
   * Views cached by layout id on first lookup; the map itself is created lazily in getCachedView.
   */
  public HashMap viewCache;
  /**
   * Path from the "image_path" extra, shown in the preview and returned unchanged as the result.
   */
  public String mPath;

  @Override
  public int getLayoutId() {
    return R.layout.activity_image_preview;
  }

  @Override
  public void initViews() {
    setSupportActionBar((Toolbar) getCachedView(R.id.toolbar));

    // The path must be read before Glide loads it and before the button can return it.
    readIntentPath();

    // A placeholder colour shows until the image decodes, and the image is centre-cropped into the
    // preview view.
    BaseRequestOptions<RequestOptions> options = new RequestOptions();
    Glide.with(this)
        .load(mPath)
        .apply(options.placeholder(R.color.colorPreview))
        .apply(options.centerCrop())
        .into((ImageView) getCachedView(R.id.preview));

    ((Button) getCachedView(R.id.selectImage)).setOnClickListener((View v) -> {
      // Show the interstitial if one is ready; the path is returned once it closes.
      if (AdManager.Companion.getInstance().hasLoadedAd("click_search")) {
        AdManager.Companion.getInstance().showAd("click_search", ImagePreviewActivity.this);
      } else {
        AdManager.Companion.getInstance().requestAd("click_search", ImagePreviewActivity.this);
        // Without a loaded ad the screen returns at once, after requesting an ad for a later
        // click.
        returnImagePath();
      }
    });
  }

  /**
   * A null lookup is stored and then looked up again on the next call, because a null from the map
   * is treated as not cached.
   */
  public View getCachedView(int i) {
    if (viewCache == null) {
      viewCache = new HashMap();
    }
    View view = (View) viewCache.get(i);
    if (view == null) {
      view = findViewById(i);
      viewCache.put(i, view);
    }
    return view;
  }

  /**
   * A missing extra leaves mPath null and throws UninitializedPropertyAccessException, so callers
   * must always send "image_path".
   */
  public final void readIntentPath() {
    Intent intent = getIntent();
    mPath = intent.getStringExtra("image_path");
    Logger logger = Logger.instance;
    String tag = getLogTag();
    StringBuilder builder = (new StringBuilder()).append("mPath: ");
    String path = mPath;
    if (path == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mPath");
      throw null;
    } else {
      String message = builder.append(path).toString();
      logger.log(tag, message);
    }
  }

  /**
   * Finishes with RESULT_OK and the path under the same "image_path" key it arrived under.
   */
  public final void returnImagePath() {
    Intent intent = new Intent();
    String path = mPath;
    if (path == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mPath");
      throw null;
    } else {
      intent.putExtra("image_path", path);
      setResult(RESULT_OK, intent);
      finish();
    }
  }

  /**
   * Any ad type closing returns the path; the only ad this screen shows is "click_search".
   */
  @Override
  public void onAdClosed(@NotNull String type) {
    returnImagePath();
  }

  /**
   * A failed show also returns the path, so a select click always ends the screen.
   */
  @Override
  public void onAdShowFailed(@NotNull String type) {
    returnImagePath();
  }

  @Override
  public boolean onOptionsItemSelected(@NotNull MenuItem item) {
    Intrinsics.checkParameterIsNotNull(item, "item");
    // Home finishes without setting a result, so the caller receives RESULT_CANCELED.
    if (item.getItemId() == android.R.id.home) {
      finish();
    }

    return super.onOptionsItemSelected(item);
  }


}
