/*
 * Lists recent players in a RecyclerView, each row showing a name and picture with a play button
 * and an add-friend button. Taps on those buttons go to the RecentPlayersListActionCallback. Each
 * tap converts the row's RecentPlayerInfo with buildPlayerInfo before passing it on. The local
 * player's PlayerInfo, given at construction, is checked together with the row's player to decide
 * whether the add-friend button shows. Styling from the theme's grid item values is applied to the
 * views when a row is created, and binding fills in only per-player data.
 */
package com.selrivio.sdk.client.multiplayer.friends.listing.recent;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivio.sdk.R;
import com.selrivio.sdk.entity.PlayerInfo;
import com.selrivio.sdk.entity.RecentPlayerInfo;
import com.selrivio.sdk.client.SDKScreenTheme;
import com.selrivio.sdk.utils.SDKUiUtils;

import java.util.List;

public class RecentPlayerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Activity activity;
	private List<RecentPlayerInfo> recentPlayersList;
	private RecentPlayersFragment.RecentPlayersListActionCallback callback;
	private SDKScreenTheme theme;
	/**
	 * The local player; only its player type is read, in onBindViewHolder.
	 */
	private PlayerInfo mPlayerInfo;
	
	public RecentPlayerListAdapter(Activity activity,
	                               List<RecentPlayerInfo> recentPlayersList,
	                               PlayerInfo mPlayerInfo,
	                               SDKScreenTheme theme,
	                               RecentPlayersFragment.RecentPlayersListActionCallback callback) {
		this.activity = activity;
		this.recentPlayersList = recentPlayersList;
		this.theme = theme;
		this.mPlayerInfo = mPlayerInfo;
		this.callback = callback;
	}
	
	@Override
	public int getItemCount() {
		return recentPlayersList.size();
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final RecentPlayerInfo playerInfo = recentPlayersList.get(position);
		RecentPlayerViewHolder viewHolder = (RecentPlayerViewHolder) holder;
		viewHolder.tvPlayerName.setText(playerInfo.getPlayerName());
		
		SDKUiUtils.loadPlayerImage(viewHolder.ivPlayer, activity, playerInfo, theme.getIconBGColor());
		
		// If either player type is 1 the add-friend button is hidden; for example, row type 0 with
		// local type 1 gives GONE. Both branches set visibility because a recycled row may still
		// carry another player's state.
		if(playerInfo.getPlayerType() == 1 ||
				mPlayerInfo.getPlayerType() == 1) {
			viewHolder.tvAddFriend.setVisibility(View.GONE);
		} else {
			viewHolder.tvAddFriend.setVisibility(View.VISIBLE);
		}
		
		// Rebinding a recycled row replaces the previous listener, and playerInfo is captured per
		// binding, so the tap refers to this position's player.
		viewHolder.tvPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// buildPlayerInfo runs on each tap rather than at bind time.
				callback.play(playerInfo.buildPlayerInfo());
			}
		});
		
		viewHolder.tvAddFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.addFriend(playerInfo.buildPlayerInfo());
			}
		});
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
		View view = inflater.inflate(R.layout.recent_player_row, viewGroup, false);
		
		RecentPlayerViewHolder vh = new RecentPlayerViewHolder(view);
		vh.tvPlayerName.setTypeface(theme.getFontTypeface());
		vh.tvPlay.setTypeface(theme.getFontTypeface());
		// Play and add-friend share the same grid button background and text colour.
		vh.tvPlay.setBackground(activity.getResources().getDrawable(theme.getGridItemBtnBG()));
		vh.tvPlay.setTextColor(activity.getResources().getColor(theme.getGridItemBtnTextColor()));
		vh.tvAddFriend.setTypeface(theme.getFontTypeface());
		vh.tvAddFriend.setBackground(activity.getResources().getDrawable(theme.getGridItemBtnBG()));
		vh.tvAddFriend.setTextColor(activity.getResources().getColor(theme.getGridItemBtnTextColor()));
		
		vh.tvPlayerName.setTextColor(activity.getResources().getColor(theme.getGridItemTextColor()));
		
		// The row container gets the grid item background, and the inner bgRecentPlayerRow view
		// gets the grid item foreground drawable.
		vh.clRecentPlayerRow.setBackground(activity.getResources().getDrawable(theme.getGridItemBG()));
		
		vh.bgRecentPlayerRow.setBackground(activity.getResources().getDrawable(theme.getGridItemFG()));
		
		return new RecentPlayerViewHolder(view);
	}
	
	/**
	 * Only swaps the backing list; the caller must notify the adapter before rows redraw.
	 */
	public void setRecentPlayersList(List<RecentPlayerInfo> recentPlayersList) {
		this.recentPlayersList = recentPlayersList;
	}
	
	/**
	 * Static, so a holder keeps no reference to the adapter.
	 */
	private static class RecentPlayerViewHolder extends RecyclerView.ViewHolder {
		TextView tvPlayerName;
		TextView tvPlay;
		TextView tvAddFriend;
		ImageView ivPlayer;
		ConstraintLayout clRecentPlayerRow;
		View bgRecentPlayerRow;
		
		RecentPlayerViewHolder(View itemView) {
			super(itemView);
			tvPlayerName = itemView.findViewById(R.id.tv_player);
			tvPlay = itemView.findViewById(R.id.tv_play);
			tvAddFriend = itemView.findViewById(R.id.tv_add_to_friends);
			ivPlayer = itemView.findViewById(R.id.iv_player);
			clRecentPlayerRow = itemView.findViewById(R.id.clRecentPlayerRow);
			bgRecentPlayerRow = itemView.findViewById(R.id.bgRecentPlayerRow);
		}
	}
}
