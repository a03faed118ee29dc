/*
 * Supplies a view pager with fragments from a list given at construction, one page per entry, in
 * list order.
 */
package com.obrilor.photodownloader.tad.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obrilor.photodownloader.tad.base.BaseFragment;

import java.util.List;

/** @noinspection deprecation*/
public class MainPagerAdapter extends FragmentPagerAdapter {
    public List<BaseFragment> fragments;

    /**
     * behavior is passed straight to FragmentPagerAdapter, where it sets how fragments other than
     * the current page move through their lifecycle.
     */
    public MainPagerAdapter(Context context, List<BaseFragment> fragmentList, @NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
        fragments = fragmentList;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    @NonNull
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
