/*
 * Click listener that only shows a toast telling the user to type or paste the URL into the input
 * box; one shared instance serves all clicks.
 */
package com.obrilor.photodownloader.tad.ui.fragment;

import app.core.common.base.util.ToastHelper;

import android.view.View;

public final class UrlHintListener implements View.OnClickListener {
    public static final UrlHintListener INSTANCE = new UrlHintListener();

    @Override
    public final void onClick(View v) {
        ToastHelper.INSTANCE.showText("Type or paste the URL in the input box");
    }
}
