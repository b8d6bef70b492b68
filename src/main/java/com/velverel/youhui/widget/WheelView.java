/*
 * Shows the items as fixed-height text rows in a vertical ScrollView, with two blank rows at each
 * end, so scrolling to index*itemHeight puts that item in the middle of a five-row window. When a
 * touch ends, a runnable polls the scroll position every 50 ms until it stops changing. It then
 * rounds to the nearest row, scrolls there smoothly, recolours the rows and tells the listener.
 * select sets selectedIndex and colours rows without scrolling; setSeletion also scrolls, and
 * onLayout repeats that scroll on the first layout.
 */
package com.velverel.youhui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: shows five rows, the middle one is the selection. After a drag it snaps
 * to the nearest row and reports it to the listener. Indices are positions in the items list.
 */
public class WheelView extends ScrollView {

    // Blank rows above the first and below the last item, so that both ends can reach the middle.
    private static final int OFFSET = 2;

    private LinearLayout itemsLayout;
    private List<String> items = new ArrayList<>();
    /**
     * Row height in pixels, fixed in the constructor at 40dp.
     */
    private int itemHeight;
    private int selectedIndex;
    /**
     * Scroll offset at the previous poll; two equal samples 50 ms apart mean the scroll has
     * stopped.
     */
    private int lastScrollY;
    private OnWheelViewListener onWheelViewListener;

    private final Runnable scrollCheck = new Runnable() {
        @Override
        public void run() {
            // A fling keeps scrolling after the finger lifts, so the check reposts itself until
            // the position holds still.
            if (getScrollY() != lastScrollY) {
                lastScrollY = getScrollY();
                postDelayed(this, 50);
                return;
            }
            // Example: 120 px rows and scrollY 250 give 250/120 = 2.08, which rounds to 2 and
            // snaps to 240. An empty list gives min(-1, …) = -1, which max lifts to 0.
            int index = Math.max(0, Math.min(items.size() - 1, Math.round((float) lastScrollY / itemHeight)));
            smoothScrollTo(0, index * itemHeight);
            select(index);
            // Index 0 is still chosen for an empty list, so the listener call is skipped there.
            if (onWheelViewListener != null && !items.isEmpty()) onWheelViewListener.onSelected(index, items.get(index));
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        // 40dp converted to pixels and truncated; density 1.5 gives 60.
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout);
    }

    public void setItems(List<String> list) {
        // Copied, so later changes to the caller's list do not reach the wheel.
        items = new ArrayList<>(list);
        itemsLayout.removeAllViews();
        // Example: 3 items give i from -2 to 4, so 7 rows; child k shows item k - OFFSET.
        for (int i = -OFFSET; i < items.size() + OFFSET; i++) {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setText(i < 0 || i >= items.size() ? "" : items.get(i));
            itemsLayout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        }
        // Keeps the previous selection if it is still in range, otherwise the last item, or 0 when
        // the list is empty. It recolours but does not scroll.
        select(Math.min(selectedIndex, Math.max(items.size() - 1, 0)));
    }

    public void setSeletion(int index) {
        select(index);
        // Before the first layout ScrollView clamps this to 0; onLayout scrolls again then.
        scrollTo(0, index * itemHeight);
    }

    public int getSeletedIndex() {
        return selectedIndex;
    }

    public String getSeletedItem() {
        return items.get(selectedIndex);
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private void select(int index) {
        selectedIndex = index;
        // Child i holds item i - OFFSET, so the selected child is index + OFFSET.
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            ((TextView) itemsLayout.getChildAt(i)).setTextColor(i - OFFSET == index ? Color.parseColor("#333333") : Color.parseColor("#BBBBBB"));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly five rows whatever the parent asks; 120 px rows give 600 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (OFFSET * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Read before super.onLayout, because after it the view counts as laid out.
        boolean firstLayout = !isLaidOut();
        super.onLayout(changed, l, t, r, b);
        // Restores the scroll for the selection, which an earlier scrollTo could not reach while
        // the content had no height.
        if (firstLayout) scrollTo(0, selectedIndex * itemHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The snap check starts only on release; a check still pending from an earlier release is
        // dropped so one poll loop runs at a time.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            lastScrollY = getScrollY();
            removeCallbacks(scrollCheck);
            postDelayed(scrollCheck, 50);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * onSelected does nothing by default; callers subclass and override it.
     */
    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }
}
