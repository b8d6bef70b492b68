/*
 * Shows a browse history as one flat list in which GoodsViewRecord entries with no Goods become
 * date header rows and the others become product cards. getItemViewType picks the row type from
 * that null check, and onCreateViewHolder inflates the matching layout. onBindViewHolder then
 * fills the row, telling the types apart by holder class. Cards show price, coupon, sales and
 * commission fields, hide commission fields for non-members, and open a details or web page when
 * tapped. Binding any row in the last four positions sends message 1 to the optional Handler so
 * the owner can load more.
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
import com.velverel.youhui.model.GoodsViewRecord;
import com.velverel.youhui.prefs.AppPrefs;
import com.velverel.youhui.util.StringUtil;

import java.util.List;

/**
 * 按日期显示用户浏览商品的adapter
 */

public class GoodsByDateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private final int TYPE_DATE = 0;
    private final int TYPE_GOODS_ITEM = 1;
    /**
     * Side in pixels of the square thumbnail, set once in the constructor and reused for every
     * Picasso resize.
     */
    private int imageSize = 0;

    private Context context;
    private List<GoodsViewRecord> dataList;
    private Handler handler;

    public GoodsByDateAdapter(Context context, List<GoodsViewRecord> list, Handler handler){
        this.context = context;
        this.dataList = list;
        this.handler = handler;
        // The cast truncates before the halving: with a 1080 px screen and a 38.5 px dimension,
        // 1041.5 becomes 1041, then integer division gives 520.
        imageSize = (int) (getScreenMetrics().widthPixels - context.getResources().getDimension(R.dimen.px38)) / 2;
    }

    /**
     * Replaces the list reference and rebinds every row; passing null shows an empty list.
     */
    public void setDataList(List<GoodsViewRecord> list){
        this.dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A record with null goods is a date header; anything else is a product card.
        return dataList.get(position).getGoods() == null ? TYPE_DATE : TYPE_GOODS_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_DATE ?
                new DateHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date,parent,false)) :
                new GoodsByDateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GoodsViewRecord record = dataList.get(position);
        // Checking the holder class agrees with getItemViewType, because each view type only ever
        // gets its own holder class.
        if(holder instanceof DateHeaderViewHolder){
            DateHeaderViewHolder dateHolder = (DateHeaderViewHolder) holder;
            dateHolder.dateText.setText(record.getLookTime());
        }else {
            GoodsByDateViewHolder goodsByDateViewHolder = (GoodsByDateViewHolder)holder;
            // Goods is non-null in this branch, since a null goods would have made the row a date
            // header.
            final Goods goods = dataList.get(position).getGoods();
            // RGB_565 stores two bytes per pixel instead of four, and the placeholder drawable
            // shows until the image arrives.
            Picasso.with(context)
                    .load(goods.getGoods_thumbnail_url())
                    .resize(imageSize,imageSize)
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.img_loading)
                    .into(goodsByDateViewHolder.goodsImage);
            //是否是普通会员
            final boolean isNotMember = TextUtils.isEmpty(((BaseActivity)context).getToken()) || "0".equals(AppPrefs.getUserInfo().getLevel());

            goodsByDateViewHolder.titleText.setText(goods.getGoods_name());

            goodsByDateViewHolder.priceText.setText(context.getString(R.string.RMBSymbol) + goods.getMin_group_price());
            // setFlags replaces all paint flags with strike-through plus anti-alias, and it runs
            // again on every bind.
            goodsByDateViewHolder.priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            // The coupon row around this text is hidden below when the discount is empty or
            // exactly "0"; a value such as "0.00" still shows it.
            goodsByDateViewHolder.couponPriceText.setText("￥" + goods.getCoupon_discount());
            goodsByDateViewHolder.soldText.setText(StringUtil.formatCount(goods.getSold_quantity()));
            /**
             * 显示\隐藏优惠券\佣金\超级佣金
             */
            goodsByDateViewHolder.couponLayout.setVisibility(TextUtils.isEmpty(goods.getCoupon_discount()) || "0".equals(goods.getCoupon_discount()) ? View.GONE : View.VISIBLE);
            goodsByDateViewHolder.commissionText.setText(goods.getCommission());
            goodsByDateViewHolder.superCommissionText.setText(goods.getGroup_leader_commission());
            // The non-member flag is true when the BaseActivity token is empty or the stored user
            // level is the string "0", so the context must be a BaseActivity. For non-members the
            // commission row leaves a blank gap (INVISIBLE), while the super-commission row takes
            // no space (GONE).
            goodsByDateViewHolder.commissionLayout.setVisibility(!isNotMember ? View.VISIBLE : View.INVISIBLE);
            goodsByDateViewHolder.superCommissionLayout.setVisibility(!isNotMember ? View.VISIBLE : View.GONE);

            // The after-coupon price is shown as given, with no currency symbol added here.
            goodsByDateViewHolder.discountPriceText.setText(goods.getAfter_coupon_price());

            // Opens the details screen with the goods id under "id", then records the goods in the
            // look history.
            goodsByDateViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GoodsDetailsActivity.class);
                    intent.putExtra("id",goods.getGoods_id());
                    context.startActivity(intent);
                    AppPrefs.addLookHistory(goods);
                }
            });

            // Opens the grade page from the stored init info in a web view with sharing on; an
            // empty URL makes the tap do nothing.
            goodsByDateViewHolder.superCommissionLayout.setOnClickListener(new View.OnClickListener() {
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

        // Runs for header and card rows alike and fires on every bind in the last four positions,
        // so scrolling there can send the message more than once; with 20 records, positions 16 to
        // 19 trigger it.
        if(handler != null && position > dataList.size() - 5){
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    private DisplayMetrics getScreenMetrics(){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Caches the card's views once per holder so binding does no view lookups.
     */
    public class GoodsByDateViewHolder extends RecyclerView.ViewHolder{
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


        public GoodsByDateViewHolder(View itemView) {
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

    public class DateHeaderViewHolder extends RecyclerView.ViewHolder{
        TextView dateText;

        public DateHeaderViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.look_date_tv);
        }
    }
}
