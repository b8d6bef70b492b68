/*
 * Connects BankListActivity to its layout. The constructor looks up each required view by id,
 * stores it into the activity's field and routes clicks on right_tv to updateBank. unbind()
 * reverses this by nulling the fields and detaching the listener.
 */
package com.velverel.youhui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velverel.youhui.R;

public class BankListActivity_ViewBinding<T extends BankListActivity> implements Unbinder {
  protected T target;

  private View rightTvView;

  @UiThread
  public BankListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.bank_icon_iv = Utils.findRequiredViewAsType(source, R.id.bank_icon_iv, "field 'bank_icon_iv'", ImageView.class);
    target.bank_name_tv = Utils.findRequiredViewAsType(source, R.id.bank_name_tv, "field 'bank_name_tv'", TextView.class);
    target.bank_num_tv = Utils.findRequiredViewAsType(source, R.id.bank_num_tv, "field 'bank_num_tv'", TextView.class);
    View view;
    // Only the view is kept here, not a field on the target, so unbind can later remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.right_tv, "method 'updateBank'");
    rightTvView = view;
    // The debouncing listener ignores rapid repeat taps, so one burst of clicks opens only one
    // confirmation dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateBank();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bank_icon_iv = null;
    target.bank_name_tv = null;
    target.bank_num_tv = null;

    rightTvView.setOnClickListener(null);
    rightTvView = null;

    this.target = null;
  }
}
