/*
 * Binds views from a source hierarchy into fields of a ShareApp1Activity and routes clicks on
 * three views to its customCode, selectApp and selectMiniProgram methods. The constructor looks up
 * each view by resource id and attaches listeners, and unbind later clears those fields and
 * listeners. The three clickable views are kept in this binding's own fields so unbind can detach
 * their listeners. Unbind must run at most once after construction, because a second call throws.
 */
package com.velverel.youhui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velverel.youhui.R;
import com.velverel.youhui.widget.ViewPagerIndicator;

public class ShareApp1Activity_ViewBinding<T extends ShareApp1Activity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener attached in the constructor; the same
   * applies to the two fields below.
   */
  private View customCodeView;

  private View selectAppView;

  private View selectMiniProgramView;

  @UiThread
  public ShareApp1Activity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from source or the view has the wrong type, and the
    // quoted description names the field in that error message.
    target.share_platform_ll = Utils.findRequiredViewAsType(source, R.id.share_platform_ll, "field 'share_platform_ll'", LinearLayout.class);
    target.share_select_ll = Utils.findRequiredViewAsType(source, R.id.share_select_ll, "field 'share_select_ll'", LinearLayout.class);
    target.share_app_platform_rv = Utils.findRequiredViewAsType(source, R.id.share_app_platform_rv, "field 'share_app_platform_rv'", RecyclerView.class);
    target.share_app_code_tv = Utils.findRequiredViewAsType(source, R.id.share_app_code_tv, "field 'share_app_code_tv'", TextView.class);
    // This view is both a field and a click target, so it is found once untyped, then cast for the
    // field while the raw view keeps the listener.
    view = Utils.findRequiredView(source, R.id.share_app_custom_iv, "field 'share_app_custom_iv' and method 'customCode'");
    target.share_app_custom_iv = Utils.castView(view, R.id.share_app_custom_iv, "field 'share_app_custom_iv'", ImageView.class);
    customCodeView = view;
    // The debouncing listener suppresses rapid repeat clicks, so customCode is not run twice from
    // a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.customCode();
      }
    });
    target.share_app_qr_iv = Utils.findRequiredViewAsType(source, R.id.share_app_qr_iv, "field 'share_app_qr_iv'", ImageView.class);
    target.share_app_tips_tv = Utils.findRequiredViewAsType(source, R.id.share_app_tips_tv, "field 'share_app_tips_tv'", TextView.class);
    target.share_bg_iv = Utils.findRequiredViewAsType(source, R.id.share_bg_iv, "field 'share_bg_iv'", ImageView.class);
    target.image_vp = Utils.findRequiredViewAsType(source, R.id.image_vp, "field 'image_vp'", ViewPager.class);
    target.image_vpi = Utils.findRequiredViewAsType(source, R.id.image_vpi, "field 'image_vpi'", ViewPagerIndicator.class);
    // No field receives this view; it is looked up only to hang the selectApp listener on it.
    view = Utils.findRequiredView(source, R.id.share_select_app_tv, "method 'selectApp'");
    selectAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_select_mini_tv, "method 'selectMiniProgram'");
    selectMiniProgramView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectMiniProgram();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call fails here instead of
    // dereferencing the nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.share_platform_ll = null;
    target.share_select_ll = null;
    target.share_app_platform_rv = null;
    target.share_app_code_tv = null;
    target.share_app_custom_iv = null;
    target.share_app_qr_iv = null;
    target.share_app_tips_tv = null;
    target.share_bg_iv = null;
    target.image_vp = null;
    target.image_vpi = null;

    // Removing the listeners drops the anonymous classes' references to the captured target.
    customCodeView.setOnClickListener(null);
    customCodeView = null;
    selectAppView.setOnClickListener(null);
    selectAppView = null;
    selectMiniProgramView.setOnClickListener(null);
    selectMiniProgramView = null;

    // Clearing target last is what arms the guard above for any later unbind call.
    this.target = null;
  }
}
