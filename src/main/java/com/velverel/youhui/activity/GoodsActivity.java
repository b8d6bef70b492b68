/*
 * Shows the goods of one category in a two-column grid that is fetched from the server 20 items at
 * a time, with a sort bar and a coupon switch that each restart the list. init reads the Category
 * from the intent and makes the first loadGoods call. Pull-to-refresh, the switch and each sort
 * tap call refreshList and then loadGoods, while load-more and LoadMoreHandler fetch the next
 * page. All of them share page, hasNext, loading and query: loading stops a second page request
 * while one is pending, and query lets a reply for an earlier list be ignored after a restart.
 * refreshList must run before loadGoods so that the new request carries the new query and page 1.
 */
package com.velverel.youhui.activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.velverel.youhui.R;
import com.velverel.youhui.api.ResultCallback;
import com.velverel.youhui.adapter.GoodsAdapter;
import com.velverel.youhui.model.ApiResponse;
import com.velverel.youhui.model.Category;
import com.velverel.youhui.model.Goods;
import com.velverel.youhui.prefs.AppPrefs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GoodsActivity extends BaseActivity {

    /**
     * The sort codes are sent unchanged as the sort argument of loadCategoryGoodsWithCoupon. They must stay
     * final and be set from literals, because selectSort uses them as switch case labels.
     */
    private final String sortAll = "0";
    private final String sortSales = "6";
    private final String sortPriceUp = "3";
    private final String sortPriceDown = "4";
    private final String sortCommissionUp = "1";
    private final String sortCommissionDown = "2";
    /**
     * Both colors are read from resources in init, before any sort is selected.
     */
    private int selectedColor;
    private int unselectedColor;
    private GoodsAdapter goodsAdapter;
    /**
     * Each page is appended to this list. The same list object is handed to the adapter and
     * cleared in place by refreshList, so it must not be reassigned.
     */
    private ArrayList<Goods> goodsList = new ArrayList<>();
    /**
     * This is the next page number to request. loadGoods sends it and then increments it, so it is
     * 2 after the first request; a failed request gives its page back.
     */
    private int page = 1;
    /**
     * Cleared when a page returns fewer than 20 items or no data, after which load-more stops
     * asking.
     */
    private boolean hasNext = true;
    /**
     * True from sending a request until its matching reply or error, so repeated load-more
     * triggers cannot send the same page twice.
     */
    private boolean loading = false;
    /**
     * refreshList starts a new query; a reply to a request of an older one is dropped.
     */
    private int query = 0;
    /**
     * The price and commission taps read this to decide which direction comes next.
     */
    private String sortType = sortAll;

    @BindView(R.id.refresh_srl)
    SmartRefreshLayout refresh_srl;
    @BindView(R.id.goods_rv)
    RecyclerView goods_rv;

    @BindView(R.id.sort_all_tv)
    TextView sort_all_tv;
    @BindView(R.id.sort_sales_tv)
    TextView sort_sales_tv;
    @BindView(R.id.sort_price_tv)
    TextView sort_price_tv;
    @BindView(R.id.sort_commission_tv)
    TextView sort_commission_tv;

    @BindView(R.id.sort_all_v)
    View sort_all_v;
    @BindView(R.id.sort_sales_v)
    View sort_sales_v;
    @BindView(R.id.sort_price_v)
    View sort_price_v;
    @BindView(R.id.sort_commission_v)
    View sort_commission_v;

    @BindView(R.id.sort_price_up_iv)
    ImageView sort_price_up_iv;
    @BindView(R.id.sort_price_down_iv)
    ImageView sort_price_down_iv;
    @BindView(R.id.sort_commission_up_iv)
    ImageView sort_commission_up_iv;
    @BindView(R.id.sort_commission_down_iv)
    ImageView sort_commission_down_iv;

    @BindView(R.id.search_with_coupon_sw)
    SwitchCompat search_with_coupon_sw;
    @BindView(R.id.sort_commission_rl)
    RelativeLayout sort_commission_rl;

    @BindView(R.id.empty_tv)
    TextView empty_tv;

    private Category category;

    /**
     * Created in the constructor so that the final field is already set when init hands it to
     * GoodsAdapter.
     */
    private final LoadMoreHandler loadMoreHandler;

    /**
     * Holds the activity only weakly, so a message still queued after the activity is gone finds
     * null and does nothing, instead of keeping the activity in memory.
     */
    private static class LoadMoreHandler extends Handler {
        private final WeakReference<GoodsActivity> activityRef;

        public LoadMoreHandler(GoodsActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final GoodsActivity activity = activityRef.get();
            if (activity == null) return;
            switch (msg.what) {
                // 1：加载下一页
                case 1:
                    // This uses the same guard as the refresh layout's onLoadMore callback. A message with
                    // what 1 asks for the next page.
                    if (activity.hasNext && !activity.loading) {
                        activity.loadGoods();
                    }
                    break;
            }
        }
    }

    public GoodsActivity() {
        this.loadMoreHandler = new LoadMoreHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods);
        init();
    }

    private void init() {
        // ButterKnife.bind must follow setContentView because it looks the views up in the layout
        // set there, and every later line uses them.
        ButterKnife.bind(this);
        // Every loadGoods call reads this category's id, and the next line dereferences it at
        // once, so the intent must carry a Category under "data".
        category = (Category) getIntent().getSerializableExtra("data");
        onCreateToolbar(category.getCate_name());

        empty_tv.setText("暂无数据~");

        // Users with no token, or whose level is "0", get no commission sort: the commission tab
        // is removed from the layout for them.
        boolean isGuest = TextUtils.isEmpty(getToken()) || "0".equals(AppPrefs.getUserInfo().getLevel());
        sort_commission_rl.setVisibility(isGuest ? View.GONE : View.VISIBLE);

        selectedColor = getResources().getColor(R.color.wholeColor);
        unselectedColor = getResources().getColor(R.color.t666666);
        goods_rv.setLayoutManager(new GridLayoutManager(this, 2));
        goodsAdapter = new GoodsAdapter(this, goodsList, loadMoreHandler);
        goods_rv.setAdapter(goodsAdapter);
        // onLoadMore fetches the next page only when more pages exist and no request is pending. onRefresh starts
        // over from page 1.
        refresh_srl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // When nothing can be loaded, the footer is still told to finish so the layout
                // leaves its loading state.
                if (hasNext && !loading) {
                    loadGoods();
                } else refresh_srl.finishLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshList();
                loadGoods();
            }
        });
        search_with_coupon_sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Flipping the switch restarts from page 1 with the same sort. loadGoods reads
                // isChecked and sends "1" or "0".
                refreshList();
                loadGoods();
            }
        });
        loadGoods();
    }

    private void refreshList() {
        // Bumping query makes any reply still in flight for the old list be dropped. loading is
        // cleared so that the request which follows is not refused.
        query++;
        page = 1;
        hasNext = true;
        loading = false;
        goodsList.clear();
        // The adapter is given the emptied list, so the grid shows nothing until the new first
        // page arrives.
        goodsAdapter.resetLoadCount(goodsList);
    }

    @OnClick(R.id.sort_all_ll)
    public void sortOfAll() {
        selectSort(sortAll);
    }

    @OnClick(R.id.sort_sales_ll)
    public void sortOfSales() {
        selectSort(sortSales);
    }

    @OnClick(R.id.sort_price_rl)
    public void sortOfPrice() {
        // The first tap on price sorts ascending, and each further tap flips the direction, e.g.
        // "0" → "3" → "4" → "3".
        if (sortType.equals(sortPriceUp)) {
            selectSort(sortPriceDown);
        } else {
            selectSort(sortPriceUp);
        }
    }

    @OnClick(R.id.sort_commission_rl)
    public void sortOfCommission() {
        // Commission starts descending instead: "0" → "2" → "1" → "2".
        if (sortType.equals(sortCommissionDown)) {
            selectSort(sortCommissionUp);
        } else {
            selectSort(sortCommissionDown);
        }
    }

    private void updatePriceArrows() {
        // mutate() gives each image its own drawable state, so the color filter does not also tint
        // other views that share the same drawable resource.
        Drawable upDrawable = sort_price_up_iv.getDrawable().mutate();
        Drawable downDrawable = sort_price_down_iv.getDrawable().mutate();

        if (sortType.equals(sortPriceUp)) {
            // 亮上箭头，暗下箭头
            upDrawable.setColorFilter(getResources().getColor(R.color.wholeColor), PorterDuff.Mode.SRC_ATOP);
            downDrawable.setColorFilter(getResources().getColor(R.color.gray), PorterDuff.Mode.SRC_ATOP);
        } else if (sortType.equals(sortPriceDown)) {
            // 暗上箭头，亮下箭头
            upDrawable.setColorFilter(getResources().getColor(R.color.gray), PorterDuff.Mode.SRC_ATOP);
            downDrawable.setColorFilter(getResources().getColor(R.color.wholeColor), PorterDuff.Mode.SRC_ATOP);
        } else {
            // Any sort other than price greys both arrows.
            upDrawable.setColorFilter(getResources().getColor(R.color.gray), PorterDuff.Mode.SRC_ATOP);
            downDrawable.setColorFilter(getResources().getColor(R.color.gray), PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void updateCommissionArrows() {
        Drawable upDrawable = sort_commission_up_iv.getDrawable().mutate();
        Drawable downDrawable = sort_commission_down_iv.getDrawable().mutate();

        // Same rule as updatePriceArrows, for the commission codes "1" (up) and "2" (down).
        if (sortType.equals(sortCommissionUp)) {
            // 亮上箭头，暗下箭头
            upDrawable.setColorFilter(getResources().getColor(R.color.wholeColor), PorterDuff.Mode.SRC_ATOP);
            downDrawable.setColorFilter(getResources().getColor(R.color.gray), PorterDuff.Mode.SRC_ATOP);
        } else if (sortType.equals(sortCommissionDown)) {
            // 暗上箭头，亮下箭头
            upDrawable.setColorFilter(getResources().getColor(R.color.gray), PorterDuff.Mode.SRC_ATOP);
            downDrawable.setColorFilter(getResources().getColor(R.color.wholeColor), PorterDuff.Mode.SRC_ATOP);
        } else {
            upDrawable.setColorFilter(getResources().getColor(R.color.gray), PorterDuff.Mode.SRC_ATOP);
            downDrawable.setColorFilter(getResources().getColor(R.color.gray), PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void selectSort(String sortType) {
        // The field must be set before the arrow updates below, because they read the field rather
        // than the parameter.
        this.sortType = sortType;
        // Every tab is reset first, and then the switch highlights only the chosen one.
        sort_all_tv.setTextColor(unselectedColor);
        sort_sales_tv.setTextColor(unselectedColor);
        sort_price_tv.setTextColor(unselectedColor);
        sort_commission_tv.setTextColor(unselectedColor);
        sort_all_v.setVisibility(View.INVISIBLE);
        sort_sales_v.setVisibility(View.INVISIBLE);
        sort_price_v.setVisibility(View.INVISIBLE);
        sort_commission_v.setVisibility(View.INVISIBLE);
        updatePriceArrows();
        updateCommissionArrows();

        // Both directions of price or commission light the same tab, and sortAll falls into
        // default.
        switch (this.sortType) {
            case sortSales:
                sort_sales_tv.setTextColor(selectedColor);
                sort_sales_v.setVisibility(View.VISIBLE);
                break;
            case sortPriceUp:
            case sortPriceDown:
                sort_price_tv.setTextColor(selectedColor);
                sort_price_v.setVisibility(View.VISIBLE);
                break;
            case sortCommissionDown:
            case sortCommissionUp:
                sort_commission_tv.setTextColor(selectedColor);
                sort_commission_v.setVisibility(View.VISIBLE);
                break;
            default:
                sort_all_tv.setTextColor(selectedColor);
                sort_all_v.setVisibility(View.VISIBLE);
                break;
        }
        // Selecting a sort always restarts the list, even when the same sort is tapped again.
        refreshList();
        loadGoods();
    }

    private void loadGoods() {
        // Set before the request so that load-more triggers arriving in the meantime are refused.
        loading = true;
        // The query at send time. The callbacks compare it with the current query and act only
        // when no restart has happened since.
        final int sentQuery = query;
        // The arguments are evaluated before the request goes out: page < 2 is true only for the
        // first page, and String.valueOf(page++) sends the current page and leaves page one
        // higher.
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // The TypeToken passed below names this response type, which the cast relies on.
                if (sentQuery == query) handleResponse((ApiResponse<ArrayList<Goods>>) data);
            }

            public void handleResponse(ApiResponse<ArrayList<Goods>> data) {
                loading = false;
                // A full page of 20 items means another page may follow: 20 items gives true,
                // while 13 items or null data gives false.
                hasNext = data.getData() != null && data.getData().size() == 20;
                if (data.getData() != null) {
                    // Pages are appended, so after pages 1 and 2 the list holds up to 40 items.
                    goodsList.addAll(data.getData());
                }
                goodsAdapter.resetLoadCount(goodsList);
                // The empty text shows only when the whole list is empty, not when a later page
                // comes back empty.
                empty_tv.setVisibility(goodsList.size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String msg, Throwable t) {
                // A stale error is ignored so that it cannot undo the page counter or loading flag
                // of the new query.
                if (sentQuery != query) return;
                loading = false;
                // Gives back the page taken by page++, so the next attempt asks for the same page:
                // a request sent with page 3 left page at 4, and this returns it to 3.
                page--;
            }
        }, new TypeToken<ApiResponse<ArrayList<Goods>>>() {
        }.getType(), refresh_srl, page < 2)
                .loadCategoryGoodsWithCoupon(getToken(),
                        category.getCate_id(),
                        sortType,
                        search_with_coupon_sw.isChecked() ? "1" : "0",
                        String.valueOf(page++));
    }
}
