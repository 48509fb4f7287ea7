/*
 * Shows a paged lifetime leaderboard in a RecyclerView, adding a progress row at the end while a
 * page loads. The constructor ties everything to the activity's lifecycle. It builds a
 * LivePagedListBuilder over LifeTimeLeaderBoardDataSource.Factory and submits each new PagedList
 * to the adapter. It also follows the current source's loading state to toggle the progress row
 * and call the callback's onLoad, and forwards lists posted to the shared topLeaders LiveData.
 * Rows are styled from the SDKScreenTheme when created and filled with rank, score, name and
 * picture when bound.
 */
package com.selrivio.sdk.client.leaderboard.lifetime;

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

public class LifeTimeLeaderBoardAdapter
        extends PagedListAdapter<LeaderBoardRow, RecyclerView.ViewHolder> {

    /**
     * View-type ids returned by getItemViewType: the progress row uses TYPE_PROGRESS and every
     * data row TYPE_ITEM.
     */
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_PROGRESS = 1;
    /**
     * Identity and content both go by LeaderBoardRow.equals. A row that is no longer equal to its
     * old version is therefore diffed as one item removed and another inserted, not as an update.
     */
    private static final DiffUtil.ItemCallback<LeaderBoardRow> DIFF_CALLBACK = new DiffUtil.ItemCallback<LeaderBoardRow>() {
        @Override
        public boolean areItemsTheSame(@NonNull LeaderBoardRow oldItem,
                                     @NonNull LeaderBoardRow newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame
                (@NonNull LeaderBoardRow oldItem,
                 @NonNull LeaderBoardRow newItem) {
            return oldItem.equals(newItem);
        }
    };
    private final LeaderboardFragment.LoadingCallback mCallback;
    private final SDKScreenTheme theme;
    private final Activity activity;
    /**
     * Null until the first loading event arrives; null is treated like LOADED, so no progress row
     * shows before then.
     */
    private LoadingState loadingState;

    /**
     * The activity must also be a LifecycleOwner, because every observer here is registered by
     * casting it, and all of them stop with its lifecycle.
     */
    public LifeTimeLeaderBoardAdapter(Activity activity,
                                      LeaderboardFragment.LoadingCallback mCallback,
                                      String leaderboardId, SDKScreenTheme theme,
                                      LeadersCache cache) {
        super(DIFF_CALLBACK);
        this.activity = activity;
        this.mCallback = mCallback;
        this.theme = theme;
        // With placeholders off, the count covers only loaded rows. With a prefetch distance of 5,
        // using a row within 5 of the end asks the PagedList for the next page.
        PagedList.Config config =
                new PagedList.Config.Builder()
                        .setEnablePlaceholders(false)
                        .setPrefetchDistance(5)
                        .setPageSize(SDKRemoteConfigHelper.INSTANCE.leaderboardPageSize())
                        .build();
        MutableLiveData<List<LeaderBoardRow>> topLeaders = new MutableLiveData<>();
        // Each list posted by a data source goes straight to the callback's topLeadersData.
        topLeaders.observe((LifecycleOwner) activity,
                         new Observer<List<LeaderBoardRow>>() {
                             @Override
                             public void onChanged(List<LeaderBoardRow> data) {
                                 mCallback.topLeadersData(data);
                             }
                         });
        LifeTimeLeaderBoardDataSource.Factory factory =
                new LifeTimeLeaderBoardDataSource.Factory(leaderboardId,
                                                          activity,
                                                          topLeaders, cache);
        LiveData<PagedList<LeaderBoardRow>> data =
                new LivePagedListBuilder<>(factory, config).build();
        Transformations.map(data, new Function1<PagedList<LeaderBoardRow>,
                LifeTimeLeaderBoardDataSource>() {
            @Override
            public LifeTimeLeaderBoardDataSource invoke(PagedList<LeaderBoardRow> input) {
                return input.getDataSource() instanceof LifeTimeLeaderBoardDataSource ? (LifeTimeLeaderBoardDataSource) input.getDataSource() : null;
            }
        }).observe((LifecycleOwner) activity,
                 new Observer<LifeTimeLeaderBoardDataSource>() {
                     @Override
                     public void onChanged(LifeTimeLeaderBoardDataSource source) {
                     }
                 });

        // switchMap moves to the new source's loading-state LiveData whenever a new PagedList
        // arrives, so states from a replaced source stop arriving. A source of another type maps
        // to null, which yields no states.
        Transformations.switchMap(data, new Function1<PagedList<LeaderBoardRow>,
                LiveData<LoadingState>>() {
            @Override
            public LiveData<LoadingState> invoke(PagedList<LeaderBoardRow> input) {
                return input.getDataSource() instanceof LifeTimeLeaderBoardDataSource ? ((LifeTimeLeaderBoardDataSource) input.getDataSource()).getLoadingState() : null;
            }
        }).observe((LifecycleOwner) activity,
                 new Observer<LoadingState>() {
                     @Override
                     public void onChanged(LoadingState state) {
                         // onLoad runs on every LOADED, before the progress row is removed.
                         if (state == LoadingState.LOADED &&
                                 mCallback != null) {
                             mCallback.onLoad();
                         }
                         setLoadingState(state);
                     }
                 });

        data.observe((LifecycleOwner) activity,
                   new Observer<PagedList<LeaderBoardRow>>() {
                       @Override
                       public void onChanged(PagedList<LeaderBoardRow> pagedList) {
                           // The adapter diffs the new PagedList against the old one using
                           // DIFF_CALLBACK.
                           submitList(pagedList);
                       }
                   });
    }

    @Override
    public int getItemCount() {
        // Example: with 20 loaded rows, the count is 21 while loading and 20 otherwise.
        return super.getItemCount() + (hasExtraRow() ? 1 : 0);
    }

    private boolean hasExtraRow() {
        return loadingState != null && loadingState != LoadingState.LOADED;
    }

    /**
     * Notifies RecyclerView only when the progress row appears or disappears. Example of removal:
     * with 20 rows, going from LOADING to LOADED makes getItemCount 20 after the update. That is
     * the position the progress row held, so notifyItemRemoved(20) takes it away.
     */
    private void setLoadingState(LoadingState newLoadingState) {
        LoadingState oldLoadingState = loadingState;
        boolean hadExtraRow = hasExtraRow();
        loadingState = newLoadingState;
        boolean hasExtraRow = hasExtraRow();
        if (hadExtraRow != hasExtraRow) {
            if (hadExtraRow) {
                notifyItemRemoved(getItemCount());
            } else {
                notifyItemInserted(getItemCount());
            }
        } else if (hasExtraRow && oldLoadingState != newLoadingState) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The progress row always takes the last position, leaving data positions untouched.
        // Example: with 20 rows loading, position 20 is TYPE_PROGRESS.
        return hasExtraRow() && position == getItemCount() - 1 ?
                TYPE_PROGRESS : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder type follows getItemViewType through onCreateViewHolder, so the cast in the
        // else branch holds for data positions.
        if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder)holder)
                    .progressBar
                    .setVisibility(View.VISIBLE);
        } else {
            // getItem on a PagedListAdapter also tells the PagedList which position is in use, and
            // this is what triggers loading the next page near the end.
            LeaderBoardRow leaderBoardRow = getItem(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder
                    .tvScore
                    .setText(activity.getString(R.string.sdk_score)
                                     + SDKUiUtils
                            .formatAmount(leaderBoardRow
                                                  .getSc()));
            // Score and rank are a localized label with the formatted number appended directly.
            viewHolder
                    .tvRank
                    .setText(activity.getString(R.string.sdk_rank_text)
                                     + SDKUiUtils
                            .formatAmount(leaderBoardRow
                                                  .getRn()));
            SDKUiUtils.loadPlayerImage
                    (viewHolder.ivPlayer,
                     activity,
                     leaderBoardRow, theme.getIconBGColor());

            // The own row is found on each bind by comparing its uid with the current SDK user's
            // uid, and gets the sdk_you_text suffix.
            if (leaderBoardRow.getUid()
                    .equals(SelriVioSDK.getInstance().getUser().getUid())) {
                viewHolder
                        .tvPlayerName
                        .setText(leaderBoardRow.getPn() +
                                                 activity.getString(R.string.sdk_you_text));
            } else {
                viewHolder
                        .tvPlayerName
                        .setText(leaderBoardRow.getPn());
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder
    onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Colors, background and typeface are set only here; binding changes just text and image,
        // so a recycled holder keeps its theme styling.
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        if(viewType == TYPE_PROGRESS) {
            View view = inflater.inflate(R.layout.list_item_loader, viewGroup, false);
            LoadingViewHolder loadingViewHolder = new LoadingViewHolder(view);
            // SRC_IN tints the spinner with the theme's note text color while keeping its shape.
            loadingViewHolder
                    .progressBar
                    .getIndeterminateDrawable()
                    .setColorFilter(activity
                                            .getResources()
                                            .getColor(theme.getListContainerNoteTextColor()),
                                    PorterDuff.Mode.SRC_IN);
            return loadingViewHolder;
        } else {
            View view = inflater.inflate(R.layout.player_row, viewGroup,
                                         false);
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder
                    .cardBG
                    .setBackground
                            (activity
                                     .getResources
                                             ()
                                     .getDrawable(theme.getContainerListItemBG()));
            viewHolder
                    .tvPlayerName
                    .setTextColor(activity.getResources()
                                          .getColor(theme
                                                            .getContainerListItemPrimaryTextColor()));
            viewHolder
                    .tvPlayerName
                    .setTypeface(theme.getFontTypeface());
            viewHolder
                    .tvScore
                    .setTextColor(activity.getResources()
                                          .getColor(theme
                                                            .getContainerListItemSecondaryTextColor()));
            viewHolder
                    .tvScore
                    .setTypeface(theme.getFontTypeface());
            viewHolder
                    .tvRank
                    .setTextColor(activity.getResources()
                                          .getColor(theme
                                                            .getContainerListItemSecondaryTextColor()));
            viewHolder
                    .tvRank
                    .setTypeface(theme.getFontTypeface());
            return viewHolder;
        }
    }

    /**
     * Holds the row's views, each looked up once by id from player_row.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        View cardBG;
        ConstraintLayout clPlayerRow;
        TextView tvPlayerName, tvScore, tvRank;
        ImageView ivPlayer;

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

    public enum LoadingState {
        LOADED,
        LOADING
    }

    /**
     * Holds the spinner from list_item_loader; binding only makes it visible.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.load_progress);
        }
    }
}
