/*
 * Connects SearchFragment's views and click handlers to a root view and later detaches them. The
 * constructor fills five view fields on the target and hooks four debounced listeners to goSearch,
 * search, search1 and closeClipboardTips, keeping each clicked view so unbind can remove its
 * listener. unbind clears everything and throws if run twice.
 */
package com.velverel.youhui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velverel.youhui.R;

public class SearchFragment_ViewBinding<T extends SearchFragment> implements Unbinder {
  protected T target;

  private View clipboardTipsView;

  private View searchView;

  private View search1View;

  private View closeClipboardView;

  @UiThread
  public SearchFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // An id missing from source, or a view of another type, makes the lookup throw with the quoted
    // description.
    target.search_category_rv = Utils.findRequiredViewAsType(source, R.id.search_category_rv, "field 'search_category_rv'", RecyclerView.class);
    target.search_recommend_rv = Utils.findRequiredViewAsType(source, R.id.search_recommend_rv, "field 'search_recommend_rv'", RecyclerView.class);
    target.search_clipboard_ll = Utils.findRequiredViewAsType(source, R.id.search_clipboard_ll, "field 'search_clipboard_ll'", LinearLayout.class);
    target.search_clipboard_text_tv = Utils.findRequiredViewAsType(source, R.id.search_clipboard_text_tv, "field 'search_clipboard_text_tv'", TextView.class);
    // search_clipboard_tips_rl is both a field and a click target, so it is looked up once and
    // castView checks it is a RelativeLayout before storing it; the uncast view gets the listener.
    view = Utils.findRequiredView(source, R.id.search_clipboard_tips_rl, "field 'search_clipboard_tips_rl' and method 'goSearch'");
    target.search_clipboard_tips_rl = Utils.castView(view, R.id.search_clipboard_tips_rl, "field 'search_clipboard_tips_rl'", RelativeLayout.class);
    clipboardTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_tv, "method 'search'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_tv1, "method 'search1'");
    search1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search1();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_clipboard_close_iv, "method 'closeClipboardTips'");
    closeClipboardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeClipboardTips();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.search_category_rv = null;
    target.search_recommend_rv = null;
    target.search_clipboard_ll = null;
    target.search_clipboard_text_tv = null;
    target.search_clipboard_tips_rl = null;

    // Listeners are removed before the references are dropped, so a retained view no longer calls
    // back into the fragment.
    clipboardTipsView.setOnClickListener(null);
    clipboardTipsView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    search1View.setOnClickListener(null);
    search1View = null;
    closeClipboardView.setOnClickListener(null);
    closeClipboardView = null;

    // Cleared last, since it is the flag checked at the top of unbind.
    this.target = null;
  }
}
