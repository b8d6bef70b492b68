/*
 * Bootstraps the app as a Tinker application delegate. onBaseContextAttached installs MultiDex and
 * then Tinker patch support, which comes before onCreate. onCreate publishes the Application
 * through a static accessor that other static helpers read, starts Bugly and PrefsUtil, and then
 * runs init(). init() skips all remaining SDK setup inside LeakCanary's analyzer process.
 * Otherwise it registers the default pull-to-refresh header and footer and starts Mob, Umeng
 * scenario tracking, JPush and LinkedME.
 */
package com.velverel.youhui;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.microquation.linkedme.android.LinkedME;
import com.mob.MobSDK;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.header.BezierRadarHeader;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.velverel.youhui.activity.MiddleActivity;
import com.velverel.youhui.util.PrefsUtil;

public class AppApplication extends DefaultApplicationLike {
    private Context context;
    public boolean hasPatch = false;
    /**
     * Null until onCreate runs, so static helpers that call getInstance() must not be used before
     * then.
     */
    private static Application instance;

    public static Application getInstance() {
        return instance;
    }

    public AppApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);

        // MultiDex has to be installed here, before onCreate, so classes in secondary dex files
        // can load when the SDKs below start.
        MultiDex.install(base);
        Beta.installTinker(this);
    }


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // init() reads this field, so it must be assigned before init() is called.
        context = getApplication();
        instance = getApplication();
        Bugly.init(getApplication(), "YOUR_BUGLY_APP_ID", false);
        PrefsUtil.init(getApplication().getApplicationContext());
        init();
    }

    public boolean isHasPatch() {
        return hasPatch;
    }

    public void setHasPatch(boolean hasPatch) {
        this.hasPatch = hasPatch;
    }

    private void init() {
        // LeakCanary runs its heap analysis in a separate process that also creates this
        // Application, and returning here keeps every later SDK from starting in that process.
        if (LeakCanary.isInAnalyzerProcess(context)) {
            return;
        }
        LeakCanary.install(getApplication());

        // The 1.x library's built-in default header; from 2.x it has to be set.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new BezierRadarHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                // Translate makes the footer slide in with the content instead of staying fixed
                // behind it.
                return new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });

        initBugTags();

        MobSDK.init(context);
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);

        //极光推送
        JPushInterface.init(context);
        // The first call passes a context to create the singleton, and the no-argument
        // getInstance() calls below depend on it already existing.
        LinkedME.getInstance(context);
        LinkedME.getInstance().setImmediate(false);
        LinkedME.getInstance().setHandleActivity(MiddleActivity.class.getName());
    }

    private void initBugTags() {
    }
}
