/*
 * Fills LoginActivity's view fields from a root view, matching each field to the layout id of the
 * same name. A missing id, or a view of the wrong class, makes the constructor throw
 * IllegalStateException.
 */
package com.velverel.youhui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velverel.youhui.R;

/**
 * Field-only binding with no listeners, so unbind() just nulls the six fields. LoginActivity
 * wires its clicks itself in init().
 */
public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Lookups run in this order, so the first missing id stops construction and leaves the later
    // fields unset.
    target.login_phone_et = Utils.findRequiredViewAsType(source, R.id.login_phone_et, "field 'login_phone_et'", EditText.class);
    target.login_pw_et = Utils.findRequiredViewAsType(source, R.id.login_pw_et, "field 'login_pw_et'", EditText.class);
    target.login_tv = Utils.findRequiredViewAsType(source, R.id.login_tv, "field 'login_tv'", TextView.class);
    target.forget_tv = Utils.findRequiredViewAsType(source, R.id.forget_tv, "field 'forget_tv'", TextView.class);
    target.register_tv = Utils.findRequiredViewAsType(source, R.id.register_tv, "field 'register_tv'", TextView.class);
    target.login_clear_iv = Utils.findRequiredViewAsType(source, R.id.login_clear_iv, "field 'login_clear_iv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws here, because the first call ends by clearing target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.login_phone_et = null;
    target.login_pw_et = null;
    target.login_tv = null;
    target.forget_tv = null;
    target.register_tv = null;
    target.login_clear_iv = null;

    // Clearing target last is what makes the guard above trip on a repeat call.
    this.target = null;
  }
}
