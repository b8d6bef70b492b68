package com.velverel.youhui.money;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velverel.youhui.AppTestBase;
import com.velverel.youhui.R;
import com.velverel.youhui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.android.controller.ActivityController;

/** Walks the money screens as a user does. */
abstract class MoneyTestBase extends AppTestBase {
    /** The main screen with its third tab, the user tab, shown. */
    static ActivityController<MainActivity> userTab() {
        ActivityController<MainActivity> controller = mainScreen();
        tab(controller.get(), 2);
        waitFor("user tab", () -> controller.get().findViewById(R.id.user_generalize_rl) != null);
        return controller;
    }

    /** Taps a row of the user tab (or a view of any screen) and builds the screen it opens. */
    static <T extends Activity> T open(Activity from, int viewId, Class<T> type) {
        click(from, viewId);
        return nextStarted(from, type);
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** The texts of one view in each row on screen. */
    static List<String> column(RecyclerView rv, int id) {
        idle(300);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            texts.add(text(rv.getChildAt(i), id));
        }
        return texts;
    }

    static void tap(RecyclerView rv, int id, String text) {
        idle(300);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View view = rv.getChildAt(i).findViewById(id);
            if (text.equals(text(view))) {
                click(view);
                return;
            }
        }
        fail("no row " + text);
    }
}
