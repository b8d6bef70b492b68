/*
 * Shows categories as rows with a name and an icon decoded from an asset whose file name comes
 * from the category itself. A tap reports the category and its position to an ItemCallback. No
 * selection state is kept here.
 */
package com.velverel.youhui.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velverel.youhui.R;
import com.velverel.youhui.listener.ItemCallback;
import com.velverel.youhui.model.Category;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CategoryVerticalAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	private List<Category> categories;
	private ItemCallback listener;

	public CategoryVerticalAdapter(Context context,
			List<Category> categories, ItemCallback listener) {
		this.context = context;
		this.listener = listener;
		this.categories = categories;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return new VerticalCategoryViewHolder(LayoutInflater.from(
				parent.getContext()).inflate(R.layout.item_category_vertical,
				parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			final int position) {
		VerticalCategoryViewHolder viewHolder = (VerticalCategoryViewHolder) holder;
		final Category category = categories.get(position);
		viewHolder.nameText.setText(category.getCate_name());
		// Decodes synchronously on every bind; a missing asset yields a null bitmap, which leaves
		// the ImageView empty.
		viewHolder.iconView.setImageBitmap(getImageFromAssetsFile(category.getCate_icon_id()));
		viewHolder.rootLayout
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Passes the position captured at bind time and an empty string as the
						// third argument.
						listener.onItem(category, position, "");
					}
				});

	}

	@Override
	public int getItemCount() {
		// A null list means zero rows, so binding never reads it.
		return null != categories ? categories.size() : 0;
	}

	public class VerticalCategoryViewHolder extends RecyclerView.ViewHolder {

		TextView nameText;
		ImageView iconView;
		LinearLayout rootLayout;

		public VerticalCategoryViewHolder(View itemView) {
			super(itemView);
			nameText = (TextView) itemView
					.findViewById(R.id.category_name_tv);
			iconView = (ImageView) itemView
					.findViewById(R.id.category_icon_iv);
			rootLayout = (LinearLayout) itemView.findViewById(R.id.root_ll);
		}
	}

    /**
     * 根据文件名读取assets目录下的图片
     */
    private Bitmap getImageFromAssetsFile(String fileName) {
        // Returns null when the file can't be opened or decoded; the IOException is printed and
        // not rethrown.
        Bitmap bitmap = null;
        AssetManager am = context.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;

    }
}
