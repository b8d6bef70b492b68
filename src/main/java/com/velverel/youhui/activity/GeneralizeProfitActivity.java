/*
 * Shows the account's commission summary. The balance and invite counts come from the stored user
 * info; the totals, monthly figures and a today/yesterday panel come from one server request made
 * on creation. The two day tabs share one set of views, and selectedDayIndex records the active
 * tab so that a late response and a click on the day panel both use the right day. Clicks on the
 * day and month panels open the order list with start and end date strings. Other clicks open the
 * income record, withdrawal or term explanation screens.
 */
package com.velverel.youhui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.velverel.youhui.R;
import com.velverel.youhui.api.ResultCallback;
import com.velverel.youhui.model.ApiResponse;
import com.velverel.youhui.model.CommissionStats;
import com.velverel.youhui.model.UserInfo;
import com.velverel.youhui.prefs.AppPrefs;
import com.velverel.youhui.util.DateUtil;

import java.util.Calendar;

public class GeneralizeProfitActivity extends BaseActivity {
    @BindView(R.id.total_profit_tv)
    TextView total_profit_tv;
    @BindView(R.id.profit_balance_tv)
    TextView profit_balance_tv;

    @BindView(R.id.today_order_num_tv)
    TextView today_order_num_tv;
    @BindView(R.id.today_finish_maybe_tv)
    TextView today_finish_maybe_tv;
    @BindView(R.id.today_settle_maybe_tv)
    TextView today_settle_maybe_tv;

    @BindView(R.id.current_month_order_num_tv)
    TextView current_month_order_num_tv;
    @BindView(R.id.pre_month_order_num_tv)
    TextView pre_month_order_num_tv;

    @BindView(R.id.current_finish_maybe_tv)
    TextView current_finish_maybe_tv;
    @BindView(R.id.pre_month_finish_maybe_tv)
    TextView pre_month_finish_maybe_tv;

    @BindView(R.id.current_month_settle_tv)
    TextView current_month_settle_tv;
    @BindView(R.id.pre_month_settle_tv)
    TextView pre_month_settle_tv;

    @BindView(R.id.invite_direct_tv)
    TextView invite_direct_tv;
    @BindView(R.id.invite_indirect_tv)
    TextView invite_indirect_tv;
    @BindView(R.id.profit_today_tv)
    TextView profit_today_tv;
    @BindView(R.id.profit_yesterday_tv)
    TextView profit_yesterday_tv;
    @BindView(R.id.today_order_tv)
    TextView today_order_tv;
    @BindView(R.id.today_maybe_tv)
    TextView today_maybe_tv;
    @BindView(R.id.today_settle_tv)
    TextView today_settle_tv;

    /**
     * Null until loadProfitData succeeds. The tab handlers check it, so a tap before the response
     * only restyles the tabs.
     */
    private CommissionStats profitData;
    private String orderNumUnit;
    private String currencySymbol;
    private UserInfo account;
    /**
     * 0 selects today and 1 selects yesterday. The tab handlers set it; dayOrder and the response
     * handler read it.
     */
    private int selectedDayIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        onCreateToolbar(getString(R.string.generalizeProfit), getString(R.string.incomeRecord));

        orderNumUnit = getString(R.string.orderNumSymbol);
        currencySymbol = getString(R.string.RMBSymbol);

        // Balance and invite counts show the stored copy, not data from this screen's request.
        account = AppPrefs.getUserInfo();
        invite_direct_tv.setText(account.getInvite_a_num());
        invite_indirect_tv.setText(account.getInvite_b_num());

        profit_balance_tv.setText(currencySymbol + account.getAccount_balance());

