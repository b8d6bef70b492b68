/*
 * Binds product cards for a paged list. Each card loads a square thumbnail and shows prices,
 * coupon and sales figures, plus commission figures only for signed-in users whose level isn't
 * "0". It extends LoadMoreAdapter, whose bind step asks the handler for the next page near the end
 * of the list. appendGoods adds a page to the held list and resetLoadCount swaps in a new list;
 * both clear the load guard so another page can be requested. Taps open a detail screen or, from
 * the leader-commission panel, a web page.
 */
package com.velverel.youhui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.velverel.youhui.R;
import com.velverel.youhui.activity.BaseActivity;
import com.velverel.youhui.activity.GoodsDetailsActivity;
import com.velverel.youhui.activity.WebViewActivity;
import com.velverel.youhui.model.Goods;
import com.velverel.youhui.prefs.AppPrefs;
import com.velverel.youhui.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends LoadMoreAdapter {

    /**
     * Side length in pixels of the square thumbnail, fixed once at construction.
     */
    private int itemWidth = 0;
    private boolean flagPending = false;
    private boolean flagLoaded = false;
    private String appTag = "app";
    private Context context;
    private List<Goods> goods;

    public GoodsAdapter(Context context, ArrayList<Goods> goods, Handler handler) {
        super(handler);
        this.context = context;
        this.goods = goods;
        // Half the screen width after subtracting the px30 dimension; the cast covers the
        // subtraction, then integer division truncates. With a 1080 px width and a 30.0 px
        // dimension: (1080 - 30) / 2 = 525; with 31.0 it is 1049 / 2 = 524.
        itemWidth = (int) (getDisplayMetrics().widthPixels - context.getResources().getDimension(R.dimen.px30)) / 2;
    }

    /**
     * Empties the held list in place, so a list the caller passed in is emptied too; the load
     * guard keeps its value.
     */
    public void clearGoods() {
        if (null != goods) {
            goods.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void resetLoadCount(ArrayList goods) {
        super.resetLoadCount(goods);
        this.goods = goods;
        notifyDataSetChanged();
    }

    public void appendGoods(ArrayList<Goods> goods) {
        if (null != this.goods) {
            // Adds into the existing list, which may be the same object the caller passed to the
            // constructor.
            this.goods.addAll(goods);
        } else {
            this.goods = goods;
        }
        // Calls the base version directly, because the override would replace this.goods with just
        // the new page.
        super.resetLoadCount(goods);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Runs the base load-more check first; with 30 items, binding position 21 or later sends
        // the request once for that count.
        super.onBindViewHolder(holder, position);
        GoodsViewHolder viewHolder = (GoodsViewHolder) holder;
        final Goods goodsItem = goods.get(position);

        Picasso.with(context).load(goodsItem.getGoods_thumbnail_url())
                .resize(itemWidth, itemWidth)
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.img_loading)
                .into(viewHolder.coverImage);
        boolean shouldHideCommission = true;
        // The cast requires a BaseActivity context, or every bind throws ClassCastException.
        // Commission stays hidden when the token is empty or the user level is exactly "0".
        if (!TextUtils.isEmpty(((BaseActivity) context).getToken()) && !"0".equals(AppPrefs.getUserInfo().getLevel())) {
            shouldHideCommission = false;
        }

        viewHolder.titleText.setText(goodsItem.getGoods_name());
        viewHolder.priceText.setText(context.getString(R.string.RMBSymbol) + goodsItem.getMin_group_price());
        // setFlags replaces the paint's flags with strike-through and anti-aliasing, so the group
        // price is drawn crossed out.
        viewHolder.priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        viewHolder.couponPriceText.setText("￥" + goodsItem.getCoupon_discount());
        viewHolder.soldText.setText(StringUtil.formatCount(goodsItem.getSold_quantity()));
        // Hides the coupon badge when the discount is empty or exactly "0"; a value such as "0.0"
        // still shows it.
        viewHolder.couponLayout.setVisibility(TextUtils.isEmpty(goodsItem.getCoupon_discount()) || "0".equals(goodsItem.getCoupon_discount()) ? View.GONE : View.VISIBLE);
        viewHolder.commissionText.setText(goodsItem.getCommission());
        viewHolder.superCommissionText.setText(goodsItem.getGroup_leader_commission());
        // INVISIBLE keeps the commission panel's space in the card, while GONE on the next line
        // removes the leader-commission panel entirely.
        viewHolder.commissionLayout.setVisibility(shouldHideCommission ? View.INVISIBLE : View.VISIBLE);
        viewHolder.superCommissionLayout.setVisibility(shouldHideCommission ? View.GONE : View.VISIBLE);
        viewHolder.discountPriceText.setText(goodsItem.getAfter_coupon_price());
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailIntent = new Intent(context, GoodsDetailsActivity.class);
                detailIntent.putExtra("id", goodsItem.getGoods_id());
                context.startActivity(detailIntent);
                // The item is added to the viewing history after the detail screen is started.
                AppPrefs.addLookHistory(goodsItem);
            }
        });

        viewHolder.superCommissionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = AppPrefs.getInitInfo().getH5_user_grade();
                // With no configured URL the tap does nothing.
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("showShare", true);
                    context.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return null != goods ? goods.size() : 0;
    }

    /**
     * Reads the default display's metrics into a new DisplayMetrics; it is called only from the
     * constructor.
     */
    private DisplayMetrics getDisplayMetrics() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }


    public class GoodsViewHolder extends RecyclerView.ViewHolder {

        ImageView coverImage;
        TextView titleText;
        TextView priceText;
        TextView couponPriceText;
        TextView soldText;
        TextView commissionText;
        TextView superCommissionText;
        TextView discountPriceText;

        LinearLayout couponLayout;
        LinearLayout commissionLayout;
        LinearLayout superCommissionLayout;
        LinearLayout rootLayout;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.goods_iv);
            titleText = (TextView) itemView.findViewById(R.id.goods_title_tv);
            priceText = (TextView) itemView.findViewById(R.id.goods_price_tv);
            couponPriceText = (TextView) itemView.findViewById(R.id.goods_coupon_price_tv);
            soldText = (TextView) itemView.findViewById(R.id.goods_sold_tv);

            commissionText = (TextView) itemView.findViewById(R.id.goods_commission_tv);
            superCommissionText = (TextView) itemView.findViewById(R.id.goods_super_commission_tv);
            discountPriceText = (TextView) itemView.findViewById(R.id.goods_discount_price_tv);

            couponLayout = (LinearLayout) itemView.findViewById(R.id.goods_coupon_ll);
            commissionLayout = (LinearLayout) itemView.findViewById(R.id.goods_commission_ll);
            superCommissionLayout = (LinearLayout) itemView.findViewById(R.id.goods_super_commission_ll);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.root_ll);
        }
    }
}
