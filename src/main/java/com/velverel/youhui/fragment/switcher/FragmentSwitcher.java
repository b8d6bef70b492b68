/*
 * Shows one fragment at a time in a single container and hides the others, using a
 * FragmentProvider for tags, new instances and the page count. Each selection builds one
 * transaction. The chosen position is shown if the FragmentManager already holds a fragment with
 * its tag, or else created and added, and every other position that has a fragment is hidden.
 * Fragments are found again only by tag, so the provider's tags must be distinct per position and
 * stable across recreation. mCurrentPosition is restored in onCreate, or seeded by
 * setDefaultPosition while it is still -1.
 */
package com.velverel.youhui.fragment.switcher;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentSwitcher {
    private FragmentManager mFragmentManager;
    private FragmentProvider adapter;
    @IdRes
    private int containerId;
    /**
     * -1 means nothing has been chosen yet, and setDefaultPosition only fills it while it is still
     * -1.
     */
    private int mCurrentPosition = -1;
    private int defaultPosition;
    private boolean lazyLoad = false;

    /**
     * @param containerId 布局中 fragment的 容器 id
     */
    public FragmentSwitcher(FragmentManager fragmentManager, FragmentProvider adapter, @IdRes int containerId, boolean isLazyLoad) {
        mFragmentManager = fragmentManager;
        this.adapter = adapter;
        this.containerId = containerId;
        lazyLoad = isLazyLoad;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Falls back to defaultPosition when the key is missing, so setDefaultPosition must
            // already have run for that fallback to be anything but 0.
            mCurrentPosition = savedInstanceState.getInt("extra_current_position", defaultPosition);
        }
    }

    public void selectPage(int position) {
        selectPageForced(position, false);
    }

    /**
     * @param position 选择第几个 fragment
     * @param force    是否强制重建 fragment
     */
    public void selectPageForced(int position, boolean force) {
        applySelection(position, force, false);
    }

    /**
     * Example: with count 3 and position 1, position 1 is shown or added and 0 and 2 are hidden.
     * With force, position 1's fragment is removed and a fresh one is added in the same
     * transaction.
     */
    public void applySelection(int position, boolean force, boolean animate) {
        mCurrentPosition = position;
        FragmentTransaction transction = mFragmentManager
                .beginTransaction();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            if (position == i) {
                if (force) {
                    removeFragment(position, transction);
                    addFragment(position, transction);
                } else {
                    showOrAddFragment(i, transction);
                }
            } else {
                hideFragment(i, transction);
            }
        }
        // commitAllowingStateLoss lets this run after the activity has saved its state, at the
        // cost that this change can be lost on restore.
        transction.commitAllowingStateLoss();
    }

    public Fragment findFragment(int position) {
        String name = adapter.getFragmentTag(position);
        return mFragmentManager.findFragmentByTag(name);
    }

    private void showOrAddFragment(int position, FragmentTransaction transction) {
        String tag = adapter.getFragmentTag(position);
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            addFragment(position, transction);
        } else {
            transction.show(fragment);
        }
    }

    private void hideFragment(int position, FragmentTransaction transction) {
        String tag = adapter.getFragmentTag(position);
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            transction.hide(fragment);
        }
    }

    private void addFragment(int position, FragmentTransaction transction) {
        // The lazyLoad flag fixed in the constructor is passed to every fragment the provider
        // creates here.
        Fragment fragment = adapter.createFragment(position, lazyLoad);
        final String tag = adapter.getFragmentTag(position);
        transction.add(containerId, fragment, tag);
    }

    private void removeFragment(int position, FragmentTransaction transction) {
        String tag = adapter.getFragmentTag(position);
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            transction.remove(fragment);
        }
    }

    public void setDefaultPosition(int position) {
        defaultPosition = position;
        // Only seeds the current position when nothing has been restored or selected yet.
        if (mCurrentPosition == -1) {
            mCurrentPosition = position;
        }
    }
}
