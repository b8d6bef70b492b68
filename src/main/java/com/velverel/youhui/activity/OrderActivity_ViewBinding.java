/*
 * Connects OrderActivity's annotated fields to views found by id in the given source view and
 * routes clicks on seven views to the activity's matching methods. Each click goes through a
 * DebouncingOnClickListener, which drops repeated clicks that arrive in quick succession. The view
 * behind each click target is kept in a field so unbind can remove its listener. unbind then nulls
 * every bound field and the target, and a second call throws.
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

public class OrderActivity_ViewBinding<T extends OrderActivity> implements Unbinder {
  /**
   * Becomes null after unbind, which is how unbind detects a second call.
   */
  protected T target;

  /**
   * This and the following view fields are kept only so unbind can detach the listeners set on
   * them.
   */
  private View filterConfirmView;

  private View wordMeansView;

  private View goHomeView;

  private View selectDateView;

  private View clickSpaceView;

  private View clickFilterSpaceView;

  private View orderFilterView;

  @UiThread
  public OrderActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.refresh_srl = Utils.findRequiredViewAsType(source, R.id.refresh_srl, "field 'refresh_srl'", SmartRefreshLayout.class);
    target.order_rv = Utils.findRequiredViewAsType(source, R.id.order_rv, "field 'order_rv'", RecyclerView.class);
    target.date_select_ll = Utils.findRequiredViewAsType(source, R.id.date_select_ll, "field 'date_select_ll'", LinearLayout.class);
    target.order_filter_ll = Utils.findRequiredViewAsType(source, R.id.order_filter_ll, "field 'order_filter_ll'", LinearLayout.class);
    target.current_date_tv = Utils.findRequiredViewAsType(source, R.id.current_date_tv, "field 'current_date_tv'", TextView.class);
    // date_confirm_tv gets no click binding here; setupDatePicker sets its click handler directly.
    target.date_confirm_tv = Utils.findRequiredViewAsType(source, R.id.date_confirm_tv, "field 'date_confirm_tv'", TextView.class);
    target.start_time_wv = Utils.findRequiredViewAsType(source, R.id.start_time_wv, "field 'start_time_wv'", WheelView.class);
    target.end_time_wv = Utils.findRequiredViewAsType(source, R.id.end_time_wv, "field 'end_time_wv'", WheelView.class);
    target.poster_date_tv = Utils.findRequiredViewAsType(source, R.id.poster_date_tv, "field 'poster_date_tv'", TextView.class);
    target.poster_date_iv = Utils.findRequiredViewAsType(source, R.id.poster_date_iv, "field 'poster_date_iv'", ImageView.class);
    target.order_status_rv = Utils.findRequiredViewAsType(source, R.id.order_status_rv, "field 'order_status_rv'", RecyclerView.class);
    target.order_from_rv = Utils.findRequiredViewAsType(source, R.id.order_from_rv, "field 'order_from_rv'", RecyclerView.class);
    // filter_confirm_tv is both a field and a click target, so it is found once as a plain View,
    // cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.filter_confirm_tv, "field 'filter_confirm_tv' and method 'filterConfirm'");
    target.filter_confirm_tv = Utils.castView(view, R.id.filter_confirm_tv, "field 'filter_confirm_tv'", TextView.class);
    filterConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filterConfirm();
      }
    });
    target.order_total_num_tv = Utils.findRequiredViewAsType(source, R.id.order_total_num_tv, "field 'order_total_num_tv'", TextView.class);
    target.order_total_amount_tv = Utils.findRequiredViewAsType(source, R.id.order_total_amount_tv, "field 'order_total_amount_tv'", TextView.class);
    target.order_total_profit_tv = Utils.findRequiredViewAsType(source, R.id.order_total_profit_tv, "field 'order_total_profit_tv'", TextView.class);
    target.order_empty_ll = Utils.findRequiredViewAsType(source, R.id.order_empty_ll, "field 'order_empty_ll'", LinearLayout.class);
    // right_tv and the ids after it have only click methods and no field, so only their listeners
    // are set.
    view = Utils.findRequiredView(source, R.id.right_tv, "method 'wordMeans'");
    wordMeansView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wordMeans();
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
    view = Utils.findRequiredView(source, R.id.poster_date_ll, "method 'selectDate'");
    selectDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.date_select_space, "method 'clickSpace'");
    clickSpaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSpace();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_select_space, "method 'clickFilterSpace'");
    clickFilterSpaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFilterSpace();
      }
    });
    view = Utils.findRequiredView(source, R.id.order_filter_iv, "method 'orderFilter'");
    orderFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.orderFilter();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to its views.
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
    target.order_status_rv = null;
    target.order_from_rv = null;
    target.filter_confirm_tv = null;
    target.order_total_num_tv = null;
    target.order_total_amount_tv = null;
    target.order_total_profit_tv = null;
    target.order_empty_ll = null;

    // Each stored view has its listener removed before its own reference is cleared.
    filterConfirmView.setOnClickListener(null);
    filterConfirmView = null;
    wordMeansView.setOnClickListener(null);
    wordMeansView = null;
    goHomeView.setOnClickListener(null);
    goHomeView = null;
    selectDateView.setOnClickListener(null);
    selectDateView = null;
    clickSpaceView.setOnClickListener(null);
    clickSpaceView = null;
    clickFilterSpaceView.setOnClickListener(null);
    clickFilterSpaceView = null;
    orderFilterView.setOnClickListener(null);
    orderFilterView = null;

    // Nulling the target last marks the binding as cleared for the check at the top.
    this.target = null;
  }
}
