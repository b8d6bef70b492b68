/*
 * Connects a ServiceCentreActivity to its layout by looking up its three RecyclerViews by id and
 * storing them in the activity's fields, and clears those fields again on unbind.
 */
package com.velverel.youhui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velverel.youhui.R;

public class ServiceCentreActivity_ViewBinding<T extends ServiceCentreActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ServiceCentreActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.service_wx_rv = Utils.findRequiredViewAsType(source, R.id.service_wx_rv, "field 'service_wx_rv'", RecyclerView.class);
    target.service_qq_rv = Utils.findRequiredViewAsType(source, R.id.service_qq_rv, "field 'service_qq_rv'", RecyclerView.class);
    target.service_tel_rv = Utils.findRequiredViewAsType(source, R.id.service_tel_rv, "field 'service_tel_rv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.service_wx_rv = null;
    target.service_qq_rv = null;
    target.service_tel_rv = null;

    this.target = null;
  }
}
