/*
 * Shows a paged list of income and spending records with their totals, filtered by a date range
 * and a record type. loadIncome sends a request for the current page and advances pageNumber at
 * once. handleIncome runs only for the newest request: it updates the totals, replaces the list on
 * a first page or appends later pages, and uses the page size to decide whether more pages exist.
 * Pull-to-refresh, date confirmation and filter confirmation each reset paging before reloading.
 * onLoadMore and message 1 on LoadHandler ask for a further page only when one is expected and no
 * request is in flight.
 */
package com.velverel.youhui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.velverel.youhui.R;
import com.velverel.youhui.adapter.FilterAdapter;
import com.velverel.youhui.adapter.IncomeRecordAdapter;
import com.velverel.youhui.api.ResultCallback;
import com.velverel.youhui.listener.ItemCallback;
import com.velverel.youhui.model.ApiResponse;
import com.velverel.youhui.model.FilterItem;
import com.velverel.youhui.model.IncomeData;
import com.velverel.youhui.model.IncomeItem;
import com.velverel.youhui.prefs.AppPrefs;
import com.velverel.youhui.util.DateUtil;
import com.velverel.youhui.util.Logger;
import com.velverel.youhui.widget.WheelView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class IncomeRecordActivity extends BaseActivity {

    private IncomeRecordAdapter incomeAdapter;
    /**
     * The dates sent to the server, set only through setDateRange. By default they run from six
     * days ago through today.
     */
    private String startDate;
    private String endDate;
    /**
     * Wheel positions of the last confirmed range. They stay -1 until the picker first opens.
     */
    private int startIndex = -1;
    private int endIndex = -1;
    private ArrayList<String> dateOptions;
    private final String dateFormat = "yyyy.MM.dd";
    private ArrayList<IncomeItem> incomeList = new ArrayList<>();
    /**
     * The number of the next page to request. loadIncome increments it while sending, so it reads
     * 2 while page 1 is in flight and after page 1 returns.
     */
    private int pageNumber = 1;
    /**
     * Becomes false once a page arrives with fewer than 20 records.
     */
    private boolean hasNext = true;
    /**
     * True from sending until the newest request returns or fails. It keeps onLoadMore and
     * LoadHandler from sending a second page request in the meantime.
     */
    private boolean loading = false;
    // the number of the last request sent; replies to older ones are dropped
    private int lastRequest;
    /**
     * Given to the adapter. It holds the activity only weakly.
     */
    private final LoadHandler handler = new LoadHandler(this);
    /**
     * The type key sent with each request. filterListener changes it, and the change takes effect
     * on the next reload.
     */
    private String filterType = "all";

    @BindView(R.id.date_confirm_tv)
    TextView date_confirm_tv;

    @BindView(R.id.end_time_wv)
    WheelView end_time_wv;

    @BindView(R.id.start_time_wv)
    WheelView start_time_wv;

    @BindView(R.id.current_date_tv)
    TextView current_date_tv;

    @BindView(R.id.poster_date_tv)
    TextView poster_date_tv;

    @BindView(R.id.refresh_srl)
    SmartRefreshLayout refresh_srl;

    @BindView(R.id.date_select_ll)
    LinearLayout date_select_ll;

    @BindView(R.id.order_rv)
    RecyclerView order_rv;

    @BindView(R.id.empty_tv)
    TextView empty_tv;

    @BindView(R.id.poster_date_iv)
    ImageView poster_date_iv;

    @BindView(R.id.income_income_tv)
    TextView income_income_tv;

    @BindView(R.id.income_expend_tv)
    TextView income_expend_tv;

    @BindView(R.id.order_from_rv)
    RecyclerView order_from_rv;

    @BindView(R.id.filter_confirm_tv)
    TextView filter_confirm_tv;

    @BindView(R.id.order_filter_ll)
    LinearLayout order_filter_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_record);

        init();
    }

    private void init() {
        ButterKnife.bind(this);
        onCreateToolbar(getString(R.string.incomeRecord));

        empty_tv.setText("暂无数据~");
        order_rv.setLayoutManager(new LinearLayoutManager(this));
        incomeAdapter = new IncomeRecordAdapter(this, incomeList, handler);
        order_rv.setAdapter(incomeAdapter);

        dateOptions = new ArrayList<>();
        // A year of day entries. Both wheels share this list, so an index means the same day on
        // each wheel.
        dateOptions.addAll(DateUtil.rangeToToday(365, dateFormat));

        poster_date_tv.setText(DateUtil.formatDaysAgo(6, dateFormat) + "-" + DateUtil.formatNow(dateFormat));
        // Default range, matching the seven-day label set on the line above.
        setDateRange(DateUtil.daysAgo(6), DateUtil.today());
        start_time_wv.setItems(dateOptions);
        end_time_wv.setItems(dateOptions);

        refresh_srl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // pull to refresh
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // resetPaging before reloading makes the reply count as page 1, so it replaces the
                // list.
                resetPaging();
                loadIncome();
            }

            // load the next page
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Skipping while a request is in flight avoids asking for the same page twice.
                // finishLoadMore stops the spinner when nothing is sent.
                if (hasNext && !loading) {
                    loadIncome();
                } else {
                    refresh_srl.finishLoadMore();
                }
            }
        });

        setupFilterList();
        loadIncome();
    }

    private void setupFilterList() {
        order_from_rv.setLayoutManager(new GridLayoutManager(this, 4));
        order_from_rv.setAdapter(new FilterAdapter(this, buildFilterItems(), filterListener));
    }

    /**
     * Also clears loading, so a refresh can send while an older request is still out. lastRequest
     * then makes the older reply be ignored.
     */
    private void resetPaging() {
        pageNumber = 1;
        hasNext = true;
        loading = false;
    }

    private void loadIncome() {
        loading = true;
        // Each call takes a new number, and the callbacks compare it with lastRequest so only the
        // latest request touches the screen. For example, if a refresh (3) follows a load-more
        // (2), the reply to 2 is dropped.
        final int request = ++lastRequest;
        // The last flag is true only for a first-page request. It is evaluated before the
        // pageNumber++ in the loadCashFlow arguments.
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                if (request == lastRequest) handleIncome((ApiResponse<IncomeData>) data);
            }

            @Override
            public void onError(String msg, Throwable t) {
                if (request != lastRequest) return;
                loading = false;
                // Undoes the increment made while sending, so the failed page is requested again
                // next time. Load-more stays off until a later success turns it back on.
                pageNumber--;
                refresh_srl.setEnableLoadMore(false);
            }
        }, new TypeToken<ApiResponse<IncomeData>>() {
        }.getType(), refresh_srl, pageNumber < 2).loadCashFlow(getToken(), startDate, endDate, filterType, String.valueOf(pageNumber++));
    }

    private void handleIncome(final ApiResponse<IncomeData> response) {

        refresh_srl.setEnableLoadMore(true);

        loading = false;
        // A full page holds 20 records. A page of 20 keeps paging open, while 13 records or a
        // missing list ends it.
        hasNext = response.getData().getList() != null && response.getData().getList().size() == 20;

        income_income_tv.setText(getString(R.string.RMBSymbol) + response.getData().getIncome());
        income_expend_tv.setText(getString(R.string.RMBSymbol) + response.getData().getExpend());

        // pageNumber is 2 only when the reply answers a page-1 request. So a refresh, new range or
        // new filter replaces the old records instead of appending to them.
        if (pageNumber == 2) {
            incomeList.clear();//清楚旧数据
        }
        if (response.getData().getList() != null) incomeList.addAll(response.getData().getList());
        empty_tv.setVisibility(incomeList.size() == 0 ? View.VISIBLE : View.GONE);
        // The adapter receives the whole accumulated list after each page.
        incomeAdapter.resetLoadCount(incomeList);
    }

    /**
     * Toggles the date panel and always closes the filter panel, so at most one of the two
     * overlays shows. The arrow icon follows the panel's new state.
     */
    @OnClick(2131558561)
    public void selectDate() {

        order_filter_ll.setVisibility(View.GONE);

        date_select_ll.setVisibility(date_select_ll.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        // Runs on every toggle. It moves both wheels back to the last confirmed range and
        // registers the listeners again.
        setupDatePicker();

        if (date_select_ll.getVisibility() == View.VISIBLE) {
            poster_date_iv.setImageResource(R.mipmap.icon_triangle_up);
        } else {
            poster_date_iv.setImageResource(R.mipmap.icon_triangle);
        }
    }

    @OnClick(R.id.date_select_space)
    public void clickSpace() {
        // Closes the panel without applying the wheels' current positions.
        date_select_ll.setVisibility(View.GONE);
    }

    @OnClick(R.id.filter_select_space)
    public void clickFilterSpace() {
        order_filter_ll.setVisibility(View.GONE);
    }

    @OnClick(R.id.order_filter_iv)
    public void orderFilter() {
        date_select_ll.setVisibility(View.GONE);
        order_filter_ll.setVisibility(order_filter_ll.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.filter_confirm_tv)
    public void filterConfirm() {
        resetPaging();
        order_filter_ll.setVisibility(View.GONE);
        loadIncome();
    }

    private void setupDatePicker() {
        current_date_tv.setText(DateUtil.todayChinese());
        if (startIndex == -1) {
            // The defaults size-7 and size-1 select the last seven entries, matching the range set
            // in init.
            startIndex = dateOptions.size() - 7;
        }
        if (endIndex == -1) {
            endIndex = dateOptions.size() - 1;
        }
        start_time_wv.setSeletion(startIndex);
        end_time_wv.setSeletion(endIndex);

        // Grays the confirm button while the range is invalid. The button still takes clicks, and
        // the click handler checks the same rules and shows a message.
        start_time_wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                if (!isDateRangeValid(start_time_wv, end_time_wv)) {
                    date_confirm_tv.setBackgroundResource(R.drawable.shape_bg_gray);
                } else {
                    date_confirm_tv.setBackgroundResource(R.drawable.selector_whole_default);
                }
            }
        });

        end_time_wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                if (!isDateRangeValid(start_time_wv, end_time_wv)) {
                    date_confirm_tv.setBackgroundResource(R.drawable.shape_bg_gray);
                } else {
                    date_confirm_tv.setBackgroundResource(R.drawable.selector_whole_default);
                }
            }
        });

        date_confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A start after the end is rejected, and so is a span of more than 30 index steps.
                // For example, start 100 with end 130 covers 31 days and is accepted, while end
                // 131 is not.
                if (start_time_wv.getSeletedIndex() > end_time_wv.getSeletedIndex()) {
                    showToastShort("开始时间不能大于结束时间");
                } else if ((end_time_wv.getSeletedIndex() - start_time_wv.getSeletedIndex()) > 30) {
                    showToastShort("最多可查看31天的数据");
                } else {
                    // Paging is reset and the confirmed indices are stored before the reload, so
                    // reopening the panel shows this range.
                    resetPaging();
                    startIndex = start_time_wv.getSeletedIndex();
                    endIndex = end_time_wv.getSeletedIndex();
                    setDateRange(DateUtil.convertDate(start_time_wv.getSeletedItem(), dateFormat), DateUtil.convertDate(end_time_wv.getSeletedItem(), dateFormat));
                    poster_date_tv.setText(start_time_wv.getSeletedItem() + "-" + end_time_wv.getSeletedItem());
                    loadIncome();
                    date_select_ll.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setDateRange(String startDate, String endDate) {
        Logger.error("startstart == " + startDate);
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * Applies the same two rules as the confirm click, used here only to color the button.
     */
    private boolean isDateRangeValid(WheelView start_time_wv, WheelView end_time_wv) {
        return (start_time_wv.getSeletedIndex() <= end_time_wv.getSeletedIndex()) && ((end_time_wv.getSeletedIndex() - start_time_wv.getSeletedIndex()) <= 30);
    }

    /**
     * Static, with a weak reference, so pending messages don't keep a finished activity alive.
     * Once the activity is gone, messages are ignored.
     */
    private static class LoadHandler extends Handler {
        private final WeakReference<IncomeRecordActivity> activityRef;

        public LoadHandler(IncomeRecordActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IncomeRecordActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Message 1 requests the next page under the same guard as onLoadMore.
                    if (activity.hasNext && !activity.loading) {
                        activity.loadIncome();
                    }
                    break;
            }
        }
    }

    /**
     * Each item's name is the server type key, and its tag value is the label shown. The blank
     * entries carry neither. The partner entry is added only for users whose level is "10".
     */
    private ArrayList<FilterItem> buildFilterItems() {
        ArrayList<FilterItem> filterList = new ArrayList<>();

        FilterItem all = new FilterItem();
        all.setName("all");
        all.setTagValue("全部");
        filterList.add(all);

        FilterItem selfRebate = new FilterItem();
        selfRebate.setName("self");
        selfRebate.setTagValue("自购推广");
        filterList.add(selfRebate);

        FilterItem inviteReward = new FilterItem();
        inviteReward.setName("son");
        inviteReward.setTagValue("邀请奖励");
        filterList.add(inviteReward);

        FilterItem teamRebate = new FilterItem();
        teamRebate.setName("group_leader");
        teamRebate.setTagValue("团长分成");
        filterList.add(teamRebate);

        FilterItem spacer = new FilterItem();
        spacer.setName("");
        spacer.setTagValue("");
        filterList.add(spacer);

        FilterItem platformReward = new FilterItem();
        platformReward.setName("award");
        platformReward.setTagValue("平台奖励");
        filterList.add(platformReward);

        FilterItem cashRedpack = new FilterItem();
        cashRedpack.setName("red_packet");
        cashRedpack.setTagValue("现金红包");
        filterList.add(cashRedpack);

        FilterItem withdraw = new FilterItem();
        withdraw.setName("withdraw");
        withdraw.setTagValue("提现");
        filterList.add(withdraw);

        if ("10".equals(AppPrefs.getUserInfo().getLevel())) {
            FilterItem spacer2 = new FilterItem();
            spacer2.setName("");
            spacer2.setTagValue("");
            filterList.add(spacer2);

            FilterItem partnerRebate = new FilterItem();
            partnerRebate.setName("partner");
            partnerRebate.setTagValue("合伙人分成");
            filterList.add(partnerRebate);
        }
        return filterList;
    }

    /**
     * Only records the chosen tag. The list reloads when filterConfirm is tapped.
     */
    private ItemCallback<FilterItem> filterListener = new ItemCallback<FilterItem>() {
        @Override
        public void onItem(FilterItem item, int position, String tag) {
            filterType = tag;
        }
    };
}
