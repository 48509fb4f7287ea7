/*
 * Shows a paged monthly leaderboard in a RecyclerView, and sets up its own paging pipeline in the
 * constructor. It builds a PagedList config whose page size comes from remote config, plus a
 * MonthlyLeaderBoardDataSource factory and a LivePagedListBuilder. It observes the results with
 * the activity as lifecycle owner, so the activity must implement LifecycleOwner or the casts
 * fail. Each new PagedList goes to submitList, and topLeaders updates are forwarded to the
 * callback. The current data source's loading state triggers onLoad and adds or removes a trailing
 * progress row. Rows show score, rank, image and name, styled from SDKScreenTheme.
 */
package com.selrivio.sdk.client.leaderboard.monthly;

import android.app.Activity;
import android.graphics.PorterDuff;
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

public class MonthlyLeaderBoardAdapter extends PagedListAdapter<LeaderBoardRow, RecyclerView.ViewHolder> {
    private static final int TYPE_PROGRESS = 1;
    private static final int TYPE_ITEM = 2;

    /**
     * Both checks use equals, so a row that equals rejects is treated as a different item, not an
     * updated one.
     */
    private static final DiffUtil.ItemCallback<LeaderBoardRow> DIFF_CALLBACK = new DiffUtil.ItemCallback<LeaderBoardRow>() {
        @Override
        public boolean areItemsTheSame(LeaderBoardRow oldLeader, LeaderBoardRow newLeader) {
            return oldLeader.equals(newLeader);
        }

        @Override
        public boolean areContentsTheSame(LeaderBoardRow oldLeader, LeaderBoardRow newLeader) {
            return oldLeader.equals(newLeader);
        }
    };
    private final Activity activity;
    private final LeaderboardFragment.LoadingCallback mCallback;
    private final SDKScreenTheme theme;
    /**
     * Null until the first state arrives; null counts as no progress row.
     */
    private LoadingState loadingState;

