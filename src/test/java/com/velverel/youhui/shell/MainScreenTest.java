/*
 * Exercises MainActivity under Robolectric: tab switching, the back-to-exit toast, start-up
 * requests, a copied link picked up on resume, launch extras that open other screens, a pending
 * LinkedME landing and an opened push notification. Each test builds its own activity through
 * setup, sometimes with "type" and "content" extras, and reads results from fragments, toasts,
 * started intents, AppPrefs and the push and analytics libraries. The server's release is set in
 * noUpdate before each test.
 */
package com.velverel.youhui.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.microquation.linkedme.android.LinkedME;
import com.velverel.youhui.AppTestBase;
import com.velverel.youhui.R;
import com.velverel.youhui.activity.GoodsDetailsActivity;
import com.velverel.youhui.activity.LoginActivity;
import com.velverel.youhui.activity.MainActivity;
import com.velverel.youhui.activity.MiddleActivity;
import com.velverel.youhui.model.UserInfo;
import com.velverel.youhui.prefs.AppPrefs;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The main screen: tabs, back to exit, start-up work, clipboard, links, LinkedME landing and push. */
public class MainScreenTest extends AppTestBase {
    /**
     * Fragment tags in tab order, so index i is tab position i.
     */
    private static final String[] TAGS = {"home", "category", "user"};

    private static void assertShown(MainActivity main, int position) {
        for (int i = 0; i < TAGS.length; i++) {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(TAGS[i]);
            // The chosen tab's fragment must be visible; the others either were never added or are
            // hidden.
            if (i == position) assertTrue(TAGS[i] + " shown", f.isVisible());
            else assertTrue(TAGS[i] + " hidden", f == null || f.isHidden());
        }
    }

    private static MainActivity startMain(String type, String content) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("type", type).putExtra("content", content);
        // setup runs the create, start and resume steps, so the screen's start-up work begins.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Three tabs, each showing its fragment and keeping the others (hidden); start-up work done. */
    /** Nothing new on the server: the main screen's update check stays silent (see UpdateTest). */
    @Before
    public void noUpdate() {
        server.release = "1.1.1";
    }

    @Test
    public void tabsAndStartUpWork() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertShown(main, 0);
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("home");
        tab(main, 1);
        assertShown(main, 1);
        tab(main, 2);
        assertShown(main, 2);
        tab(main, 0);
        assertShown(main, 0);
        // Returning to tab 0 gives the same fragment instance and only three fragments exist, so
        // tabs are hidden rather than recreated.
        assertSame(home, main.getSupportFragmentManager().findFragmentByTag("home"));
        assertEquals(3, main.getSupportFragmentManager().getFragments().size());

        // Category data is stored during start-up; the check reads the stored JSON prefix.
        assertTrue(AppPrefs.getCategoryJson().startsWith("[{\"cate_id\":\"1\",\"cate_name\":\"美食\""));
        // no config stored yet: the screen asks for it with "request_init" and stores the reply
        waitFor("init config", () -> AppPrefs.getInitInfo() != null);
        assertEquals("2", AppPrefs.getInitInfo().getApp_init().getJump_type());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // 2.1 s passes, past the two-second window, so the next press starts a new window with a
        // second toast.
        idle(2100);
        main.dispatchKeyEvent(back);
        assertFalse(main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // Only 1.5 s later the press falls inside the window and finishes the screen.
        idle(1500);
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
        idle(2100);
    }

    /** A link copied while the search tab is open is offered there when the app comes back. */
    @Test
    public void copiedLinkIsOfferedToTheSearchTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        tab(main, 1);
        String link = "https://item.example/goods/1001";
        ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("link", link));
        // Pausing and resuming runs the screen's clipboard check without recreating it.
        controller.pause().resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.search_clipboard_ll).getVisibility());
        assertEquals(link, text(main, R.id.search_clipboard_text_tv));
        // The screen also keeps the link text, read back through getLinkText.
        assertEquals(link, main.getLinkText());
    }

    /** Link types 3 and 4 (type 2 comes from the splash, see SplashTest). */
    @Test
    public void linkExtrasOpenTheirTargets() {
        // Type 3 opens the content as a URL with ACTION_VIEW.
        Intent view = shadowOf(startMain("3", "https://shop.example/p/9")).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://shop.example/p/9", view.getDataString());

        // Type 4 needs a logged-in user; without one the login screen opens instead of the goods.
        Intent login = shadowOf(startMain("4", "1001")).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        login(MOBILE, PASSWORD);
        Intent goods = shadowOf(startMain("4", "1001")).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
        // The goods id from content is passed as the "id" extra.
        assertEquals("1001", goods.getStringExtra("id"));
    }

    /** A LinkedME landing waits for the main screen, then MiddleActivity stores the channel as invite code. */
    @Test
    public void linkedMeLandingStoresTheInviteCode() {
        Application app = RuntimeEnvironment.getApplication();
        LinkedME.getInstance().openLink(LinkedME.LINK_BASE + "a1?channel=VIP888");
        // Before any main screen exists, opening the link starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        Robolectric.buildActivity(MainActivity.class).setup();
        // Setting up the main screen releases the landing, which is started from the application
        // context.
        Intent landing = shadowOf(app).getNextStartedActivity();
        assertEquals(MiddleActivity.class.getName(), landing.getComponent().getClassName());
        MiddleActivity middle = Robolectric.buildActivity(MiddleActivity.class, landing).setup().get();
        assertEquals("VIP888", AppPrefs.getLinkedMeCode());
        // The newest analytics event records the landing with the code as parameter.
        MobclickAgent.Event event = MobclickAgent.getEvents().get(MobclickAgent.getEvents().size() - 1);
        assertEquals("1", event.id);
        assertEquals("VIP888", event.params.get("code"));
        // MiddleActivity finishes after storing the code.
        assertTrue(middle.isFinishing());
    }

    /** An opened push notification becomes "user_push": the user tab (code 3, position 2) shows. */
    @Test
    public void openedPushShowsTheUserTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JPushInterface.openNotification(RuntimeEnvironment.getApplication(), "{\"type\":\"income\"}");
        // Idling the main looper delivers the notification to the screen before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(main, 2);
    }

    @Test
    public void savingTheUserSyncsPushAliasAndTags() {
        Application app = RuntimeEnvironment.getApplication();
        // Alias and tags are cleared first, so the values checked below come from the login.
        JPushInterface.deleteAlias(app, 0);
        JPushInterface.cleanTags(app, 0);
        UserInfo user = login(MOBILE, PASSWORD);
        assertEquals(user.getUser_id(), JPushInterface.getCurrentAlias());
        // The tags are exactly the user's level.
        assertEquals(Collections.singleton(user.getLevel()), JPushInterface.getCurrentTags());
    }
}
