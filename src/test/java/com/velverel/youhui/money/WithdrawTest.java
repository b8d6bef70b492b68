/*
 * Robolectric tests, run in native graphics mode, for binding a bank card, withdrawing, and the
 * withdraw records. main() triggers loading of the init config and waits until AppPrefs holds it
 * before any screen is opened from the user tab. pickBank, enterCode and type fill the account
 * form as a user does; showsIcon compares the shown bitmap with the bank's image from assets;
 * dialog checks the latest AlertDialog's message. Cardless users reach the account form from the
 * earnings withdraw button, while MOBILE reaches the withdraw screen; received collects local
 * broadcasts for one action.
 */
package com.velverel.youhui.money;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velverel.youhui.R;
import com.velverel.youhui.activity.BankListActivity;
import com.velverel.youhui.activity.BaseActivity;
import com.velverel.youhui.activity.GeneralizeProfitActivity;
import com.velverel.youhui.activity.MainActivity;
import com.velverel.youhui.activity.SettingActivity;
import com.velverel.youhui.activity.ShareAppActivity;
import com.velverel.youhui.activity.WithdrawAccountActivity;
import com.velverel.youhui.activity.WithdrawActivity;
import com.velverel.youhui.activity.WithdrawRecordActivity;
import com.velverel.youhui.activity.WithdrawSuccessActivity;
import com.velverel.youhui.model.UserInfo;
import com.velverel.youhui.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Bank account, withdraw and withdraw records; 13800000002 and 13800000003 start without a card. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WithdrawTest extends MoneyTestBase {
    /**
     * This user starts with no card, so earnings' withdraw button opens the account form.
     */
    static final String NO_CARD = "13800000002";

    /** The user tab, after the init config is stored as the main screen loads it. */
    static MainActivity main() {
        MainActivity main = userTab().get();
        // Calls loadInitInfo, then waits until AppPrefs returns non-null init info, so screens
        // opened afterwards find it stored.
        main.loadInitInfo();
        waitFor("init config", () -> AppPrefs.getInitInfo() != null);
        return main;
    }

    static Bitmap shown(Activity a, int id) {
        // Assumes the ImageView holds a BitmapDrawable; any other drawable fails the cast.
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    static boolean showsIcon(Activity a, int id, String bank) {
        BaseActivity base = (BaseActivity) a;
        // sameAs compares pixels with the asset image BaseActivity loads for the bank's icon file
        // name.
        return shown(a, id).sameAs(base.getImageFromAssetsFile(base.getBankIcon(bank)));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static AlertDialog dialog(String message) {
        // The latest dialog must be an AlertDialog. Its message is checked before it is returned,
        // so the caller can then press a button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, text(dialog.findViewById(android.R.id.message)));
        return dialog;
    }

    /** Opens the bank dialog and taps the bank at the given position; returns its name. */
    static String pickBank(WithdrawAccountActivity wa, int position) {
        click(wa, R.id.select_bank_rl);
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle(300);
        RecyclerView banks = dialog.findViewById(R.id.bank_rv);
        // The bank dialog lists 10 banks, the same number that eachBankShowsItsOwnIcon walks
        // through.
        assertEquals(10, banks.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the
        // position must be on screen after idling.
        View row = banks.findViewHolderForAdapterPosition(position).itemView;
        String name = text(row, R.id.bank_tv);
        click(row.findViewById(R.id.root_ll));
        // Tapping a bank's root view must close the dialog.
        assertFalse(dialog.isShowing());
        return name;
    }

    /** Asks for the SMS code as the user does and types the code the server sent. */
    static void enterCode(WithdrawAccountActivity wa, String mobile) {
        click(wa, R.id.bind_account_code_tv);
        // Waits until the server has a code recorded for this mobile, then types that code.
        waitFor("sms code", () -> server.smsCode(mobile) != null);
        type(wa, R.id.bind_account_code_et, server.smsCode(mobile));
    }

    static List<String> received(String action) {
        List<String> got = new ArrayList<>();
        // Registers on the application's LocalBroadcastManager and returns the list the receiver
        // fills as broadcasts arrive.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent.getAction());
            }
        }, new IntentFilter(action));
        return got;
    }

    @Test
    public void bindingACardFromEarningsThenWithdrawShowsIt() {
        login(NO_CARD, PASSWORD);
        GeneralizeProfitActivity gp = open(main(), R.id.user_generalize_rl, GeneralizeProfitActivity.class);
        WithdrawAccountActivity wa = open(gp, R.id.profit_withdraw_tv, WithdrawAccountActivity.class);

        List<String> tips = new ArrayList<>();
        // Each run taps finish and records the latest toast, so tips holds one message per
        // attempt, in the order the form checks its fields.
        Runnable finish = () -> {
            click(wa, R.id.bind_account_finish_tv);
            tips.add(ShadowToast.getTextOfLatestToast());
        };
        // Five taps, each made after one more field is filled; the last one lacks only the code.
        finish.run();
        type(wa, R.id.bind_account_name_et, "林小");
        finish.run();
        type(wa, R.id.bind_bank_num_et, "6228480012345678901");
        finish.run();
        assertEquals("农业银行", pickBank(wa, 0));
        finish.run();
        type(wa, R.id.bind_bank_sub_et, "上海徐汇支行");
        finish.run();
        assertEquals(Arrays.asList("请输入真实姓名", "请输入银行卡号", "请选择开户银行", "请输入开户支行", "请输入验证码"), tips);
        // Picking a bank also updates the form's bank icon.
        assertTrue(showsIcon(wa, R.id.bank_name_iv, "农业银行"));

        enterCode(wa, NO_CARD);
        TextView codeButton = wa.findViewById(R.id.bind_account_code_tv);
        // After the code is sent, the button text starts with "重新获取". Idling 60000 ms brings back
        // "获取验证码".
        waitFor("countdown", () -> codeButton.getText().toString().startsWith("重新获取"));
        idle(60000);
        assertEquals("获取验证码", codeButton.getText().toString());

        List<String> broadcasts = received("bind_account");
        // This second receiver reads the stored user info when bind_account arrives, so it shows
        // that the sub-branch was saved before the broadcast.
        List<String> subBanks = new ArrayList<>();   // as stored when the screen's bound account is announced
        LocalBroadcastManager.getInstance(wa).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                subBanks.add(AppPrefs.getUserInfo().getSub_bank_name());
            }
        }, new IntentFilter("bind_account"));
        click(wa, R.id.bind_account_finish_tv);
        // A successful bind finishes the form.
        waitFor("bound", wa::isFinishing);
        assertEquals("设置提现账号成功！", ShadowToast.getTextOfLatestToast());
        idle(300);
        // Exactly one bind_account broadcast reaches the application-level receiver.
        assertEquals(Arrays.asList("bind_account"), broadcasts);
        assertEquals(Arrays.asList("上海徐汇支行"), subBanks);
        assertEquals("6228480012345678901", AppPrefs.getUserInfo().getBank_account());

        // With a card bound, the same earnings button now opens WithdrawActivity.
        WithdrawActivity withdraw = open(gp, R.id.profit_withdraw_tv, WithdrawActivity.class);
        assertEquals(Arrays.asList("农业银行", "6228480012345678901"), Arrays.asList(text(withdraw, R.id.bank_name_tv), text(withdraw, R.id.bank_num_tv)));
        WithdrawRecordActivity records = open(withdraw, R.id.right_tv, WithdrawRecordActivity.class);
        // A newly bound user has no withdraw records, so the empty view shows.
        waitFor("no records", () -> records.findViewById(R.id.empty_tv).getVisibility() == View.VISIBLE);
        assertEquals("暂无提现记录~", text(records, R.id.empty_tv));
    }

    @Test
    public void withdrawAboveTheMinimumThenBelowIt() {
        UserInfo user = login(MOBILE, PASSWORD);
        GeneralizeProfitActivity gp = open(main(), R.id.user_generalize_rl, GeneralizeProfitActivity.class);
        WithdrawActivity withdraw = open(gp, R.id.profit_withdraw_tv, WithdrawActivity.class);
        // The screen shows the balance, a 10.00 minimum, 3 days to arrive, and the bound card
        // number.
        assertEquals(Arrays.asList(user.getAccount_balance(), "10.00", "3", user.getBank_account()), Arrays.asList(text(withdraw, R.id.withdraw_balance_tv),
                text(withdraw, R.id.withdraw_min_tv), text(withdraw, R.id.withdraw_arrive_day_tv), text(withdraw, R.id.bank_num_tv)));
        // With a balance of at least 10, applying leads to the confirm dialog rather than the
        // minimum-amount dialog.
        assertTrue(Float.parseFloat(user.getAccount_balance()) >= 10);

        click(withdraw, R.id.withdraw_apply_tv);
        click(dialog("提现到银行卡：" + user.getBank_account()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Waits until a next activity has been started, then builds the success screen and checks
        // that the withdraw screen finished.
        waitFor("withdrawn", () -> shadowOf(withdraw).peekNextStartedActivity() != null);
        WithdrawSuccessActivity done = nextStarted(withdraw, WithdrawSuccessActivity.class);
        assertTrue(withdraw.isFinishing());

        WithdrawRecordActivity records = open(done, R.id.right_tv, WithdrawRecordActivity.class);
        RecyclerView rows = records.findViewById(R.id.withdraw_record_rv);
        waitFor("records", () -> rows.getAdapter().getItemCount() == 2);
        // Two records: the new one under review comes first, followed by a settled one.
        assertEquals(Arrays.asList("审核中", "已结算"), column(rows, R.id.withdraw_status_tv));
        // The new record's amount is the whole balance withdrawn.
        assertEquals(user.getAccount_balance(), column(rows, R.id.withdraw_money_tv).get(0));
        pullDown(records.findViewById(R.id.refresh_srl));
        // The refresh sends a second Withdraw/index request and still shows 2 records.
        waitFor("refreshed", () -> sent("Withdraw/index").size() == 2);
        assertEquals(2, rows.getAdapter().getItemCount());
        open(done, R.id.profit_tv, GeneralizeProfitActivity.class);
        click(done, R.id.go_home_tv);
        assertEquals(MainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());

        // Logging in again reloads the user, whose balance is now 0.00 after the withdrawal.
        login(MOBILE, PASSWORD);
        WithdrawActivity again = open(gp, R.id.profit_withdraw_tv, WithdrawActivity.class);
        assertEquals("0.00", text(again, R.id.withdraw_balance_tv));
        click(again, R.id.withdraw_apply_tv);
        // Below the minimum, the dialog's positive button starts the share screen.
        click(dialog("满10元方可提现，快去邀请好友赚钱吧").getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(ShareAppActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changingTheCardKeepsTheBankAndRefreshesTheWithdrawScreen() {
        login(MOBILE, PASSWORD);
        // The withdraw screen is opened first and kept, so it can be checked after the card
        // changes through settings.
        MainActivity main = main();
        WithdrawActivity withdraw = open(open(main, R.id.user_generalize_rl, GeneralizeProfitActivity.class),
                R.id.profit_withdraw_tv, WithdrawActivity.class);
        BankListActivity list = open(open(main, R.id.user_setting_iv, SettingActivity.class), R.id.bind_mobile_ll, BankListActivity.class);
        assertEquals(Arrays.asList("工商银行", "6222020200112233445"), Arrays.asList(text(list, R.id.bank_name_tv), text(list, R.id.bank_num_tv)));
        assertTrue(showsIcon(list, R.id.bank_icon_iv, "工商银行"));

        click(list, R.id.right_tv);
        // Confirming the change starts the account form and finishes the bank list.
        click(dialog("确定要更换您绑定的银行卡吗？").getButton(DialogInterface.BUTTON_POSITIVE));
        WithdrawAccountActivity wa = nextStarted(list, WithdrawAccountActivity.class);
        assertTrue(list.isFinishing());
        // The form is prefilled with the bound name, card number and sub-branch.
        assertEquals(Arrays.asList("张优惠", "6222020200112233445", "北京朝阳支行"), Arrays.asList(text(wa, R.id.bind_account_name_et),
                text(wa, R.id.bind_bank_num_et), text(wa, R.id.bind_bank_sub_et)));
        assertTrue(showsIcon(wa, R.id.bank_name_iv, "工商银行"));

        // Only the card number changes. The open withdraw screen then shows the new number while
        // keeping the same bank name.
        type(wa, R.id.bind_bank_num_et, "6222020200998877665");
        enterCode(wa, MOBILE);
        click(wa, R.id.bind_account_finish_tv);
        waitFor("withdraw screen refreshed", () -> text(withdraw, R.id.bank_num_tv).equals("6222020200998877665"));
        assertEquals("工商银行", text(withdraw, R.id.bank_name_tv));
    }

    @Test
    public void eachBankShowsItsOwnIcon() {
        // Another user who starts without a card, so withdraw opens the form.
        login("13800000003", PASSWORD);
        WithdrawAccountActivity wa = open(open(main(), R.id.user_generalize_rl, GeneralizeProfitActivity.class),
                R.id.profit_withdraw_tv, WithdrawAccountActivity.class);
        // Picks each of the 10 banks in turn; each pick must show that bank's own icon.
        for (int i = 0; i < 10; i++) {
            String bank = pickBank(wa, i);
            assertTrue(bank, showsIcon(wa, R.id.bank_name_iv, bank));
        }
    }
}
