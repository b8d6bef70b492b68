/*
 * Shows the stored browsing history as a two-column grid, revealing it twenty items at a time. On
 * create, the history is read from preferences and cut into pages of at most 20. The first page is
 * appended to the list the adapter displays. An empty-state view shows when there are no pages.
 * Each later message with what 1 sent to HistoryHandler, which is handed to the adapter, appends
 * one more page.
 */
package com.velverel.youhui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velverel.youhui.R;
import com.velverel.youhui.adapter.GoodsByDateAdapter;
import com.velverel.youhui.model.GoodsViewRecord;
import com.velverel.youhui.prefs.AppPrefs;
import com.velverel.youhui.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LookHistoryActivity extends BaseActivity {

    @BindView(R.id.look_history_rv)
    RecyclerView look_history_rv;

    @BindView(R.id.order_empty_ll)
    LinearLayout order_empty_ll;

    private GoodsByDateAdapter adapter;
    /**
     * Index of the next page to append. It only grows, so each page is added at most once.
     */
    private int currentPage = 0;
    private final HistoryHandler handler = new HistoryHandler(this);
    /**
     * Shared with the adapter and grown in place by loadNextPage; the span lookup reads it by
     * adapter position.
     */
    private CopyOnWriteArrayList<GoodsViewRecord> goodsList;
    private ArrayList<List<GoodsViewRecord>> pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_history);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        onCreateToolbar(getString(R.string.lookHistory));
        // Pages must exist before the empty-view check and the first loadNextPage below.
        splitHistoryIntoPages();
        goodsList = new CopyOnWriteArrayList<>();
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);

        look_history_rv.setLayoutManager(layoutManager);
        adapter = new GoodsByDateAdapter(this, goodsList, handler);
        look_history_rv.setAdapter(adapter);

        // items without goods (e.g. date headers) take the whole row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With two spans, an entry with goods fills one column and any other entry fills
                // both.
                return (goodsList.get(position).getGoods() == null) ? layoutManager.getSpanCount() : 1;
            }
        });

        look_history_rv.clearFocus();
        findViewById(R.id.toolbar).requestFocus();
        // With focusable-in-touch-mode off, the requestFocus below does not give the list focus in
        // touch mode, so focus stays on the toolbar.
        look_history_rv.setFocusableInTouchMode(false);
        look_history_rv.requestFocus();

        order_empty_ll.setVisibility((pages != null && !pages.isEmpty()) ? View.GONE : View.VISIBLE);

        if(pages != null){
            loadNextPage();
        }
    }

    private void loadNextPage() {
        Logger.error("allDataList == " + pages);

        // For example, with 3 pages, calls append pages 0, 1 and 2; a fourth call adds nothing.
        if (currentPage < pages.size()) {
            goodsList.addAll(pages.get(currentPage++));
            Logger.error("currentPagecurrentPage == " + currentPage);
            adapter.setDataList(goodsList);
        }
    }

    // splits the stored history into pages of 20 items
    private void splitHistoryIntoPages() {

        ArrayList<GoodsViewRecord> list = AppPrefs.getLookHistoryItems();
        Logger.error("list == " + list.size());
        pages = new ArrayList<>();

        if (list.size() > 20) {
            // Ceiling division: 45 items give 45/20+1 = 3 pages, [0,20), [20,40) and [40,45),
            // while 40 items give exactly 2.
            int pageCount = list.size() % 20 == 0 ? list.size() / 20 : list.size() / 20 + 1;

            for (int i = 0; i < pageCount; i++) {

                if ((i + 1) * 20 <= list.size()) {
                    // subList returns views backed by the history list, not copies.
                    pages.add(list.subList(i * 20, (i + 1) * 20));
                } else {
                    pages.add(list.subList(i * 20, list.size()));
                }
            }

        } else if (!list.isEmpty()) {
            // Up to 20 items, exactly 20 included, form one page holding the whole list; an empty
            // list leaves pages empty.
            pages.add(list);
        }

    }


    /**
     * Static, and holding the activity only weakly, so a queued message does not keep a finished
     * activity in memory.
     */
    private static class HistoryHandler extends Handler {
        private final WeakReference<LookHistoryActivity> activityRef;

        public HistoryHandler(LookHistoryActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            LookHistoryActivity activity = activityRef.get();
            // the screen may be gone before a queued message arrives
            if (activity == null) return;

            // Only what 1 is handled; it appends the next page.
            switch (msg.what) {
                case 1:
                    activity.loadNextPage();
                    break;
            }
        }
    }
}
