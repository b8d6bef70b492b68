/*
 * Edits the user's withdrawal bank account. Fields are prefilled from the stored UserInfo, a bank
 * is picked from a fixed list shown in a grid dialog, and an SMS code must be requested before
 * saving. CountdownHandler posts a message each second, relabelling the code button for 60
 * seconds. bind checks the inputs in order and calls the save API. On success it writes the new
 * values into the stored UserInfo, sends a local "bind_account" broadcast and closes the screen.
 */
package com.velverel.youhui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.velverel.youhui.R;
import com.velverel.youhui.adapter.BankAdapter;
import com.velverel.youhui.api.ResultCallback;
import com.velverel.youhui.listener.ItemCallback;
import com.velverel.youhui.model.ApiResponse;
import com.velverel.youhui.model.BankItem;
import com.velverel.youhui.model.UserInfo;
import com.velverel.youhui.prefs.AppPrefs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WithdrawAccountActivity extends BaseActivity {

    @BindView(R.id.bind_account_name_et)
    EditText bind_account_name_et;
    @BindView(R.id.bind_bank_num_et)
    EditText bind_bank_num_et;
    @BindView(R.id.bind_account_code_et)
    EditText bind_account_code_et;
    @BindView(R.id.bind_bank_sub_et)
    EditText bind_bank_sub_et;
    @BindView(R.id.bind_account_code_tv)
    TextView bind_account_code_tv;
    @BindView(R.id.bank_name_iv)
    ImageView bank_name_iv;
    @BindView(R.id.select_bank_rl)
    RelativeLayout select_bank_rl;

    /**
     * 60 means idle, 0 means a code request is in flight, and 59 down to 1 means the countdown is
     * running.
     */
    private int countdown;

    /**
     * Holds the activity only weakly, so pending delayed ticks do not keep it alive.
     */
    private final CountdownHandler handler = new CountdownHandler(this);
    private String bankName;

    private AlertDialog bankDialog;
    private ArrayList<BankItem> bankList;
    private UserInfo userAccount;

    /**
     * Each tick lowers countdown and posts the next tick one second later. From 60 the labels read
     * 59, 58 and so on. When countdown reaches 0 it resets to 60, restores the label and posts
     * nothing more, so sendCode accepts taps again.
     */
    private void updateCountdown() {
        countdown--;
        bind_account_code_tv.setText("重新获取" + countdown);
        bind_account_code_tv.setTextColor(getResources().getColor(R.color.txt_color_normal));
        if (countdown < 1) {
            countdown = 60;
            bind_account_code_tv.setText("获取验证码");
            bind_account_code_tv.setTextColor(getResources().getColor(R.color.wholeColor));
        } else {
            handler.sendEmptyMessageDelayed(1,1000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_account);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        onCreateToolbar(getString(R.string.aliAccount));
        countdown = 60;
        // Must come before getBankIconName below, which scans bankList.
        initBankList();
        userAccount = AppPrefs.getUserInfo();
        bankName = userAccount.getBank_name();
        bind_bank_num_et.setText(userAccount.getBank_account());
        bind_account_name_et.setText(userAccount.getBank_account_real_name());
        // The icon path comes from the stored bank name; a name not in the list yields "".
        bank_name_iv.setImageBitmap(getImageFromAssetsFile(getBankIconName(userAccount.getBank_name())));
        bind_bank_sub_et.setText(userAccount.getSub_bank_name());
    }

    @OnClick (R.id.select_bank_rl)
    public void selectBank() {
        // The dialog is built once, bound to bankList, and reused on later taps.
        if (bankDialog == null) {
            bankDialog = new AlertDialog.Builder(this,R.style.MyDialogStyle).create();
            View bankDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_bank, null);
            RecyclerView bank_rv = (RecyclerView) bankDialogView.findViewById(R.id.bank_rv);
            bank_rv.setLayoutManager(new GridLayoutManager(this,3));
            bank_rv.setAdapter(new BankAdapter(this,bankList,bankSelectListener));
            bankDialog.setView(bankDialogView);
        }
        if (bankDialog.isShowing()) {
            bankDialog.dismiss();
        } else {
            bankDialog.show();
        }
        Window window = bankDialog.getWindow();
        window.setGravity(Gravity.TOP);
        // The top padding equals the bottom edge of the bank selector row, so the grid appears
        // just below it. The sides are inset by px30.
        window.getDecorView().setPadding((int)getResources().getDimension(R.dimen.px30),
                (int)(select_bank_rl.getY()+select_bank_rl.getHeight()),(int)getResources().getDimension(R.dimen.px30),0);
        //设置窗口宽高
        WindowManager.LayoutParams params =
                window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    private ItemCallback bankSelectListener = new ItemCallback() {
        @Override
        public void onItem(Object item, int position, String tag) {
            if (bankDialog != null) {
                bankDialog.dismiss();
            }
            BankItem bankItem = (BankItem) item;
            // Only bankName and the icon change here; the stored UserInfo stays the same until
            // bind succeeds.
            bankName = bankItem.getBank_name();
            bank_name_iv.setImageBitmap(getImageFromAssetsFile(bankItem.getBank_icon_name()));
        }
    };

    @OnClick(R.id.bind_account_finish_tv)
    public void bind() {
        String verifyCode = bind_account_code_et.getText().toString();
        String bankNum = bind_bank_num_et.getText().toString();
        String subBank = bind_bank_sub_et.getText().toString();
        String acountName = bind_account_name_et.getText().toString();
        // Checks run in order: name, account number, bank, sub-branch, then code. The first empty
        // one shows its toast, and nothing is sent.
        if (TextUtils.isEmpty(acountName)) {
            showToastShort(getString(R.string.nameError));
        } else if (TextUtils.isEmpty(bankNum)) {
            showToastShort(getString(R.string.accountError));
        } else if (TextUtils.isEmpty(bankName)) {
            showToastShort(getString(R.string.selectBankTips));
        } else if (TextUtils.isEmpty(subBank)) {
            showToastShort(getString(R.string.selectSubBankTips));
        } else if (TextUtils.isEmpty(verifyCode)) {
            showToastShort(getString(R.string.inputCodeTip));
        } else {
            bindAccount(acountName, bankName, subBank, bankNum, verifyCode);
        }
    }

    @OnClick(R.id.bind_account_code_tv)
    public void sendCode() {
        // 60 with no tick pending is idle; requestVerifyCode holds it at 0 until the reply.
        if (countdown == 60 && !handler.hasMessages(1)) {
            requestVerifyCode(AppPrefs.getUserInfo().getMobile());
        }
    }

    private void requestVerifyCode(String mobile) {
        // Setting 0 blocks further sendCode calls until the reply. Success restarts at 60 and
        // posts the first tick. An error resets to 60 with no tick, so the user can retry.
        countdown = 0;
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                onCodeSent((ApiResponse)obj);
            }
            public void onCodeSent(ApiResponse response) {
                countdown = 60;
                handler.sendEmptyMessageDelayed(1, 1000);
            }
            @Override
            public void onError(String errCode, Throwable e) {
                countdown = 60;
                showToastShort(e.getMessage());
            }
        },new TypeToken<ApiResponse>(){}.getType()).sendSmsCode(mobile);
    }

    private void bindAccount (final String name, final String bankName ,final String subBank,
                              final String bankNum, final String verifyCode) {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                onBindSuccess((ApiResponse)obj);
            }
            public void onBindSuccess(ApiResponse response) {
                showToastShort("设置提现账号成功！");
                Intent intent = new Intent();
                intent.setAction("bind_account");
                LocalBroadcastManager.getInstance(WithdrawAccountActivity.this).sendBroadcast(intent);
                // The bankName used here is the parameter captured when bind ran, not any later
                // value of the field.
                userAccount.setBank_account(bankNum);
                userAccount.setBank_account_real_name(name);
                userAccount.setBank_name(bankName);
                userAccount.setSub_bank_name(subBank);
                AppPrefs.saveUserInfo(userAccount);
                WithdrawAccountActivity.this.finish();
            }
            @Override
            public void onError(String errCode, Throwable e) {
                showToastShort(e.getMessage());
            }
        },new TypeToken<ApiResponse>(){}.getType()).saveBankAccount(getToken(),name,bankName,subBank,bankNum,verifyCode);
    }

    /**
     * Each entry is an id, a display name and an asset path to the bank's icon.
     */
    private void initBankList() {
        bankList = new ArrayList<>();
        bankList.add(new BankItem("1","农业银行","bank_icon/ic_bank_ny.png"));
        bankList.add(new BankItem("2","建设银行","bank_icon/ic_bank_js.png"));
        bankList.add(new BankItem("3","交通银行","bank_icon/ic_bank_jt.png"));

        bankList.add(new BankItem("4","招商银行","bank_icon/ic_bank_zs.png"));
        bankList.add(new BankItem("5","工商银行","bank_icon/ic_bank_gs.png"));
        bankList.add(new BankItem("6","邮政储蓄","bank_icon/ic_bank_yz.png"));

        bankList.add(new BankItem("7","中国银行","bank_icon/ic_bank_zg.png"));
        bankList.add(new BankItem("8","民生银行","bank_icon/ic_bank_ms.png"));
        bankList.add(new BankItem("9","中信银行","bank_icon/ic_bank_zx.png"));

        bankList.add(new BankItem("10","兴业银行","bank_icon/ic_bank_xy.png"));
    }

    private String getBankIconName(String name) {
        String icon_name = "";
        // Scans the whole list, so the last matching entry wins; with no match it returns "".
        for (int i=0; i<bankList.size(); i++) {
            BankItem item = bankList.get(i);
            icon_name = item.getBank_name().equals(name)? item.getBank_icon_name() : icon_name;
        }
        return icon_name;
    }

    /**
     * Static so that queued messages reference only the weak reference. If the activity has been
     * collected, the tick is dropped.
     */
    private static class CountdownHandler extends Handler {

        private final WeakReference<WithdrawAccountActivity> activityRef;

        public CountdownHandler(WithdrawAccountActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WithdrawAccountActivity activity = activityRef.get();
            if (msg.what ==1 && activity != null) {
                activity.updateCountdown();
            }
        }
    }
}
