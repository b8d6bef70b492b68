/*
 * Runs the launch screen and always ends by opening MainActivity. On the first launch it shows a
 * three-page guide whose last page is tapped to continue. On later launches it shows a splash
 * image cached from the server with a 3-second skip countdown, or the bundled image for a fixed
 * 1.5-second delay when nothing is cached. On every launch it also fetches the app configuration
 * and stores it for the next launch, keeping the cached image when the image URL has not changed.
 * Tapping a cached image with a jump type other than empty or "1" opens MainActivity with that
 * jump type and content as extras.
 */
package com.velverel.youhui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.squareup.picasso.Picasso;
import com.velverel.youhui.R;
import com.velverel.youhui.adapter.ViewPagerAdapter;
import com.velverel.youhui.api.ApiClient;
import com.velverel.youhui.api.ResultCallback;
import com.velverel.youhui.model.ApiResponse;
import com.velverel.youhui.model.AppConfig;
import com.velverel.youhui.model.AppInit;
import com.velverel.youhui.prefs.AppPrefs;
import com.velverel.youhui.prefs.PrefKeys;
import com.velverel.youhui.util.Logger;
import com.velverel.youhui.util.PrefsUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SplashActivity extends Activity {

    @BindView(R.id.img_pic)
    ImageView img_pic;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.splash_guide_vp)
    ViewPager splash_guide_vp;
    @BindView(R.id.splash_index_rv)
    RecyclerView splash_index_rv;
    @BindView(R.id.cut_down_tv)
    TextView cut_down_tv;

    /**
     * This flag is set only by jumpToTarget and is read by the delayed jump in scheduleJump.
     */
    private boolean skipped = false;//是否已跳过
    /**
     * Each tick lowers the count by one. From 3 the label reads 3, then 2, then 1, and the third
     * tick, finding 1, opens the main screen, so the wait is about 3 seconds.
     */
    private int countDown = 3;//倒计时间
    /**
     * This is the wait used when no cached image exists and the countdown label is hidden.
     */
    private long jumpDelay = 1500L;
    /**
     * Message 1 on this handler drives the countdown; onDestroy and a tap on the image remove its
     * queued messages.
     */
    private final CountdownHandler handler = new CountdownHandler(this);

    private static class CountdownHandler extends Handler {

        private final WeakReference<SplashActivity> activityRef;

        public CountdownHandler(SplashActivity activity) {
            this.activityRef = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            SplashActivity activity = activityRef.get();

            switch (msg.what) {
                //检测跳转倒计时
                case 1:
                    activity.tickCountDown();
                    break;
            }
        }
    }

    //倒计时
    private void tickCountDown() {
        //倒计时为0 或1 时 跳过
        if (countDown < 2) {
            // A count of 1 means the last second has passed, so the main screen opens instead of
            // showing 0.
            goToMain();
        } else {
            cut_down_tv.setText((--countDown) + "s跳过");
            // Each visible step schedules the next tick one second later.
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        final WeakReference<Activity> mRef = new WeakReference<>(this);
        ImmersionBar.with(mRef.get())
                .statusBarColor(R.color.colorPrimaryDark)
                .statusBarDarkFont(false)
                .init();
        ImmersionBar.setTitleBar(mRef.get(), toolbar);
        //检测是否第一次启动
        boolean isFirst = PrefsUtil.getBoolean(PrefKeys.PREF_NAME, "sp_splash0", true);
        //应用是否为第一次安装，来确定是否显示应用引导页
        splash_guide_vp.setVisibility(isFirst ? View.VISIBLE : View.GONE);
        // The guide path skips init, so no countdown or timed jump runs, and only the tap on the
        // last guide page leaves the screen.
        if (isFirst) setupGuide();
        else init();

        // The fetch runs on every launch. Its result feeds init on the next launch, not this one.
        loadInitInfo();
        //清空别名
        AppPrefs.setJpushAlias("");
        //清空标签
        AppPrefs.setJpushTags("");

        // This sets the starting label before the first tick changes it.
        cut_down_tv.setText(countDown + "s跳过");
    }

    private void init() {
        // The cached configuration is the one saved by loadInitInfo on an earlier launch.
        AppConfig appConfig = AppPrefs.getInitInfo();
        //是否已缓存图片
        if (appConfig != null && appConfig.getApp_init() != null && !TextUtils.isEmpty(appConfig.getApp_init().getImg_url())) {
            // The cached image is stored as Base64 text and is decoded back into bytes, then into
            // a bitmap, before the first countdown tick is scheduled.
            if (!TextUtils.isEmpty(appConfig.getBitmap())) {
                cut_down_tv.setVisibility(View.VISIBLE);
                byte[] bytes = Base64.decode(appConfig.getBitmap().getBytes(), Base64.NO_PADDING);
                img_pic.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                handler.sendEmptyMessageDelayed(1, 1000);
            } else {
                cut_down_tv.setVisibility(View.GONE);
                Picasso.with(this).load(R.drawable.img_splash).into(img_pic);
                scheduleJump();
            }
        } else {
            cut_down_tv.setVisibility(View.GONE);
            Picasso.with(this).load(R.drawable.img_splash).into(img_pic);
            scheduleJump();
        }
    }

    private void setupGuide() {
        // The flag is cleared before the guide is built, so leaving mid-guide still counts the
        // first launch as done.
        PrefsUtil.putBoolean(PrefKeys.PREF_NAME, "sp_splash0", false);
        ArrayList<Integer> images = new ArrayList<>();
        final ArrayList<View> views = new ArrayList<>();

        images.add(R.drawable.img_guide_1);
        images.add(R.drawable.img_guide_2);
        images.add(R.drawable.img_guide_3);
        for (int i = 0; i < images.size(); i++) {
            views.add(createGuidePage(images.get(i)));
        }
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(views);

        splash_guide_vp.setAdapter(viewPagerAdapter);
        splash_index_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        final ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ImageView guide_iv = (ImageView) views.get(position).findViewById(R.id.image_iv);
                // Only the last of the three pages, index 2, gets a click that opens the main
                // screen.
                if (position == images.size() - 1) {
                    guide_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            goToMain();
                        }
                    });
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        splash_guide_vp.addOnPageChangeListener(listener);
        // Adding the listener does not report the page already shown, so the selection logic is
        // run once by hand for page 0.
        listener.onPageSelected(0);
    }

    @OnClick(R.id.img_pic)
    public void startActive() {
        // Returns unless a cached configuration with app_init exists.
        if (AppPrefs.getInitInfo() == null || AppPrefs.getInitInfo().getApp_init() == null) return;
        AppInit appInit = AppPrefs.getInitInfo().getApp_init();
        // An empty jump type, or type "1", makes a tap on the image do nothing.
        if (TextUtils.isEmpty(appInit.getJump_type()) || "1".equals(appInit.getJump_type())) return;
        // Queued countdown ticks are removed so a tick cannot also open the main screen after this
        // jump.
        handler.removeCallbacksAndMessages(null);
        jumpToTarget(appInit.getJump_type(), appInit.getContent());
    }

    private View createGuidePage(int imageResourceId) {
        // Each guide page is a fresh item_image layout, inflated without a parent.
        View view = LayoutInflater.from(this).inflate(R.layout.item_image, null);
        ImageView image_iv = (ImageView) view.findViewById(R.id.image_iv);
        image_iv.setImageResource(imageResourceId);
        return view;
    }


    private void scheduleJump() {
        // This local handler shadows the countdown field, so onDestroy does not cancel it; the
        // runnable checks skipped and isFinishing instead.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // nothing once a tap or the back key has left the splash
                if (!skipped && !isFinishing()) goToMain();
            }
        }, jumpDelay);
    }

    /**
     * This path opens the main screen without extras, unlike jumpToTarget.
     */
    private void goToMain() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        splash_guide_vp.removeAllViews();
        finish();
    }

    private void jumpToTarget(String type, String content) {
        // Setting the flag stops the pending timed jump from opening a second main screen.
        skipped = true;
        Intent i = new Intent(SplashActivity.this, MainActivity.class);
        // MainActivity receives the cached jump type and content to act on.
        i.putExtra("type", type);
        i.putExtra("content", content);
        startActivity(i);
        splash_guide_vp.removeAllViews();
        finish();
    }

    private void loadInitInfo() {
        // The callback and the response type must be set before initApp sends the request.
        ApiClient api = new ApiClient();
        api.setCallback(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                onInitInfoLoaded((ApiResponse<AppConfig>) data);
            }

            public void onInitInfoLoaded(ApiResponse<AppConfig> apiResponse) {
                AppConfig appConfig = apiResponse.getData();
                AppConfig localAppConfig = AppPrefs.getInitInfo();
                //如果图片未变
                if (localAppConfig!=null&&localAppConfig.getApp_init()!=null&&!TextUtils.isEmpty(localAppConfig.getBitmap())
                        && appConfig.getApp_init()!=null && localAppConfig.getApp_init().getImg_url().equals(appConfig.getApp_init().getImg_url())) {
                    appConfig.setBitmap(localAppConfig.getBitmap());
                    appConfig.setNeedRefresh(false);
                } else appConfig.setNeedRefresh(true);
                Logger.error("loadInitInfo == " + appConfig.isNeedRefresh());
                // This overwrites the cached configuration that init and startActive read.
                AppPrefs.saveImageInfo(appConfig);
            }

            // A failed fetch leaves the previously cached configuration in place.
            @Override
            public void onError(String msg, Throwable throwable) {

            }
        });
        api.setType(new TypeToken<ApiResponse<AppConfig>>() {
        }.getType());
        api.initApp();
    }

    @OnClick(R.id.cut_down_tv)
    public void jumpThis() {
        // A tap on the countdown label leaves at once; queued ticks are cleared later in
        // onDestroy.
        goToMain();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing queued ticks stops tickCountDown from running after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
