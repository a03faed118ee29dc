package app.glide.api;

import a.a.a.i_2;
import a.a.a.j_2;
import a.a.a.n.h_2;
import a.a.a.n.m;
import a.a.a.n.q.d.l;
import a.a.a.r.g_2;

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
public class GlideRequest<TranscodeType> extends i_2<TranscodeType> implements Cloneable {

    /**
     * Same arguments as the parent, passed straight through, so GlideRequests.d can build typed
     * requests.
     */
    public GlideRequest(@NonNull a.a.a.c_2 glide, @NonNull j_2 requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Builds a request for transcodeClass based on other. n0 uses this to switch the result type
     * to File.
     */
    public GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull i_2<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Ignores whatever super returns and hands back this, so the chain continues on the same
     * request object.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> g0(@Nullable final g_2<TranscodeType> requestListener) {
        super.g0(requestListener);
        return this;
    }

    /**
     * The overrides below only narrow the return type to GlideRequest. Each cast holds only while
     * super returns a GlideRequest.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> a(@NonNull a.a.a.r.a_2<?> requestOptions) {
        return (GlideRequest<TranscodeType>) super.a(requestOptions);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> c() {
        return (GlideRequest<TranscodeType>) super.c();
    }

    @Override
    @CheckResult
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> e(@NonNull Class<?> resourceClass) {
        return (GlideRequest<TranscodeType>) super.e(resourceClass);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> f(@NonNull a.a.a.n.o.j_2 strategy) {
        return (GlideRequest<TranscodeType>) super.f(strategy);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> g(@NonNull l strategy) {
        return (GlideRequest<TranscodeType>) super.g(strategy);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> h(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.h(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> i(@NonNull a.a.a.n.b_2 decodeFormat) {
        return (GlideRequest<TranscodeType>) super.i(decodeFormat);
    }

    /**
     * Leaves this request as it is. The File request is a new object built from it, with i_2.O
     * then applied.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<java.io.File> n0() {
        return new GlideRequest<>(java.io.File.class, this).a(i_2.O);
    }

    /**
     * Like g0, keeps the same instance rather than the value super returns.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> v0(@Nullable final Object o) {
        super.v0(o);
        return this;
    }

    /**
     * Keeps the same instance. ImageLoader's load helpers call m(url), which uses this same type.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> w0(@Nullable final String s) {
        super.w0(s);
        return this;
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> M() {
        return (GlideRequest<TranscodeType>) super.M();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> N() {
        return (GlideRequest<TranscodeType>) super.N();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> O() {
        return (GlideRequest<TranscodeType>) super.O();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> R(final int overrideWidth, final int overrideHeight) {
        return (GlideRequest<TranscodeType>) super.R(overrideWidth, overrideHeight);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> S(@DrawableRes final int placeholderId) {
        return (GlideRequest<TranscodeType>) super.S(placeholderId);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> T(@NonNull a.a.a.g_2 priority) {
        return (GlideRequest<TranscodeType>) super.T(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequest<TranscodeType> X(@NonNull final h_2<Y> option, @NonNull final Y value) {
        return (GlideRequest<TranscodeType>) super.X(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> Y(@NonNull final a.a.a.n.g_2 key) {
        return (GlideRequest<TranscodeType>) super.Y(key);
    }

    /**
     * Callers pass a value in the range 0.0 to 1.0.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> Z(@FloatRange(from = 0.0,to = 1.0) final float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.Z(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> a0(final boolean isCacheable) {
        return (GlideRequest<TranscodeType>) super.a0(isCacheable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> b0(@NonNull final m<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.b0(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> f0(final boolean strictMode) {
        return (GlideRequest<TranscodeType>) super.f0(strictMode);
    }
}
