/*
 * Narrows the return type of the fluent setters of RequestOptions to GlideOptions, so a chain of
 * option calls keeps this subclass type from start to end. Each override passes its arguments
 * unchanged to the parent and casts the result, while lock returns this directly.
 * GlideRequests.setRequestOptions copies any other RequestOptions into a new GlideOptions through
 * apply, so the manager's default options are held as this type.
 */
package app.glide.api;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

/**
 * @see GlideApp
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

  @Override
  @NonNull
  @CheckResult
  public GlideOptions signature(@NonNull Key option) {
    // Each cast below succeeds only while the parent hands back a GlideOptions, meaning this
    // object or a copy of it; anything else throws ClassCastException.
    return (GlideOptions) super.signature(option);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
    // The FloatRange annotation limits lint-checked values to 0.0 through 1.0; the factor scales
    // the target size, so 0.5 with a 200 by 100 target asks for 100 by 50.
    return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions skipMemoryCache(boolean isCacheable) {
    return (GlideOptions) super.skipMemoryCache(isCacheable);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions transform(@NonNull Transformation<Bitmap> transformation) {
    return (GlideOptions) super.transform(transformation);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions useAnimationPool(boolean isAnimationAllowed) {
    return (GlideOptions) super.useAnimationPool(isAnimationAllowed);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions apply(@NonNull BaseRequestOptions<?> other) {
    // Accepts any BaseRequestOptions, not only GlideOptions, and merges its settings into this
    // object; setRequestOptions relies on this to convert other options objects.
    return (GlideOptions) super.apply(other);
  }

  @Override
  @NonNull
  public GlideOptions autoClone() {
    // Neither autoClone nor lock carries @CheckResult, so ignoring their result is not flagged.
    return (GlideOptions) super.autoClone();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions centerCrop() {
    return (GlideOptions) super.centerCrop();
  }

  @Override
  @CheckResult
  public GlideOptions clone() {
    // Object.clone keeps the runtime class, so the copy is a GlideOptions and the cast holds.
    return (GlideOptions) super.clone();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions decode(@NonNull Class<?> resourceClass) {
    return (GlideOptions) super.decode(resourceClass);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
    return (GlideOptions) super.diskCacheStrategy(strategy);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions downsample(@NonNull DownsampleStrategy strategy) {
    return (GlideOptions) super.downsample(strategy);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions error(@DrawableRes int resourceId) {
    return (GlideOptions) super.error(resourceId);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions format(@NonNull DecodeFormat decodeFormat) {
    return (GlideOptions) super.format(decodeFormat);
  }

  @Override
  @NonNull
  public GlideOptions lock() {
    super.lock();
    // The parent's return value is dropped, and returning this keeps the caller on the very object
    // that was locked.
    return this;
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions optionalCenterCrop() {
    // Optional transforms are skipped rather than failed for resource types they cannot transform;
    // centerCrop is the required form.
    return (GlideOptions) super.optionalCenterCrop();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions optionalCenterInside() {
    return (GlideOptions) super.optionalCenterInside();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions optionalFitCenter() {
    return (GlideOptions) super.optionalFitCenter();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions override(int width, int height) {
    return (GlideOptions) super.override(width, height);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions placeholder(@DrawableRes int resourceId) {
    return (GlideOptions) super.placeholder(resourceId);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions priority(@NonNull Priority priority) {
    return (GlideOptions) super.priority(priority);
  }

  @Override
  @NonNull
  @CheckResult
  public <Y> GlideOptions set(@NonNull Option<Y> option, @NonNull Y value) {
    // The type parameter Y ties value to the option's own type, so a mismatched value is a compile
    // error.
    return (GlideOptions) super.set(option, value);
  }
}
