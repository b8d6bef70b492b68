/*
 * Connects the activity's layout to its fields and click methods. The constructor looks up each
 * required view by id and stores it on the target. For the three tappable text views it also keeps
 * the view locally and attaches a listener that calls sendCode, agreement or register. unbind
 * undoes this by nulling the target's fields, detaching the listeners and dropping its own
 * references, so it must follow a completed constructor and run once.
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

public class RegisterTwoActivity_ViewBinding<T extends RegisterTwoActivity> implements Unbinder {
  protected T target;

  private View sendCodeView;

  private View agreementView;

  private View registerView;

  @UiThread
  public RegisterTwoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field if the layout lacks that id or
    // the view has another type, so a layout change shows up at bind time rather than as a later
    // null.
    target.code_et = Utils.findRequiredViewAsType(source, R.id.code_et, "field 'code_et'", EditText.class);
    target.pw_et = Utils.findRequiredViewAsType(source, R.id.pw_et, "field 'pw_et'", EditText.class);
    target.phone_et = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phone_et'", EditText.class);
    target.re_pw_et = Utils.findRequiredViewAsType(source, R.id.re_pw_et, "field 're_pw_et'", EditText.class);
    view = Utils.findRequiredView(source, R.id.send_code_tv, "field 'send_code_tv' and method 'sendCode'");
    target.send_code_tv = Utils.castView(view, R.id.send_code_tv, "field 'send_code_tv'", TextView.class);
    sendCodeView = view;
    // The debouncing listener filters rapid repeated taps, which keeps a double tap from reaching
    // sendCode or register twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.agreement_tv, "field 'agreement_tv' and method 'agreement'");
    target.agreement_tv = Utils.castView(view, R.id.agreement_tv, "field 'agreement_tv'", TextView.class);
    agreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.agreement();
      }
    });
    view = Utils.findRequiredView(source, R.id.register_tv, "field 'register_tv' and method 'register'");
    target.register_tv = Utils.castView(view, R.id.register_tv, "field 'register_tv'", TextView.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target becomes null at the end of unbind, so a second call throws here instead of touching
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.code_et = null;
    target.pw_et = null;
    target.phone_et = null;
    target.re_pw_et = null;
    target.send_code_tv = null;
    target.agreement_tv = null;
    target.register_tv = null;

    // Each listener captures the target, so detaching them removes the views' link back to the
    // activity.
    sendCodeView.setOnClickListener(null);
    sendCodeView = null;
    agreementView.setOnClickListener(null);
    agreementView = null;
    registerView.setOnClickListener(null);
    registerView = null;

    this.target = null;
  }
}
