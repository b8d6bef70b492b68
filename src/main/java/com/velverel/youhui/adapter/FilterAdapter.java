/*
 * Shows a row of FilterItem tags as selectable chips, exactly one position drawn as highlighted.
 * The highlight lives only in selectedPosition, which starts at 0, so the first tag is highlighted
 * until a tap or setSelectedPosition moves it. A tap first moves the highlight, which redraws
 * every row, and then reports the tapped tag's name and position to the ItemCallback. The two text
 * colors are resolved once in the constructor, so each bind only picks between stored values.
 */
package com.velverel.youhui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velverel.youhui.R;
import com.velverel.youhui.listener.ItemCallback;
import com.velverel.youhui.model.FilterItem;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FilterItem> tags;
    private Context context;
    /**
     * Index of the highlighted row. It is not checked against the list size, so an index past the
     * end leaves every row unhighlighted.
     */
    private int selectedPosition = 0;
    private int selectedColor , normalColor;
    private int selectedBackgroundRes , normalBackgroundRes;
    private ItemCallback<FilterItem> listener;

    public FilterAdapter(Context context, List<FilterItem> tags, ItemCallback<FilterItem> listener) {
        this.context = context;
        this.tags = tags;
        this.listener = listener;
        selectedColor = context.getResources().getColor(R.color.white);
        normalColor = context.getResources().getColor(R.color.wholeColor);
        selectedBackgroundRes = R.drawable.shape_bg_whole_radius99;
        normalBackgroundRes = R.drawable.shape_stroke_whole_radius99;
    }

    /**
     * Refreshes every row because the previous selection is not remembered, and both the old row
     * and the new one need restyling.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderTagViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_order_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        OrderTagViewHolder viewholder = (OrderTagViewHolder) holder;
        final FilterItem tag = tags.get(position);

        // Visibility is decided by getName but the text comes from getTagValue, so a tag with an
        // empty name is hidden even when it has a value.
        viewholder.tagTextView.setVisibility(TextUtils.isEmpty(tag.getName())? View.GONE:View.VISIBLE);
        viewholder.tagTextView.setText(tag.getTagValue());
        viewholder.tagTextView.setTextColor(position == selectedPosition ? selectedColor : normalColor);
        viewholder.tagTextView.setBackgroundResource(position == selectedPosition ? selectedBackgroundRes : normalBackgroundRes);
        viewholder.tagTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The highlight moves before the callback fires. The callback gets a null item,
                // the position and the tag name, so listeners must read the name rather than the
                // item.
                setSelectedPosition(position);
                listener.onItem(null,position,  tag.getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return tags != null ? tags.size() : 0;
    }

    public class OrderTagViewHolder extends RecyclerView.ViewHolder {

        TextView tagTextView;

        public OrderTagViewHolder(View itemView) {
            super(itemView);

            tagTextView = itemView.findViewById(R.id.order_tag_tv);
        }
    }
}
