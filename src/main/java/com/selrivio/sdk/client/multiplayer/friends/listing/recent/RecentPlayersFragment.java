/*
 * Shows the recent players tab: reads the recent-player list from the PlayWithFriendsCache
 * singleton and shows it in a RecyclerView, or shows a no-recent-players note when it is empty.
 * onCreateView inflates the layout, builds the theme, picks a horizontal list or a two-column grid
 * from the client's screen orientation and fetches the local PlayerInfo for the inherited
 * callbackHandler's game variant. It then calls loadData, which needs all of those set first. Row
 * actions go to callbackHandler: add friend to addToFriends, play to onPlayerSelected with true.
 */
package com.selrivio.sdk.client.multiplayer.friends.listing.recent;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivio.sdk.SelriVioSDK;
import com.selrivio.sdk.R;
import com.selrivio.sdk.client.multiplayer.PlayWithFriendsCache;
import com.selrivio.sdk.client.multiplayer.friends.listing.FriendsFragment;
import com.selrivio.sdk.entity.PlayerInfo;
import com.selrivio.sdk.entity.RecentPlayerInfo;
import com.selrivio.sdk.client.SDKScreenTheme;

import java.util.List;

public class RecentPlayersFragment extends FriendsFragment {
	
	private SDKScreenTheme theme;
	private View rootView;
	private FragmentActivity mActivity;
	
	private PlayerInfo mPlayerInfo;
	
	public static RecentPlayersFragment newInstance() {
		return new RecentPlayersFragment();
	}
	
	@Override
	public void loadData() {
		List<RecentPlayerInfo> recentPlayerInfoList = PlayWithFriendsCache
				                                              .getInstance()
				                                              .recentPlayerList();
		// An empty list hides the RecyclerView with INVISIBLE, which keeps its layout space, and
		// shows the note in its place.
		if (recentPlayerInfoList.size() > 0) {
			rootView.findViewById(R.id.rv_recent_players).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.tv_no_recent_players).setVisibility(View.GONE);
			
			RecentPlayerListAdapter playerSearchAdapter = new RecentPlayerListAdapter(mActivity,
					recentPlayerInfoList,
					mPlayerInfo,
					theme,
					new RecentPlayersListActionCallback() {
						@Override
						public void addFriend(PlayerInfo playerInfo) {
							callbackHandler.addToFriends(playerInfo);
						}
			                          
						@Override
						public void play(PlayerInfo playerInfo) {
							callbackHandler.onPlayerSelected(playerInfo, true);
						}
					});
			((RecyclerView) rootView.findViewById(R.id
					                                      .rv_recent_players))
					.setAdapter(playerSearchAdapter);
		} else {
			rootView.findViewById(R.id.rv_recent_players)
			        .setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.tv_no_recent_players).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Only a FragmentActivity context is kept; otherwise onCreateView falls back to
		// getActivity().
		if (context instanceof FragmentActivity) {
			mActivity = (FragmentActivity) context;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {
		rootView = inf.inflate(R.layout.recent_players_view, container, false);
		
		theme = new SDKScreenTheme(SelriVioSDK.getInstance().getClientCallback().sdkTheme());
		
		RecyclerView recentUsersContainer = rootView.findViewById(R.id.rv_recent_players);
		if (mActivity == null) mActivity = getActivity();
		// Orientation value 0 gets a single horizontal row of items; any other value gets a
		// vertical grid of two columns.
		if (SelriVioSDK.getInstance().getClient().screenOrientation()
				    == 0) {
			recentUsersContainer
					.setLayoutManager(new LinearLayoutManager(mActivity,
							LinearLayoutManager.HORIZONTAL,
							false));
		} else {
			recentUsersContainer.setLayoutManager(new GridLayoutManager(mActivity, 2));
		}
		// Tells RecyclerView that adapter content changes don't alter its own size, so it can skip
		// a full relayout on such updates.
		recentUsersContainer.setHasFixedSize(true);
		
		// Must come before loadData, since the adapter reads this player's type to show or hide
		// the add-friend buttons.
		mPlayerInfo = SelriVioSDK.getInstance().userClient(mActivity)
		                        .getPlayerInfo(callbackHandler.gameVariant());
		
		((TextView) rootView.findViewById(R.id.tv_no_recent_players))
				.setTypeface(theme.getFontTypeface());
		((TextView) rootView.findViewById(R.id.tv_no_recent_players))
				.setTextColor(getResources()
						                .getColor(theme.getListContainerNoteTextColor()));
		
		loadData();
		
		return rootView;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the activity reference so a detached fragment no longer holds it.
		mActivity = null;
	}
	
	/**
	 * Implemented inside loadData to route row taps to callbackHandler.
	 */
	public interface RecentPlayersListActionCallback {
		void addFriend(PlayerInfo playerInfo);
		
		void play(PlayerInfo playerInfo);
	}
}
