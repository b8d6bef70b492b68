/*
 * Shows a paged list of commission orders for a chosen date range and two filter choices, with
 * totals above the list. init sets the starting range from the intent extras or from the last
 * seven days. Every query path ends in loadOrders: first load, pull to refresh, date confirm,
 * filter confirm, and load-more from the layout or from an OrderAdapter message through
 * OrderHandler. Those paths share the fields page, hasNext, loading and lastRequest, and
 * resetPaging must run before a fresh query so its reply replaces the list instead of appending to
 * it. The date panel and the filter panel hide each other, so at most one is open at a time.
 */
package com.velverel.youhui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.velverel.youhui.adapter.OrderAdapter;
import com.velverel.youhui.api.ResultCallback;
import com.velverel.youhui.listener.ItemCallback;
import com.velverel.youhui.model.ApiResponse;
import com.velverel.youhui.model.CommissionOrder;
import com.velverel.youhui.model.CommissionSummary;
import com.velverel.youhui.model.FilterItem;
import com.velverel.youhui.prefs.AppPrefs;
import com.velverel.youhui.prefs.FeatureFlags;
import com.velverel.youhui.util.DateUtil;
import com.velverel.youhui.util.Logger;
import com.velverel.youhui.widget.WheelView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class OrderActivity extends BaseActivity {

    @BindView(R.id.refresh_srl)
    SmartRefreshLayout refresh_srl;
    @BindView(R.id.order_rv)
    RecyclerView order_rv;
    @BindView(R.id.date_select_ll)
    LinearLayout date_select_ll;
    @BindView(R.id.order_filter_ll)
    LinearLayout order_filter_ll;
    @BindView(R.id.current_date_tv)
    TextView current_date_tv;
    @BindView(R.id.date_confirm_tv)
    TextView date_confirm_tv;
    @BindView(R.id.start_time_wv)
    WheelView start_time_wv;
    @BindView(R.id.end_time_wv)
    WheelView end_time_wv;
    @BindView(R.id.poster_date_tv)
    TextView poster_date_tv;
    @BindView(R.id.poster_date_iv)
    ImageView poster_date_iv;
    @BindView(R.id.order_status_rv)
    RecyclerView order_status_rv;
    @BindView(R.id.order_from_rv)
    RecyclerView order_from_rv;
    @BindView(R.id.filter_confirm_tv)
    TextView filter_confirm_tv;
    @BindView(R.id.order_total_num_tv)
    TextView order_total_num_tv;
    @BindView(R.id.order_total_amount_tv)
    TextView order_total_amount_tv;
    @BindView(R.id.order_total_profit_tv)
    TextView order_total_profit_tv;
    @BindView(R.id.order_empty_ll)
    LinearLayout order_empty_ll;

    private ArrayList<String> dateList;//可选日期列表（最近365天）
    /**
     * Shares orderList with the activity, which changes that list in place and then calls
     * resetLoadCount.
     */
    private OrderAdapter orderAdapter;
    /**
     * Display format of the wheel entries and the header text; the date confirm handler converts
     * query dates from it.
     */
    private final String dateFormat = "yyyy.MM.dd";
    private String startDate;//订单查询的开始日期
    private String endDate;//订单查询的结束日期
    /**
     * Both indices change only when a range is confirmed, so reopening the picker returns the
     * wheels to the last confirmed range.
     */
    private int startTimeIndex = -1;//开始日期滚轮的位置
    private int endTimeIndex = -1;//结束日期滚轮的位置
    /**
     * Pages accumulate here in order; the reply for a first page clears it before adding rows (see
     * handleOrders).
     */
    private ArrayList<CommissionOrder> orderList = new ArrayList<>();
    /**
     * resetPaging sets this back to 1. loadOrders sends the current value and then increments it,
     * so while the first page is in flight it already reads 2. A failed request sets it back.
     */
    private int page = 1;//下一次网络请求的页码
    private boolean hasNext = true;//是否有下一页，如果有下一页则可进行上拉加载，若没有则停止上拉加载
    private boolean loading = false;//当前是否在正在请求网络
    private int lastRequest;//最近一次请求的序号，较早请求的回复被丢弃
    /**
     * Being a static nested class, the handler holds the activity only through a weak reference,
     * so queued messages do not keep a finished activity alive, and a collected activity makes
     * handleMessage return at once.
     */
    static final private class OrderHandler extends Handler {

        private final WeakReference<OrderActivity> activityRef;

        public OrderHandler(OrderActivity activity) {
            super();
            this.activityRef = new WeakReference<OrderActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final OrderActivity activity = activityRef.get();
            if (activity == null) return;
            switch (msg.what) {
                // Message 0x000001 fetches the next page under the same hasNext and not-loading
                // guard as onLoadMore.
                case 0x000001:
                    if (activity.hasNext && !activity.loading) activity.loadOrders();
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Built at construction with this, before onCreate, so it already exists when init hands it to
     * OrderAdapter.
     */
    private final OrderHandler handler = new OrderHandler(this);
    /**
     * Both filters start at "all", the same string as the name of the first entry in
     * buildStatusFilters and buildFromFilters.
     */
    private String statusFilter = "all";//订单状态的选择
    private String fromFilter = "all";//订单来源的选择
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        init();
    }

    private void init(){
        ButterKnife.bind(this);
        onCreateToolbar(getString(R.string.orderInfo), getString(R.string.wordMeans));
        order_rv.setLayoutManager(new LinearLayoutManager(this));
        orderAdapter = new OrderAdapter(this, orderList, handler);
        order_rv.setAdapter(orderAdapter);

        // The extras are used only as a pair; if either is missing or empty, the range falls back
        // to six days ago through today, which is seven days counting both ends.
        String start = getIntent().getStringExtra("start");
        String end = getIntent().getStringExtra("end");
        dateList = new ArrayList<>();
        dateList.addAll(DateUtil.rangeToToday(365, dateFormat));
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            poster_date_tv.setText(DateUtil.formatDaysAgo(6, dateFormat) + "-" + DateUtil.formatNow(dateFormat));
            setDateRange(DateUtil.daysAgo(6), DateUtil.today());
        } else {
            setDateRange(start, end);
            // The extras carry dashes, and the header swaps each one for a dot to match the dotted
            // display format.
            poster_date_tv.setText(start.replaceAll("-", ".") + "-" + end.replaceAll("-", "."));
        }

        // Both wheels show the same list, so a chosen range is a pair of indices into dateList.
        start_time_wv.setItems(dateList);
        end_time_wv.setItems(dateList);

        // onLoadMore asks for the next page only when one may exist and none is loading; otherwise
        // it ends the gesture at once via finishLoadMore(). onRefresh restarts from page 1.
        refresh_srl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if(hasNext && !loading) loadOrders();
                else refresh_srl.finishLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                resetPaging();
                loadOrders();
            }
        });
        // The filter listeners passed in here are fields, and field initializers run at
        // construction, so they are non-null by this point.
        setupFilterViews();
        loadOrders();
    }

    private void setupFilterViews() {
        order_status_rv.setLayoutManager(new GridLayoutManager(this, 4));
        order_from_rv.setLayoutManager(new GridLayoutManager(this, 4));
        order_status_rv.setAdapter(new FilterAdapter(this, buildStatusFilters(), statusListener));
        order_from_rv.setAdapter(new FilterAdapter(this, buildFromFilters(), fromListener));
    }

    /**
     * Puts paging back on the first page so the reply's page == 2 check clears the old rows. It
     * also clears loading, so a new query may start while an older one is in flight; lastRequest
     * then drops the older reply.
     */
    private void resetPaging() {
        page = 1;
        hasNext = true;
        loading = false;
    }

    /**
     * Marks a request in flight, tags it with a new sequence number and sends the current page,
     * then increments page. Replies whose number is no longer lastRequest are ignored, so only the
     * newest query updates the screen. Example: after resetPaging the call sends "1" and leaves
     * page at 2; the next load-more sends "2" and leaves page at 3.
     */
    private void loadOrders() {
        loading = true;
        final int request = ++lastRequest;
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object model) {
                if (request == lastRequest) handleOrders((ApiResponse<CommissionSummary>) model);
            }

            public void handleOrders(ApiResponse<CommissionSummary> response) {
                // Load-more is switched back on here because onError switches it off.
                refresh_srl.setEnableLoadMore(true);
                loading = false;
                // A full page of 20 rows is taken to mean more may follow: 20 rows sets hasNext,
                // while 13 rows or a null list clears it and stops further loads.
                hasNext = response.getData().getList() != null && response.getData().getList().size() == 20;
                order_total_num_tv.setText(response.getData().getTotal_num());
                order_total_amount_tv.setText(getString(R.string.RMBSymbol) + response.getData().getTotal_money());
                order_total_profit_tv.setText(getString(R.string.RMBSymbol) + response.getData().getTotal_commission());
                // While the first page's reply is handled, page already reads 2, so only a first
                // page clears the list; later pages append.
                if (page == 2) orderList.clear();
                if (response.getData().getList() != null) orderList.addAll(response.getData().getList());
                // The empty view depends on the whole accumulated list, not only this page.
                order_empty_ll.setVisibility(orderList.size() == 0 ? View.VISIBLE : View.GONE);
                orderAdapter.resetLoadCount(orderList);
            }

            @Override
            public void onError(String code, Throwable e) {
                if (request != lastRequest) return;
                // Clearing the flag and stepping the page back lets the next pull or adapter
                // message try the same page again.
                loading = false;
                page--;
                refresh_srl.setEnableLoadMore(false);
            }
        }, new TypeToken<ApiResponse<CommissionSummary>>() {
        }.getType(), refresh_srl, page < 2).loadOrders(getToken(), startDate, endDate, statusFilter, fromFilter, page++ + "");
    }

    /**
     * Tapping a filter only records its tag and sends nothing until filterConfirm; closing the
     * panel by its backdrop keeps the tapped choice for the next load.
     */
    private ItemCallback<FilterItem> statusListener = new ItemCallback<FilterItem>() {
        @Override
        public void onItem(FilterItem data, int position, String tag) {
            statusFilter = tag;
        }
    };
    private ItemCallback<FilterItem> fromListener = new ItemCallback<FilterItem>() {
        @Override
        public void onItem(FilterItem data, int position, String tag) {
            fromFilter = tag;
        }
    };

    @OnClick(R.id.right_tv)
    public void wordMeans(){
        launchActivity(WordMeansActivity.class);
    }
    @OnClick(R.id.go_home_tv)
    public void goHome(){
        // The flag is set before MainActivity is launched and this activity finishes.
        FeatureFlags.setGoHome(true);
        launchActivity(MainActivity.class);
        finish();
    }
    @OnClick(R.id.poster_date_ll)
    public void selectDate(){
        order_filter_ll.setVisibility(View.GONE);
        date_select_ll.setVisibility(date_select_ll.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
        setupDatePicker();
        if(date_select_ll.getVisibility() == View.VISIBLE)poster_date_iv.setImageResource(R.mipmap.icon_triangle_up);
        else poster_date_iv.setImageResource(R.mipmap.icon_triangle);
    }
    @OnClick(R.id.date_select_space)
    public void clickSpace(){
        date_select_ll.setVisibility(View.GONE);
    }

    @OnClick(R.id.filter_select_space)
    public void clickFilterSpace(){
        order_filter_ll.setVisibility(View.GONE);
    }

    @OnClick(R.id.order_filter_iv)
    public void orderFilter(){
        date_select_ll.setVisibility(View.GONE);
        order_filter_ll.setVisibility(order_filter_ll.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
    }

    @OnClick(R.id.filter_confirm_tv)
    public void filterConfirm(){
        resetPaging();
        order_filter_ll.setVisibility(View.GONE);
        loadOrders();
    }


    /**
     * Positions the wheels and wires the confirm button. Index -1 means never set, and the
     * default becomes the last seven entries: with 365 entries, start 358 and end 364.
     */
    private void setupDatePicker(){
        current_date_tv.setText(DateUtil.todayChinese());
        if (startTimeIndex == -1) startTimeIndex = dateList.size() - 7;
        if (endTimeIndex == -1) endTimeIndex = dateList.size() - 1;
        start_time_wv.setSeletion(startTimeIndex);
        end_time_wv.setSeletion(endTimeIndex);
        start_time_wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int position, String value) {
                super.onSelected(position, value);
                // The background only reflects whether the current wheel pair passes
                // isValidDateRange; the button stays clickable either way, and its click handler
                // checks the range again.
                if(isValidDateRange(start_time_wv, end_time_wv)){
                    date_confirm_tv.setBackgroundResource(R.drawable.selector_whole_default);
                }else {
                    date_confirm_tv.setBackgroundResource(R.drawable.shape_bg_gray);
                }
            }
        });
        end_time_wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int position, String value) {
                super.onSelected(position, value);
                if(isValidDateRange(start_time_wv, end_time_wv)){
                    date_confirm_tv.setBackgroundResource(R.drawable.selector_whole_default);
                }else {
                    date_confirm_tv.setBackgroundResource(R.drawable.shape_bg_gray);
                }
            }
        });
        date_confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the same two checks as isValidDateRange, each with its own toast: start
                // after end, or more than 30 index steps apart. Example: indices 100 and 130 pass,
                // spanning 31 entries; 100 and 131 fail.
                if(start_time_wv.getSeletedIndex() > end_time_wv.getSeletedIndex()) showToastShort("开始时间不能大于结束时间");
                else if(end_time_wv.getSeletedIndex() - start_time_wv.getSeletedIndex() > 30)showToastShort("最多可查看31天的数据");
                else {
                    // Paging is reset and the indices are saved before the range changes, so the
                    // reply replaces the list and reopening the picker shows this range.
                    resetPaging();
                    startTimeIndex = start_time_wv.getSeletedIndex();
                    endTimeIndex = end_time_wv.getSeletedIndex();
                    // Query dates are converted from the displayed wheel text, while the header
                    // keeps the display text.
                    setDateRange(DateUtil.convertDate(start_time_wv.getSeletedItem(), dateFormat), DateUtil.convertDate(end_time_wv.getSeletedItem(), dateFormat));
                    poster_date_tv.setText(start_time_wv.getSeletedItem() + "-" + end_time_wv.getSeletedItem());
                    loadOrders();
                    date_select_ll.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sets only the query fields; callers update the header text themselves.
     */
    private void setDateRange(String startDate, String endDate) {
        Logger.error("startstart == " + startDate);
        this.startDate = startDate;
        this.endDate = endDate;
    }

    //是否符合开始日期不能大于结束日期，开始日期和结束日期最多相隔30天
    private boolean isValidDateRange(WheelView start, WheelView end){
        return !(start.getSeletedIndex() > end.getSeletedIndex() || end.getSeletedIndex() - start.getSeletedIndex() > 30);
    }

    /**
     * Each entry pairs an English name with a Chinese label, and the order here is the order in
     * the four-column grid.
     */
    private ArrayList<FilterItem> buildStatusFilters() {
        ArrayList<FilterItem> filters = new ArrayList<>();
        FilterItem item = new FilterItem();
        item.setName("all");
        item.setTagValue("全部");
        filters.add(item);

        FilterItem itemWait = new FilterItem();
        itemWait.setName("wait_settle");
        itemWait.setTagValue("待结算");
        filters.add(itemWait);

        FilterItem itemSettle = new FilterItem();
        itemSettle.setName("settle");
        itemSettle.setTagValue("已结算");
        filters.add(itemSettle);

        FilterItem itemFail = new FilterItem();
        itemFail.setName("fail");
        itemFail.setTagValue("已失效");
        filters.add(itemFail);

        return filters;
    }

    private ArrayList<FilterItem> buildFromFilters() {
        ArrayList<FilterItem> filters = new ArrayList<>();
        FilterItem item = new FilterItem();
        item.setName("all");
        item.setTagValue("全部");
        filters.add(item);

        FilterItem itemSelf = new FilterItem();
        itemSelf.setName("self");
        itemSelf.setTagValue("自购推广");
        filters.add(itemSelf);

        FilterItem itemSon = new FilterItem();
        itemSon.setName("son");
        itemSon.setTagValue("邀请奖励");
        filters.add(itemSon);

        FilterItem itemGroup = new FilterItem();
        itemGroup.setName("group_leader");
        itemGroup.setTagValue("团长分成");
        filters.add(itemGroup);

        // Two more entries are added only when the stored user level equals "10": a blank one and
        // then the partner entry. That makes six entries, so in the four-column grid the partner
        // entry sits in the second column of the second row.
        if("10".equals(AppPrefs.getUserInfo().getLevel())){
            FilterItem spacer = new FilterItem();
            spacer.setName("");
            spacer.setTagValue("");
            filters.add(spacer);

            FilterItem itemPartner = new FilterItem();
            itemPartner.setName("partner");
            itemPartner.setTagValue("合伙人分成");
            filters.add(itemPartner);
        }


        return filters;
    }
}
