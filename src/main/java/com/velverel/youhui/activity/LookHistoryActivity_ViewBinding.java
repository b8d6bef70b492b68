/*
 * Fills LookHistoryActivity's grid and empty-state fields from its layout, and nulls them again on
 * unbind(); no click listeners are involved.
 */
package com.velverel.youhui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velverel.youhui.R;

public class LookHistoryActivity_ViewBinding<T extends LookHistoryActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LookHistoryActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Either id missing from the layout makes the constructor throw IllegalStateException.
    target.look_history_rv = Utils.findRequiredViewAsType(source, R.id.look_history_rv, "field 'look_history_rv'", RecyclerView.class);
    target.order_empty_ll = Utils.findRequiredViewAsType(source, R.id.order_empty_ll, "field 'order_empty_ll'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws if unbind() already ran, since that run cleared target last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.look_history_rv = null;
    target.order_empty_ll = null;

    this.target = null;
  }
}
