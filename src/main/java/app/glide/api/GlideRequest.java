/*
 * Narrows the return type of the fluent methods of RequestBuilder to GlideRequest<TranscodeType>,
 * so a load chain started from GlideRequests keeps this type through to into. GlideRequests.as
 * creates typed requests through the first constructor, and its asBitmap, asDrawable and load cast
 * the parent's results to this class. Most overrides pass their arguments to the parent and cast
 * its result. listener and both load methods instead call the parent, discard its result and
 * return this. getDownloadOnlyRequest builds a separate File-typed request through the second
 * constructor.
 */
package app.glide.api;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * @see GlideApp
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Same arguments as the parent, passed straight through, so GlideRequests.as can build typed
     * requests.
     */
    public GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Builds a request for transcodeClass based on other. getDownloadOnlyRequest uses this to switch
     * the result type to File.
     */
    public GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> listener(@Nullable final RequestListener<TranscodeType> requestListener) {
        super.listener(requestListener);
        // Returning this instead of the parent's result keeps the chain on this builder; the
        // annotation allows a null listener.
        return this;
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
        // Accepts any BaseRequestOptions, such as a GlideOptions, and merges its settings into
        // this request.
        return (GlideRequest<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> centerCrop() {
        // As with every cast below, the parent must return a GlideRequest, either this request or
        // a copy of it, or ClassCastException is thrown.
        return (GlideRequest<TranscodeType>) super.centerCrop();
    }

    @Override
    @CheckResult
    public GlideRequest<TranscodeType> clone() {
        // Object.clone keeps the runtime class, so the copy is also a GlideRequest with the same
        // TranscodeType.
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        return (GlideRequest<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.downsample(strategy);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
        // Drawable resource shown when the load fails; placeholder below sets the one shown while
        // the load runs.
        return (GlideRequest<TranscodeType>) super.error(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> format(@NonNull DecodeFormat decodeFormat) {
        return (GlideRequest<TranscodeType>) super.format(decodeFormat);
    }

    /**
     * Leaves this request as it is. The File request is a new object built from it, with
     * RequestBuilder.DOWNLOAD_ONLY_OPTIONS then applied.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<java.io.File> getDownloadOnlyRequest() {
        // The new request starts from this one's settings, then apply layers the download-only
        // options over them, and the cast inside apply keeps the File type.
        return new GlideRequest<>(java.io.File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    /**
     * Like listener, keeps the same instance rather than the value super returns.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable final Object o) {
        super.load(o);
        return this;
    }

    /**
     * Keeps the same instance. ImageLoader's load helpers call load(url), which uses this same type.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable final String s) {
        super.load(s);
        return this;
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        // Optional transforms are skipped rather than failed for resource types they cannot
        // transform; centerCrop is the required form.
        return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> optionalCenterInside() {
        return (GlideRequest<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> optionalFitCenter() {
        return (GlideRequest<TranscodeType>) super.optionalFitCenter();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> override(final int overrideWidth, final int overrideHeight) {
        return (GlideRequest<TranscodeType>) super.override(overrideWidth, overrideHeight);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> placeholder(@DrawableRes final int placeholderId) {
        return (GlideRequest<TranscodeType>) super.placeholder(placeholderId);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequest<TranscodeType> set(@NonNull final Option<Y> option, @NonNull final Y value) {
        // Y ties value to the option's type, so passing a value of the wrong type is a compile
        // error.
        return (GlideRequest<TranscodeType>) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> signature(@NonNull final Key key) {
        return (GlideRequest<TranscodeType>) super.signature(key);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0,to = 1.0) final float sizeMultiplier) {
        // Lint accepts only 0.0 through 1.0 here; the factor scales the target size before
        // loading, so 0.25 on a 400 by 400 view loads 100 by 100.
        return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> skipMemoryCache(final boolean isCacheable) {
        // Passing true asks the parent to bypass the memory cache for this request.
        return (GlideRequest<TranscodeType>) super.skipMemoryCache(isCacheable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> transform(@NonNull final Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> useAnimationPool(final boolean strictMode) {
        // The flag, named strictMode here, is passed unchanged as the parent's animation-pool
        // setting.
        return (GlideRequest<TranscodeType>) super.useAnimationPool(strictMode);
    }
}
