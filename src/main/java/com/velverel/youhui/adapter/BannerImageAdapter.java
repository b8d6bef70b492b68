/*
 * Binds a list of Advert entries to full-width banner rows in a RecyclerView. Each bind sizes the
 * row's ImageView from the screen width and has Picasso load the ad image at that size. It also
 * sets a click listener that hands the advert and its position to the supplied ItemCallback. The
 * list is held by reference, and setBannerList swaps it and rebinds every row.
 */
package com.velverel.youhui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.velverel.youhui.R;
import com.velverel.youhui.listener.ItemCallback;
import com.velverel.youhui.model.Advert;

import java.util.List;

public class BannerImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Advert> bannerList;
    private int itemWidth = 0;
    private ItemCallback itemClickListener;

    public BannerImageAdapter(Context context, List<Advert> bannerList, ItemCallback itemClickListener){
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.bannerList = bannerList;
    }

    /**
     * A null list is allowed here, since getItemCount then reports no rows; notifyDataSetChanged
     * rebinds every visible row.
     */
    public void setBannerList(List<Advert> bannerList) {
        this.bannerList = bannerList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the parent's layout params apply while RecyclerView
        // itself attaches the row.
        return new BannerImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates BannerImageViewHolder.
        BannerImageViewHolder imageViewHolder = (BannerImageViewHolder) holder;
        final Advert advert = bannerList.get(position);
        // Passes the screen width and width / 3.75 as the two sizes, e.g. 1080 px gives 1080 x
        // 288. The row takes that height before the image arrives, so the list lays out every row.
        imageViewHolder.image_iv.getLayoutParams().height = (int) (getScreenMetrics().widthPixels / 3.75);
        Picasso.with(context).load(advert.getImg_url())
                .resize(getScreenMetrics().widthPixels,
                        (int) (getScreenMetrics().widthPixels / 3.75))
                .into(imageViewHolder.image_iv);
        // A new listener replaces the old one on every bind, so a recycled holder reports the
        // advert and position it was last bound to.
        imageViewHolder.image_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third argument is always an empty string from this adapter.
                itemClickListener.onItem(advert,position,"");
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return bannerList != null ? bannerList.size() : 0;
    }

    /**
     * Queries the display every time, three times for each bind here.
     */
    private DisplayMetrics getScreenMetrics(){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public class BannerImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image_iv;

        public BannerImageViewHolder(View itemView) {
            super(itemView);
            // The ImageView is looked up once per holder, not on each bind.
            image_iv = (ImageView)itemView.findViewById(R.id.image_iv);
        }
    }
}
