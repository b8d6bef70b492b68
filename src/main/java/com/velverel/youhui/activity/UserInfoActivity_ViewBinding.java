/*
 * Binds the avatar, nickname and gender views of UserInfoActivity's layout into its fields. unbind
 * nulls them and clears the target, so a second call throws.
 */
package com.velverel.youhui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velverel.youhui.R;

public class UserInfoActivity_ViewBinding<T extends UserInfoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public UserInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.user_info_avatar_iv = Utils.findRequiredViewAsType(source, R.id.user_info_avatar_iv, "field 'user_info_avatar_iv'", ImageView.class);
    target.user_info_nick_tv = Utils.findRequiredViewAsType(source, R.id.user_info_nick_tv, "field 'user_info_nick_tv'", TextView.class);
    target.user_info_sex_tv = Utils.findRequiredViewAsType(source, R.id.user_info_sex_tv, "field 'user_info_sex_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of the first call, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.user_info_avatar_iv = null;
    target.user_info_nick_tv = null;
    target.user_info_sex_tv = null;

    this.target = null;
  }
}
