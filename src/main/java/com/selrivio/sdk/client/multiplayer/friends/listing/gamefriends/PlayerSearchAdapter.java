/*
 * Shows player search results as a RecyclerView list, one themed row per PlayerInfo, and passes a
 * tap on a row's play button to the PlayerSearchActionCallback with that row's player.
 * onCreateViewHolder inflates search_row and applies the theme's font, colours and backgrounds
 * once for each created row. onBindViewHolder fills in only the name, picture and click listener,
 * so recycled rows keep their styling. The list is held by reference and can be replaced through
 * setSearchList.
 */
package com.selrivio.sdk.client.multiplayer.friends.listing.gamefriends;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrivio.sdk.R;
import com.selrivio.sdk.client.multiplayer.friends.listing.FriendsActivity;
import com.selrivio.sdk.entity.PlayerInfo;
import com.selrivio.sdk.client.SDKScreenTheme;
import com.selrivio.sdk.utils.SDKUiUtils;

import java.util.List;

public class PlayerSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private final Activity activity;
	/**
	 * Not final so setSearchList can replace it; getItemCount and onBindViewHolder read it
	 * directly, so a null list throws on first use.
	 */
	private List<PlayerInfo> searchList;
	private final SDKScreenTheme theme;
	private final FriendsActivity.PlayerSearchActionCallback callback;
	
	public PlayerSearchAdapter(Activity activity,
	                           List<PlayerInfo> searchList,
	                           SDKScreenTheme theme,
	                           FriendsActivity.PlayerSearchActionCallback callback) {
		this.activity = activity;
		this.searchList = searchList;
		this.theme = theme;
		this.callback = callback;
	}
	
	@Override
	public int getItemCount() {
		return searchList.size();
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// RecyclerView asks only for positions below getItemCount, so position lies within 0 to
		// size minus 1 of the current list.
		final PlayerInfo info = searchList.get(position);
		// The cast holds because onCreateViewHolder creates only this adapter's ViewHolder,
		// whatever the view type.
		ViewHolder viewHolder = (ViewHolder) holder;
		viewHolder.tvPlayerName.setText(info.getPlayerName());
		SDKUiUtils.loadPlayerImage(viewHolder.ivPlayer, activity, info, theme.getIconBGColor());
		
		// A new listener replaces any left from an earlier binding of this recycled row and
		// captures this position's player, so a tap reports the right one.
		viewHolder.tvPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.play(info);
			}
		});
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
		View view = inflater.inflate(R.layout.search_row, viewGroup, false);
		ViewHolder vh = new ViewHolder(view);
		vh.tvPlayerName.setTypeface(theme.getFontTypeface());
		vh.tvPlay.setTypeface(theme.getFontTypeface());
		
		// Theme getters return resource ids that are resolved through the activity's resources.
		vh.tvPlayerName.setTextColor(activity.getResources().getColor(theme.getContainerListItemPrimaryTextColor()));
		vh.tvPlay.setTextColor(activity.getResources().getColor(theme.getContainerListItemPrimaryBtnTextColor()));
		vh.tvPlay.setBackground(activity.getResources().getDrawable(theme.getContainerListItemPrimaryBtnBG()));
		
		vh.cardBG.setBackground(activity.getResources().getDrawable(theme.getContainerListItemBG()));
		return vh;
	}
	
	/**
	 * Only swaps the backing list; the caller must notify the adapter before rows redraw with the
	 * new data.
	 */
	public void setSearchList(List<PlayerInfo> searchList) {
		this.searchList = searchList;
	}
	
	/**
	 * Looks up the row's child views once, so binding doesn't search the layout again.
	 */
	private class ViewHolder extends RecyclerView.ViewHolder {
		TextView tvPlayerName;
		TextView tvPlay;
		ImageView ivPlayer;
		View separator;
		View cardBG;
		
		ViewHolder(View itemView) {
			super(itemView);
			tvPlayerName = itemView.findViewById(R.id.tv_player);
			tvPlay = itemView.findViewById(R.id.tv_play);
			ivPlayer = itemView.findViewById(R.id.iv_player);
			separator = itemView.findViewById(R.id.separator);
			cardBG = itemView.findViewById(R.id.cardBG);
		}
	}
}
