/*
 * Binds the settings screen's layout to a SettingActivity. The constructor finds seven views for
 * the target's fields and puts click listeners on ten views, each of which forwards to one handler
 * method on the target. Every view that gets a listener is also kept in a private field so that
 * unbind can detach it. unbind is meant to run once after construction: it nulls the target's view
 * fields, removes every listener, and clears the target last, so a second call throws.
 */
package com.velverel.youhui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velverel.youhui.R;

/**
 * Wires the views and row clicks of the settings screen into the target.
 */
public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
    /**
     * Set in the constructor and reset to null at the end of unbind; unbind uses a null value here
     * to tell that it has already run.
     */
    protected T target;

    /**
     * Each of these ten fields keeps a view that got a click listener, so that unbind can remove
     * it. Views that only fill a target field are not kept here.
     */
    private View userLoginView;
    private View clipSwitchView;
    private View clipSwitchRowView;
    private View modifyPwView;
    private View withdrawAccountView;
    private View bindMobileView;
    private View setPwView;
    private View aboutView;
    private View cacheView;
    private View exitView;

    /**
     * Must run on the UI thread, and ids are looked up under source. findRequiredView throws if an
     * id is absent, and castView throws if the view is not of the given class. In both cases the
     * description string names the field or method in the message.
     */
    @UiThread
    public SettingActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Reused for each lookup, so one found view can go into a target field and into the
        // private field that unbind clears.
        View view;
        view = Utils.findRequiredView(source, R.id.user_login_ll, "field 'user_login_ll' and method 'userInfo'");
        target.user_login_ll = Utils.castView(view, R.id.user_login_ll, "field 'user_login_ll'", LinearLayout.class);
        userLoginView = view;
        // ButterKnife's DebouncingOnClickListener drops a click that arrives right after another,
        // so a quick double tap runs userInfo only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.userInfo();
            }
        });
        target.set_mobile_tv = Utils.findRequiredViewAsType(source, R.id.set_mobile_tv, "field 'set_mobile_tv'", TextView.class);
        target.mobile_iv = Utils.findRequiredViewAsType(source, R.id.mobile_iv, "field 'mobile_iv'", ImageView.class);
        target.set_bank_tv = Utils.findRequiredViewAsType(source, R.id.set_bank_tv, "field 'set_bank_tv'", TextView.class);
        // The switch has its own listener, so a tap on the switch itself runs saveClipSwitch. A
        // tap elsewhere on its row set_clip_switch_rl runs clipSwitch below.
        view = Utils.findRequiredView(source, R.id.set_clip_switch_sw, "field 'set_clip_switch_sw' and method 'saveClipSwitch'");
        target.set_clip_switch_sw = Utils.castView(view, R.id.set_clip_switch_sw, "field 'set_clip_switch_sw'", Switch.class);
        clipSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.saveClipSwitch();
            }
        });
        target.setting_cache_tv = Utils.findRequiredViewAsType(source, R.id.setting_cache_tv, "field 'setting_cache_tv'", TextView.class);
        target.setting_exit_tv = Utils.findRequiredViewAsType(source, R.id.setting_exit_tv, "field 'setting_exit_tv'", TextView.class);
        // From here on, the rows are only click targets. The activity gets no field for them, so
        // the description names only the method.
        view = Utils.findRequiredView(source, R.id.set_clip_switch_rl, "method 'clipSwitch'");
        clipSwitchRowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clipSwitch();
            }
        });
        view = Utils.findRequiredView(source, R.id.set_modify_pw_ll, "method 'modifyPw'");
        modifyPwView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.modifyPw();
            }
        });
        view = Utils.findRequiredView(source, R.id.withdraw_account_rl, "method 'bindMobile'");
        withdrawAccountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bindMobile();
            }
        });
        view = Utils.findRequiredView(source, R.id.bind_mobile_ll, "method 'withdrawSet'");
        bindMobileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.withdrawSet();
            }
        });
        view = Utils.findRequiredView(source, R.id.set_pw_ll, "method 'setPw'");
        setPwView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setPw();
            }
        });
        view = Utils.findRequiredView(source, R.id.about_rl, "method 'about'");
        aboutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.about();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_cache_ll, "method 'clearCache'");
        cacheView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearCache();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_exit_ll, "method 'exit'");
        exitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.exit();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // After this the activity holds no bound views, and any later use of these fields meets
        // null.
        target.user_login_ll = null;
        target.set_mobile_tv = null;
        target.mobile_iv = null;
        target.set_bank_tv = null;
        target.set_clip_switch_sw = null;
        target.setting_cache_tv = null;
        target.setting_exit_tv = null;

        // Removing each listener drops the anonymous class, which captures target, from views that
        // may outlive the binding.
        userLoginView.setOnClickListener(null);
        userLoginView = null;
        clipSwitchView.setOnClickListener(null);
        clipSwitchView = null;
        clipSwitchRowView.setOnClickListener(null);
        clipSwitchRowView = null;
        modifyPwView.setOnClickListener(null);
        modifyPwView = null;
        withdrawAccountView.setOnClickListener(null);
        withdrawAccountView = null;
        bindMobileView.setOnClickListener(null);
        bindMobileView = null;
        setPwView.setOnClickListener(null);
        setPwView = null;
        aboutView.setOnClickListener(null);
        aboutView = null;
        cacheView.setOnClickListener(null);
        cacheView = null;
        exitView.setOnClickListener(null);
        exitView = null;

        // Cleared last, after everything above, so a later call fails at the null check before it
        // reaches the view fields that are now null.
        this.target = null;
    }
}
