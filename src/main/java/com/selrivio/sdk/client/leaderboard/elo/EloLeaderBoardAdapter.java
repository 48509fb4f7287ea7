/*
 * Shows one ELO leaderboard as a paged RecyclerView list, with a progress row appended at the end
 * while a page is loading. The constructor wires a paging pipeline in which an
 * EloLeaderBoardDataSource factory, fed with the leaderboard id and cache, produces PagedLists
 * through LivePagedListBuilder, and each list is submitted to this adapter. Observers bound to the
 * activity's lifecycle forward top-leader rows to the fragment's callback. They also turn the
 * source's loading state into a call to onLoad and a change to the trailing progress row. Each row
 * shows ELO score, rank, avatar and player name, and the current user's row gets an extra label.
 */
package com.selrivio.sdk.client.leaderboard.elo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivio.sdk.SelriVioSDK;
import com.selrivio.sdk.R;
import com.selrivio.sdk.client.leaderboard.LeaderboardFragment;
import com.selrivio.sdk.client.leaderboard.LeadersCache;
import com.selrivio.sdk.entity.LeaderBoardRow;
import com.selrivio.sdk.client.SDKScreenTheme;
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper;
import com.selrivio.sdk.utils.SDKUiUtils;

import java.util.List;

public class EloLeaderBoardAdapter extends PagedListAdapter<LeaderBoardRow, RecyclerView.ViewHolder> {

    /**
     * Reported by the data source; only LOADING makes hasExtraRow true, so it alone adds the
     * trailing progress row.
     */
    public enum LoadingState {
        LOADED,
        LOADING
    }

    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder.
     */
    private final static int TYPE_ITEM = 2;
    private final static int TYPE_PROGRESS = 1;
    private final LeaderboardFragment.LoadingCallback mCallback;
    private final Activity activity;
    /**
     * Null until the data source first reports a state; null shows no progress row.
     */
    private LoadingState loadingState;
    private final SDKScreenTheme theme;

