package com.velverel.youhui.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velverel.youhui.AppTestBase;
import com.velverel.youhui.R;
import com.velverel.youhui.activity.MainActivity;
import com.velverel.youhui.fragment.UserFragment;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Steps the account screens share: the user tab, taps, typing, toasts and local broadcasts. */
abstract class AccountTestBase extends AppTestBase {

    /** Starts the main screen and taps its third tab, the user tab. */
    static UserFragment openUserTab(MainActivity main) {
        RecyclerView menu = main.findViewById(R.id.main_bottom_menu_rv);
        click(menu.getChildAt(2).findViewById(R.id.tab_home_ll));
        UserFragment tab = (UserFragment) main.getSupportFragmentManager().findFragmentByTag("user");
        assertTrue("user tab shown", tab != null && tab.isVisible());
        return tab;
    }

    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps a view and lets the main thread run (ButterKnife's bound views take one tap per turn). */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void waitToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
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
}