    public MonthlyLeaderBoardAdapter(Activity activity, LeaderboardFragment.LoadingCallback mCallback, String leaderboardId, SDKScreenTheme theme, LeadersCache cache) {
        super(DIFF_CALLBACK);
        this.activity = activity;
        this.mCallback = mCallback;
        this.theme = theme;
        // With placeholders off, the count covers loaded rows only. The prefetch distance of 5
        // asks for the next page when binding comes within five rows of the end.
        PagedList.Config config =
                new PagedList.Config.Builder()
                        .setEnablePlaceholders(false)
                        .setPrefetchDistance(5)
                        .setPageSize(SDKRemoteConfigHelper.INSTANCE.leaderboardPageSize())
                        .build();
        // Created here and passed to every data source the factory makes, so top rows from any
        // reload reach the same observer.
        MutableLiveData<List<LeaderBoardRow>> topLeaders = new MutableLiveData<>();
        topLeaders.observe((LifecycleOwner) activity, new Observer<List<LeaderBoardRow>>() {
            @Override
            public void onChanged(List<LeaderBoardRow> list) {
                MonthlyLeaderBoardAdapter.this.mCallback.topLeadersData(list);
            }
        });
        MonthlyLeaderBoardDataSource.Factory factory = new MonthlyLeaderBoardDataSource.Factory(leaderboardId, activity, topLeaders, cache);
        LiveData<PagedList<LeaderBoardRow>> pagedListLiveData = new LivePagedListBuilder<>(factory, config).build();
        Transformations.map(pagedListLiveData, new Function1<PagedList<LeaderBoardRow>, MonthlyLeaderBoardDataSource>() {
            @Override
            public MonthlyLeaderBoardDataSource invoke(PagedList<LeaderBoardRow> pagingData) {
                return pagingData.getDataSource() instanceof MonthlyLeaderBoardDataSource ? ((MonthlyLeaderBoardDataSource) pagingData.getDataSource()) : null;
            }
        }).observe((LifecycleOwner) activity, new Observer<MonthlyLeaderBoardDataSource>() {
            @Override
            public void onChanged(MonthlyLeaderBoardDataSource pageKeyedDataSource) {

            }
        });

        // switchMap follows the loading state of whichever data source produced the latest
        // PagedList. After invalidation it moves to the new source's LiveData.
        Transformations.switchMap(pagedListLiveData, new Function1<PagedList<LeaderBoardRow>, LiveData<LoadingState>>() {
            @Override
            public LiveData<LoadingState> invoke(PagedList<LeaderBoardRow> pagingData) {
                return pagingData.getDataSource() instanceof MonthlyLeaderBoardDataSource ? ((MonthlyLeaderBoardDataSource) pagingData.getDataSource()).getLoadingState() : null;
            }
        }).observe((LifecycleOwner) activity, new Observer<LoadingState>() {
            @Override
            public void onChanged(LoadingState loadingState) {
                // Fires on every LOADED, including after a failed load that returned an empty
                // page.
                if (loadingState == LoadingState.LOADED && MonthlyLeaderBoardAdapter.this.mCallback != null) {
                    MonthlyLeaderBoardAdapter.this.mCallback.onLoad();
                }
                setLoadingState(loadingState);
            }
        });
        pagedListLiveData.observe((LifecycleOwner) activity, new Observer<PagedList<LeaderBoardRow>>() {
            @Override
            public void onChanged(PagedList<LeaderBoardRow> items) {
                // submitList diffs the new list against the current one with DIFF_CALLBACK.
                submitList(items);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Adds one position for the progress row while a load is in progress.
        return super.getItemCount() + (hasExtraRow() ? 1 : 0);
    }

    private boolean hasExtraRow() {
        return loadingState != null && loadingState != LoadingState.LOADED;
    }

    /**
     * Compares whether the progress row exists before and after the change. It notifies an insert
     * or a removal when that flips. When the row stays but the state value changed, it rebinds the
     * last position instead.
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
    public int getItemViewType(int position) {
        // The progress row is the last position, and only while a load is in progress. Every other
        // position is a player row.
        if (hasExtraRow() && position == getItemCount() - 1) {
            return TYPE_PROGRESS;
        } else {
            return TYPE_ITEM;
        }


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            // With placeholders off, every position below the paged count holds a loaded row.
            LeaderBoardRow player = getItem(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tvScore.setText(activity.getString(R.string.sdk_score) + SDKUiUtils.formatAmount(player.getSc()));
            viewHolder.tvRank.setText(activity.getString(R.string.sdk_rank_text) + SDKUiUtils.formatAmount(player.getRn()));
            SDKUiUtils.loadPlayerImage(viewHolder.ivPlayer, activity, player, theme.getIconBGColor());
            // Compared with the current SDK user on every bind, so the "you" suffix follows
            // whoever is signed in.
            if (player.getUid().equals(SelriVioSDK.getInstance().getUser().getUid())) {
                viewHolder.tvPlayerName.setText(player.getPn() + activity.getString(R.string.sdk_you_text));
            } else {
                viewHolder.tvPlayerName.setText(player.getPn());
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (type == TYPE_PROGRESS) {
            View view = inflater.inflate(R.layout.list_item_loader, parent, false);
            LoadingViewHolder loadingViewHolder = new LoadingViewHolder(view);
            // The spinner is tinted with the theme's note text color using SRC_IN.
            loadingViewHolder.progressBar.getIndeterminateDrawable().setColorFilter(activity.getResources().getColor(theme.getListContainerNoteTextColor()), android.graphics.PorterDuff.Mode.SRC_IN);
            return loadingViewHolder;
        } else {

            View playerRow = inflater.inflate(R.layout.player_row, parent, false);
            ViewHolder viewHolder = new ViewHolder(playerRow);
            // Theme colors, background and font are set once when a holder is created, because
            // they are the same for every row. Binding then only sets the text and image.
            viewHolder.cardBG.setBackground(activity.getResources().getDrawable(theme.getContainerListItemBG()));
            viewHolder.tvPlayerName.setTextColor(activity.getResources().getColor(theme.getContainerListItemPrimaryTextColor()));
            viewHolder.tvPlayerName.setTypeface(theme.getFontTypeface());
            viewHolder.tvScore.setTextColor(activity.getResources().getColor(theme.getContainerListItemSecondaryTextColor()));
            viewHolder.tvScore.setTypeface(theme.getFontTypeface());
            viewHolder.tvRank.setTextColor(activity.getResources().getColor(theme.getContainerListItemSecondaryTextColor()));
            viewHolder.tvRank.setTypeface(theme.getFontTypeface());
            return viewHolder;
        }
    }

    /**
     * LOADING shows the trailing progress row; LOADED hides it and triggers the callback's onLoad.
     */
    public enum LoadingState {
        LOADED,
        LOADING
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout clPlayerRow;
        TextView tvPlayerName;
        TextView tvScore;
        TextView tvRank;
        ImageView ivPlayer;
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

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.load_progress);
        }
    }
}
