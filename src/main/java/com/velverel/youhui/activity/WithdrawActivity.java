/*
 * Shows the user's balance, minimum withdrawal amount, settlement days and bound bank card, and
 * lets the user ask to withdraw the balance. The screen starts from the user info cached in
 * AppPrefs, and refreshAccount copies it and getInitInfo() values into the views. A local
 * "bind_account" broadcast triggers fetchAccount, whose reply replaces the account, repaints the
 * screen and is saved back to AppPrefs. Tapping apply checks for a bank account, then compares
 * balance with the minimum: at or above it a confirm dialog leads to submitWithdraw, below it a
 * dialog offers the share screen. A successful submit opens the success screen and closes this
 * one, while a failure shows a dialog that closes it when dismissed.
 */
package com.velverel.youhui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.velverel.youhui.R;
import com.velverel.youhui.api.ResultCallback;
import com.velverel.youhui.model.ApiResponse;
import com.velverel.youhui.model.UserInfo;
import com.velverel.youhui.prefs.AppPrefs;

import java.lang.reflect.Type;

public class WithdrawActivity extends BaseActivity {
    @BindView(R.id.withdraw_balance_tv)
    TextView withdraw_balance_tv;
    @BindView(R.id.withdraw_balance_tv1)
    TextView withdraw_balance_tv1;
    @BindView(R.id.withdraw_min_tv)
    TextView withdraw_min_tv;
    @BindView(R.id.withdraw_arrive_day_tv)
    TextView withdraw_arrive_day_tv;
    @BindView(R.id.withdraw_apply_tv)
    TextView withdraw_apply_tv;
    @BindView(R.id.bank_icon_iv)
    ImageView bank_icon_iv;
    @BindView(R.id.bank_name_tv)
    TextView bank_name_tv;
    @BindView(R.id.bank_num_tv)
    TextView bank_num_tv;
    /**
     * User info currently on screen; read by refreshAccount, withdraw and showConfirmDialog, and
     * replaced by each successful fetchAccount.
     */
    private UserInfo account;
    /**
     * Registered in init and removed in onDestroy; any other action reaching it is ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("bind_account".equals(intent.getAction())) {
                fetchAccount();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_withdraw);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        onCreateToolbar(getString(R.string.balanceWithdraw), getString(R.string.withdrawRecord));
        IntentFilter filter = new IntentFilter();
        filter.addAction("bind_account");
        // Paired with the unregister in onDestroy, so the manager does not keep delivering to a
        // destroyed activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        // Must be set before refreshAccount, which reads every value from this field.
        account = AppPrefs.getUserInfo();
        refreshAccount();
    }

    /**
     * Both balance views get the same text. The apply button looks active only when the balance
     * parses above zero, e.g. "0.00" gives the grey shape and "12.5" the selector; the click
     * handler is bound either way, so withdraw() does its own checks.
     */
    private void refreshAccount() {
        withdraw_min_tv.setText(getInitInfo().getMin_withdraw_money());
        withdraw_arrive_day_tv.setText(getInitInfo().getSettle_account_days());
        withdraw_balance_tv.setText(account.getAccount_balance());
        withdraw_balance_tv1.setText(account.getAccount_balance());
        // getBankIcon maps the bank name to an asset file name, which getImageFromAssetsFile turns
        // into the bitmap.
        bank_icon_iv.setImageBitmap(getImageFromAssetsFile(getBankIcon(account.getBank_name())));
        bank_name_tv.setText(account.getBank_name());
        bank_num_tv.setText(account.getBank_account());
        if (Float.parseFloat(account.getAccount_balance()) > 0) {
            withdraw_apply_tv.setBackgroundResource(R.drawable.selector_whole_radius99);
        } else {
            withdraw_apply_tv.setBackgroundResource(R.drawable.shape_bg_cc_radius99);
        }
    }

    /**
     * Bound to the view with id right_tv, which opens the record list while this screen stays
     * open.
     */
    @OnClick(R.id.right_tv)
    public void withdrawRecord() {
        launchActivity(WithdrawRecordActivity.class);
    }

