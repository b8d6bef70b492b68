/*
 * Wires WithdrawSuccessActivity's clicks: the constructor finds the right_tv, profit_tv and
 * go_home_tv views in source and routes their clicks through debouncing listeners to
 * withdrawRecord(), lookProfit() and goHome(). Each view is kept in a field only so unbind can
 * detach its listener. The activity has no bound fields, so unbind only removes the three
 * listeners and drops the target, and a second call throws.
 */
package com.velverel.youhui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velverel.youhui.R;

public class WithdrawSuccessActivity_ViewBinding<T extends WithdrawSuccessActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the record click.
   */
  private View withdrawRecordView;

  private View lookProfitView;

  private View goHomeView;

  @UiThread
  public WithdrawSuccessActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.right_tv, "method 'withdrawRecord'");
    withdrawRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.withdrawRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.profit_tv, "method 'lookProfit'");
    lookProfitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lookProfit();
      }
    });
    view = Utils.findRequiredView(source, R.id.go_home_tv, "method 'goHome'");
    goHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goHome();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // There are no target fields to clear, so unbind only detaches the listeners.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    withdrawRecordView.setOnClickListener(null);
    withdrawRecordView = null;
    lookProfitView.setOnClickListener(null);
    lookProfitView = null;
    goHomeView.setOnClickListener(null);
    goHomeView = null;

    this.target = null;
  }
}