    /**
     * Both checks use full equality, so a row whose fields change counts as a different item and
     * is removed and re-inserted rather than updated in place.
     */
    private static final DiffUtil.ItemCallback<LeaderBoardRow> DIFF_CALLBACK = new DiffUtil.ItemCallback<LeaderBoardRow>() {
        @Override
        public boolean areItemsTheSame(LeaderBoardRow oldItem, LeaderBoardRow newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(LeaderBoardRow oldItem, LeaderBoardRow newItem) {
            return oldItem.equals(newItem);
        }
    };

    @Override
    public int getItemViewType(int position) {
        // When present, the progress row is the last position: with 20 rows loaded and state
        // LOADING, getItemCount is 21 and position 20 gets TYPE_PROGRESS.
        if (hasExtraRow() && position == getItemCount() - 1) {
            return TYPE_PROGRESS;
        } else {
            return TYPE_ITEM;
        }
    }

    public EloLeaderBoardAdapter(Activity activity, LeaderboardFragment.LoadingCallback callback, String leaderboardUrl,
                                 SDKScreenTheme theme, LeadersCache cache) {
        super(DIFF_CALLBACK);
        this.activity = activity;
        this.mCallback = callback;
        this.theme = theme;
        // Placeholders are off, so the list holds only fetched rows. The next page is requested
        // once binding reaches within 5 rows of the end, and the page size comes from remote
        // config.
        PagedList.Config pagedListConfig =
                (new PagedList.Config.Builder())
                        .setEnablePlaceholders(false)
                        .setPrefetchDistance(5)
                        .setPageSize(SDKRemoteConfigHelper.INSTANCE.leaderboardPageSize())
                        .build();
        // Handed to the data source factory, which posts top-leader rows here; the observer
        // forwards each list to the fragment's callback.
        MutableLiveData<List<LeaderBoardRow>> resultsLiveData = new MutableLiveData<>();
        // Every observer uses the activity as lifecycle owner, so the activity must implement
        // LifecycleOwner, and updates stop once it is destroyed.
        resultsLiveData.observe((LifecycleOwner) activity, new Observer<List<LeaderBoardRow>>() {
            @Override
            public void onChanged(List<LeaderBoardRow> leaderBoardRows) {
                mCallback.topLeadersData(leaderBoardRows);
            }
        });
        EloLeaderBoardDataSource.Factory factory =
                new EloLeaderBoardDataSource.Factory(leaderboardUrl, activity, resultsLiveData, cache);

        LiveData<PagedList<LeaderBoardRow>> pagedListLiveData =
                (new LivePagedListBuilder<>(factory, pagedListConfig)).build();

        LiveData<EloLeaderBoardDataSource>
                networkStatus = Transformations.map(pagedListLiveData,
                new Function1<PagedList<LeaderBoardRow>, EloLeaderBoardDataSource>() {
                    @Override
                    public EloLeaderBoardDataSource invoke(PagedList<LeaderBoardRow> input) {
                        return input.getDataSource() instanceof EloLeaderBoardDataSource ? (EloLeaderBoardDataSource) input.getDataSource() : null;
                    }
                });

        networkStatus.observe((LifecycleOwner) activity, new Observer<EloLeaderBoardDataSource>() {
            @Override
            public void onChanged(EloLeaderBoardDataSource mLeaderBoardDataSource) {

            }
        });

        // switchMap follows the loading-state LiveData of whichever data source produced the
        // latest list, so a new source replaces the old one's state stream.
        LiveData<LoadingState> refreshState = Transformations.switchMap(pagedListLiveData,
                new Function1<PagedList<LeaderBoardRow>, LiveData<LoadingState>>() {
                    @Override
                    public LiveData<LoadingState> invoke(PagedList<LeaderBoardRow> input) {
                        return input.getDataSource() instanceof EloLeaderBoardDataSource ? ((EloLeaderBoardDataSource) input.getDataSource()).getLoadingState() : null;
                    }
                });

        refreshState.observe((LifecycleOwner) activity, new Observer<LoadingState>() {
            @Override
            public void onChanged(LoadingState status) {
                // LOADED tells the fragment to hide its spinner, and every state, LOADING
                // included, also updates the trailing row.
                if (status == LoadingState.LOADED && mCallback != null) {
                    mCallback.onLoad();
                }
                setLoadingState(status);
            }
        });

        // submitList diffs each new PagedList against the current one using DIFF_CALLBACK.
        pagedListLiveData.observe((LifecycleOwner) activity, new Observer<PagedList<LeaderBoardRow>>() {
            @Override
            public void onChanged(PagedList<LeaderBoardRow> gameHistory) {
                EloLeaderBoardAdapter.this.submitList(gameHistory);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the progress row while hasExtraRow is true.
        return super.getItemCount() + (hasExtraRow() ? 1 : 0);
    }

    // A loading row is shown at the end while a page is still being fetched.
    private boolean hasExtraRow() {
        return loadingState != null && loadingState != LoadingState.LOADED;
    }
    /**
     * Compares whether the progress row existed before and after the change and notifies the
     * RecyclerView of that difference. On removal, getItemCount already excludes the row and so
     * equals the row's old index: 21 items with the row drop to 20, and item 20 is removed.
     */
    private void setLoadingState(LoadingState loadingState) {
        LoadingState previousState = this.loadingState;
        boolean previousExtraRow = hasExtraRow();
        this.loadingState = loadingState;
        boolean newExtraRow = hasExtraRow();
        if (previousExtraRow != newExtraRow) {
            if (previousExtraRow) {
                notifyItemRemoved(getItemCount());
            } else {
                notifyItemInserted(getItemCount());
            }
        } else if (newExtraRow && previousState != loadingState) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The progress row carries no data; it only needs its bar visible.
        if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            // Placeholders are disabled, so positions below the list size hold loaded rows.
            LeaderBoardRow lb = getItem(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            // Score and rank come from getSc and getRn, formatted by SDKUiUtils and prefixed with
            // labels from string resources.
            viewHolder.tvScore.setText(activity.getString(R.string.sdk_elo) + SDKUiUtils.formatAmount(lb.getSc()));
            viewHolder.tvRank.setText(activity.getString(R.string.sdk_rank_text) + SDKUiUtils.formatAmount(lb.getRn()));
            SDKUiUtils.loadPlayerImage(viewHolder.ivPlayer, activity, lb, theme.getIconBGColor());
            // The signed-in user's row gets the you-text appended to the name, which requires the
            // row's uid to be non-null.
            if (lb.getUid().equals(SelriVioSDK.getInstance().getUser().getUid())) {
                viewHolder.tvPlayerName.setText(lb.getPn() + activity.getString(R.string.sdk_you_text));
            } else {
                viewHolder.tvPlayerName.setText(lb.getPn());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Theme colors, backgrounds and fonts are applied once when a holder is created, not on
        // every bind, so recycled holders keep their styling.
        if (viewType == TYPE_PROGRESS) {
            View view = inflater.inflate(R.layout.list_item_loader, parent, false);
            holder = new LoadingViewHolder(view);
            ((LoadingViewHolder) holder).progressBar.getIndeterminateDrawable().setColorFilter(activity.getResources().getColor(theme.getListContainerNoteTextColor()), android.graphics.PorterDuff.Mode.SRC_IN);
        } else {
            View view = inflater.inflate(R.layout.player_row, parent, false);
            holder = new ViewHolder(view);
            ((ViewHolder) holder).cardBG.setBackground(activity.getResources().getDrawable(theme.getContainerListItemBG()));
            ((ViewHolder) holder).tvPlayerName.setTextColor(activity.getResources().getColor(theme.getContainerListItemPrimaryTextColor()));
            ((ViewHolder) holder).tvPlayerName.setTypeface(theme.getFontTypeface());
            ((ViewHolder) holder).tvScore.setTextColor(activity.getResources().getColor(theme.getContainerListItemSecondaryTextColor()));
            ((ViewHolder) holder).tvScore.setTypeface(theme.getFontTypeface());
            ((ViewHolder) holder).tvRank.setTextColor(activity.getResources().getColor(theme.getContainerListItemSecondaryTextColor()));
            ((ViewHolder) holder).tvRank.setTypeface(theme.getFontTypeface());
        }
        return holder;
    }

    /**
     * Caches each row's child views, looked up once by id, so that binding does not repeat
     * findViewById.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout clPlayerRow;
        TextView tvPlayerName;
        TextView tvScore;
        ImageView ivPlayer;
        TextView tvRank;
        View cardBG;

        ViewHolder(View itemView) {
            super(itemView);
            clPlayerRow = itemView.findViewById(R.id.cl_player_row);
            tvPlayerName = itemView.findViewById(R.id.tv_player);
            tvScore = itemView.findViewById(R.id.tv_score);
            tvRank = itemView.findViewById(R.id.tv_rank);
            ivPlayer = itemView.findViewById(R.id.iv_player);
            cardBG = itemView.findViewById(R.id.cardBG);
        }
    }

    /**
     * Holds the bar of the trailing progress row, which onCreateViewHolder tints with the theme's
     * note text color.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;
        LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.load_progress);
        }
    }
}
