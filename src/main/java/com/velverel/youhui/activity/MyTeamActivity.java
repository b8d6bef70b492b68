/*
 * Shows the team in two tabs as a paged list that can be filtered by level. Every tab switch,
 * filter choice and pull-to-refresh resets paging and calls loadTeam(), which sends the relation,
 * the level filter and the page number. Load-more and messages from the adapter's handler fetch
 * the next page only while hasNext is true and no load is running. Replies fill teamList, which
 * the adapter shares, and show or hide the empty view.
 */
package com.velverel.youhui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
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
import com.velverel.youhui.adapter.TeamFilterAdapter;
import com.velverel.youhui.adapter.TeamAdapter;
import com.velverel.youhui.api.ResultCallback;
import com.velverel.youhui.listener.ItemCallback;
import com.velverel.youhui.model.ApiResponse;
import com.velverel.youhui.model.TeamMember;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyTeamActivity extends BaseActivity {

    @BindView(R.id.team_direct_tv)
    TextView team_direct_tv;

    @BindView(R.id.team_direct_v)
    View team_direct_v;

    @BindView(R.id.team_redirect_tv)
    TextView team_redirect_tv;

    @BindView(R.id.team_redirect_v)
    View team_redirect_v;

    @BindView(R.id.team_rv)
    RecyclerView team_rv;

    @BindView(R.id.team_filter_rv)
    RecyclerView team_filter_rv;

    @BindView(R.id.team_filter_rl)
    RelativeLayout team_filter_rl;

    @BindView(R.id.order_empty_ll)
    LinearLayout order_empty_ll;

    @BindView(R.id.refresh_sr)
    SmartRefreshLayout refresh_sr;

    private TeamAdapter teamAdapter;
    /**
     * This is the same list instance given to TeamAdapter, so it is cleared and filled in place
     * rather than replaced.
     */
    private ArrayList<TeamMember> teamList = new ArrayList<>();
    /**
     * Stays true until a reply brings fewer than 20 members, and is reset to true whenever paging
     * restarts.
     */
    private boolean hasNext = true;
    /**
     * Set when a request is sent and cleared by the reply to the latest request. It stops
     * load-more and handler loads from stacking a second page request.
     */
    private boolean loading = false;
    /**
     * This is the next page to request. loadTeam() sends it and then increments it; a failed
     * request sets it back.
     */
    private int page = 1;
    /**
     * The number of the last request sent. Replies to older requests are dropped, so a late reply
     * for another tab or filter does not touch the list.
     */
    private int lastRequest;
    /**
     * Sent as the level parameter and replaced by the extra of the filter row the user picks.
     */
    private String levelFilter = "-1";
    /**
     * Sent as the relation parameter: "son" for the direct tab and "other" for the second tab.
     */
    private String relation = "son";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        //筛选等级
        team_filter_rv.setLayoutManager(new LinearLayoutManager(this));
        String[] levels = getResources().getStringArray(R.array.team_level_filter);
        team_filter_rv.setAdapter(new TeamFilterAdapter(this, levels, filterListener));
        //团队成员列表
        teamAdapter = new TeamAdapter(this, teamList, handler);
        team_rv.setLayoutManager(new LinearLayoutManager(this));
        team_rv.setAdapter(teamAdapter);
        //刷新
        refresh_sr.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // When no further page exists or one is already loading, finishLoadMore() is still
                // called so the footer leaves its loading state.
                if (hasNext && !loading) {
                    loadTeam();
                } else {
                    refresh_sr.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                resetPaging();
                loadTeam();
            }
        });

        //初始化直推
        loadTeam();
    }

    /**
     * Clearing loading here lets a tab or filter change send a request while an older one is still
     * in flight. The older reply is then dropped by the lastRequest check.
     */
    private void resetPaging() {
        hasNext = true;
        loading = false;
        page = 1;
    }

    private ItemCallback filterListener = new ItemCallback() {
        @Override
        public void onItem(Object extra, int position, String arg) {
            levelFilter = extra.toString();
            team_filter_rl.setVisibility(View.GONE);
            resetPaging();
            loadTeam();
        }
    };

    @OnClick(R.id.back_iv)
    public void backClick() {
        finish();
    }

    @OnClick(R.id.go_home_tv)
    public void goHome() {
        launchActivity(ShareAppActivity.class);
        finish();
    }

    @OnClick(R.id.team_direct_ll)
    public void directClick() {
        relation = "son";
        team_direct_tv.setTextColor(getResources().getColor(R.color.txt_color_black));
        team_direct_v.setVisibility(View.VISIBLE);
        team_redirect_tv.setTextColor(getResources().getColor(R.color.txt_color_normal));
        team_redirect_v.setVisibility(View.INVISIBLE);
        resetPaging();
        loadTeam();
    }

    @OnClick(R.id.team_redirect_ll)
    public void redirectClick() {
        relation = "other";
        team_redirect_tv.setTextColor(getResources().getColor(R.color.txt_color_black));
        team_redirect_v.setVisibility(View.VISIBLE);
        team_direct_tv.setTextColor(getResources().getColor(R.color.txt_color_normal));
        team_direct_v.setVisibility(View.INVISIBLE);
        resetPaging();
        loadTeam();
    }

    @OnClick(R.id.team_filter_iv)
    public void filterClick() {
        // Toggles the filter overlay; filterSpaceClick() also hides it when its background is
        // tapped.
        if (team_filter_rl.getVisibility() == View.VISIBLE) {
            team_filter_rl.setVisibility(View.GONE);
        } else {
            team_filter_rl.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.team_filter_rl)
    public void filterSpaceClick() {
        team_filter_rl.setVisibility(View.GONE);
    }

    @OnClick(R.id.team_share_tv)
    public void continueShare() {
        launchActivity(ShareAppActivity.class);
        finish();
    }

    private void loadTeam() {
        loading = true;
        // Each call takes a new number. Example: if request 4 is still pending when a tab switch
        // sends 5, the reply to 4 is ignored in both onSuccess and onError.
        final int request = ++lastRequest;
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                if (request == lastRequest) handleResponse((ApiResponse) o);
            }

            public void handleResponse(ApiResponse<ArrayList<TeamMember>> response) {
                loading = false;
                // A full page of 20 means more may follow. Example: 20 items gives true, while 13
                // items or null data gives false.
                hasNext = response.getData() != null && response.getData().size() == 20;
                // page was post-incremented when the request was sent, so page 2 here means the
                // reply is for page 1. The old list is then replaced instead of appended to.
                if(page == 2){
                    teamList.clear();
                }
                if (response.getData() != null) {
                    teamList.addAll(response.getData());
                }
                teamAdapter.resetLoadCount(teamList);
                order_empty_ll.setVisibility(teamList.size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String errorCode, Throwable e) {
                if (request != lastRequest) return;
                // The in-flight flag is cleared and the failed page is asked again next time;
                // hasNext is left as it was.
                loading = false;
                // Example: page 3 is sent and page becomes 4; on failure it goes back to 3.
                page--;
            }
        }, new TypeToken<ApiResponse<ArrayList<TeamMember>>>() {
        }.getType(), refresh_sr, false).loadInviteList(getToken(), relation, levelFilter, String.valueOf(page++));
    }

    /**
     * Passed to TeamAdapter. A message with what 1 asks for the next page under the same hasNext
     * and loading rules as load-more.
     */
    private final MyTeamHandler handler = new MyTeamHandler(this);

    private static class MyTeamHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep a finished activity alive. Messages that
         * arrive after it is collected are ignored.
         */
        private final WeakReference<MyTeamActivity> activityRef;

        public MyTeamHandler(MyTeamActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyTeamActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (activity.hasNext && !activity.loading) {
                        activity.loadTeam();
                    }
                    break;
            }
        }
    }
}
