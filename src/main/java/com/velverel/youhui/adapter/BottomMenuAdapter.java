/*
 * Drives a bottom tab bar from an insertion-ordered map of icon resource id to label. The map's
 * key order fixes the tab order, and each row shows its icon and label, switching to a selected
 * image and highlight colour at the selected position. A tap doesn't move the selection; it posts
 * a message with what 1 and the tapped position to the handler. The selection only moves when
 * setSelectedPosition is called, which rebinds every row.
 */
package com.velverel.youhui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velverel.youhui.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

public class BottomMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private LinkedHashMap<Integer, String> labels;
	/**
	 * Starts at 0, so the first tab shows as selected until setSelectedPosition is called.
	 */
	private int selectedPosition;
	private Resources resources;
	private ArrayList<Integer> icons;
	private int selectedColor;
	private Context context;
	private Handler handler;

	public BottomMenuAdapter(Context context,
			LinkedHashMap<Integer, String> labels, Handler handler) {
		this.context = context;
		this.labels = labels;
		this.handler = handler;
		selectedColor = context.getResources().getColor(R.color.wholeColor);
		resources = context.getResources();
		Set<Integer> keys = labels.keySet();
		// Copies the keys once, in the map's insertion order, so position i maps to the i-th key
		// added.
		icons = new ArrayList<>(keys);
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		// Rebinds all rows so that both the previously selected tab and the new one redraw.
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_main_bottom_menu, parent, false);
		return new MenuViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			final int position) {
		final int icon = icons.get(position);
		final MenuViewHolder menuViewHolder = (MenuViewHolder) holder;
		menuViewHolder.iconView.setImageResource(icon);
		// The icon id doubles as the map key for the label.
		menuViewHolder.labelView.setText(labels.get(icon));
		// mutate() gives this drawable its own state, so changes to it don't spread to other views
		// sharing the same resource.
		menuViewHolder.iconView.getDrawable().mutate();

		menuViewHolder.labelView
				.setTextColor(position == selectedPosition ? context
						.getResources().getColor(R.color.wholeColor) : context
						.getResources().getColor(R.color.t666666));

		// Replaces the image set above with the selected or unselected version for keys that
		// updateIcon recognises.
		updateIcon(menuViewHolder.iconView, icon, selectedPosition == position);

		menuViewHolder.homeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message message = Message.obtain();
				message.what = 1;
				message.arg1 = position;
				// arg1 carries the position captured at bind time, so the handler learns which tab
				// was tapped.
				handler.sendMessage(message);
			}
		});

	}

	/**
	 * Matches the map key against four fixed resource ids and picks that tab's selected or
	 * unselected image; a key matching none leaves the image as already set. For example, the key
	 * ic_tab_user_un at the selected position shows ic_tab_user.
	 */
	private void updateIcon(ImageView view, int icon, boolean shouldSelect) {
		switch (icon) {
		case R.mipmap.ic_tab_home:
			view.setImageResource(shouldSelect ? R.mipmap.ic_tab_home
					: R.mipmap.ic_tab_home_un);
			break;
		case R.mipmap.ic_tab_search_un:
			view.setImageResource(shouldSelect ? R.mipmap.ic_tab_search
					: R.mipmap.ic_tab_search_un);
			break;
		case R.mipmap.ic_tab_super_un:
			view.setImageResource(shouldSelect ? R.mipmap.ic_tab_super
					: R.mipmap.ic_tab_super_un);
			break;
		case R.mipmap.ic_tab_user_un:
			view.setImageResource(shouldSelect ? R.mipmap.ic_tab_user
					: R.mipmap.ic_tab_user_un);
			break;
		}
	}

	@Override
	public int getItemCount() {
		return labels == null ? 0 : labels.size();
	}

	public static class MenuViewHolder extends RecyclerView.ViewHolder {

		ImageView iconView;
		TextView labelView;
		LinearLayout rootLayout;
		LinearLayout homeLayout;

		public MenuViewHolder(View itemView) {
			super(itemView);
			iconView = (ImageView) itemView.findViewById(R.id.bottom_menu_iv);
			labelView = (TextView) itemView.findViewById(R.id.bottom_menu_tv);
			rootLayout = (LinearLayout) itemView.findViewById(R.id.root_ll);
			homeLayout = (LinearLayout) itemView.findViewById(R.id.tab_home_ll);
		}
	}
}
