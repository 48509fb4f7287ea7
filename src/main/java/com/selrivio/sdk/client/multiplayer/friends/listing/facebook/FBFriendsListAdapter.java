/*
 * Binds a list of Facebook friends to themed rows, each showing the friend's name, profile picture
 * and a play control. Colors, backgrounds and font come from the SDKScreenTheme once per created
 * row. Each bind fills in that row's friend and routes a play click to the callback with that
 * friend.
 */
package com.selrivio.sdk.client.multiplayer.friends.listing.facebook;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selrivio.sdk.R;
import com.selrivio.sdk.entity.FBFriend;
import com.selrivio.sdk.client.SDKScreenTheme;
import com.selrivio.sdk.utils.SDKNetworkHelper;

import java.util.List;

public class FBFriendsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Serves as the Glide lifecycle owner and for the resource lookups in onCreateViewHolder.
     */
    private Activity activity;
    /**
     * Must be non-null, because getItemCount reads its size directly.
     */
    private List<FBFriend> friendsList;
    private FacebookFriendsFragment.FBFriendsListActionCallback callback;
    private SDKScreenTheme theme;

    public FBFriendsListAdapter(Activity activity, List<FBFriend> friendsList, SDKScreenTheme sdkTheme,
            FacebookFriendsFragment.FBFriendsListActionCallback fbFriendsListActionCallback) {
        this.activity = activity;
        this.friendsList = friendsList;
        this.theme = sdkTheme;
        callback = fbFriendsListActionCallback;
    }

    @Override
    public int getItemCount() {
        return friendsList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder creates only this adapter's ViewHolder.
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.tvUserName.setText(friendsList.get(position).getFbName());
        // Glide loads the picture asynchronously, shows the user drawable while it loads, and ties
        // the request to the activity's lifecycle.
        Glide.with(activity).load(friendsList.get(position).getFbProfileUrl()).placeholder(R.drawable.user).into(holder.ivPlayer);
        // A new listener is set on every bind, which replaces the listener for the row's previous
        // friend when the holder is recycled.
        holder.tvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.play(friendsList.get(position));
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fb_friend_row,
                viewGroup, false);
        // Theme styling is applied here rather than in onBindViewHolder because it is the same for
        // every row, and recycled holders keep it.
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.tvUserName.setTypeface(theme.getFontTypeface());
        viewHolder.tvPlay.setTypeface(theme.getFontTypeface());
        viewHolder.tvPlay.setBackground(activity.getResources().getDrawable(
                theme.getGridItemBtnBG()));
        viewHolder.tvPlay.setTextColor(activity.getResources().getColor(
                theme.getGridItemBtnTextColor()));
        viewHolder.tvUserName.setTextColor(activity.getResources().getColor(
                theme.getGridItemTextColor()));
        viewHolder.clFriendsRow.setBackground(activity.getResources().getDrawable(
                theme.getGridItemBG()));
        viewHolder.bgFriendsRow.setBackground(activity.getResources().getDrawable(
                theme.getGridItemFG()));
        return viewHolder;
    }

    /**
     * Only swaps the reference, so the caller must call notifyDataSetChanged for the rows to
     * redraw, as the fragment does.
     */
    public void setFriendsList(List<FBFriend> friendsList) {
        this.friendsList = friendsList;
    }

    /**
     * Looks up each row's views once, so binds avoid repeated findViewById calls.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvPlay;
        ImageView ivPlayer;
        TextView tvUserName;
        ConstraintLayout clFriendsRow;
        View bgFriendsRow;

        ViewHolder(View itemView) {
            super(itemView);
            tvUserName = itemView.findViewById(R.id.tv_player);
            tvPlay = itemView.findViewById(R.id.tv_play);
            ivPlayer = itemView.findViewById(R.id.iv_player);
            clFriendsRow = itemView.findViewById(R.id.clFriendsRow);
            bgFriendsRow = itemView.findViewById(R.id.bgFriendsRow);
        }
    }

}
