/*
 * Finds the invite code field and the next button by id in the given source view and routes
 * debounced clicks on the button to RegisterOneActivity.next. On unbind it clears both fields and
 * the listener, and a second unbind throws IllegalStateException.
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

public class RegisterOneActivity_ViewBinding<T extends RegisterOneActivity> implements Unbinder {
  protected T target;

  private View nextView;

  @UiThread
  public RegisterOneActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.input_code_et = Utils.findRequiredViewAsType(source, R.id.input_code_et, "field 'input_code_et'", EditText.class);
    // next_tv is both a field and a click target, so one lookup serves both the cast and the
    // listener.
    view = Utils.findRequiredView(source, R.id.next_tv, "field 'next_tv' and method 'next'");
    target.next_tv = Utils.castView(view, R.id.next_tv, "field 'next_tv'", TextView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.input_code_et = null;
    target.next_tv = null;

    nextView.setOnClickListener(null);
    nextView = null;

    this.target = null;
  }
}
