/*
 * Looks up the views of a ShareAppActivity layout by id, stores them in the activity's fields, and
 * connects three clickable views to its customCode, selectApp and selectMiniProgram methods. The
 * constructor does all the binding in one pass on the UI thread. unbind reverses it by nulling the
 * fields, detaching the three listeners and dropping the target, and it can succeed only once. The
 * custom image view is both a field and a click source; the two selection text views are kept only
 * for their clicks.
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

public class ShareAppActivity_ViewBinding<T extends ShareAppActivity> implements Unbinder {
  protected T target;

  /**
   * The three click-source views are held here only so unbind can detach their listeners. No
   * activity field keeps the two selection views.
   */
  private View customCodeView;

  private View selectAppView;

  private View selectMiniProgramView;

  @UiThread
  public ShareAppActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.share_platform_ll = Utils.findRequiredViewAsType(source, R.id.share_platform_ll, "field 'share_platform_ll'", LinearLayout.class);
    target.share_select_ll = Utils.findRequiredViewAsType(source, R.id.share_select_ll, "field 'share_select_ll'", LinearLayout.class);
    target.platformRv = Utils.findRequiredViewAsType(source, R.id.share_app_platform_rv, "field 'share_app_platform_rv'", RecyclerView.class);
    target.code_tv = Utils.findRequiredViewAsType(source, R.id.share_app_code_tv, "field 'share_app_code_tv'", TextView.class);
    // One lookup serves both the custom_iv field and the customCode click. The description string
    // names both, so a missing view is reported with both of its uses.
    view = Utils.findRequiredView(source, R.id.share_app_custom_iv, "field 'share_app_custom_iv' and method 'customCode'");
    target.custom_iv = Utils.castView(view, R.id.share_app_custom_iv, "field 'share_app_custom_iv'", ImageView.class);
    customCodeView = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the main thread has
    // finished with an earlier debounced click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.customCode();
      }
    });
    target.qrCodeIv = Utils.findRequiredViewAsType(source, R.id.share_app_qr_iv, "field 'share_app_qr_iv'", ImageView.class);
    target.share_app_tips_tv = Utils.findRequiredViewAsType(source, R.id.share_app_tips_tv, "field 'share_app_tips_tv'", TextView.class);
    target.bgIv = Utils.findRequiredViewAsType(source, R.id.share_bg_iv, "field 'share_bg_iv'", ImageView.class);
    target.image_vp = Utils.findRequiredViewAsType(source, R.id.image_vp, "field 'image_vp'", ViewPager.class);
    target.image_vpi = Utils.findRequiredViewAsType(source, R.id.image_vpi, "field 'image_vpi'", ViewPagerIndicator.class);
    // This view is bound only for its click; no activity field receives it.
    view = Utils.findRequiredView(source, R.id.share_select_app_tv, "method 'selectApp'");
    selectAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_select_mini_tv, "method 'selectMiniProgram'");
    selectMiniProgramView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectMiniProgram();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.share_platform_ll = null;
    target.share_select_ll = null;
    target.platformRv = null;
    target.code_tv = null;
    target.custom_iv = null;
    target.qrCodeIv = null;
    target.share_app_tips_tv = null;
    target.bgIv = null;
    target.image_vp = null;
    target.image_vpi = null;

    // Clearing each listener releases the anonymous class, which holds the activity through the
    // final target parameter.
    customCodeView.setOnClickListener(null);
    customCodeView = null;
    selectAppView.setOnClickListener(null);
    selectAppView = null;
    selectMiniProgramView.setOnClickListener(null);
    selectMiniProgramView = null;

    // Nulling target last is what makes any later unbind call throw.
    this.target = null;
  }
}
