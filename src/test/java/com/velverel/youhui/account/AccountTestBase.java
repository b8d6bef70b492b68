package com.velverel.youhui.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.*;
import android.content.pm.*;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.velverel.youhui.AppTestBase;
import com.velverel.youhui.R;
import com.velverel.youhui.activity.MainActivity;
import com.velverel.youhui.fragment.UserFragment;
import com.velverel.youhui.wxapi.WXEntryActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Steps the account screens share: the user tab, taps, typing, toasts, broadcasts, and the WeChat app. */
abstract class AccountTestBase extends AppTestBase {

    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the main screen's third tab, the user tab. */
    static UserFragment openUserTab(MainActivity main) {
        tab(main, 2);
        UserFragment tab = (UserFragment) main.getSupportFragmentManager().findFragmentByTag("user");
        assertTrue("user tab shown", tab != null && tab.isVisible());
        return tab;
    }

    /** Taps a row of a screen (or of the given root) and checks the screen it opened. */
    static Intent opens(Activity from, View root, int id, Class<?> target) {
        click(root != null ? root.findViewById(id) : from.findViewById(id));
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(target.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void assertToast(int id) {
        assertEquals(string(id), ShadowToast.getTextOfLatestToast());
    }

    static void waitToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void assertShown(View root, boolean shown, int... ids) {
        for (int id : ids) {
            assertEquals(root.getResources().getResourceEntryName(id), shown,
                    root.findViewById(id).getVisibility() == View.VISIBLE);
        }
    }

    /** Records the local broadcasts of these actions, as the app's own receivers get them. */
    static List<String> listen(String... actions) {
        final List<String> got = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) filter.addAction(action);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent.getAction());
            }
        }, filter);
        return got;
    }

    /** Puts a WeChat app on the device, signed as the OpenSDK checks before it sends a request. */
    static void installWeChat() throws Exception {
        Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.signatures = new Signature[]{new Signature((String) sig.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The last screen started, if it is WeChat's entry (where the SDK sends its requests). */
    static Intent peekWeChatRequest() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return next != null && next.getComponent() != null
                && "com.tencent.mm".equals(next.getComponent().getPackageName()) ? next : null;
    }

    /** Plays the WeChat app: reads the auth request the app sent it. */
    static SendAuth.Req weChatRequest() {
        assertNotNull("auth request sent to WeChat", peekWeChatRequest());
        return new SendAuth.Req(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getExtras());
    }

    /**
     * Plays the WeChat app: answers the app's WXEntryActivity as WeChat does, through the SDK's own
     * response and message classes (command type, content, checksum and token included).
     */
    static WXEntryActivity answerAsWeChat(String code, String state) {
        final Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = state;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args));
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        return Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
    }
}