        loadProfitData();
    }

    @OnClick(R.id.right_tv)
    public void incomeRecord() {
        launchActivity(IncomeRecordActivity.class);
    }

    @OnClick(R.id.profit_withdraw_tv)
    public void withdraw() {
        // Reads the stored user info again instead of using the copy taken in init, so the branch
        // follows what is stored when the user clicks. With no bank account,
        // WithdrawAccountActivity opens instead of WithdrawActivity.
        account = AppPrefs.getUserInfo();
        if (TextUtils.isEmpty(account.getBank_account()))
            launchActivity(WithdrawAccountActivity.class);
        else
            launchActivity(WithdrawActivity.class);
    }

    @OnClick(R.id.profit_today_tv)
    public void todayData() {
        selectedDayIndex = 0;
        // The selected tab gets a white background and the highlight text colour; the other tab
        // gets the gradient shape and black text. yesterdayData mirrors this.
        profit_today_tv.setBackgroundResource(R.color.white);
        profit_yesterday_tv.setTextColor(getResources().getColor(R.color.txt_color_black));
        profit_today_tv.setTextColor(getResources().getColor(R.color.wholeColor));
        profit_yesterday_tv.setBackgroundResource(R.drawable.shape_gradient_f0);

        if (profitData != null) {
            // Labels and values change together, so the panel never pairs one day's label with the
            // other day's figure.
            today_order_tv.setText("今日订单数");
            today_order_num_tv.setText(profitData.getToday_order_num());

            today_maybe_tv.setText("今日预估");
            today_finish_maybe_tv.setText(currencySymbol + profitData.getToday_paid_commission());

            today_settle_tv.setText("今日结算");
            today_settle_maybe_tv.setText(currencySymbol + profitData.getToday_settle_commission());
        }
    }

    @OnClick(R.id.profit_yesterday_tv)
    public void yesterdayData() {
        selectedDayIndex = 1;
        profit_yesterday_tv.setBackgroundResource(R.color.white);
        profit_today_tv.setBackgroundResource(R.drawable.shape_gradient_f0);
        profit_today_tv.setTextColor(getResources().getColor(R.color.txt_color_black));
        profit_yesterday_tv.setTextColor(getResources().getColor(R.color.wholeColor));

        if (profitData != null) {
            today_order_tv.setText("昨日订单数");
            today_order_num_tv.setText(profitData.getYesterday_order_num());

            today_maybe_tv.setText("昨日预估");
            today_finish_maybe_tv.setText(currencySymbol + profitData.getYesterday_paid_commission());

            today_settle_tv.setText("昨日结算");
            today_settle_maybe_tv.setText(currencySymbol + profitData.getYesterday_settle_commission());
        }
    }

    @OnClick(R.id.word_means_tv)
    public void wordMeans() {
        launchActivity(WordMeansActivity.class);
    }

    @OnClick(R.id.day_ll)
    public void dayOrder() {
        // Start and end are the same date, which gives a one-day range for the active tab.
        openOrderList(selectedDayIndex == 0 ? DateUtil.today() : DateUtil.daysAgo(1),
                selectedDayIndex == 0 ? DateUtil.today() : DateUtil.daysAgo(1));
    }

    @OnClick(R.id.current_month_ll)
    public void currentMonthOrder() {
        // The range runs from the first of the current month to today. The month comes from the
        // yyyy-MM pattern, and the day is appended as an unpadded 1.
        openOrderList(DateUtil.formatNow("yyyy-MM") + "-1", DateUtil.today());
    }

    @OnClick(R.id.pre_month_ll)
    public void preMonthOrder() {
        Calendar calendar = Calendar.getInstance();

        // zero-based current month, i.e. the one-based number of the previous month
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        // in January the previous month is December of the previous year
        if (month == 0) {
            month = 12;
            year = year - 1;
        }

        // clear() resets the day to 1 before the month is set. If the current day were kept, say
        // the 31st with the month set to February, the lenient calendar would roll into March and
        // getActualMaximum would report 31. Example: in March of year Y, month is 2 and MONTH is
        // set to 1, so end is 28 or 29 and the range is Y-2-1 to Y-2-28 (or 29).
        Calendar previousMonth = Calendar.getInstance();
        previousMonth.clear();
        previousMonth.set(Calendar.YEAR, year);
        previousMonth.set(Calendar.MONTH, month - 1);
        int end = previousMonth.getActualMaximum(Calendar.DAY_OF_MONTH);

        // In January the year was lowered above, so the range becomes (Y-1)-12-1 to (Y-1)-12-31.
        openOrderList(year + "-" + month + "-1", year + "-" + month + "-" + end);
    }

    private void openOrderList(String start, String end) {
        // OrderActivity receives the range as the "start" and "end" string extras.
        Intent intent = new Intent(GeneralizeProfitActivity.this, OrderActivity.class);
        intent.putExtra("start", start);
        intent.putExtra("end", end);
        startActivity(intent);
    }

    private void loadProfitData() {
        // The TypeToken's type is passed along with the callback, and onSuccess casts the result
        // back to that same ApiResponse<CommissionStats> type.
        getApiRetrofit(new ResultCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object result) {
                ApiResponse<CommissionStats> response = (ApiResponse<CommissionStats>) result;
                // Kept in the field so later tab clicks can refill the day panel without another
                // request.
                profitData = response.getData();

                total_profit_tv.setText(currencySymbol + profitData.getTotal_settle_commission());

                // Here the day panel gets only its values; its labels stay as laid out until a tab
                // handler rewrites them.
                today_order_num_tv.setText(profitData.getToday_order_num());

                current_month_order_num_tv.setText(profitData.getCurrent_month_order_num());
                pre_month_order_num_tv.setText(profitData.getBefore_month_order_num());

                current_month_settle_tv.setText(currencySymbol + profitData.getCurrent_month_settle_commission());
                pre_month_settle_tv.setText(currencySymbol + profitData.getBefore_month_settle_commission());

                current_finish_maybe_tv.setText(currencySymbol + profitData.getCurrent_month_paid_commission());
                pre_month_finish_maybe_tv.setText(currencySymbol + profitData.getBefore_month_paid_commission());

                // The day panel is filled with today's values here, and with yesterday's when
                // that tab was chosen before the response arrived.
                today_finish_maybe_tv.setText(currencySymbol + profitData.getToday_paid_commission());
                today_settle_maybe_tv.setText(currencySymbol + profitData.getToday_settle_commission());
                if (selectedDayIndex == 1) yesterdayData();
            }

            @Override
            public void onError(String code, Throwable throwable) {
                // On failure profitData stays null, so tab clicks go on changing only the styling.
                GeneralizeProfitActivity.this.showToastShort(throwable.getMessage());
            }
        }, new TypeToken<ApiResponse<CommissionStats>>() {
        }.getType()).loadBalance(getToken());
    }
}
