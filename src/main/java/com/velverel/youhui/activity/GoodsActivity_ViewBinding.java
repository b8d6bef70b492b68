/*
 * Connects GoodsActivity to its layout. The constructor looks up each bound view by id in source,
 * stores it in the matching field of target, and attaches click listeners that call the four sort
 * methods. unbind undoes all of this and may run only once, because a second call finds target
 * null and throws.
 */
package com.velverel.youhui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.velverel.youhui.R;

public class GoodsActivity_ViewBinding<T extends GoodsActivity> implements Unbinder {
    protected T target;

    /**
     * These clickable views are kept only so that unbind can detach their listeners.
     */
    private View commissionRlView;
    private View sortAllLlView;
    private View sortSalesLlView;
    private View sortPriceRlView;

    @UiThread
    public GoodsActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Each required lookup throws when no view with that id exists, naming the field in its
        // message, so a layout missing one of these ids fails at bind time rather than on later
        // use.
        target.refresh_srl = Utils.findRequiredViewAsType(source, R.id.refresh_srl, "field 'refresh_srl'", SmartRefreshLayout.class);
        target.goods_rv = Utils.findRequiredViewAsType(source, R.id.goods_rv, "field 'goods_rv'", RecyclerView.class);
        target.sort_all_tv = Utils.findRequiredViewAsType(source, R.id.sort_all_tv, "field 'sort_all_tv'", TextView.class);
        target.sort_sales_tv = Utils.findRequiredViewAsType(source, R.id.sort_sales_tv, "field 'sort_sales_tv'", TextView.class);
        target.sort_price_tv = Utils.findRequiredViewAsType(source, R.id.sort_price_tv, "field 'sort_price_tv'", TextView.class);
        target.sort_commission_tv = Utils.findRequiredViewAsType(source, R.id.sort_commission_tv, "field 'sort_commission_tv'", TextView.class);
        // The underline views are bound as plain View, so no cast is needed.
        target.sort_all_v = Utils.findRequiredView(source, R.id.sort_all_v, "field 'sort_all_v'");
        target.sort_sales_v = Utils.findRequiredView(source, R.id.sort_sales_v, "field 'sort_sales_v'");
        target.sort_price_v = Utils.findRequiredView(source, R.id.sort_price_v, "field 'sort_price_v'");
        target.sort_commission_v = Utils.findRequiredView(source, R.id.sort_commission_v, "field 'sort_commission_v'");
        target.sort_price_up_iv = Utils.findRequiredViewAsType(source, R.id.sort_price_up_iv, "field 'sort_price_up_iv'", ImageView.class);
        target.sort_price_down_iv = Utils.findRequiredViewAsType(source, R.id.sort_price_down_iv, "field 'sort_price_down_iv'", ImageView.class);
        target.sort_commission_up_iv = Utils.findRequiredViewAsType(source, R.id.sort_commission_up_iv, "field 'sort_commission_up_iv'", ImageView.class);
        target.sort_commission_down_iv = Utils.findRequiredViewAsType(source, R.id.sort_commission_down_iv, "field 'sort_commission_down_iv'", ImageView.class);
        target.search_with_coupon_sw = Utils.findRequiredViewAsType(source, R.id.search_with_coupon_sw, "field 'search_with_coupon_sw'", SwitchCompat.class);
        // sort_commission_rl is both a bound field and a click target, so it is found once and
        // then cast, and its message names both uses.
        commissionRlView = Utils.findRequiredView(source, R.id.sort_commission_rl, "field 'sort_commission_rl' and method 'sortOfCommission'");
        target.sort_commission_rl = Utils.castView(commissionRlView, R.id.sort_commission_rl, "field 'sort_commission_rl'", RelativeLayout.class);
        // DebouncingOnClickListener drops a click that arrives right after another, so a double
        // tap does not select a sort twice; for price or commission, a second selection would flip
        // the direction back.
        commissionRlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.sortOfCommission();
            }
        });
        target.empty_tv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'empty_tv'", TextView.class);
        // sort_all_ll and the other tab rows are click targets only and have no field in the
        // activity.
        sortAllLlView = Utils.findRequiredView(source, R.id.sort_all_ll, "method 'sortOfAll'");
        sortAllLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.sortOfAll();
            }
        });
        sortSalesLlView = Utils.findRequiredView(source, R.id.sort_sales_ll, "method 'sortOfSales'");
        sortSalesLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.sortOfSales();
            }
        });
        sortPriceRlView = Utils.findRequiredView(source, R.id.sort_price_rl, "method 'sortOfPrice'");
        sortPriceRlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.sortOfPrice();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws here, because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The fields are cleared so that the activity no longer holds its views.
        target.refresh_srl = null;
        target.goods_rv = null;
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
        target.empty_tv = null;

        // Removing each listener drops its reference to target, so the views stop keeping the
        // activity reachable.
        commissionRlView.setOnClickListener(null);
        commissionRlView = null;

        sortAllLlView.setOnClickListener(null);
        sortAllLlView = null;
        sortSalesLlView.setOnClickListener(null);
        sortSalesLlView = null;
        sortPriceRlView.setOnClickListener(null);
        sortPriceRlView = null;

        // Cleared last, because this is what marks the binding as released for the check above.
        this.target = null;
    }
}
