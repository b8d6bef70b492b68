/*
 * Shows the user's profile page: name, avatar, level, invite tips, and today's and this month's
 * income, or a login prompt when there is no token or no user data. All drawing goes through
 * showUserInfo. It is fed first from the stored user via getUserInfo(), then from a server request
 * whose result is drawn and saved to AppPrefs. Reloads come from pull-to-refresh, from local
 * broadcasts sent elsewhere in the app, and from refresh() once ten minutes have passed since the
 * last successful load. Clicks open other screens, and most account pages open only after
 * checkLoggedIn finds a token.
 */
package com.velverel.youhui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;
import com.velverel.youhui.R;
import com.velverel.youhui.activity.AboutActivity;
import com.velverel.youhui.activity.BaseActivity;
import com.velverel.youhui.activity.GeneralizeProfitActivity;
import com.velverel.youhui.activity.LoginForWxActivity;
import com.velverel.youhui.activity.LookHistoryActivity;
import com.velverel.youhui.activity.MainActivity;
import com.velverel.youhui.activity.MyTeamActivity;
import com.velverel.youhui.activity.OrderActivity;
import com.velverel.youhui.activity.ServiceCentreActivity;
import com.velverel.youhui.activity.SettingActivity;
import com.velverel.youhui.activity.ShareAppActivity;
import com.velverel.youhui.activity.WebViewActivity;
import com.velverel.youhui.api.ResultCallback;
import com.velverel.youhui.model.ApiResponse;
import com.velverel.youhui.model.UserInfo;
import com.velverel.youhui.prefs.AppPrefs;
import com.velverel.youhui.util.AvatarTransform;

public class UserFragment extends BaseFragment {

    /**
     * Host activity captured in onAttach. It is used as the Context for intents, Picasso and
     * broadcasts, and is cast to BaseActivity or MainActivity, so the fragment must be attached to
     * a MainActivity for every click to work.
     */
    private Activity activity;
    private View contentView;
    /**
     * Milliseconds of the last successful user load. It stays 0 until one succeeds, so with bound
     * views refresh() always reloads until then.
     */
    private long lastRequestTime;

    /**
     * These view fields are filled when initView binds the layout and are nulled again by the
     * binding's unbind, so they are usable only between those two points.
     */
    @BindView(R.id.refresh_srl)
    SmartRefreshLayout refresh_srl;
    @BindView(R.id.user_name_tv)
    TextView user_name_tv;
    @BindView(R.id.user_avatar_iv)
    ImageView user_avatar_iv;
    @BindView(R.id.user_level_iv)
    ImageView user_level_iv;
    @BindView(R.id.user_level_tv)
    TextView user_level_tv;
    @BindView(R.id.user_login_ll)
    LinearLayout user_login_ll;
    @BindView(R.id.user_invite_tip_tv)
    TextView user_invite_tip_tv;
    @BindView(R.id.user_invite_more_tip_tv)
    TextView user_invite_more_tip_tv;
    @BindView(R.id.user_version_tv)
    TextView user_version_tv;
    @BindView(R.id.user_generalize_rl)
    RelativeLayout user_generalize_rl;
    @BindView(R.id.user_team_rl)
    RelativeLayout user_team_rl;
    @BindView(R.id.user_order_rl)
    RelativeLayout user_order_rl;
    @BindView(R.id.user_income_ll)
    LinearLayout user_income_ll;

