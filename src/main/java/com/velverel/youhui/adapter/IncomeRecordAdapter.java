/*
 * Lists income records, one row per IncomeItem, showing the order number, the source, a signed
 * amount coloured by direction and the add time formatted as a date-time. It extends
 * LoadMoreAdapter and passes it the Handler. It calls the base resetLoadCount and onBindViewHolder
 * before its own work, so the base class sees every list reset and every bind.
 */
package com.velverel.youhui.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velverel.youhui.R;
import com.velverel.youhui.model.IncomeItem;
import com.velverel.youhui.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 收益记录adapter
 */

public class IncomeRecordAdapter extends LoadMoreAdapter{
    private Context context;
    private List<IncomeItem> incomeList;
    private Handler handler;

    public IncomeRecordAdapter(Context context, List<IncomeItem> incomeList,Handler handler) {
        super(handler);
        this.context = context;
        this.incomeList = incomeList;
        this.handler = handler;
    }

    @Override
    public void resetLoadCount(ArrayList list) {
        super.resetLoadCount(list);
        incomeList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IncomeRecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_income_record,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        IncomeRecordViewHolder incomeHolder = (IncomeRecordViewHolder)holder;
        IncomeItem incomeItem = incomeList.get(position);

        incomeHolder.orderSnText.setText(incomeItem.getOrder_sn());
        incomeHolder.sourceText.setText(incomeItem.getSource_view());
        // Only the exact direction "dec" gives a minus sign and black text; any other value, null
        // included, gives a plus sign and the money colour.
        incomeHolder.symbolText.setText("dec".equals(incomeItem.getDirection()) ? "-" : "+");

        // The sign lives in its own view, so this text is just the RMB symbol followed by the
        // money value as given.
        incomeHolder.moneyText.setText(context.getString(R.string.RMBSymbol) + incomeItem.getMoney());
        incomeHolder.moneyText.setTextColor("dec".equals(incomeItem.getDirection()) ? context.getResources().getColor(R.color.txt_color_black) : context.getResources().getColor(R.color.txt_color_money));
        incomeHolder.symbolText.setTextColor("dec".equals(incomeItem.getDirection()) ? context.getResources().getColor(R.color.txt_color_black) : context.getResources().getColor(R.color.txt_color_money));
        // Formatted with a year-month-day hour:minute:second pattern.
        incomeHolder.timeText.setText(DateUtil.formatTimestamp(incomeItem.getAdd_time(),"yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows.
        return incomeList != null ? incomeList.size() : 0;
    }

    public class IncomeRecordViewHolder extends RecyclerView.ViewHolder {
        TextView orderSnText;
        TextView sourceText;
        TextView symbolText;
        TextView moneyText;
        TextView timeText;

        public IncomeRecordViewHolder(View itemView) {
            super(itemView);

            orderSnText = (TextView)itemView.findViewById(R.id.income_order_sn_tv);
            sourceText = (TextView)itemView.findViewById(R.id.income_order_from_tv);
            symbolText = (TextView)itemView.findViewById(R.id.income_order_symbol_tv);
            moneyText = (TextView)itemView.findViewById(R.id.income_order_money_tv);
            timeText = (TextView)itemView.findViewById(R.id.income_order_time_tv);
        }
    }
}
