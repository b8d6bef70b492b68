/*
 * Shows a caller-supplied header View at position 0, followed by one vertical product card per
 * Goods. A card at adapter position p therefore reads goodsList index p - 1, and the item count is
 * the list size plus one. Binding a card near the end sends message 1 to the load-more Handler,
 * and lastLoadTriggerCount keeps any one item count from sending it twice. setGoodsList and
 * clearLoadGuard reset that guard. Cards show prices, coupon, sales and commission fields gated by
 * membership, and open a details or web page when tapped.
 */
package com.velverel.youhui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * 商品列表带有头部视图的适配器
 */

public class GoodsWithHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int TYPE_HEADER = 0;      //头部视图
    private final int TYPE_GOODS = 1;       //商品视图

    private Context context;
    /**
     * This one View instance is wrapped by each header holder created; it is never inflated or
     * bound here.
     */
    private View headerView;
    private Handler handler;
    /**
     * Item count (header included) at which the load message was last sent, so the same count
     * doesn't send it twice until it is cleared.
     */
    private int lastLoadTriggerCount = 0;   //触发加载所用的个数

    /**
     * May be null from the constructor, in which case only the header row is counted.
     */
    private ArrayList<Goods> goodsList;

    public GoodsWithHeaderAdapter(Context context, View headerView, ArrayList<Goods> goodsList, Handler loadMoreHandler){
        this.context = context;
        this.goodsList = goodsList;
        this.handler = loadMoreHandler;
        this.headerView = headerView;
    }

    /**
     * The list is kept by reference and must not be null, since its size is read at once. The
     * stored count goes back to 0 when the new item count (header included) equals it, so loading can fire again.
     */
    public void setGoodsList(ArrayList<Goods> goodsList){
        this.goodsList = goodsList;
        // For example, after a trigger at 21 items (20 goods plus header), a new list of 20 goods
        // matches and resets to 0, while 40 goods leaves 21 stored, which no longer equals the new
        // count of 41.
        if(lastLoadTriggerCount == goodsList.size() + 1){
            lastLoadTriggerCount = 0;
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the stored count alone, without rebinding, so a failed page is asked again on the next bind near the end.
     */
    public void clearLoadGuard() {
        lastLoadTriggerCount = 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The header occupies position 0 whatever the list holds, even when it is null or empty.
        if(position == 0){
            return TYPE_HEADER;
        }else {
            return TYPE_GOODS;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? new HeaderViewHolder(headerView) :
                new GoodsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_vertical,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header holder needs no binding, so only product cards are filled here.
        if(holder instanceof GoodsViewHolder){
            GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
            // Subtracting one skips the header row at position 0.
            final Goods goods = goodsList.get(position - 1);
            // No resize is requested here; the loading drawable shows until the image arrives.
            Picasso.with(context)
                    .load(goods.getGoods_thumbnail_url())
                    .placeholder(R.drawable.img_loading)
                    .into(goodsViewHolder.goodsImage);
            // True when the BaseActivity token is empty or the stored user level is exactly "0",
            // so the context must be a BaseActivity.
            final boolean isNotMember = TextUtils.isEmpty(((BaseActivity)context).getToken()) || "0".equals(AppPrefs.getUserInfo().getLevel());

            goodsViewHolder.titleText.setText(goods.getGoods_name());
            goodsViewHolder.priceText.setText(context.getString(R.string.oldPrice) + goods.getMin_group_price());
            // setFlags replaces every paint flag with strike-through plus anti-alias, drawing the
            // old price crossed out.
            goodsViewHolder.priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // The coupon row holding this text is hidden below when the discount is empty or
            // exactly "0".
            goodsViewHolder.couponPriceText.setText("￥" + goods.getCoupon_discount());
            goodsViewHolder.soldText.setText(StringUtil.formatCount(goods.getSold_quantity()));

            /**
             * 显示\隐藏优惠券\佣金\超级佣金
             */
            goodsViewHolder.couponLayout.setVisibility(TextUtils.isEmpty(goods.getCoupon_discount()) || "0".equals(goods.getCoupon_discount()) ? View.GONE : View.VISIBLE);
            goodsViewHolder.commissionText.setText(goods.getCommission());
            goodsViewHolder.superCommissionText.setText(goods.getGroup_leader_commission());
            // For non-members the commission row leaves a blank gap (INVISIBLE), while the
            // super-commission row loses its space (GONE).
            goodsViewHolder.commissionLayout.setVisibility(!isNotMember ? View.VISIBLE : View.INVISIBLE);
            goodsViewHolder.superCommissionLayout.setVisibility(!isNotMember ? View.VISIBLE : View.GONE);

            goodsViewHolder.discountPriceText.setText(goods.getAfter_coupon_price());

            // With 40 goods the count is 41, so positions 32 to 40 qualify; the first of them to
            // bind stores 41 and sends the message, and later binds skip until the count changes
            // or the guard is cleared.
            if(lastLoadTriggerCount != getItemCount() &&  position > (getItemCount() - 10) && handler != null ){
                lastLoadTriggerCount = getItemCount();
                handler.sendEmptyMessage(1);
            }

            // Listeners are replaced on each bind, so a recycled card opens the goods it now
            // shows; the tap also adds that goods to the look history.
            goodsViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GoodsDetailsActivity.class);
                    intent.putExtra("id",goods.getGoods_id());
                    context.startActivity(intent);
                    AppPrefs.addLookHistory(goods);
                }
            });

            // Opens the grade URL from the stored init info in a web view with sharing on, or does
            // nothing when that URL is empty.
            goodsViewHolder.superCommissionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String h5_user_grade = AppPrefs.getInitInfo().getH5_user_grade();
                    if(!TextUtils.isEmpty(h5_user_grade)){
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("url",h5_user_grade);
                        intent.putExtra("showShare",true);
                        context.startActivity(intent);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Always at least one, for the header.
        return goodsList != null ? goodsList.size() + 1 : 1;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Caches the card's views once per holder so binding does no lookups.
     */
    public class GoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView goodsImage;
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
            goodsImage = (ImageView) itemView.findViewById(R.id.goods_iv);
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
