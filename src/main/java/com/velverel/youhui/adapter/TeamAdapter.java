/*
 * Shows paged team members with avatar, nickname, mobile, level label and join time. Paging is
 * handled by LoadMoreAdapter, which receives the Handler and whose onBindViewHolder runs before
 * each row is filled. resetLoadCount swaps in a new member list and redraws. The level label is
 * colored by comparing it with the exact team-leader string.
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
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.velverel.youhui.R;
import com.velverel.youhui.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class TeamAdapter extends LoadMoreAdapter {

    private List<TeamMember> members;
    private Context context;

    public TeamAdapter(Context context, List<TeamMember> members, Handler handler) {
        super(handler);
        this.context = context;
        this.members = members;
    }

    /**
     * Lets the base class reset its load state for the new list first, then adopts the same list
     * as this adapter's data. The raw ArrayList means the element type is unchecked until
     * members.get casts each item to TeamMember.
     */
    @Override
    public void resetLoadCount(ArrayList lists) {
        super.resetLoadCount(lists);
        this.members = lists;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TeamViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_team, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Runs the base paging hook before this row is filled.
        super.onBindViewHolder(holder, position);
        TeamViewHolder viewholder = (TeamViewHolder) holder;
        TeamMember member = members.get(position);

        // An empty or null avatar URL loads the bundled default image. Picasso fills the ImageView
        // asynchronously and replaces any earlier request on a recycled view.
        if(TextUtils.isEmpty(member.getAvatar())){
            Picasso
                    .with(context)
                    .load(R.drawable.img_avatar_default)
                    .into(viewholder.avatarView);
        }else{
            Picasso
                    .with(context)
                    .load(member.getAvatar())
                    .into(viewholder.avatarView);
        }

        viewholder.nicknameView.setText(member.getNickname());
        viewholder.phoneView.setText(member.getMobile());
        viewholder.levelView.setText(member.getLevel_view());
        // Only the exact label "团长" (team leader) gets wholeColor. Every other level, for example
        // a V2 promoter, gets tffa633.
        viewholder.levelView.setTextColor("团长".equals(member.getLevel_view()) ?
                context.getResources().getColor(R.color.wholeColor) :
                context.getResources().getColor(R.color.tffa633));
        // The join time is shown as the raw string from the model, without formatting.
        viewholder.dateView.setText(member.getAdd_time());
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return members != null ? members.size() : 0;
    }

    public class TeamViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        TextView nicknameView , levelView;
        TextView phoneView , dateView;

        public TeamViewHolder(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.team_avatar_iv);
            nicknameView = itemView.findViewById(R.id.team_nickname_tv);
            levelView = itemView.findViewById(R.id.team_level_tv);
            phoneView = itemView.findViewById(R.id.team_phone_tv);
            dateView = itemView.findViewById(R.id.team_date_tv);
        }
    }
}
