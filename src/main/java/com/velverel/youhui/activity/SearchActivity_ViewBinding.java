/*
 * Connects a SearchActivity instance to its inflated layout. The constructor looks up each
 * required view by id, stores it in the activity's fields, and attaches click listeners that
 * forward to the activity's handler methods. The nine clickable views are also kept in this
 * object's own fields so that unbind can later detach their listeners. unbind reverses the
 * constructor: it nulls every field it set on the activity, clears the listeners and finally drops
 * the target. It may be called only once per binding, because a second call finds the target
 * already null and throws.
 */
package com.velverel.youhui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velverel.youhui.R;
import com.velverel.youhui.widget.FlowLayout;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind; a null value marks the binding as
   * already released.
   */
  protected T target;

  /**
   * Kept so unbind can remove the listener installed on the commission sort row; the other View
   * fields below play the same role for their own clickable views.
   */
  private View sortCommissionView;

  private View backView;

  private View searchView;

  private View clearInputView;

  private View rootView;

  private View clearHistoryView;

  private View sortAllView;

  private View sortSalesView;

  private View sortPriceView;

  /**
   * Must run on the UI thread. If an id is missing from source, each required lookup throws an
   * IllegalStateException whose message names the field or method. A layout lacking any of these
   * ids therefore fails here rather than later with a null field.
   */
  @UiThread
  public SearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.search_hot_fl = Utils.findRequiredViewAsType(source, R.id.search_hot_fl, "field 'search_hot_fl'", FlowLayout.class);
    target.search_history_fl = Utils.findRequiredViewAsType(source, R.id.search_history_fl, "field 'search_history_fl'", FlowLayout.class);
    target.search_hot_ll = Utils.findRequiredViewAsType(source, R.id.search_hot_ll, "field 'search_hot_ll'", LinearLayout.class);
    target.search_history_ll = Utils.findRequiredViewAsType(source, R.id.search_history_ll, "field 'search_history_ll'", LinearLayout.class);
    target.search_tag_sv = Utils.findRequiredViewAsType(source, R.id.search_tag_sv, "field 'search_tag_sv'", ScrollView.class);
    target.search_et = Utils.findRequiredViewAsType(source, R.id.search_input_et, "field 'search_et'", EditText.class);
    // The field name and the id differ here: search_goods_rv is taken from the view with id
    // goods_rv.
    target.search_goods_rv = Utils.findRequiredViewAsType(source, R.id.goods_rv, "field 'search_goods_rv'", RecyclerView.class);
    target.search_goods_rl = Utils.findRequiredViewAsType(source, R.id.search_goods_rl, "field 'search_goods_rl'", RelativeLayout.class);
    target.search_empty_ll = Utils.findRequiredViewAsType(source, R.id.search_empty_ll, "field 'search_empty_ll'", LinearLayout.class);
    target.sort_all_tv = Utils.findRequiredViewAsType(source, R.id.sort_all_tv, "field 'sort_all_tv'", TextView.class);
    target.sort_sales_tv = Utils.findRequiredViewAsType(source, R.id.sort_sales_tv, "field 'sort_sales_tv'", TextView.class);
    target.sort_price_tv = Utils.findRequiredViewAsType(source, R.id.sort_price_tv, "field 'sort_price_tv'", TextView.class);
    target.sort_commission_tv = Utils.findRequiredViewAsType(source, R.id.sort_commission_tv, "field 'sort_commission_tv'", TextView.class);
    // These four are taken as plain View without a type check, so a view of any class with these
    // ids satisfies them.
    target.sort_all_v = Utils.findRequiredView(source, R.id.sort_all_v, "field 'sort_all_v'");
    target.sort_sales_v = Utils.findRequiredView(source, R.id.sort_sales_v, "field 'sort_sales_v'");
    target.sort_price_v = Utils.findRequiredView(source, R.id.sort_price_v, "field 'sort_price_v'");
    target.sort_commission_v = Utils.findRequiredView(source, R.id.sort_commission_v, "field 'sort_commission_v'");
    target.sort_price_up_iv = Utils.findRequiredViewAsType(source, R.id.sort_price_up_iv, "field 'sort_price_up_iv'", ImageView.class);
    target.sort_price_down_iv = Utils.findRequiredViewAsType(source, R.id.sort_price_down_iv, "field 'sort_price_down_iv'", ImageView.class);
    target.sort_commission_up_iv = Utils.findRequiredViewAsType(source, R.id.sort_commission_up_iv, "field 'sort_commission_up_iv'", ImageView.class);
    target.sort_commission_down_iv = Utils.findRequiredViewAsType(source, R.id.sort_commission_down_iv, "field 'sort_commission_down_iv'", ImageView.class);
    target.search_with_coupon_sw = Utils.findRequiredViewAsType(source, R.id.search_with_coupon_sw, "field 'search_with_coupon_sw'", SwitchCompat.class);
    // This view is both a field and a click target, so it is looked up once as a plain View. It is
    // then cast to RelativeLayout for the field, and the cast fails if the id names another view
    // type. The uncast reference receives the listener.
    view = Utils.findRequiredView(source, R.id.sort_commission_rl, "field 'sort_commission_rl' and method 'sortOfCommission'");
    target.sort_commission_rl = Utils.castView(view, R.id.sort_commission_rl, "field 'sort_commission_rl'", RelativeLayout.class);
    sortCommissionView = view;
    // The debouncing listener ignores a click that arrives before the re-enable step posted by an
    // earlier click has run. Every anonymous listener captures target, which is why unbind must
    // remove them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.sortOfCommission();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_tv, "method 'search'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.search();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_clear_iv, "method 'clearInput'");
    clearInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clearInput();
      }
    });
    // The root container also takes clicks, routed to clickSpace, so taps that no child view
    // consumes reach the activity.
    view = Utils.findRequiredView(source, R.id.root_ll, "method 'clickSpace'");
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickSpace();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_clear_ll, "method 'clearHistory'");
    clearHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clearHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.sort_all_ll, "method 'sortOfAll'");
    sortAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.sortOfAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.sort_sales_ll, "method 'sortOfSales'");
    sortSalesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.sortOfSales();
      }
    });
    view = Utils.findRequiredView(source, R.id.sort_price_rl, "method 'sortOfPrice'");
    sortPriceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.sortOfPrice();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the check and the field clearing below work on one reference; a second
    // call finds this.target already null and throws.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls every field the constructor assigned on the activity, so the activity no longer
    // references views of a layout that may be discarded.
    target.search_hot_fl = null;
    target.search_history_fl = null;
    target.search_hot_ll = null;
    target.search_history_ll = null;
    target.search_tag_sv = null;
    target.search_et = null;
    target.search_goods_rv = null;
    target.search_goods_rl = null;
    target.search_empty_ll = null;
    target.sort_all_tv = null;
    target.sort_sales_tv = null;
    target.sort_price_tv = null;
    target.sort_commission_tv = null;
    target.sort_all_v = null;
    target.sort_sales_v = null;
    target.sort_price_v = null;
    target.sort_commission_v = null;
    target.sort_price_up_iv = null;
    target.sort_price_down_iv = null;
    target.sort_commission_up_iv = null;
    target.sort_commission_down_iv = null;
    target.search_with_coupon_sw = null;
    target.sort_commission_rl = null;

    // Removing each listener breaks the link from the view back to the activity held by the
    // anonymous listener, and then the field itself is dropped. This relies on the constructor
    // having set all nine fields.
    sortCommissionView.setOnClickListener(null);
    sortCommissionView = null;
    backView.setOnClickListener(null);
    backView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    clearInputView.setOnClickListener(null);
    clearInputView = null;
    rootView.setOnClickListener(null);
    rootView = null;
    clearHistoryView.setOnClickListener(null);
    clearHistoryView = null;
    sortAllView.setOnClickListener(null);
    sortAllView = null;
    sortSalesView.setOnClickListener(null);
    sortSalesView = null;
    sortPriceView.setOnClickListener(null);
    sortPriceView = null;

    // Cleared last; this null is what makes a repeated unbind call throw.
    this.target = null;
  }
}
