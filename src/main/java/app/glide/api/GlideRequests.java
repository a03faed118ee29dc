package app.glide.api;

import a.a.a.j_2;
import a.a.a.o.h_2;
import a.a.a.o.m;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * @see GlideApp
 */
public class GlideRequests extends j_2 {

    public GlideRequests(@NonNull a.a.a.c_2 glide, @NonNull h_2 lifecycle, @NonNull m treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Every call through here hands super a GlideOptions. Any other options object is first merged
     * into a new GlideOptions through a().
     */
    @Override
    public void r(@NonNull final a.a.a.r.h_2 requestOptions) {
        if (requestOptions instanceof GlideOptions) {
            super.r(requestOptions);
        } else {
            super.r(new GlideOptions().a(requestOptions));
        }
    }

    /**
     * Every typed request made here is a GlideRequest, built from the fields a_4 and b.
     */
    @Override
    @CheckResult
    @NonNull
    public <ResourceType> GlideRequest<ResourceType> d(@NonNull Class<ResourceType> resourceClass) {
        return new GlideRequest<>(a_4, this, resourceClass, b);
    }

    /**
     * The casts in e(), h() and m() need super to return a GlideRequest.
     */
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Bitmap> e() {
        return (GlideRequest<Bitmap>) super.e();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> h() {
        return (GlideRequest<Drawable>) super.h();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> m(@Nullable final String s) {
        return (GlideRequest<Drawable>) super.m(s);
    }
}