    @BindView(R.id.user_today_income_tv)
    TextView user_today_income_tv;
    @BindView(R.id.user_today_order_tv)
    TextView user_today_order_tv;
    @BindView(R.id.user_month_income_tv)
    TextView user_month_income_tv;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_user;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered before the view is inflated. onReceive turns user_exit into the logged-out
        // layout and the other four actions into a reload.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_success");
        intentFilter.addAction("modify_pw");
        intentFilter.addAction("user_exit");
        intentFilter.addAction("bind_account");
        intentFilter.addAction("update_invite_code");
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, intentFilter);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Must come first: everything below, including showUserInfo, reads the bound view fields.
        ButterKnife.bind(this, view);
        // A non-null contentView tells refresh() that the views are bound; calls made before
        // initView do nothing.
        contentView = view;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wx_login_result");
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, intentFilter);
        // Draws the stored user at once so the page is not empty while reloadUserInfo fetches
        // fresh data.
        showUserInfo(getUserInfo());
        user_version_tv.setText("1.1.1");
        reloadUserInfo();
        // Only pull-down refresh is enabled; the page shows a single record, so there is nothing
        // to page through.
        refresh_srl.setEnableLoadMore(false);
        refresh_srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                reloadUserInfo();
            }
        });
    }

    /**
     * Chooses one of two layouts. With an empty token or a null userInfo it shows the login row
     * and hides level, account rows and income. Otherwise a level of "0" hides the generalize,
     * team, order and income rows, and any other level, null included since "0".equals(null) is
     * false, shows them. For example, level "0" gives four GONE rows and level "2" gives four
     * VISIBLE ones.
     */
    private void showUserInfo(UserInfo userInfo) {
        if (TextUtils.isEmpty(baseActivity.getToken()) || userInfo == null) {
            user_level_tv.setVisibility(View.GONE);
            user_level_iv.setVisibility(View.GONE);
            user_generalize_rl.setVisibility(View.GONE);
            user_team_rl.setVisibility(View.GONE);
            user_order_rl.setVisibility(View.GONE);
            user_level_tv.setVisibility(View.GONE);
            user_login_ll.setVisibility(View.VISIBLE);
            user_name_tv.setText("未登录");
            // The logged-out invite tip comes from stored init info and is left empty when none
            // has been stored.
            user_invite_tip_tv.setText(AppPrefs.getInitInfo() == null ? "" : AppPrefs.getInitInfo().getInvite_tip());
            user_invite_more_tip_tv.setVisibility(View.GONE);
            user_income_ll.setVisibility(View.GONE);
            user_avatar_iv.setImageResource(R.drawable.shape_oval_white);
        } else {
            user_level_tv.setVisibility(View.VISIBLE);
            user_generalize_rl.setVisibility("0".equals(userInfo.getLevel()) ? View.GONE : View.VISIBLE);
            user_team_rl.setVisibility("0".equals(userInfo.getLevel()) ? View.GONE : View.VISIBLE);
            user_order_rl.setVisibility("0".equals(userInfo.getLevel()) ? View.GONE : View.VISIBLE);
            user_income_ll.setVisibility("0".equals(userInfo.getLevel()) ? View.GONE : View.VISIBLE);
            user_login_ll.setVisibility(View.GONE);

            user_level_iv.setVisibility(View.VISIBLE);
            user_name_tv.setText(userInfo.getNickname());
            user_level_tv.setText(userInfo.getLevel_name());
            user_invite_tip_tv.setText(userInfo.getInvite_tips());

            user_today_income_tv.setText(userInfo.getToday_paid_commission());
            user_today_order_tv.setText(userInfo.getToday_order_num());
            user_month_income_tv.setText(userInfo.getCurrent_month_paid_commission());
            // The extra tip row is shown only when the server sent non-empty text, so a stale tip
            // from an earlier user is hidden.
            if (TextUtils.isEmpty(userInfo.getInvite_more_tips())) {
                user_invite_more_tip_tv.setVisibility(View.GONE);
            } else {
                user_invite_more_tip_tv.setVisibility(View.VISIBLE);
                user_invite_more_tip_tv.setText(userInfo.getInvite_more_tips());
            }

            // An empty avatar URL shows the launcher icon. Otherwise Picasso loads the image
            // asynchronously, reshapes it with AvatarTransform, and falls back to the icon if the
            // load fails.
            if (TextUtils.isEmpty(userInfo.getAvatar())) {
                user_avatar_iv.setImageResource(R.mipmap.ic_launcher);
            } else {
                Picasso.with(activity).load(userInfo.getAvatar())
                        .error(R.mipmap.ic_launcher)
                        .transform(new AvatarTransform())
                        .into(user_avatar_iv);
            }
        }
    }

    /**
     * Throttled reload for outside callers. It runs only when views are bound and more than
     * 600,000 ms (10 minutes) have passed since the last success. For example, a success at 12:00
     * makes a call at 12:05 do nothing, while a call at 12:11 reloads.
     */
    public void refresh() {
        if (contentView != null && System.currentTimeMillis() - lastRequestTime > 10 * 60 * 1000) {
            reloadUserInfo();
        }
    }

    /**
     * user_exit redraws the logged-out state directly with no request; the other listed actions
     * refetch the user. Actions with no case are ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "login_success":
                case "modify_pw":
                case "bind_account":
                case "update_invite_code":
                    reloadUserInfo();
                    break;
                case "user_exit":
                    showUserInfo(null);
                    break;
            }
        }
    };

    /**
     * With a token it returns true. Without one it starts LoginForWxActivity and returns false, so
     * the caller skips its action and the user must tap again after logging in.
     */
    private boolean checkLoggedIn() {
        if (TextUtils.isEmpty(getToken())) {
            startActivity(new Intent(activity, LoginForWxActivity.class));
            return false;
        }
        return true;
    }

    /**
     * Needs the host to be a BaseActivity with init info loaded. An empty grade URL makes the tap
     * do nothing; otherwise the URL opens in WebViewActivity with sharing enabled.
     */
    private void openGradePage() {
        String h5_user_grade = ((BaseActivity) activity).getInitInfo().getH5_user_grade();
        if (!TextUtils.isEmpty(h5_user_grade)) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url", h5_user_grade);
            intent.putExtra("showShare", true);
            startActivity(intent);
        }
    }

    /**
     * The level icon and the level text open the same page.
     */
    @OnClick({R.id.user_level_iv})
    public void userGrade() {
        openGradePage();
    }

    @OnClick({R.id.user_level_tv})
    public void userGradeText() {
        openGradePage();
    }

    @OnClick(R.id.user_generalize_rl)
    public void generalizeProfit() {
        if (checkLoggedIn()) {
            startActivity(new Intent(activity, GeneralizeProfitActivity.class));
        }
    }

    @OnClick(R.id.user_team_rl)
    public void myTeam() {
        if (checkLoggedIn()) {
            startActivity(new Intent(activity, MyTeamActivity.class));
        }
    }

    @OnClick(R.id.user_order_rl)
    public void order() {
        if (checkLoggedIn()) {
            startActivity(new Intent(activity, OrderActivity.class));
        }
    }

    /**
     * Without a token this opens the login screen. With one it refetches the user, passing true so
     * the request shows a dialog, unlike the silent reloadUserInfo.
     */
    @OnClick(R.id.user_login_ll)
    public void login() {
        if (checkLoggedIn()) {
            requestUserInfo(true);
        }
    }

    @OnClick(R.id.user_setting_iv)
    public void setting() {
        startActivity(new Intent(activity, SettingActivity.class));
    }

    @OnClick(R.id.user_about_rl)
    public void aboutUs() {
        startActivity(new Intent(activity, AboutActivity.class));
    }

    @OnClick(R.id.user_history_rl)
    public void lookHistory() {
        startActivity(new Intent(activity, LookHistoryActivity.class));
    }

    @OnClick(R.id.user_service_rl)
    public void serviceCentre() {
        startActivity(new Intent(activity, ServiceCentreActivity.class));
    }

    @OnClick(R.id.user_share_rl)
    public void shareApp() {
        // Without storage permission the first tap only requests it (request code 1) and does not
        // open the share page, so the user must tap again after granting. The login check runs
        // only once permission is held.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        } else if (checkLoggedIn()) {
            startActivity(new Intent(activity, ShareAppActivity.class));
        }
    }

    /**
     * Delegates to the host's checkVersion, so this click requires the fragment to sit in
     * MainActivity.
     */
    @OnClick(R.id.user_update_rl)
    public void checkUpdate() {
        ((MainActivity) activity).checkVersion(true, true);
    }

    /**
     * The silent variant used by init, pull-to-refresh, broadcasts and refresh().
     */
    private void reloadUserInfo() {
        requestUserInfo(false);
    }

    /**
     * lastRequestTime is stamped only on success, so the next refresh() retries after an error.
     * An error redraws the stored state: a token the server refused ("not_login", e.g. after a
     * password change) is cleared by then, which shows the logged-out layout.
     */
    private void requestUserInfo(boolean showDialog) {
        // The TypeToken carries the full generic type so the response is parsed as
        // ApiResponse<UserInfo>, which the unchecked cast in onSuccess relies on. The refresh
        // layout and the dialog flag go to getApiRetrofit, and loadUserDetail sends the current
        // token.
        baseActivity.getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleUserInfo((ApiResponse<UserInfo>) response);
            }

            @Override
            public void onError(String code, Throwable t) {
                showUserInfo(getUserInfo());
            }

            public void handleUserInfo(ApiResponse<UserInfo> response) {
                // The timestamp is set before drawing. Null data draws the logged-out layout and
                // is saved as is.
                lastRequestTime = System.currentTimeMillis();
                showUserInfo(response.getData());
                AppPrefs.saveUserInfo(response.getData());
            }
        }, new TypeToken<ApiResponse<UserInfo>>() {
        }.getType(), refresh_srl, showDialog).loadUserDetail(getToken());
    }

    @Override
    public void onDestroy() {
        // LocalBroadcastManager drops every filter registered for this receiver, which covers both
        // registrations made in onCreateView and initView.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        super.onDestroy();
    }

}
