/*
 * Connects GeneralizeProfitActivity to its inflated layout. The constructor looks up each required
 * view by id, fills eighteen TextView fields and attaches debounced click listeners that call the
 * activity's eight click handlers. A missing id or a wrong view type fails at this point, with a
 * message naming the field or method. The views that carry listeners are kept in their own fields
 * so unbind() can detach them later. unbind() may run only once: it nulls every view field on the
 * activity, removes each listener and drops the target.
 */
package com.velverel.youhui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velverel.youhui.R;

public class GeneralizeProfitActivity_ViewBinding<T extends GeneralizeProfitActivity> implements Unbinder {
  /**
   * Null after unbind(); this is how a repeated unbind() is detected.
   */
  protected T target;

  /**
   * Each of the eight View fields keeps a view that received a listener, so unbind() can remove
   * it. Views bound only as fields need no such entry.
   */
  private View profitTodayView;

  private View profitYesterdayView;

  private View rightView;

  private View profitWithdrawView;

  private View wordMeansView;

  private View dayView;

  private View currentMonthView;

  private View preMonthView;

  @UiThread
  public GeneralizeProfitActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each view that is both bound and listened to, so it holds only the most recent
    // lookup.
    View view;
    // Views used only for display are fetched and cast in one step. The description string appears
    // in the error if the id is missing or belongs to another view type.
    target.total_profit_tv = Utils.findRequiredViewAsType(source, R.id.total_profit_tv, "field 'total_profit_tv'", TextView.class);
    target.profit_balance_tv = Utils.findRequiredViewAsType(source, R.id.profit_balance_tv, "field 'profit_balance_tv'", TextView.class);
    target.today_order_num_tv = Utils.findRequiredViewAsType(source, R.id.today_order_num_tv, "field 'today_order_num_tv'", TextView.class);
    target.today_finish_maybe_tv = Utils.findRequiredViewAsType(source, R.id.today_finish_maybe_tv, "field 'today_finish_maybe_tv'", TextView.class);
    target.today_settle_maybe_tv = Utils.findRequiredViewAsType(source, R.id.today_settle_maybe_tv, "field 'today_settle_maybe_tv'", TextView.class);
    target.current_month_order_num_tv = Utils.findRequiredViewAsType(source, R.id.current_month_order_num_tv, "field 'current_month_order_num_tv'", TextView.class);
    target.pre_month_order_num_tv = Utils.findRequiredViewAsType(source, R.id.pre_month_order_num_tv, "field 'pre_month_order_num_tv'", TextView.class);
    target.current_finish_maybe_tv = Utils.findRequiredViewAsType(source, R.id.current_finish_maybe_tv, "field 'current_finish_maybe_tv'", TextView.class);
    target.pre_month_finish_maybe_tv = Utils.findRequiredViewAsType(source, R.id.pre_month_finish_maybe_tv, "field 'pre_month_finish_maybe_tv'", TextView.class);
    target.current_month_settle_tv = Utils.findRequiredViewAsType(source, R.id.current_month_settle_tv, "field 'current_month_settle_tv'", TextView.class);
    target.pre_month_settle_tv = Utils.findRequiredViewAsType(source, R.id.pre_month_settle_tv, "field 'pre_month_settle_tv'", TextView.class);
    target.invite_direct_tv = Utils.findRequiredViewAsType(source, R.id.invite_direct_tv, "field 'invite_direct_tv'", TextView.class);
    target.invite_indirect_tv = Utils.findRequiredViewAsType(source, R.id.invite_indirect_tv, "field 'invite_indirect_tv'", TextView.class);
    // The two tab views are both a field and a click target. Each is looked up once, then cast for
    // the field and given the listener, and the message text names both uses for the error.
    view = Utils.findRequiredView(source, R.id.profit_today_tv, "field 'profit_today_tv' and method 'todayData'");
    target.profit_today_tv = Utils.castView(view, R.id.profit_today_tv, "field 'profit_today_tv'", TextView.class);
    profitTodayView = view;
    // Listeners capture the constructor's final target parameter, not the field. They stop firing
    // only because unbind() detaches them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.todayData();
      }
    });
    view = Utils.findRequiredView(source, R.id.profit_yesterday_tv, "field 'profit_yesterday_tv' and method 'yesterdayData'");
    target.profit_yesterday_tv = Utils.castView(view, R.id.profit_yesterday_tv, "field 'profit_yesterday_tv'", TextView.class);
    profitYesterdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.yesterdayData();
      }
    });
    target.today_order_tv = Utils.findRequiredViewAsType(source, R.id.today_order_tv, "field 'today_order_tv'", TextView.class);
    target.today_maybe_tv = Utils.findRequiredViewAsType(source, R.id.today_maybe_tv, "field 'today_maybe_tv'", TextView.class);
    target.today_settle_tv = Utils.findRequiredViewAsType(source, R.id.today_settle_tv, "field 'today_settle_tv'", TextView.class);
    // The remaining six views are click targets only, so findRequiredView is enough and no cast is
    // done.
    view = Utils.findRequiredView(source, R.id.right_tv, "method 'incomeRecord'");
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.incomeRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.profit_withdraw_tv, "method 'withdraw'");
    profitWithdrawView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.withdraw();
      }
    });
    view = Utils.findRequiredView(source, R.id.word_means_tv, "method 'wordMeans'");
    wordMeansView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.wordMeans();
      }
    });
    view = Utils.findRequiredView(source, R.id.day_ll, "method 'dayOrder'");
    dayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dayOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.current_month_ll, "method 'currentMonthOrder'");
    currentMonthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.currentMonthOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.pre_month_ll, "method 'preMonthOrder'");
    preMonthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.preMonthOrder();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails here instead of working on view fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After the fields are nulled, any later access from the activity sees null rather than the
    // old views.
    target.total_profit_tv = null;
    target.profit_balance_tv = null;
    target.today_order_num_tv = null;
    target.today_finish_maybe_tv = null;
    target.today_settle_maybe_tv = null;
    target.current_month_order_num_tv = null;
    target.pre_month_order_num_tv = null;
    target.current_finish_maybe_tv = null;
    target.pre_month_finish_maybe_tv = null;
    target.current_month_settle_tv = null;
    target.pre_month_settle_tv = null;
    target.invite_direct_tv = null;
    target.invite_indirect_tv = null;
    target.profit_today_tv = null;
    target.profit_yesterday_tv = null;
    target.today_order_tv = null;
    target.today_maybe_tv = null;
    target.today_settle_tv = null;

    // Each listener is removed before its field is cleared, because after that no reference is
    // left to reach the view.
    profitTodayView.setOnClickListener(null);
    profitTodayView = null;
    profitYesterdayView.setOnClickListener(null);
    profitYesterdayView = null;
    rightView.setOnClickListener(null);
    rightView = null;
    profitWithdrawView.setOnClickListener(null);
    profitWithdrawView = null;
    wordMeansView.setOnClickListener(null);
    wordMeansView = null;
    dayView.setOnClickListener(null);
    dayView = null;
    currentMonthView.setOnClickListener(null);
    currentMonthView = null;
    preMonthView.setOnClickListener(null);
    preMonthView = null;

    // Cleared last, because the null check at the top relies on it.
    this.target = null;
  }
}
