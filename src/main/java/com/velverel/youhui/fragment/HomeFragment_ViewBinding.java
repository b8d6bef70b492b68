/*
 * Connects HomeFragment's views and click handlers to a root view and later detaches them. The
 * constructor stores seven views in the target's fields and hooks four views to search,
 * selectChoice, refreshPage and showCategoryDialog through debounced listeners, keeping those four
 * so unbind can remove the listeners. unbind then clears every reference and throws if called
 * again.
 */
package com.velverel.youhui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.velverel.youhui.R;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
  protected T target;

  private View searchView;

  private View choiceView;

  private View netErrorView;

  private View categoryView;

  @UiThread
  public HomeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the quoted description when the id is absent from source or
    // the view has another type, so the layout and these fields must stay in step.
    target.home_vp = Utils.findRequiredViewAsType(source, R.id.home_vp, "field 'home_vp'", ViewPager.class);
    target.refresh_srl = Utils.findRequiredViewAsType(source, R.id.refresh_srl, "field 'refresh_srl'", SmartRefreshLayout.class);
    target.home_category_rv = Utils.findRequiredViewAsType(source, R.id.home_category_rv, "field 'home_category_rv'", RecyclerView.class);
    target.home_choice_tv = Utils.findRequiredViewAsType(source, R.id.home_choice_tv, "field 'home_choice_tv'", TextView.class);
    // home_choice_v is stored as a plain View, so no type check is made for it.
    target.home_choice_v = Utils.findRequiredView(source, R.id.home_choice_v, "field 'home_choice_v'");
    target.top_rl = Utils.findRequiredViewAsType(source, R.id.top_rl, "field 'top_rl'", RelativeLayout.class);
    target.home_category_rl = Utils.findRequiredViewAsType(source, R.id.home_category_rl, "field 'home_category_rl'", RelativeLayout.class);
    // Click-only views are not put on the target; the binding keeps them in its own fields solely
    // so unbind can remove their listeners.
    view = Utils.findRequiredView(source, R.id.home_search_v, "method 'search'");
    searchView = view;
    // DebouncingOnClickListener drops a click that arrives in the same frame as one already
    // handled, so a fast double tap calls search once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_choice_rl, "method 'selectChoice'");
    choiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectChoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.net_error_iv, "method 'refreshPage'");
    netErrorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refreshPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_category_iv, "method 'showCategoryDialog'");
    categoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showCategoryDialog();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: it is null only after unbind, so a second call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.home_vp = null;
    target.refresh_srl = null;
    target.home_category_rv = null;
    target.home_choice_tv = null;
    target.home_choice_v = null;
    target.top_rl = null;
    target.home_category_rl = null;

    searchView.setOnClickListener(null);
    searchView = null;
    choiceView.setOnClickListener(null);
    choiceView = null;
    netErrorView.setOnClickListener(null);
    netErrorView = null;
    categoryView.setOnClickListener(null);
    categoryView = null;

    this.target = null;
  }
}
