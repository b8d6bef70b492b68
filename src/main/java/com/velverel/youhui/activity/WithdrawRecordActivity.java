/*
 * Lists the user's withdrawal records in pages of 20, loaded from the server into a RecyclerView
 * with pull-to-refresh and load-more. Paging state (page, hasNext, loading, lastRequest) is shared
 * by the refresh listener, the loadPage callbacks and RecordHandler, and every load goes through
 * loadPage. The adapter gets the handler, and a message with what 1 asks for the next page under
 * the same guards as load-more. Each request is numbered and replies to older ones are dropped;
 * the first page replaces the list, later pages append, and the empty text shows whenever the list
 * is empty.
 */
package com.velverel.youhui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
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
import com.velverel.youhui.adapter.WithdrawRecordAdapter;
import com.velverel.youhui.api.ResultCallback;
import com.velverel.youhui.model.ApiResponse;
import com.velverel.youhui.model.WithdrawRecord;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class WithdrawRecordActivity extends BaseActivity {
    @BindView(R.id.refresh_srl)
    SmartRefreshLayout refresh_srl;
    @BindView(R.id.withdraw_record_rv)
    RecyclerView withdraw_record_rv;
    @BindView(R.id.empty_tv)
    TextView empty_tv;
    /**
     * The adapter is given this same list, so it is changed in place and then handed to
     * resetLoadCount.
     */
    private ArrayList<WithdrawRecord> records = new ArrayList<>();
    private WithdrawRecordAdapter adapter;
    /**
     * The next page number to request. It advances when a request is sent, not when it returns,
     * and goes back when the request fails.
     */
    private int page = 1;
    /**
     * Turns false once a page comes back with fewer than 20 records or no data.
     */
    private boolean hasNext = true;
    /**
     * True from the moment loadPage sends until a current callback answers.
     */
    private boolean loading = false;
    /**
     * The number of the last request sent; replies to older requests are dropped.
     */
    private int lastRequest;
    /**
     * Handed to the adapter so it can request more pages through a message.
     */
    private final RecordHandler handler = new RecordHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_record);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        onCreateToolbar(getString(R.string.withdrawRecord));
        empty_tv.setText("暂无提现记录~");
        withdraw_record_rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WithdrawRecordAdapter(this, records, handler);
        withdraw_record_rv.setAdapter(adapter);
        // onRefresh resets paging and reloads from page 1. onLoadMore loads the next page only while
        // hasNext is set and no request is in flight, and otherwise calls finishLoadMore instead.
        refresh_srl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing loading lets a refresh start even while an older request is in flight;
                // that older reply is then dropped because lastRequest moves on.
                resetPaging();
                loadPage();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (hasNext && !loading) {
                    loadPage();
                } else {
                    refresh_srl.finishLoadMore();
                }
            }
        });
        loadPage();
    }

    private void resetPaging() {
        page = 1;
        hasNext = true;
        loading = false;
    }

    private void loadPage() {
        // Set before the request so onLoadMore and the handler skip further loads until a callback clears
        // it.
        loading = true;
        // Each send bumps the counter, e.g. refresh during a load-more: the load-more holds 2, the
        // refresh 3, so only the refresh's reply is applied.
        final int request = ++lastRequest;
        Type type = new TypeToken<ApiResponse<ArrayList<WithdrawRecord>>>() {
        }.getType();
        // The call sends the current page, then post-increments it; the fourth argument is read
        // before the increment, so it is true only for page-1 requests.
        getApiRetrofit(new ResultCallback<ApiResponse<ArrayList<WithdrawRecord>>>() {
                           @Override
                           public void onError(String msg, Throwable e) {
                               // A stale error changes nothing. For a current one, page-- undoes
                               // the advance so the next load asks for the same page, and
                               // load-more stays off until a later success turns it back on.
                               if (request != lastRequest) return;
                               loading = false;
                               page--;
                               refresh_srl.setEnableLoadMore(false);
                           }

                           @Override
                           public void onSuccess(ApiResponse<ArrayList<WithdrawRecord>> data) {
                               if (request == lastRequest) onRecordsLoaded(data);
                           }

                           public void onRecordsLoaded(ApiResponse<ArrayList<WithdrawRecord>> response) {
                               // Turned back on here because a failed load turned it off.
                               refresh_srl.setEnableLoadMore(true);
                               loading = false;
                               // a full page of 20 means more records may follow
                               hasNext = response.getData() != null && response.getData().size() == 20;
                               // page was already advanced, so 2 means the first page just arrived
                               if (page == 2) {
                                   records.clear();
                               }
                               if (response.getData() != null) {
                                   records.addAll(response.getData());
                               }
                               // Checked after the merge, so an empty first page shows the text
                               // while an empty later page keeps the list.
                               empty_tv.setVisibility(records.size() == 0 ? View.VISIBLE : View.GONE);
                               adapter.resetLoadCount(records);
                           }

                       }, type, refresh_srl, page < 2)
                .loadWithdraw(getToken(), String.valueOf(page++));
    }

    /**
     * Holds the activity weakly, so a message arriving after it has been collected is ignored.
     */
    private static class RecordHandler extends Handler {
        private final WeakReference<WithdrawRecordActivity> activityRef;

        public RecordHandler(WithdrawRecordActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WithdrawRecordActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Same guard as onLoadMore, so a message never starts a second request or asks
                    // past the last page.
                    if (activity.hasNext && !activity.loading) {
                        activity.loadPage();
                    }
                    break;
            }
        }
    }
}
