/*
 * Displays share targets as rows with an icon and a name. Tapping a row hands that SharePlatform,
 * its position and the keyword string to the ItemCallback. The keyword starts empty and nothing in
 * the class changes it, so listeners always receive "". Vertical padding is fixed at construction
 * and reapplied on each bind.
 */
package com.velverel.youhui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velverel.youhui.R;
import com.velverel.youhui.listener.ItemCallback;
import com.velverel.youhui.model.SharePlatform;

import java.util.ArrayList;

public class SharePlatformAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<SharePlatform> shares;
    /**
     * Raw ItemCallback type, so the item passed on a tap is not type-checked against
     * SharePlatform.
     */
    private ItemCallback listener;
    private String keyword = "";
    private int padding;

    public SharePlatformAdapter(ArrayList<SharePlatform> shares, ItemCallback listener) {
        this.shares = shares;
        this.listener = listener;

        // setPadding takes raw pixels, so this is 10 px regardless of screen density.
        padding = 10;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SharePlatformViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_share_platform, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final SharePlatformViewHolder viewholder = (SharePlatformViewHolder) holder;
        final SharePlatform share = shares.get(position);

        viewholder.nameView.setText(share.getName());
        // The drawable is set as the view background rather than its image, so it stretches to the
        // view bounds.
        viewholder.iconView.setBackgroundResource(share.getDrawableId());
        // Applied on every bind, so a recycled row always ends up with the same top and bottom
        // padding.
        viewholder.rootLayout.setPadding(0,padding,0,padding);

        viewholder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the row is bound, so it refers to the row's index
                // at that time.
                listener.onItem(share , position , keyword);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shares != null ? shares.size() : 0;
    }

    public class SharePlatformViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView iconView;
        LinearLayout rootLayout;

        public SharePlatformViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.share_platform_tv);
            iconView = itemView.findViewById(R.id.share_platform_iv);
            rootLayout = itemView.findViewById(R.id.root_ll);
        }
    }
}
