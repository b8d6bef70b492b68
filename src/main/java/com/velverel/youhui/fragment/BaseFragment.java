/*
 * Abstract base for the app's fragments: onCreateView inflates the subclass's layout and hands the
 * root view to initView before returning it, and onAttach keeps the host as a BaseActivity.
 * Subclasses also read the stored token and user info from preferences.
 */
package com.velverel.youhui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velverel.youhui.AppApplication;
import com.velverel.youhui.activity.BaseActivity;
import com.velverel.youhui.model.UserInfo;
import com.velverel.youhui.prefs.AppPrefs;
import com.velverel.youhui.prefs.PrefKeys;
import com.velverel.youhui.util.PrefsUtil;

public abstract class BaseFragment extends Fragment {

    protected BaseActivity baseActivity;

    protected abstract void initView(View rootView, Bundle savedInstanceState);

    protected abstract int getLayoutId();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This cast requires every host activity to extend BaseActivity; any other host fails here
        // with a ClassCastException.
        baseActivity = (BaseActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView, savedInstanceState);
        return rootView;
    }

    public String getToken() {
        return AppPrefs.getToken();
    }

    public UserInfo getUserInfo() {
        return PrefsUtil.getObject(AppApplication.getInstance().
                getApplicationContext(), PrefKeys.PREF_NAME, PrefKeys.PREF_USER_INFO);
    }
}
