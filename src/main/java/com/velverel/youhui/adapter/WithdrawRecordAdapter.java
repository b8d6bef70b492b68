/*
 * Lists paged withdrawal records: bank account, status, amount, remark, and request and settlement
 * times. Both times are formatted through DateUtil with the pattern yyyy-MM-dd HH:mm:ss. The
 * status text alone decides the status icon and text color. resetLoadCount replaces the records
 * and also resets the paging state kept by the LoadMoreAdapter base, which is constructed with the
 * same Handler.
 */
package com.velverel.youhui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velverel.youhui.R;
import com.velverel.youhui.model.WithdrawRecord;
import com.velverel.youhui.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class WithdrawRecordAdapter extends LoadMoreAdapter {

    private List<WithdrawRecord> records;
    private Context context;
    private Handler handler;
    /**
     * Cached once so that each bind can look up colors without fetching the Resources again.
     */
    private Resources resources;

    public WithdrawRecordAdapter(Context context, List<WithdrawRecord> records, Handler handler) {
        super(handler);
        this.context = context;
        this.records = records;
        this.handler = handler;
        this.resources = context.getResources();
    }

    @Override
    public void resetLoadCount(ArrayList lists) {
        // Base paging state is reset before this adapter adopts the new list. The raw ArrayList is
        // cast to WithdrawRecord only when rows are read.
        super.resetLoadCount(lists);
        this.records = lists;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WithdrawRecordViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_withdraw_record, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Runs the base paging hook before this row is filled.
        super.onBindViewHolder(holder, position);
        WithdrawRecordViewHolder viewholder = (WithdrawRecordViewHolder) holder;
        WithdrawRecord record = records.get(position);

        viewholder.accountView.setText(record.getBank_account());
        viewholder.statusView.setText(record.getStatus_view());
        viewholder.moneyView.setText(record.getMoney());
        viewholder.remarkView.setText(record.getRemark());
        // The request and settlement timestamps both go through the same formatter and pattern, so
        // the two columns line up.
        viewholder.timeView.setText(DateUtil.formatTimestamp(record.getAdd_time() , "yyyy-MM-dd HH:mm:ss"));
        viewholder.settleTimeView.setText(DateUtil.formatTimestamp(record.getSettle_time() , "yyyy-MM-dd HH:mm:ss"));

        // Only the exact text "已结算" (settled) gets the finished icon and black text. Any other
        // status, for example a pending one, gets the in-progress icon and the normal text color.
        switch (record.getStatus_view()){
            case "已结算":
                viewholder.statusIconView.setImageResource(R.mipmap.ic_settle_finish);
                viewholder.statusView.setTextColor(resources.getColor(R.color.txt_color_black));
                break;
            default:
                viewholder.statusIconView.setImageResource(R.mipmap.ic_settle_process);
                viewholder.statusView.setTextColor(resources.getColor(R.color.txt_color_normal));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return records != null ? records.size() : 0;
    }

    public class WithdrawRecordViewHolder extends RecyclerView.ViewHolder {

        TextView accountView;
        ImageView statusIconView;
        TextView statusView , moneyView;
        TextView timeView , settleTimeView;
        TextView remarkView;

        public WithdrawRecordViewHolder(View itemView) {
            super(itemView);

            accountView = itemView.findViewById(R.id.withdraw_account_tv);
            statusView = itemView.findViewById(R.id.withdraw_status_tv);
            statusIconView = itemView.findViewById(R.id.withdraw_status_iv);
            moneyView = itemView.findViewById(R.id.withdraw_money_tv);
            timeView = itemView.findViewById(R.id.withdraw_time_tv);
            settleTimeView = itemView.findViewById(R.id.withdraw_settle_time_tv);
            remarkView = itemView.findViewById(R.id.withdraw_remark_tv);
        }
    }
}
