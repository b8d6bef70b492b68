package com.velverel.youhui.adapter;

import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

public abstract class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int lastLoadCount;
    private Handler handler;
    private final int preloadThreshold = 10;

    public LoadMoreAdapter(Handler handler) {
        this.handler = handler;
    }

    @Override
    public abstract int getItemCount();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Asks for more once per item count until the guard is cleared. With 30 items, binding
        // any position from 21 to 29 sends message 1 once, and the guard then holds 30.
        if (null != handler && getItemCount() > 0 && lastLoadCount != getItemCount() && position > getItemCount() - preloadThreshold) {
            lastLoadCount = getItemCount();
            handler.sendEmptyMessage(1);
        }
    }

    @CallSuper
    public void resetLoadCount(ArrayList goods) {

        // Clears the guard so the next bind near the end can ask again.
        lastLoadCount = 0;
    }

    /**
     * Clears the guard alone, without rebinding, so a failed page is asked again on the next bind near the end.
     */
    public void clearLoadGuard() {
        lastLoadCount = 0;
    }

}
