/*
 * Connects an IncomeRecordActivity to its layout. The constructor looks up fifteen views under the
 * given root and stores them in the activity's fields. It also attaches debounced click listeners
 * to five views; these call filterConfirm, selectDate, clickSpace, clickFilterSpace and
 * orderFilter. The views that carry listeners are kept in this object's own fields so unbind() can
 * detach them. unbind() reverses the constructor: it nulls the activity's fields, removes each
 * listener, then drops the target.
 */
package com.velverel.youhui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.velverel.youhui.R;
import com.velverel.youhui.widget.WheelView;

public class IncomeRecordActivity_ViewBinding<T extends IncomeRecordActivity> implements Unbinder {
  protected T target;

  /**
   * Each of these five fields holds a view that was given a click listener, so unbind() can clear
   * it without looking the view up again.
   */
  private View filterConfirmView;

  private View posterDateView;

  private View dateSelectSpaceView;

  private View filterSelectSpaceView;

  private View orderFilterView;

  /**
   * Every lookup throws IllegalStateException, naming the quoted field or method, when the id is
   * absent from source. A layout lacking any of these ids therefore fails here rather than later
   * with a null field. target is final because the anonymous listeners capture it.
   */
  @UiThread
  public IncomeRecordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.refresh_srl = Utils.findRequiredViewAsType(source, R.id.refresh_srl, "field 'refresh_srl'", SmartRefreshLayout.class);
    target.order_rv = Utils.findRequiredViewAsType(source, R.id.order_rv, "field 'order_rv'", RecyclerView.class);
    target.date_select_ll = Utils.findRequiredViewAsType(source, R.id.date_select_ll, "field 'date_select_ll'", LinearLayout.class);
    target.order_filter_ll = Utils.findRequiredViewAsType(source, R.id.order_filter_ll, "field 'order_filter_ll'", LinearLayout.class);
    target.current_date_tv = Utils.findRequiredViewAsType(source, R.id.current_date_tv, "field 'current_date_tv'", TextView.class);
    target.date_confirm_tv = Utils.findRequiredViewAsType(source, R.id.date_confirm_tv, "field 'date_confirm_tv'", TextView.class);
    target.start_time_wv = Utils.findRequiredViewAsType(source, R.id.start_time_wv, "field 'start_time_wv'", WheelView.class);
    target.end_time_wv = Utils.findRequiredViewAsType(source, R.id.end_time_wv, "field 'end_time_wv'", WheelView.class);
    target.poster_date_tv = Utils.findRequiredViewAsType(source, R.id.poster_date_tv, "field 'poster_date_tv'", TextView.class);
    target.poster_date_iv = Utils.findRequiredViewAsType(source, R.id.poster_date_iv, "field 'poster_date_iv'", ImageView.class);
    target.income_income_tv = Utils.findRequiredViewAsType(source, R.id.income_income_tv, "field 'income_income_tv'", TextView.class);
    target.income_expend_tv = Utils.findRequiredViewAsType(source, R.id.income_expend_tv, "field 'income_expend_tv'", TextView.class);
    target.order_from_rv = Utils.findRequiredViewAsType(source, R.id.order_from_rv, "field 'order_from_rv'", RecyclerView.class);
    // filter_confirm_tv is both a bound field and a click source, so it is fetched once as a plain
    // View. It is then cast to TextView for the field, where castView fails on any other class,
    // and given the listener.
    view = Utils.findRequiredView(source, R.id.filter_confirm_tv, "field 'filter_confirm_tv' and method 'filterConfirm'");
    target.filter_confirm_tv = Utils.castView(view, R.id.filter_confirm_tv, "field 'filter_confirm_tv'", TextView.class);
    filterConfirmView = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // has handled its posted re-enable, so a fast double tap does not run filterConfirm twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.filterConfirm();
      }
    });
    target.empty_tv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'empty_tv'", TextView.class);
    // This view and the ones below are bound only for their clicks and have no activity field, so
    // the description names just the method.
    view = Utils.findRequiredView(source, R.id.poster_date_ll, "method 'selectDate'");
    posterDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.date_select_space, "method 'clickSpace'");
    dateSelectSpaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSpace();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_select_space, "method 'clickFilterSpace'");
    filterSelectSpaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFilterSpace();
      }
    });
    view = Utils.findRequiredView(source, R.id.order_filter_iv, "method 'orderFilter'");
    orderFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.orderFilter();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() on the same binding fails here, because the first call ends by clearing
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.refresh_srl = null;
    target.order_rv = null;
    target.date_select_ll = null;
    target.order_filter_ll = null;
    target.current_date_tv = null;
    target.date_confirm_tv = null;
    target.start_time_wv = null;
    target.end_time_wv = null;
    target.poster_date_tv = null;
    target.poster_date_iv = null;
    target.income_income_tv = null;
    target.income_expend_tv = null;
    target.order_from_rv = null;
    target.filter_confirm_tv = null;
    target.empty_tv = null;

    // Each listener is removed before its view reference is dropped, so a late click cannot call
    // into the activity after unbinding.
    filterConfirmView.setOnClickListener(null);
    filterConfirmView = null;
    posterDateView.setOnClickListener(null);
    posterDateView = null;
    dateSelectSpaceView.setOnClickListener(null);
    dateSelectSpaceView = null;
    filterSelectSpaceView.setOnClickListener(null);
    filterSelectSpaceView = null;
    orderFilterView.setOnClickListener(null);
    orderFilterView = null;

    this.target = null;
  }
}
