/*
 * Fragment adding nothing to BaseFragment but its layout, frag_home, and a ButterKnife.bind call
 * on the inflated root view.
 */
package com.velverel.youhui.fragment;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.velverel.youhui.R;

public class SuperFragment extends BaseFragment {

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        ButterKnife.bind(this, rootView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_home;
    }
}
