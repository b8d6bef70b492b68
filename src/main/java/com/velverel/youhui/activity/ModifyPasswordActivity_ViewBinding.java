/*
 * Wires ModifyPasswordActivity's views to its fields and the confirm button's click to confirm(),
 * and undoes both in unbind(). The constructor must run after the layout is set, because every
 * lookup is of a required view in source.
 */
package com.velverel.youhui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velverel.youhui.R;

public class ModifyPasswordActivity_ViewBinding<T extends ModifyPasswordActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind() can still detach the click listener after the target's field has been
     * nulled.
     */
    private View confirmView;

    @UiThread
    public ModifyPasswordActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.old_pw_et = Utils.findRequiredViewAsType(source, R.id.old_pw_et, "field 'old_pw_et'", EditText.class);
        target.new_pw_et = Utils.findRequiredViewAsType(source, R.id.new_pw_et, "field 'new_pw_et'", EditText.class);
        target.re_pw_et = Utils.findRequiredViewAsType(source, R.id.re_pw_et, "field 're_pw_et'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.confirm_tv, "field 'confirm_tv' and method 'confirm'");
        target.confirm_tv = Utils.castView(view, R.id.confirm_tv, "field 'confirm_tv'", TextView.class);
        confirmView = view;
        // DebouncingOnClickListener filters rapid repeat taps, so a double tap does not call
        // confirm() twice in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirm();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind() fails here, because target was set to null at the end of the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.old_pw_et = null;
        target.new_pw_et = null;
        target.re_pw_et = null;
        target.confirm_tv = null;

        confirmView.setOnClickListener(null);
        confirmView = null;

        this.target = null;
    }
}
