/*
 * Feeds PlayerInfo rows to a RecyclerView, with an optional trailing loading row while more
 * players are being fetched. The sync flag decides both the item count and which position is the
 * progress row, and getItemViewType passes that choice to onCreateViewHolder, which inflates and
 * themes one of two holder kinds. Row taps go to the FriendsListActionCallback; the adapter
 * changes no data itself. The owner replaces the list and flag through setFriendsList and must
 * then notify the adapter.
 */
package com.selrivio.sdk.client.multiplayer.friends.listing.gamefriends;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivio.sdk.R;
import com.selrivio.sdk.entity.PlayerInfo;
import com.selrivio.sdk.client.SDKScreenTheme;
import com.selrivio.sdk.utils.SDKUiUtils;

import java.util.List;

public class GameFriendsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Activity activity;
    /**
     * When true the adapter has one extra position after the last friend, used for the progress
     * row.
     */
    private boolean isSyncing;
    private List<PlayerInfo> friendsList;
    /**
     * View type ids; they only need to differ from each other.
     */
    private final int TYPE_PROGRESS = 1;
    private final int TYPE_ITEM = 2;
    private GameFriendsFragment.FriendsListActionCallback callback;
    private SDKScreenTheme theme;


    public GameFriendsListAdapter(Activity activity, List<PlayerInfo> friendsList,
                                  boolean isSyncing, SDKScreenTheme theme, GameFriendsFragment.FriendsListActionCallback callback) {
        this.activity = activity;
        this.friendsList = friendsList;
        this.isSyncing = isSyncing;
        this.theme = theme;
        this.callback = callback;
    }


    /**
     * Example: 3 friends while syncing gives 4 items, positions 0 to 2 for friends and 3 for the
     * loader; with syncing off it gives 3.
     */
    public int getItemCount() {
        return this.isSyncing ? this.friendsList.size() + 1 : this.friendsList.size();
    }

    public int getItemViewType(int position) {
        if (this.isSyncing) {
            // Only the last position is the progress row, and only while syncing; for 3 friends
            // that is position 3.
            if (position == this.getItemCount() - 1) {
                return this.TYPE_PROGRESS;
            }
        }

        return this.TYPE_ITEM;
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holder kind follows getItemViewType, so position indexes the list only for item rows,
        // where it is always below the list size.
        if (holder instanceof GameFriendsListAdapter.LoadingViewHolder) {
            final GameFriendsListAdapter.LoadingViewHolder loadingViewHolder = (GameFriendsListAdapter.LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            final PlayerInfo playerInfo = this.friendsList.get(position);
            final GameFriendsListAdapter.ViewHolder playersViewHolder = (GameFriendsListAdapter.ViewHolder) holder;
            playersViewHolder.tvPlayerName.setText(playerInfo.getPlayerName());
            // Listeners are set on every bind so a recycled holder acts on the player now shown in
            // it, not one it held before.
            playersViewHolder.ivRemove.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    callback.remove(playerInfo.getUid());
                }
            });
            playersViewHolder.tvPlay.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    callback.play(playerInfo);
                }
            });
            SDKUiUtils.loadPlayerImage(playersViewHolder.ivPlayer, this.activity, playerInfo,
                    theme.getIconBGColor());
        }
    }

    /**
     * Theming is applied once when a holder is created; onBindViewHolder sets only the per-player
     * name, image and listeners.
     */
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == this.TYPE_PROGRESS) {
            View view = inflater.inflate(R.layout.horizontal_list_item_loader, parent, false);
            final GameFriendsListAdapter.LoadingViewHolder loadingHolder = new GameFriendsListAdapter.LoadingViewHolder(view);
            // The row spinner takes the same tint as the fragment's full-view loader.
            loadingHolder.progressBar.getIndeterminateDrawable()
                    .setColorFilter(this.activity.getResources().getColor(this.theme.getListContainerNoteTextColor()),
                            PorterDuff.Mode.SRC_IN);
            return loadingHolder;
        } else {
            View view = inflater.inflate(R.layout.friend_row, parent, false);
            final GameFriendsListAdapter.ViewHolder viewHolder = new GameFriendsListAdapter.ViewHolder(view);
            viewHolder.tvPlayerName.setTypeface(theme.getFontTypeface());
            viewHolder.tvPlay.setTypeface(theme.getFontTypeface());
            viewHolder.ivRemove.setImageDrawable(activity.getResources().getDrawable(theme.getGridItemClose()));
            viewHolder.tvPlay.setBackground(activity.getResources().getDrawable(theme.getGridItemBtnBG()));
            viewHolder.tvPlay.setTextColor(activity.getResources().getColor(theme.getGridItemBtnTextColor()));
            viewHolder.tvPlayerName.setTextColor(activity.getResources().getColor(theme.getGridItemTextColor()));
            viewHolder.clFriendsRowRoot.setBackground(activity.getResources().getDrawable(theme.getGridItemBG()));
            viewHolder.bgFriendsRow.setBackground(activity.getResources().getDrawable(theme.getGridItemFG()));
            return viewHolder;
        }
    }

    /**
     * Does not notify observers; the caller has to call notifyDataSetChanged afterwards, as the
     * fragment does, or the item count and rows go stale.
     */
    public void setFriendsList(List<PlayerInfo> friendsList, boolean isSyncing) {
        this.friendsList = friendsList;
        this.isSyncing = isSyncing;
    }

    /**
     * Looks up each row view once so binding does not repeat findViewById.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvPlayerName;
        TextView tvPlay;
        ImageView ivRemove;
        ImageView ivPlayer;
        ConstraintLayout clFriendsRowRoot;
        View bgFriendsRow;

        ViewHolder(View view) {
            super(view);

            tvPlayerName = view.findViewById(R.id.tv_player);
            tvPlay = view.findViewById(R.id.tv_play);
            ivRemove = view.findViewById(R.id.iv_remove);
            ivPlayer = view.findViewById(R.id.iv_player);
            clFriendsRowRoot = view.findViewById(R.id.clFriendsRowRoot);
            bgFriendsRow = view.findViewById(R.id.bgFriendsRow);

        }
    }

    /**
     * Holder for the trailing progress row shown while syncing.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        LoadingViewHolder(View view) {
            super(view);
            this.progressBar = view.findViewById(R.id.load_progress);
        }
    }
}
