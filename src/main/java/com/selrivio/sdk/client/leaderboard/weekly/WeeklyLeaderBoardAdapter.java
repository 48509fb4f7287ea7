/*
 * RecyclerView adapter that builds and shows a paged weekly leaderboard, adding a trailing
 * progress row while a page is loading. Its constructor sets up the whole pipeline: a
 * LivePagedListBuilder over WeeklyLeaderBoardDataSource.Factory, a topLeaders LiveData the data
 * source fills, and three observers bound to the activity's lifecycle. One observer sends podium
 * rows to the fragment callback, one follows the current source's loading state to call onLoad and
 * to toggle the progress row, and one submits each new PagedList. The activity is cast to
 * LifecycleOwner, so it must implement that interface or construction throws ClassCastException.
 */
package com.selrivio.sdk.client.leaderboard.weekly;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class WeeklyLeaderBoardAdapter extends PagedListAdapter<LeaderBoardRow, RecyclerView.ViewHolder> {

    private final Activity activity;
    private final LeaderboardFragment.LoadingCallback mCallback;
    /**
     * Null until the first state arrives; it decides whether getItemCount adds the progress row.
     */
    private LoadingState loadingState;
    private final SDKScreenTheme theme;
    /**
     * Both checks use equals, so a row whose fields change counts as a different item and is
     * removed and inserted instead of rebound in place.
     */
    private static final DiffUtil.ItemCallback<LeaderBoardRow> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<LeaderBoardRow>() {
                @Override
                public boolean areItemsTheSame(
                        @NonNull LeaderBoardRow oldData, @NonNull LeaderBoardRow newData) {
                    return oldData.equals(newData);
                }

                @Override
                public boolean areContentsTheSame(
                        @NonNull LeaderBoardRow oldData, @NonNull LeaderBoardRow newData) {
                    return oldData.equals(newData);
                }
            };

    public WeeklyLeaderBoardAdapter(final Activity activity,
                                    final LeaderboardFragment.LoadingCallback callback,
                                    final String leaderboardId, final SDKScreenTheme theme,
                                    final LeadersCache cache) {
        super(DIFF_CALLBACK);
        this.activity = activity;
        mCallback = callback;
        this.theme = theme;
        // Placeholders are off, so the item count covers only rows already loaded, and the
        // progress row can sit right after them. The page size comes from remote config, and a
        // further page is requested when the view gets within 5 items of the end.
        PagedList.Config pagedListConfig =
                new PagedList.Config.Builder()
                        .setEnablePlaceholders(false)
                        .setPrefetchDistance(5)
                        .setPageSize(SDKRemoteConfigHelper.INSTANCE.leaderboardPageSize())
                        .build();
        // Filled by the data source with podium rows, which are forwarded to the fragment callback
        // rather than shown in this list.
        final MutableLiveData<List<LeaderBoardRow>> topLeaders = new MutableLiveData<>();
        topLeaders.observe((LifecycleOwner) activity, new Observer<List<LeaderBoardRow>>() {
            @Override
            public void onChanged(final List<LeaderBoardRow> leaderBoardRows) {
                mCallback.topLeadersData(leaderBoardRows);
            }
        });
        WeeklyLeaderBoardDataSource.Factory dataSourceFactory =
                new WeeklyLeaderBoardDataSource.Factory(leaderboardId, activity,
                        topLeaders, cache);
        final LiveData<PagedList<LeaderBoardRow>> pagedList =
                new LivePagedListBuilder<>(dataSourceFactory, pagedListConfig).build();

        Transformations.map(pagedList,
                new Function1<PagedList<LeaderBoardRow>, WeeklyLeaderBoardDataSource>() {
                    @Override
                    public WeeklyLeaderBoardDataSource invoke(PagedList<LeaderBoardRow> input) {
                        return input.getDataSource() instanceof WeeklyLeaderBoardDataSource ? (WeeklyLeaderBoardDataSource) input.getDataSource() : null;
                    }
                }).observe((LifecycleOwner) activity, new Observer<WeeklyLeaderBoardDataSource>() {
            @Override
            public void onChanged(WeeklyLeaderBoardDataSource o) {

            }
        });
        // Each new PagedList, built after its source is invalidated, switches observation to that
        // source's loading state, so states from an older source no longer reach the adapter. A
        // null from the function leaves nothing to observe.
        Transformations.switchMap(pagedList,
                new Function1<PagedList<LeaderBoardRow>, LiveData<LoadingState>>() {
                    @Override
                    public LiveData<LoadingState> invoke(PagedList<LeaderBoardRow> input) {
                        return input.getDataSource() instanceof WeeklyLeaderBoardDataSource ? ((WeeklyLeaderBoardDataSource) input.getDataSource())
                                .getLoadingState() : null;
                    }
                }).observe((LifecycleOwner) activity, new Observer<LoadingState>() {
            @Override
            public void onChanged(LoadingState loadingState) {
                // onLoad runs on every LOADED, including pages served from the cache and failed
                // loads, before the progress row is updated.
                if (loadingState == LoadingState.LOADED && mCallback != null) {
                    mCallback.onLoad();
                }
                setLoadingState(loadingState);
            }
        });
        // submitList hands each new PagedList to the base adapter, which diffs it against the
        // current one with DIFF_CALLBACK.
        pagedList.observe((LifecycleOwner) activity, new Observer<PagedList<LeaderBoardRow>>() {
            @Override
            public void onChanged(PagedList<LeaderBoardRow> leaderBoardRows) {
                submitList(leaderBoardRows);
            }
        });
    }

    private static final int TYPE_PROGRESS = 1;
    private static final int TYPE_ITEM = 2;

    public enum LoadingState {
        LOADED,
        LOADING
    }

    @Override
    public int getItemCount() {
        // Adds one position for the progress row only while loading; a null state adds nothing.
        return super.getItemCount() + (hasExtraRow() ? 1 : 0);
    }

    private boolean hasExtraRow() {
        return loadingState != null && loadingState != LoadingState.LOADED;
    }

    /**
     * Compares the extra row's presence before and after the change, so that RecyclerView gets a
     * single insert or remove notice when the row appears or goes. If the row stays but the state
     * changes, it gets a change notice for the last position.
     */
    private void setLoadingState(final LoadingState loadingState) {
        final LoadingState previousState = this.loadingState;
        final boolean previousExtraRow = hasExtraRow();
        this.loadingState = loadingState;
        final boolean newExtraRow = hasExtraRow();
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
        // While the progress row exists it is always the last position; every other position is a
        // player row.
        if (hasExtraRow() && position == getItemCount() - 1) {
            return TYPE_PROGRESS;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The progress bar is made visible each time the holder is bound, since holders are
        // recycled.
        if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
        } else {
            // Placeholders are disabled, so every position below the progress row maps to a loaded
            // row.
            LeaderBoardRow player = getItem(position);
            ViewHolder leaderHolder = (ViewHolder) holder;
            leaderHolder.tvScore.setText(activity.getString(R.string.sdk_score)
                    + SDKUiUtils.formatAmount(player.getSc()));
            leaderHolder.tvRank.setText(activity.getString(R.string.sdk_rank_text)
                    + SDKUiUtils.formatAmount(player.getRn()));
            SDKUiUtils.loadPlayerImage(leaderHolder.ivPlayer,
                    activity, player, theme.getIconBGColor());
            // The current user is looked up at bind time, and their own row gets the "you" text
            // appended to the name.
            if (player.getUid().equals(SelriVioSDK.getInstance().getUser().getUid())) {
                leaderHolder.tvPlayerName.setText(
                        player.getPn() + activity.getString(R.string.sdk_you_text));
            } else {
                leaderHolder.tvPlayerName.setText(player.getPn());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_PROGRESS) {
            View view = inflater.inflate(R.layout.list_item_loader, parent, false);
            LoadingViewHolder loadingViewHolder = new LoadingViewHolder(view);
            loadingViewHolder.progressBar.getIndeterminateDrawable().setColorFilter(
                    activity.getResources().getColor(theme.getPrimaryTextColor()),
                    PorterDuff.Mode.SRC_IN);
            return loadingViewHolder;
        } else {
            View view = inflater.inflate(R.layout.player_row, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.cardBG.setBackground(activity.getResources().getDrawable(theme.getContainerListItemBG()));
            viewHolder.tvPlayerName
                    .setTextColor(activity.getResources()
                            .getColor(theme.getContainerListItemPrimaryTextColor()));
            viewHolder.tvPlayerName.setTypeface(theme.getFontTypeface());
            viewHolder.tvScore
                    .setTextColor(activity.getResources()
                            .getColor(theme.getContainerListItemSecondaryTextColor()));
            viewHolder.tvScore.setTypeface(theme.getFontTypeface());
            viewHolder.tvRank
                    .setTextColor(activity.getResources()
                            .getColor(theme.getContainerListItemSecondaryTextColor()));
            viewHolder.tvRank.setTypeface(theme.getFontTypeface());
            return viewHolder;
        }
    }

    /**
     * Holds the progress bar from the loader layout, tinted with the theme's primary text colour
     * in onCreateViewHolder.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressBar;

        LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.load_progress);
        }
    }

    /**
     * Caches the views of a player row, looked up once so that binding does no findViewById calls.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvPlayerName;
        TextView tvScore;
        TextView tvRank;
        ImageView ivPlayer;
        ConstraintLayout clPlayerRow;
        View cardBG;

        ViewHolder(View items) {
            super(items);
            clPlayerRow = items.findViewById(R.id.cl_player_row);
            tvPlayerName = items.findViewById(R.id.tv_player);
            tvScore = items.findViewById(R.id.tv_score);
            tvRank = items.findViewById(R.id.tv_rank);
            ivPlayer = items.findViewById(R.id.iv_player);
            cardBG = items.findViewById(R.id.cardBG);
        }
    }
}
