/*
 * Connects UserFragment's layout to its view fields and click methods. The constructor looks up
 * each view by id in the inflated root and assigns the annotated fields. It attaches a debouncing
 * click listener that calls the matching fragment method, and keeps clickable views in private
 * fields so listeners can be removed later. unbind reverses this by nulling every fragment field,
 * detaching listeners and clearing target, and it may run only once.
 */
package com.velverel.youhui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.velverel.youhui.R;

public class UserFragment_ViewBinding<T extends UserFragment> implements Unbinder {
  /**
   * The bound fragment, held until unbind; null means the bindings are already cleared.
   */
  protected T target;

  /**
   * The private view fields below hold the clickable views so unbind can detach their listeners.
   * Several of them, such as the settings and about rows, have no field in the fragment at all.
   */
  private View userLevelIv;

  private View userLevelTv;

  private View userLoginLl;

  private View userGeneralizeRl;

  private View userTeamRl;

  private View userOrderRl;

  private View userSettingIv;

  private View userAboutRl;

  private View userHistoryRl;

  private View userServiceRl;

  private View userShareRl;

  private View userUpdateRl;

  /**
   * A layout without one of these ids makes findRequiredView throw, with the quoted field or
   * method name in the message, and castView throws on a wrong view type. A broken layout
   * therefore fails here at bind time rather than on first use.
   */
  @UiThread
  public UserFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each view that needs both a listener and a stored reference.
    View view;
    target.refresh_srl = Utils.findRequiredViewAsType(source, R.id.refresh_srl, "field 'refresh_srl'", SmartRefreshLayout.class);
    target.user_name_tv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'user_name_tv'", TextView.class);
    target.user_avatar_iv = Utils.findRequiredViewAsType(source, R.id.user_avatar_iv, "field 'user_avatar_iv'", ImageView.class);
    // Views that are both a field and a click target are looked up once as a plain View, cast for
    // the fragment field, and kept as a View for unbind.
    view = Utils.findRequiredView(source, R.id.user_level_iv, "field 'user_level_iv' and method 'userGrade'");
    target.user_level_iv = Utils.castView(view, R.id.user_level_iv, "field 'user_level_iv'", ImageView.class);
    userLevelIv = view;
    // The debouncing listener ignores further clicks until it re-enables itself on the main
    // thread, so a fast double tap runs userGrade once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userGrade();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_level_tv, "field 'user_level_tv' and method 'userGradeText'");
    target.user_level_tv = Utils.castView(view, R.id.user_level_tv, "field 'user_level_tv'", TextView.class);
    userLevelTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userGradeText();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_login_ll, "field 'user_login_ll' and method 'login'");
    target.user_login_ll = Utils.castView(view, R.id.user_login_ll, "field 'user_login_ll'", LinearLayout.class);
    userLoginLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    // These views have fields but no click method, so they are only looked up and cast.
    target.user_invite_tip_tv = Utils.findRequiredViewAsType(source, R.id.user_invite_tip_tv, "field 'user_invite_tip_tv'", TextView.class);
    target.user_invite_more_tip_tv = Utils.findRequiredViewAsType(source, R.id.user_invite_more_tip_tv, "field 'user_invite_more_tip_tv'", TextView.class);
    target.user_version_tv = Utils.findRequiredViewAsType(source, R.id.user_version_tv, "field 'user_version_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_generalize_rl, "field 'user_generalize_rl' and method 'generalizeProfit'");
    target.user_generalize_rl = Utils.castView(view, R.id.user_generalize_rl, "field 'user_generalize_rl'", RelativeLayout.class);
    userGeneralizeRl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.generalizeProfit();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_team_rl, "field 'user_team_rl' and method 'myTeam'");
    target.user_team_rl = Utils.castView(view, R.id.user_team_rl, "field 'user_team_rl'", RelativeLayout.class);
    userTeamRl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myTeam();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_order_rl, "field 'user_order_rl' and method 'order'");
    target.user_order_rl = Utils.castView(view, R.id.user_order_rl, "field 'user_order_rl'", RelativeLayout.class);
    userOrderRl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.order();
      }
    });
    target.user_income_ll = Utils.findRequiredViewAsType(source, R.id.user_income_ll, "field 'user_income_ll'", LinearLayout.class);
    target.user_today_income_tv = Utils.findRequiredViewAsType(source, R.id.user_today_income_tv, "field 'user_today_income_tv'", TextView.class);
    target.user_today_order_tv = Utils.findRequiredViewAsType(source, R.id.user_today_order_tv, "field 'user_today_order_tv'", TextView.class);
    target.user_month_income_tv = Utils.findRequiredViewAsType(source, R.id.user_month_income_tv, "field 'user_month_income_tv'", TextView.class);
    // From here on the ids have click methods only, so no fragment field is assigned and the views
    // are kept just for unbind.
    view = Utils.findRequiredView(source, R.id.user_setting_iv, "method 'setting'");
    userSettingIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setting();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_about_rl, "method 'aboutUs'");
    userAboutRl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.aboutUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_history_rl, "method 'lookHistory'");
    userHistoryRl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lookHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_service_rl, "method 'serviceCentre'");
    userServiceRl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.serviceCentre();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_share_rl, "method 'shareApp'");
    userShareRl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_update_rl, "method 'checkUpdate'");
    userUpdateRl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkUpdate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fragment's fields keeps stale views from being used after unbind and lets them
    // be collected.
    target.refresh_srl = null;
    target.user_name_tv = null;
    target.user_avatar_iv = null;
    target.user_level_iv = null;
    target.user_level_tv = null;
    target.user_login_ll = null;
    target.user_invite_tip_tv = null;
    target.user_invite_more_tip_tv = null;
    target.user_version_tv = null;
    target.user_generalize_rl = null;
    target.user_team_rl = null;
    target.user_order_rl = null;
    target.user_income_ll = null;
    target.user_today_income_tv = null;
    target.user_today_order_tv = null;
    target.user_month_income_tv = null;

    // Each anonymous listener captures target, so clearing listeners stops views that outlive the
    // binding from holding the fragment.
    userLevelIv.setOnClickListener(null);
    userLevelIv = null;
    userLevelTv.setOnClickListener(null);
    userLevelTv = null;
    userLoginLl.setOnClickListener(null);
    userLoginLl = null;
    userGeneralizeRl.setOnClickListener(null);
    userGeneralizeRl = null;
    userTeamRl.setOnClickListener(null);
    userTeamRl = null;
    userOrderRl.setOnClickListener(null);
    userOrderRl = null;
    userSettingIv.setOnClickListener(null);
    userSettingIv = null;
    userAboutRl.setOnClickListener(null);
    userAboutRl = null;
    userHistoryRl.setOnClickListener(null);
    userHistoryRl = null;
    userServiceRl.setOnClickListener(null);
    userServiceRl = null;
    userShareRl.setOnClickListener(null);
    userShareRl = null;
    userUpdateRl.setOnClickListener(null);
    userUpdateRl = null;

    // Done last so that the null check at the top catches any repeated unbind.
    this.target = null;
  }
}
