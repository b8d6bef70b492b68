/*
 * Supplies the per-position tags, new fragments and page count that FragmentSwitcher relies on.
 */
package com.velverel.youhui.fragment.switcher;

import android.support.v4.app.Fragment;

public interface FragmentProvider {
    String getFragmentTag(int position);

    Fragment createFragment(int position, boolean lazyInit);

    int getCount();
}
