/*
 * Binds WithdrawActivity's views and clicks: the constructor finds each required view in source,
 * casts it, stores it in the activity's field, and routes clicks on the apply view and right_tv to
 * withdraw() and withdrawRecord() through debouncing listeners. unbind reverses this by clearing
 * the fields, removing both listeners and dropping the target, after which a second call throws.
 * The constructor has to run before the activity touches any bound field, which is why
 * ButterKnife.bind comes first in init.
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

public class WithdrawActivity_ViewBinding<T extends WithdrawActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach its click listener.
   */
  private View withdrawApplyView;

  private View withdrawRecordView;

  @UiThread
  public WithdrawActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.withdraw_balance_tv = Utils.findRequiredViewAsType(source, R.id.withdraw_balance_tv, "field 'withdraw_balance_tv'", TextView.class);
    target.withdraw_balance_tv1 = Utils.findRequiredViewAsType(source, R.id.withdraw_balance_tv1, "field 'withdraw_balance_tv1'", TextView.class);
    target.withdraw_min_tv = Utils.findRequiredViewAsType(source, R.id.withdraw_min_tv, "field 'withdraw_min_tv'", TextView.class);
    target.withdraw_arrive_day_tv = Utils.findRequiredViewAsType(source, R.id.withdraw_arrive_day_tv, "field 'withdraw_arrive_day_tv'", TextView.class);
    // One lookup serves both the field and the click, so the description names both.
    view = Utils.findRequiredView(source, R.id.withdraw_apply_tv, "field 'withdraw_apply_tv' and method 'withdraw'");
    target.withdraw_apply_tv = Utils.castView(view, R.id.withdraw_apply_tv, "field 'withdraw_apply_tv'", TextView.class);
    withdrawApplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.withdraw();
      }
    });
    target.bank_icon_iv = Utils.findRequiredViewAsType(source, R.id.bank_icon_iv, "field 'bank_icon_iv'", ImageView.class);
    target.bank_name_tv = Utils.findRequiredViewAsType(source, R.id.bank_name_tv, "field 'bank_name_tv'", TextView.class);
    target.bank_num_tv = Utils.findRequiredViewAsType(source, R.id.bank_num_tv, "field 'bank_num_tv'", TextView.class);
    // right_tv has no field in the activity, only a click method, so it is looked up without a
    // cast.
    view = Utils.findRequiredView(source, R.id.right_tv, "method 'withdrawRecord'");
    withdrawRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.withdrawRecord();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A cleared target marks bindings already released, so a repeated unbind fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.withdraw_balance_tv = null;
    target.withdraw_balance_tv1 = null;
    target.withdraw_min_tv = null;
    target.withdraw_arrive_day_tv = null;
    target.withdraw_apply_tv = null;
    target.bank_icon_iv = null;
    target.bank_name_tv = null;
    target.bank_num_tv = null;

    withdrawApplyView.setOnClickListener(null);
    withdrawApplyView = null;
    withdrawRecordView.setOnClickListener(null);
    withdrawRecordView = null;

    this.target = null;
  }
}