    /**
     * Checks run in order: bank account first, then balance against minimum, so a user with no
     * card is told to set one whatever the balance.
     */
    @OnClick(R.id.withdraw_apply_tv)
    public void withdraw() {
        // TextUtils.isEmpty is true for both null and "", so either stops here with a toast.
        if (TextUtils.isEmpty(account.getBank_account())) {
            showToastShort("请设置提现账户");
            return;
        }
        float money = Float.parseFloat(account.getAccount_balance());
        // Used when the configured minimum is not a number, e.g. "" or "abc" makes parseFloat
        // throw and the limit stays 20.
        float minMoney = 20;
        try {
            minMoney = Float.parseFloat(getInitInfo().getMin_withdraw_money());
        } catch (NumberFormatException e) {
        }
        // The limit itself is enough: balance 20.0 with minimum "20" reaches the confirm dialog.
        if (money >= minMoney) {
            showConfirmDialog();
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setPositiveButton("分享app", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        launchActivity(ShareAppActivity.class);
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        // The cast drops any fraction, so a minimum of 20.5 is shown as 20.
        dialog.setMessage("满" + (int) minMoney + "元方可提现，快去邀请好友赚钱吧");
        dialog.show();
    }

    /**
     * Only a positive button is set, so closing the dialog any other way sends no request.
     */
    private void showConfirmDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitWithdraw();
                    }
                })
                .create();
        dialog.setMessage("提现到银行卡：" + account.getBank_account());
        dialog.show();
    }

    /**
     * Asks for the user detail with the current token; on success the account field, the views and
     * AppPrefs are all updated from the same reply.
     */
    private void fetchAccount() {
        Type type = new TypeToken<ApiResponse<UserInfo>>() {
        }.getType();
        getApiRetrofit(new ResultCallback<ApiResponse<UserInfo>>() {
                           @Override
                           public void onError(String msg, Throwable e) {
                           }

                           @Override
                           public void onSuccess(ApiResponse<UserInfo> data) {
                               onAccountLoaded(data);
                           }

                           public void onAccountLoaded(ApiResponse<UserInfo> response) {
                               // Assigned before refreshAccount because that method reads the
                               // field rather than taking the reply.
                               account = response.getData();
                               refreshAccount();
                               AppPrefs.saveUserInfo(response.getData());
                           }

                       }, type, null, false)
                .loadUserDetail(getToken());
    }

    /**
     * The request carries only the token, so the amount withdrawn is decided from the account on
     * the server side.
     */
    private void submitWithdraw() {
        Type type = new TypeToken<ApiResponse>() {
        }.getType();
        getApiRetrofit(new ResultCallback<ApiResponse>() {
                           @Override
                           public void onError(String msg, Throwable e) {
                               // The failure dialog text is the throwable's message.
                               showResultDialog(false, e.getMessage());
                           }

                           @Override
                           public void onSuccess(ApiResponse data) {
                               onSubmitSuccess(data);
                           }

                           public void onSubmitSuccess(ApiResponse response) {
                               // finish() follows so going back from the success screen skips this
                               // one.
                               launchActivity(WithdrawSuccessActivity.class);
                               finish();
                           }

                       }, type, null, false)
                .addWithdraw(getToken());
    }

    /**
     * The flag only picks the title. The dismiss listener finishes the activity, so tapping
     * know_tv or dismissing the dialog any other way both close the screen.
     */
    private void showResultDialog(boolean success, String content) {
        final AlertDialog alert = new AlertDialog.Builder(this, R.style.CustomDialogUnBg).create();
        View view = LayoutInflater.from(this).inflate(R.layout.view_profit_explain, null);
        TextView profit_explain_title_tv = (TextView) view.findViewById(R.id.profit_explain_title_tv);
        TextView profit_explain_content_tv = (TextView) view.findViewById(R.id.profit_explain_content_tv);
        profit_explain_title_tv.setText(success ? "提现成功" : "提现失败");
        profit_explain_content_tv.setText(content);
        view.findViewById(R.id.know_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        alert.setView(view);
        alert.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in init.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }
}
