/*
 * Connects a GoodsDetailsActivity to its layout. The constructor finds each bound view by id,
 * checks its type and stores it in the activity's field, and attaches click listeners that call
 * buy, levelPage, back, loadDetails, returnHome and share. Views that have both a field and a
 * click handler are looked up once and used for both. The clickable views are also kept in this
 * object so unbind can remove their listeners; unbind clears every view field and the target, and
 * calling it a second time throws.
 */
package com.velverel.youhui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velverel.youhui.R;
import com.velverel.youhui.widget.ViewPagerIndicator;

public class GoodsDetailsActivity_ViewBinding<T extends GoodsDetailsActivity> implements Unbinder {
  /**
   * Set to null by unbind, so it also records whether the bindings have already been cleared.
   */
  protected T target;

  /**
   * The clickable views are kept only so unbind can remove their listeners.
   */
  private View viewDetails;

  private View viewBack;

  private View viewReturnHome;

  private View viewShare;

  private View viewBuy;

  private View viewSuperCommission;

  @UiThread
  public GoodsDetailsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each view that gets a click listener.
    View view;
    target.notice_vf = Utils.findRequiredViewAsType(source, R.id.notice_vf, "field 'notice_vf'", ViewFlipper.class);
    target.goods_details_vp = Utils.findRequiredViewAsType(source, R.id.goods_details_vp, "field 'goods_details_vp'", ViewPager.class);
    target.goods_details_title_tv = Utils.findRequiredViewAsType(source, R.id.goods_details_title_tv, "field 'goods_details_title_tv'", TextView.class);
    target.goods_details_old_price_tv = Utils.findRequiredViewAsType(source, R.id.goods_details_old_price_tv, "field 'goods_details_old_price_tv'", TextView.class);
    target.goods_details_sold_tv = Utils.findRequiredViewAsType(source, R.id.goods_details_sold_tv, "field 'goods_details_sold_tv'", TextView.class);
    target.goods_details_price_tv = Utils.findRequiredViewAsType(source, R.id.goods_details_price_tv, "field 'goods_details_price_tv'", TextView.class);
    target.goods_details_commission_tv = Utils.findRequiredViewAsType(source, R.id.goods_details_commission_tv, "field 'goods_details_commission_tv'", TextView.class);
    target.goods_details_super_commission_tv = Utils.findRequiredViewAsType(source, R.id.goods_details_super_commission_tv, "field 'goods_details_super_commission_tv'", TextView.class);
    target.goods_details_coupon_tv = Utils.findRequiredViewAsType(source, R.id.goods_details_coupon_tv, "field 'goods_details_coupon_tv'", TextView.class);
    // buy_tv is found once as a plain View and then cast, so the same instance gets both the field
    // and the listener.
    view = Utils.findRequiredView(source, R.id.buy_tv, "field 'buy_tv' and method 'buy'");
    target.buy_tv = Utils.castView(view, R.id.buy_tv, "field 'buy_tv'", TextView.class);
    viewBuy = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a quick double
    // tap starts only one buy flow.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buy();
      }
    });
    target.coupon_ll = Utils.findRequiredViewAsType(source, R.id.coupon_ll, "field 'coupon_ll'", LinearLayout.class);
    target.goods_details_commission_ll = Utils.findRequiredViewAsType(source, R.id.goods_details_commission_ll, "field 'goods_details_commission_ll'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.goods_details_super_commission_ll, "field 'goods_details_super_commission_ll' and method 'levelPage'");
    target.goods_details_super_commission_ll = Utils.castView(view, R.id.goods_details_super_commission_ll, "field 'goods_details_super_commission_ll'", LinearLayout.class);
    viewSuperCommission = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.levelPage();
      }
    });
    target.similar_goods_rv = Utils.findRequiredViewAsType(source, R.id.similar_goods_rv, "field 'similar_goods_rv'", RecyclerView.class);
    target.similar_goods_ll = Utils.findRequiredViewAsType(source, R.id.similar_goods_ll, "field 'similar_goods_ll'", LinearLayout.class);
    target.goods_details_tb = Utils.findRequiredViewAsType(source, R.id.goods_details_tb, "field 'goods_details_tb'", Toolbar.class);
    // shade_v is stored as a plain View, so no cast is needed.
    target.shade_v = Utils.findRequiredView(source, R.id.shade_v, "field 'shade_v'");
    target.image_vpi = Utils.findRequiredViewAsType(source, R.id.image_vpi, "field 'image_vpi'", ViewPagerIndicator.class);
    // back_iv, goods_details_rl, return_home_ll and share_tv have click methods but no fields in
    // the activity; they are kept only here.
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'back'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.goods_details_rl, "method 'loadDetails'");
    viewDetails = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loadDetails();
      }
    });
    view = Utils.findRequiredView(source, R.id.return_home_ll, "method 'returnHome'");
    viewReturnHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.returnHome();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_tv, "method 'share'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind hits this check, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields removes the activity's references to the layout's views.
    target.notice_vf = null;
    target.goods_details_vp = null;
    target.goods_details_title_tv = null;
    target.goods_details_old_price_tv = null;
    target.goods_details_sold_tv = null;
    target.goods_details_price_tv = null;
    target.goods_details_commission_tv = null;
    target.goods_details_super_commission_tv = null;
    target.goods_details_coupon_tv = null;
    target.buy_tv = null;
    target.coupon_ll = null;
    target.goods_details_commission_ll = null;
    target.goods_details_super_commission_ll = null;
    target.similar_goods_rv = null;
    target.similar_goods_ll = null;
    target.goods_details_tb = null;
    target.shade_v = null;
    target.image_vpi = null;

    // Each listener holds the target, so removing them breaks the link from the views back to the
    // activity.
    viewBuy.setOnClickListener(null);
    viewBuy = null;
    viewSuperCommission.setOnClickListener(null);
    viewSuperCommission = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewDetails.setOnClickListener(null);
    viewDetails = null;
    viewReturnHome.setOnClickListener(null);
    viewReturnHome = null;
    viewShare.setOnClickListener(null);
    viewShare = null;

    // Marks the bindings as cleared for the check above.
    this.target = null;
  }
}
