/*
 * Lists commission orders, one row per CommissionOrder, with thumbnail, name, total and commission
 * amounts, order number, status, source and creation time. A settlement-time row appears only when
 * the verify time is set. The status label's text colour and outline background are picked from
 * the status string. It extends LoadMoreAdapter, giving it the Handler and calling its
 * resetLoadCount and onBindViewHolder before its own work.
 */
package com.velverel.youhui.adapter;

import android.content.Context;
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
import com.velverel.youhui.model.CommissionOrder;
import com.velverel.youhui.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表adapter
 */

public class OrderAdapter extends LoadMoreAdapter{
    private Context context;
    private List<CommissionOrder> orderList;

    public OrderAdapter(Context context, List<CommissionOrder> orderList, Handler handler) {
        super(handler);
        this.context = context;
        this.orderList = orderList;
    }

    @Override
    public void resetLoadCount(ArrayList list) {
        super.resetLoadCount(list);
        this.orderList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        OrderViewHolder orderViewHolder = (OrderViewHolder)holder;
        CommissionOrder order = orderList.get(position);
        // With no thumbnail URL the loading drawable is set directly and no Picasso request is
        // made; with a URL, Picasso loads it with no placeholder.
        if(!TextUtils.isEmpty(order.getGoods_thumbnail_url())){
            Picasso.with(context)
                    .load(order.getGoods_thumbnail_url())
                    .into(orderViewHolder.goodsImage);
        }else {
            orderViewHolder.goodsImage.setImageResource(R.drawable.img_loading);
        }

        orderViewHolder.titleText.setText(order.getGoods_name());
        orderViewHolder.priceText.setText(context.getString(R.string.RMBSymbol) + order.getTotal_money());
        orderViewHolder.profitText.setText(context.getString(R.string.RMBSymbol) + order.getCommission());
        // The order number gets a fixed label prefix from a literal, not a string resource.
        orderViewHolder.orderNumberText.setText("订单编号：" + order.getOrder_sn());
        orderViewHolder.statusText.setText(order.getOrder_status_view());
        orderViewHolder.fromText.setText(order.getSource_view());
        orderViewHolder.createTimeText.setText(DateUtil.formatTimestamp(order.getAdd_time(),"yyyy-MM-dd HH:mm:ss"));


        // Shown only when the verify time is non-empty and not "0"; null, empty or "0" hides the
        // row.
        if(!TextUtils.isEmpty(order.getVerify_time()) && !"0".equals(order.getVerify_time())){
            orderViewHolder.settleTimeLayout.setVisibility(View.VISIBLE);
        }else {
            orderViewHolder.settleTimeLayout.setVisibility(View.GONE);
        }

        // The text is set even when the row is hidden, so a recycled row always carries this
        // order's value.
        orderViewHolder.settleTimeText.setText(DateUtil.formatTimestamp(order.getVerify_time(),"yyyy-MM-dd HH:mm:ss"));

        // The status must not be null, since a switch on a String calls its hashCode. Only two
        // status values get their own colour and background; every other value uses the normal
        // style.
        switch (order.getOrder_status_view()){
            case "已支付":
                orderViewHolder.statusText.setTextColor(context.getResources().getColor(R.color.t10ac35));
                orderViewHolder.statusText.setBackgroundResource(R.drawable.shape_stroke_10ac35_radius50);
                break;
            case "已提现":
                orderViewHolder.statusText.setTextColor(context.getResources().getColor(R.color.wholeColor));
                orderViewHolder.statusText.setBackgroundResource(R.drawable.shape_stroke_whole_radius50);
                break;
            // These labels fall through to default, so they look the same as any unlisted status.
            case "已成团":
            case "确认收货":
            case "审核成功":
            case "审核失败":
            default:
                orderViewHolder.statusText.setTextColor(context.getResources().getColor(R.color.txt_color_normal));
                orderViewHolder.statusText.setBackgroundResource(R.drawable.shape_stroke_ed_radius50);
                break;

        }
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows.
        return orderList != null ? orderList.size() : 0;
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder{
        ImageView goodsImage;
        TextView titleText;
        TextView priceText;
        TextView profitText;
        TextView statusText;
        TextView fromText;
        TextView createTimeText;
        TextView settleTimeText;
        TextView orderNumberText;
        LinearLayout settleTimeLayout;

        /**
         * Views are looked up once per holder.
         */
        public OrderViewHolder(View itemView) {
            super(itemView);

            goodsImage = (ImageView) itemView.findViewById(R.id.order_iv);
            titleText = (TextView) itemView.findViewById(R.id.order_title_tv);
            priceText = (TextView) itemView.findViewById(R.id.order_price_tv);
            profitText = (TextView) itemView.findViewById(R.id.order_profit_tv);
            statusText = (TextView) itemView.findViewById(R.id.order_status_tv);
            fromText = (TextView) itemView.findViewById(R.id.order_from_tv);
            createTimeText = (TextView) itemView.findViewById(R.id.order_create_time_tv);
            settleTimeText = (TextView) itemView.findViewById(R.id.order_settle_time_tv);
            orderNumberText = (TextView) itemView.findViewById(R.id.order_number_tv);
            settleTimeLayout = (LinearLayout) itemView.findViewById(R.id.order_settle_time_ll);
        }
    }
}
