/*
 * Lists categories as a horizontal strip in which one entry can be highlighted. setSelection
 * stores the index and rebinds all rows, and each bind colours the name and shows the indicator
 * only at that index. Taps report the category and its position to an ItemCallback without
 * changing the highlight.
 */
package com.velverel.youhui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velverel.youhui.R;
import com.velverel.youhui.listener.ItemCallback;
import com.velverel.youhui.model.Category;
import com.velverel.youhui.util.Logger;

import java.util.List;

public class CategoryHorizontalAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	/**
	 * -1 matches no row, so nothing is highlighted until setSelection is called; any other index
	 * outside the list behaves the same way.
	 */
	private int selectedPosition = -1;
	private List<Category> categories;
	private ItemCallback listener;

	public CategoryHorizontalAdapter(Context context,
			List<Category> categories, ItemCallback listener) {
		this.context = context;
		this.listener = listener;
		this.categories = categories;
	}

	public void setSelection(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return new HorizontalCategoryViewHolder(LayoutInflater.from(
				parent.getContext()).inflate(R.layout.item_category_horizontal,
				parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			final int position) {
		HorizontalCategoryViewHolder horizontalCategoryViewHolder = (HorizontalCategoryViewHolder) holder;
		final Category category = categories.get(position);
		// Logs each bound category name at error level through the app's Logger.
		Logger.error("category horizontal == " + category.getCate_name());
		horizontalCategoryViewHolder.nameText.setText(category.getCate_name());
		horizontalCategoryViewHolder.nameText
				.setTextColor(position == selectedPosition ? context
						.getResources().getColor(R.color.wholeColor) : context
						.getResources().getColor(R.color.txt_color_normal));
		// INVISIBLE rather than GONE keeps the indicator's space, so the row's layout doesn't
		// shift when the selection moves.
		horizontalCategoryViewHolder.indicatorView
				.setVisibility(position == selectedPosition ? View.VISIBLE
						: View.INVISIBLE);
		horizontalCategoryViewHolder.rootLayout
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The position is the one captured at bind time, and the third argument is
						// always an empty string here.
						listener.onItem(category, position, "");
					}
				});

	}

	@Override
	public int getItemCount() {
		// A null list gives zero rows, so onBindViewHolder is never reached with it.
		return null != categories ? categories.size() : 0;
	}

	public class HorizontalCategoryViewHolder extends RecyclerView.ViewHolder {

		TextView nameText;
		View indicatorView;
		LinearLayout rootLayout;

		public HorizontalCategoryViewHolder(View itemView) {
			super(itemView);
			nameText = (TextView) itemView.findViewById(R.id.home_category_tv);
			indicatorView = itemView.findViewById(R.id.home_category_v);
			rootLayout = (LinearLayout) itemView.findViewById(R.id.root_ll);
		}
	}

}
