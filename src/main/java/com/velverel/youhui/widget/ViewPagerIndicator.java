/*
 * Draws one oval per ViewPager page in a horizontally centred row, and paints the oval at the
 * current index in the selected colour. setupWithViewPager reads the page count and current item
 * from the pager and registers a listener that moves the current index and redraws on each page
 * selection. The count is assigned only there, so it is read again only when setup is called
 * again. onMeasure asks for the row's width and one oval's height, plus padding, and onDraw
 * centres the row in whatever size the view gets.
 */
package com.velverel.youhui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of a ViewPager, with the current page's dot in the selected colour.
 * Sizes and margin are in pixels.
 */
public class ViewPagerIndicator extends View {

    private int normalColor = Color.LTGRAY;
    private int selectedColor = Color.DKGRAY;
    private int indicatorWidth = 20;
    private int indicatorHeight = 20;
    private int indicatorMargin = 16;
    private int count;
    private int current;
    /**
     * Both objects are reused for every dot on each draw, so onDraw allocates nothing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    /**
     * A single listener instance, so the remove-then-add in setupWithViewPager can find and drop
     * an earlier registration of it.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            current = position;
            invalidate();
        }
    };

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorColors(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        // Colours do not change the measured size, so a redraw is enough; size and margin setters
        // call requestLayout instead.
        invalidate();
    }

    public void setIndicatorSize(int width, int height) {
        indicatorWidth = width;
        indicatorHeight = height;
        requestLayout();
    }

    public void setIndicatorMargin(int margin) {
        indicatorMargin = margin;
        requestLayout();
    }

    public void setupWithViewPager(ViewPager viewPager) {
        // A pager without an adapter gives zero dots and a zero-width row.
        count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        current = viewPager.getCurrentItem();
        // Removing first means calling setup twice on the same pager still leaves exactly one
        // registration of this listener.
        viewPager.removeOnPageChangeListener(pageListener);
        viewPager.addOnPageChangeListener(pageListener);
        requestLayout();
        invalidate();
    }

    private int rowWidth() {
        // Example: 3 dots of width 20 with margin 16 give 3*20 + 2*16 = 92. With 0 dots, max(-1,
        // 0) keeps the margin term at 0 rather than -16.
        return count * indicatorWidth + Math.max(count - 1, 0) * indicatorMargin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize lets an EXACTLY or AT_MOST spec from the parent override the wanted size.
        setMeasuredDimension(resolveSize(rowWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(indicatorHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 200 px wide view with a 92 px row starts at 54. A view narrower than the row
        // gives a negative start, so the row overflows both sides equally.
        float left = (getWidth() - rowWidth()) / 2f;
        float top = (getHeight() - indicatorHeight) / 2f;
        for (int i = 0; i < count; i++) {
            // A current index outside 0..count-1 leaves every dot in the normal colour.
            paint.setColor(i == current ? selectedColor : normalColor);
            rect.set(left, top, left + indicatorWidth, top + indicatorHeight);
            canvas.drawOval(rect, paint);
            left += indicatorWidth + indicatorMargin;
        }
    }
}
