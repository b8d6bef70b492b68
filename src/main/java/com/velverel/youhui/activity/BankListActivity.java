/*
 * Shows the bank card saved in the locally stored UserInfo: an icon loaded from assets, the bank
 * name and the account number. Tapping the toolbar's right_tv asks for confirmation before the
 * user rebinds a card. On confirmation it opens WithdrawAccountActivity and closes this screen.
 */
package com.velverel.youhui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velverel.youhui.R;
import com.velverel.youhui.model.UserInfo;
import com.velverel.youhui.prefs.AppPrefs;

public class BankListActivity extends BaseActivity {
    @BindView(R.id.bank_icon_iv)
    ImageView bank_icon_iv;
    @BindView(R.id.bank_name_tv)
    TextView bank_name_tv;
    @BindView(R.id.bank_num_tv)
    TextView bank_num_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list);
        init();
    }

    private void init() {
        // Binding has to happen before the annotated view fields are used, because they stay null
        // until then.
        ButterKnife.bind(this);
        onCreateToolbar(getString(R.string.bankList), getString(R.string.updateBank));
        // getUserInfo returns an empty UserInfo instead of null when nothing is saved, so the name
        // and account values here can be empty.
        UserInfo userInfo= AppPrefs.getUserInfo();
        bank_icon_iv.setImageBitmap(getImageFromAssetsFile(getBankIcon(userInfo.getBank_name())));
        bank_name_tv.setText(userInfo.getBank_name());
        bank_num_tv.setText(userInfo.getBank_account());

    }

    @OnClick(R.id.right_tv)
    public void updateBank(){
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定要更换您绑定的银行卡吗？")
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        launchActivity(WithdrawAccountActivity.class);
                        // Finishing here closes this screen, so returning from the account screen
                        // does not show the old card details.
                        finish();
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            // Cancel does nothing extra, and the dialog simply dismisses.
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create().show();
    }
}
