/*
 * Binds only the mobile-login link of LoginForWxActivity. A debounced click on login_mobile_tv
 * calls loginForMobile(), and unbind() removes that listener and drops the target.
 */
package com.velverel.youhui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velverel.youhui.R;

public class LoginForWxActivity_ViewBinding<T extends LoginForWxActivity> implements Unbinder {
  protected T target;

  private View loginMobileView;

  @UiThread
  public LoginForWxActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.login_mobile_tv, "method 'loginForMobile'");
    // Kept so unbind() can detach the listener; the activity wires its other buttons itself in
    // init().
    loginMobileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginForMobile();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() throws here, since the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    loginMobileView.setOnClickListener(null);
    loginMobileView = null;

    this.target = null;
  }
}
