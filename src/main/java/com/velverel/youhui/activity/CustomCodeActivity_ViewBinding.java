/*
 * Connects CustomCodeActivity to its inflated layout. The constructor looks up the code field and
 * the confirm view, and fails if either id is absent. Debounced clicks on the confirm view go to
 * confirmUpdate(). unbind() undoes this once, clearing the field and the listener so the views no
 * longer reference the activity.
 */
package com.velverel.youhui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velverel.youhui.R;

public class CustomCodeActivity_ViewBinding<T extends CustomCodeActivity> implements Unbinder {
  protected T target;

  private View codeConfirmView;

  @UiThread
  public CustomCodeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.code_et = Utils.findRequiredViewAsType(source, R.id.code_et, "field 'code_et'", EditText.class);
    view = Utils.findRequiredView(source, R.id.code_confirm_tv, "method 'confirmUpdate'");
    codeConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirmUpdate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() fails here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.code_et = null;

    codeConfirmView.setOnClickListener(null);
    codeConfirmView = null;

    this.target = null;
  }
}
