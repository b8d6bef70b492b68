/*
 * Binds WithdrawAccountActivity's annotated fields and click methods. The constructor looks up
 * each view by id, casts it, assigns it to the target, and attaches click listeners that call
 * sendCode, selectBank and bind. unbind reverses all of this, clearing the fields and listeners,
 * and may run only once.
 */
package com.velverel.youhui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velverel.youhui.R;

public class WithdrawAccountActivity_ViewBinding<T extends WithdrawAccountActivity> implements Unbinder {
  protected T target;

  /**
   * These views are kept only so unbind can remove their listeners.
   */
  private View sendCodeView;

  private View selectBankView;

  private View bindFinishView;

  @UiThread
  public WithdrawAccountActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or has the wrong type, with a message that names the field.
    target.bind_account_name_et = Utils.findRequiredViewAsType(source, R.id.bind_account_name_et, "field 'bind_account_name_et'", EditText.class);
    target.bind_bank_num_et = Utils.findRequiredViewAsType(source, R.id.bind_bank_num_et, "field 'bind_bank_num_et'", EditText.class);
    target.bind_account_code_et = Utils.findRequiredViewAsType(source, R.id.bind_account_code_et, "field 'bind_account_code_et'", EditText.class);
    target.bind_bank_sub_et = Utils.findRequiredViewAsType(source, R.id.bind_bank_sub_et, "field 'bind_bank_sub_et'", EditText.class);
    target.bank_name_iv = Utils.findRequiredViewAsType(source, R.id.bank_name_iv, "field 'bank_name_iv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bind_account_code_tv, "field 'bind_account_code_tv' and method 'sendCode'");
    target.bind_account_code_tv = Utils.castView(view, R.id.bind_account_code_tv, "field 'bind_account_code_tv'", TextView.class);
    sendCodeView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on a later
    // main-thread message, so a double tap calls sendCode once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.select_bank_rl, "field 'select_bank_rl' and method 'selectBank'");
    target.select_bank_rl = Utils.castView(view, R.id.select_bank_rl, "field 'select_bank_rl'", RelativeLayout.class);
    selectBankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectBank();
      }
    });
    // The finish button has a listener but no field in the activity.
    view = Utils.findRequiredView(source, R.id.bind_account_finish_tv, "method 'bind'");
    bindFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bind();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is cleared at the end, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bind_account_name_et = null;
    target.bind_bank_num_et = null;
    target.bind_account_code_et = null;
    target.bind_bank_sub_et = null;
    target.bank_name_iv = null;
    target.bind_account_code_tv = null;
    target.select_bank_rl = null;

    sendCodeView.setOnClickListener(null);
    sendCodeView = null;
    selectBankView.setOnClickListener(null);
    selectBankView = null;
    bindFinishView.setOnClickListener(null);
    bindFinishView = null;

    this.target = null;
  }
}
