/*
 * Shows a list of level codes as text labels, mapping known codes to display names and showing
 * unknown codes as they are. One position is highlighted in wholeColor, starting at 0. A tap
 * reports the raw code to the ItemCallback, then moves the highlight and redraws all rows.
 */
package com.velverel.youhui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velverel.youhui.R;
import com.velverel.youhui.listener.ItemCallback;

public class TeamFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Level codes held as strings, for example "-1" or "3". These codes, not the display names,
     * are what the callback receives.
     */
    private String[] levels;
    private Context context;
    private int selectedPosition = 0;
    private ItemCallback<String> listener;

    public TeamFilterAdapter(Context context, String[] levels, ItemCallback<String> listener) {
        this.context = context;
        this.levels = levels;
        this.listener = listener;
    }

    /**
     * Redraws everything so that both the old and the new selected rows are restyled.
     */
    public void setSelection(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TeamFilterViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_team_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        TeamFilterViewHolder viewholder = (TeamFilterViewHolder) holder;
        String name = "";

        // "-1" maps to all invitations, "0" to consumers, "1" through "4" to the V1 to V4 promoter
        // labels and "5" to team leader. Any other code, for example "7", is shown as "7".
        switch (levels[position]){
            case "5":
                name = "团长";
                break;
            case "-1":
                name = "全部邀请";
                break;
            case "0":
                name = "消费者";
                break;
            case "1":
                name = "V1推广员";
                break;
            case "2":
                name = "V2推广员";
                break;
            case "3":
                name = "V3推广员";
                break;
            case "4":
                name = "V4推广员";
                break;
            default:
                name = levels[position];
                break;
        }

        viewholder.levelView.setTextColor(selectedPosition == position ?
                context.getResources().getColor(R.color.wholeColor) :
                context.getResources().getColor(R.color.txt_color_black));
        viewholder.levelView.setText(name);
        viewholder.levelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback sees the raw code before the highlight moves. The third argument is
                // always an empty string.
                listener.onItem(levels[position] , position , "");
                setSelection(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null array is treated as empty.
        return levels != null ? levels.length : 0;
    }

    public class TeamFilterViewHolder extends RecyclerView.ViewHolder {

        TextView levelView;

        public TeamFilterViewHolder(View itemView) {
            super(itemView);

            levelView = itemView.findViewById(R.id.team_filter_level_tv);
        }
    }
}
