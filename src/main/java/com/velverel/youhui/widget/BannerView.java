/*
 * Shows the data items as swipeable pages, each built by the ViewFactory, so the factory must be
 * set before any page is created. setDataList replaces the list and installs a fresh adapter.
 * start() arms a self-reposting Runnable on this view that moves forward one page per INTERVAL and
 * wraps from the last page to the first.
 */
package com.velverel.youhui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Carousel: one page per data item, made by the ViewFactory, turned on a timer after start().
 * The timer stops while the view is detached and goes on when it is attached again.
 */
public class BannerView<T> extends FrameLayout {

    /**
     * Milliseconds between page turns. It is also the delay before the first turn after start().
     */
    private static final long INTERVAL = 3000;

    private ViewPager viewPager;
    private ViewFactory<T> viewFactory;
    private List<T> dataList = new ArrayList<>();
    private boolean started;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            int count = dataList.size();
            // With 3 pages the index runs 0, 1, 2, 0. With zero or one item nothing turns, but the
            // runnable keeps rescheduling itself.
            if (count > 1) viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            postDelayed(this, INTERVAL);
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewFactory(ViewFactory<T> viewFactory) {
        this.viewFactory = viewFactory;
    }

    /**
     * A null list becomes an empty one, so getCount and the page-turn runnable never meet null.
     * The caller's list is kept by reference, so later changes to it need another call here to
     * reach the adapter.
     */
    public void setDataList(List<T> dataList) {
        this.dataList = dataList == null ? new ArrayList<T>() : dataList;
        viewPager.setAdapter(new BannerAdapter());
    }

    public void start() {
        started = true;
        // Removing the runnable first stops repeated start() calls, including the one from
        // onAttachedToWindow, from stacking several timers.
        removeCallbacks(turnPage);
        postDelayed(turnPage, INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) start();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    public interface ViewFactory<T> {
        View makeView(T item, int index, ViewGroup container);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Needs viewFactory set. The position indexes dataList directly, which matches because
            // getCount returns dataList.size().
            View view = viewFactory.makeView(dataList.get(position), position, container);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
