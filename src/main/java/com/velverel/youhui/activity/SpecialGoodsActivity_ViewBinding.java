/*
 * Binds the refresh layout, goods grid and empty label of SpecialGoodsActivity's layout into its
 * fields. unbind nulls them, and a second call throws because target has already been cleared.
 */
package com.velverel.youhui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.velverel.youhui.R;

public class SpecialGoodsActivity_ViewBinding<T extends SpecialGoodsActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SpecialGoodsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.refresh_srl = Utils.findRequiredViewAsType(source, R.id.refresh_srl, "field 'refresh_srl'", SmartRefreshLayout.class);
    target.goods_rv = Utils.findRequiredViewAsType(source, R.id.goods_rv, "field 'goods_rv'", RecyclerView.class);
    target.empty_tv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'empty_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled last on the first call, so any repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refresh_srl = null;
    target.goods_rv = null;
    target.empty_tv = null;

    this.target = null;
  }
}
