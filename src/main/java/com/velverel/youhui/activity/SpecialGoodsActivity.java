/*
 * Shows the goods of one special topic as a two-column grid, fetched page by page, with
 * pull-to-refresh and pull-to-load-more. The topic type and the toolbar title come from the
 * launching intent. loadGoods sends the current page and advances the counter; its callback
 * appends the rows, decides from the row count whether another page exists, and toggles the empty
 * label. Two paths ask for the next page: the refresh layout's load-more listener and message 1 on
 * the handler given to the adapter. Both are gated by hasNext and loading, and a refresh bumps the
 * query counter so that replies to earlier requests are discarded.
 */
package com.velverel.youhui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.velverel.youhui.R;
import com.velverel.youhui.adapter.GoodsAdapter;
import com.velverel.youhui.api.ResultCallback;
import com.velverel.youhui.model.ApiResponse;
import com.velverel.youhui.model.Goods;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

//专题
public class SpecialGoodsActivity extends BaseActivity {

    @BindView(R.id.refresh_srl)
    SmartRefreshLayout refresh_srl;
    @BindView(R.id.goods_rv)
    RecyclerView goods_rv;
    @BindView(R.id.empty_tv)
    TextView empty_tv;

    /**
     * This list is shared with the adapter, which is re-pointed at it after every change through
     * resetLoadCount.
     */
    private ArrayList<Goods> goods = new ArrayList<>();
    private GoodsAdapter goodsAdapter;
    /**
     * Holds the next page to request, 1-based.
     */
    private int page = 1;
    /**
     * Stays true until a reply carries fewer than 20 rows or no data.
     */
    private boolean hasNext = true;
    /**
     * True while a request of the current query is in flight, so the load-more listener and the
     * handler cannot start a second one.
     */
    private boolean loading = false;
    // resetList starts a new query; a reply to a request of an older one is dropped.
    private int query = 0;
    private final LoadMoreHandler handler = new LoadMoreHandler(this);
    /**
     * The handler is static and holds the activity weakly, so queued messages do not keep a closed
     * activity alive.
     */
    private static class LoadMoreHandler extends Handler {

        private final WeakReference<SpecialGoodsActivity> activityRef;

        public LoadMoreHandler(SpecialGoodsActivity activity) {
            this.activityRef = new WeakReference<SpecialGoodsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            SpecialGoodsActivity activity = activityRef.get();
            // The activity has been collected, so the message is ignored.
            if (activity == null) return;

            switch (msg.what) {
                //加载更多商品
                case 1:
                    // Uses the same gate as onLoadMore, so a message that arrives during a request
                    // or after the last page does nothing.
                    if(activity.hasNext&&!activity.loading) {
                        activity.loadGoods();
                    }
                    break;
            }
        }
    }

    /**
     * The topic type from the intent extra "type", sent with every page request.
     */
    private String goodsType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_goods);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        goodsType = getIntent().getStringExtra("type");
        onCreateToolbar(getIntent().getStringExtra("title"));
        empty_tv.setText("暂无数据~");
        goods_rv.setLayoutManager(new GridLayoutManager(this, 2));
        // The handler goes to the adapter so the adapter can ask for the next page through message
        // 1.
        goodsAdapter = new GoodsAdapter(this, goods, handler);
        goods_rv.setAdapter(goodsAdapter);
        refresh_srl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //如果有更多
                if (hasNext&&!loading) {
                    // With no next page or a request already running, finishing at once stops the
                    // load-more footer from waiting.
                    loadGoods();
                } else refresh_srl.finishLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The reset must come first so that loadGoods sends page 1 under the new query
                // number.
                resetList();
                loadGoods();
            }
        });

        loadGoods();
    }

    private void resetList(){
        // Any reply still on its way carries the old number and is dropped by the callback.
        query++;
        page = 1;
        hasNext=true;
        // The flag is cleared here so the new query's first load is not blocked by an old request
        // that will never report back to it.
        loading = false;
        //清除历史商品记录
        goods.clear();
        goodsAdapter.resetLoadCount(goods);
    }

    private void loadGoods() {
        loading=true;
        final int sentQuery = query;
        // page < 2 is evaluated before page++, so it is true only for the first page. The current
        // page number is sent and then advanced: 1 is sent and page becomes 2. A failed request
        // gives its page back.
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // A stale reply is skipped entirely, leaving loading as the newer request set it.
                if (sentQuery == query) onLoaded((ApiResponse<ArrayList<Goods>>) data);
            }
            public void onLoaded(ApiResponse<ArrayList<Goods>> data) {
                loading=false;
                // A full page of 20 rows means another page may exist. For example, 20 rows keep
                // hasNext true, while 13 rows or null data end paging, so a last page of exactly
                // 20 rows costs one extra request that comes back empty.
                hasNext = data.getData() != null && data.getData().size() == 20;

                if (data.getData() != null) {
                    goods.addAll(data.getData());
                }
                goodsAdapter.resetLoadCount(goods);
                // The empty label shows only when nothing has been loaded in the whole query, not
                // when a later page is empty.
                empty_tv.setVisibility(goods.size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String msg, Throwable throwable) {
                // Errors from an older query must not touch the page counter of the current one.
                if (sentQuery != query) return;
                loading=false;
                // This undoes the increment made at send time. For example, if page 3 was sent,
                // page had become 4; after the error it is back to 3, so the next load retries
                // page 3.
                page--;
            }
        }, new TypeToken<ApiResponse<ArrayList<Goods>>>() {
        }.getType(), refresh_srl, page < 2).loadSpecialGoods(getToken(),goodsType,String.valueOf(page++));
    }
}
