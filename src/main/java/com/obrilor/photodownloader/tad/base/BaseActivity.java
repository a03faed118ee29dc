/*
 * Screens extend this to get a fixed create order: the layout id goes to setContentView, then
 * initViews runs, so views can be looked up there. Every AdEventListener callback does nothing, so
 * a screen can pass itself as an ad listener and override only the callbacks it needs.
 */
package com.obrilor.photodownloader.tad.base;

import app.ads.listener.AdEventListener;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import org.jetbrains.annotations.NotNull;

/**
 * Base screen: sets the layout from getLayoutId, then runs initViews once. Ad callbacks do nothing
 * unless a screen overrides them.
 */
public abstract class BaseActivity extends AppCompatActivity implements AdEventListener {

    public abstract int getLayoutId();

    /**
     * Runs once in onCreate, right after the layout is set.
     */
    public void initViews() {
    }

    /**
     * Gives the simple name of the runtime subclass, such as MainActivity, not BaseActivity.
     */
    public String getLogTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Runs inside super.onCreate of a subclass, so a subclass's own onCreate code after that
        // call runs after initViews.
        initViews();
    }

    @Override
    public void onAdLoaded(@NotNull String type) {
    }

    @Override
    public void onAdShowed(@NotNull String type) {
    }

    @Override
    public void onAdLoadFailed(@NotNull String type) {
    }

    @Override
    public void onAdShowFailed(@NotNull String type) {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdClosed(@NotNull String type) {
    }
}
