/*
 * Binds WithdrawRecordActivity's three views: the constructor finds each required view in source,
 * casts it and stores it in the activity's field, and unbind nulls those fields and the target. No
 * click listeners are bound, so nothing has to be detached.
 */
package com.velverel.youhui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.velverel.youhui.R;

public class WithdrawRecordActivity_ViewBinding<T extends WithdrawRecordActivity> implements Unbinder {
  protected T target;

  @UiThread
  public WithdrawRecordActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.refresh_srl = Utils.findRequiredViewAsType(source, R.id.refresh_srl, "field 'refresh_srl'", SmartRefreshLayout.class);
    target.withdraw_record_rv = Utils.findRequiredViewAsType(source, R.id.withdraw_record_rv, "field 'withdraw_record_rv'", RecyclerView.class);
    target.empty_tv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'empty_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A cleared target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refresh_srl = null;
    target.withdraw_record_rv = null;
    target.empty_tv = null;

    this.target = null;
  }
}
