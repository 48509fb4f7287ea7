/*
 * Pages a monthly leaderboard into an Android paging list, keyed by page number starting at 1.
 * Each page comes from the shared LeadersCache when it is there. Otherwise it is fetched through a
 * Firebase callable whose request is serialised with Gson, parsed into a LeadersResponse and saved
 * to the cache. The first page is split: podium rows are posted to the shared topLeaders LiveData
 * and removed from what paging receives. Every load posts LOADING and then LOADED to a LiveData
 * the adapter observes, and the nested Factory hands its arguments to each new source so they all
 * share one cache and one topLeaders.
 */
package com.selrivio.sdk.client.leaderboard.monthly;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.selrivio.sdk.SelriVioSDK;
import com.selrivio.sdk.client.leaderboard.LeadersCache;
import com.selrivio.sdk.entity.LeaderBoardRow;
import com.selrivio.sdk.entity.LeadersResponse;
import com.selrivio.sdk.firebase.SDKAnalyticsCommon;
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper;
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper;
import com.selrivio.sdk.utils.SDKLoggingHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.functions.HttpsCallableResult;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MonthlyLeaderBoardDataSource extends PageKeyedDataSource<Integer, LeaderBoardRow> {
    private final String leaderboardId;
    private final Context context;
    /**
     * Shared with the adapter that observes it; only postData writes to it, and only when the
     * first page yields at least one podium row.
     */
    private final MutableLiveData<List<LeaderBoardRow>> topLeaders;
    private final LeadersCache cache;

    /**
     * Holds LOADING while a load runs and LOADED once it ends, whether it succeeded or failed; the
     * adapter reads it through getLoadingState.
     */
    private final MutableLiveData<MonthlyLeaderBoardAdapter.LoadingState> mLoadingState
            = new MutableLiveData<>();
    /**
     * Read once when the source is built, so this uid stays fixed for the source's lifetime;
     * postData compares it with the first row of page one.
     */
    private final String ownUid = SelriVioSDK.getInstance().getUser().getUid();

    public MonthlyLeaderBoardDataSource(final String leaderboardId,
                                        final Context context,
                                        final MutableLiveData<List<LeaderBoardRow>>
                                                topLeaders, final LeadersCache cache) {
        this.leaderboardId = leaderboardId;
        this.context = context;
        this.topLeaders = topLeaders;
        this.cache = cache;
    }


    /**
     * Splits page one before handing it to paging, and both the cache path and the remote path of
     * loadInitial run through it. If the first row is the caller's own, it is taken first. Then up
     * to three following rows with rank 3 or better are taken, so topThree can hold four rows.
     * Example: ranks [57 (own), 1, 2, 3, 4] post [57, 1, 2, 3] and page [4]. With ranks [1, 2, 5],
     * only [1, 2] are posted. An empty page posts nothing and passes the empty list through.
     */
    private void postData(LoadInitialCallback<Integer, LeaderBoardRow> callback,
                          List<LeaderBoardRow> data, int previousPageKey, int nextPageKey) {
        if (data.size() > 0) {
            List<LeaderBoardRow> topThree = new ArrayList<>();
            if (data.get(0).getUid().equals(ownUid)) {
                topThree.add(data.get(0));
                // subList gives a view over the caller's list rather than a copy, so the list
                // saved to the cache after this call still holds every row, podium included.
                data = data.subList(1, data.size());
            }
            // The nested checks stop at the first row ranked worse than 3 or at the end of the
            // page, whichever comes first.
            if (data.size() > 0 && data.get(0).getRn() <= 3) {
                topThree.add(data.get(0));
                data = data.subList(1, data.size());
                if (data.size() > 0 && data.get(0).getRn() <= 3) {
                    topThree.add(data.get(0));
                    data = data.subList(1, data.size());
                    if (data.size() > 0 && data.get(0).getRn() <= 3) {
                        topThree.add(data.get(0));
                        data = data.subList(1, data.size());
                    }
                }
            }
            // When no rows qualify, nothing is posted, so observers keep whatever value topLeaders
            // already had.
            if (topThree.size() > 0) {
                topLeaders.postValue(topThree);
            }
        }
        callback.onResult(data, previousPageKey, nextPageKey);
    }

    LiveData<MonthlyLeaderBoardAdapter.LoadingState> getLoadingState() {
        return mLoadingState;
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params,
                            @NonNull final LoadInitialCallback<Integer, LeaderBoardRow> callback) {
        // Posted before any work. When a remote load fails, LOADED follows and the callback gets
        // an empty page.
        mLoadingState.postValue(MonthlyLeaderBoardAdapter.LoadingState.LOADING);
        if (cache.containsMonthlyPage(1)) {
            // Page 1 comes with 1 as the previous key and 2 as the next, the same keys as a remote
            // success, so a cached page is split and paged exactly like a fresh one.
            postData(callback, cache.getMonthlyPage(1), 1, 2);
            mLoadingState.postValue(MonthlyLeaderBoardAdapter.LoadingState.LOADED);
        } else {
            LeadersCache.monthlyLeadersRecord()
                    .call(new Gson().toJson(LeadersCache.pageRequest(leaderboardId, 1)))
                    .addOnCompleteListener(
                            new OnCompleteListener<HttpsCallableResult>() {
                                @Override
                                public void onComplete(@NonNull Task<HttpsCallableResult> task) {
                                    // Success needs a completed task, a non-null result, non-null
                                    // data and a parsed response with success set. Each failure is
                                    // logged and reported, then answered with an empty page.
                                    if (task.isSuccessful() && task.getResult() != null) {
                                        if (task.getResult().getData() != null) {
                                            LeadersResponse response =
                                                    new Gson().fromJson(
                                                            task.getResult().getData().toString(),
                                                            LeadersResponse.class);
                                            // Gson returns null for empty JSON input, so the null
                                            // check covers that case as well as a false success
                                            // flag.
                                            if (response != null && response.getSuccess()) {
                                                postData(callback, response.getPlayers(), 1, 2);
                                                // The full player list is cached after postData has
                                                // run, so a later cache hit splits the podium again
                                                // instead of losing it.
                                                cache.saveMonthlyPage(1, response.getPlayers());
                                                mLoadingState.postValue(MonthlyLeaderBoardAdapter.LoadingState.LOADED);
                                                SDKAnalyticsCommon.sendCustomEvent(
                                                        "LeaderboardFirstPageLoaded",
                                                        "LeaderboardFirstPageLoaded",
                                                        "LeaderboardFirstPageLoaded",
                                                        "LeaderboardFirstPageLoaded");
                                            } else {
                                                // Logs the server's message when the body parsed,
                                                // and the raw data string when it did not.
                                                SDKLoggingHelper.logException(MonthlyLeaderBoardDataSource.class.getSimpleName(),
                                                        new Exception(response != null ? response.getMessage() : task.getResult().getData().toString()));
                                                SDKAnalyticsCommon.sendCustomEvent("LeaderboardFirstPageFailed", "LeaderboardFirstPageFailed", "LeaderboardFirstPageFailed", "LeaderboardFirstPageFailed_1");
                                                // Null keys on both sides tell paging there are no
                                                // pages before or after, so the list stays empty
                                                // until the source is rebuilt.
                                                callback.onResult(new ArrayList<LeaderBoardRow>(), null, null);
                                                mLoadingState.postValue(MonthlyLeaderBoardAdapter.LoadingState.LOADED);
                                            }
                                        } else {
                                            SDKLoggingHelper.logException(MonthlyLeaderBoardDataSource.class.getSimpleName(), new Exception("leadersRecord response is null"));
                                            SDKAnalyticsCommon.sendCustomEvent("LeaderboardFirstPageFailed", "LeaderboardFirstPageFailed", "LeaderboardFirstPageFailed", "LeaderboardFirstPageFailed_2");
                                            callback.onResult(new ArrayList<LeaderBoardRow>(), null, null);
                                            mLoadingState.postValue(MonthlyLeaderBoardAdapter.LoadingState.LOADED);
                                        }
                                    } else {
                                        SDKLoggingHelper.logException(MonthlyLeaderBoardDataSource.class.getSimpleName(), task.getException());
                                        SDKAnalyticsCommon.sendCustomEvent("LeaderboardFirstPageFailed", "LeaderboardFirstPageFailed", "LeaderboardFirstPageFailed", "LeaderboardFirstPageFailed_3");
                                        callback.onResult(new ArrayList<LeaderBoardRow>(), null, null);
                                        mLoadingState.postValue(MonthlyLeaderBoardAdapter.LoadingState.LOADED);
                                    }
                                }
                            }
                    );
        }
    }

    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params,
                           @NonNull LoadCallback<Integer, LeaderBoardRow> callback) {
    }

    /**
     * Loads pages 2 and up with no podium split. The next key is key + 1 on success, so paging
     * ends through the page cap below or a failed remote load.
     */
    @Override
    public void loadAfter(@NonNull LoadParams<Integer> params,
                          @NonNull final LoadCallback<Integer, LeaderBoardRow> callback) {
        // Every path below posts LOADED once it has passed its result to the callback, so the
        // adapter's trailing progress row is removed again.
        mLoadingState.postValue(MonthlyLeaderBoardAdapter.LoadingState.LOADING);
        // Pages above the remote-config cap are answered with an empty page and no cache or
        // network access. For example, with a cap of 10, key 11 returns empty and passes 12 as the
        // next key.
        if (params.key > SDKRemoteConfigHelper.INSTANCE.leaderboardMaxPages()) {
            callback.onResult(new ArrayList<LeaderBoardRow>(), params.key + 1);
            mLoadingState.postValue(MonthlyLeaderBoardAdapter.LoadingState.LOADED);
        } else if (cache.containsMonthlyPage(params.key)) {
            // Cached pages are passed through whole. Unlike page 1, later pages have no podium
            // split.
            callback.onResult(cache.getMonthlyPage(params.key), params.key + 1);
            mLoadingState.postValue(MonthlyLeaderBoardAdapter.LoadingState.LOADED);
        } else {
            LeadersCache.monthlyLeadersRecord()
                    .call(new Gson().toJson(LeadersCache.pageRequest(leaderboardId, params.key)))
                    .addOnCompleteListener(
                            new OnCompleteListener<HttpsCallableResult>() {
                                @Override
                                public void onComplete(@NonNull Task<HttpsCallableResult> task) {
                                    if (task.isSuccessful() && task.getResult() != null) {
                                        if (task.getResult().getData() != null) {
                                            LeadersResponse response =
                                                    new Gson().fromJson(
                                                            task.getResult().getData().toString(),
                                                            LeadersResponse.class);
                                            if (response != null && response.getSuccess()) {
                                                // The list handed to paging is the same object that
                                                // is then stored in the cache under this key.
                                                callback.onResult(response.getPlayers(), params.key + 1);
                                                cache.saveMonthlyPage(params.key, response.getPlayers());
                                                mLoadingState.postValue(MonthlyLeaderBoardAdapter.LoadingState.LOADED);
                                                SDKAnalyticsCommon.sendCustomEvent("LeaderboardPageLoaded", "LeaderboardPageLoaded", "LeaderboardPageLoaded", "LeaderboardPageLoaded");
                                            } else {
                                                SDKLoggingHelper.logException(MonthlyLeaderBoardDataSource.class.getSimpleName(),
                                                        new Exception(response != null ? response.getMessage() : task.getResult().getData().toString()));
                                                SDKAnalyticsCommon.sendCustomEvent("LeaderboardPageFailed", "LeaderboardPageFailed", "LeaderboardPageFailed", "LeaderboardPageFailed_3");
                                                // A null next key tells paging that no pages follow,
                                                // so a failed page ends appending for this source.
                                                callback.onResult(new ArrayList<LeaderBoardRow>(), null);
                                                mLoadingState.postValue(MonthlyLeaderBoardAdapter.LoadingState.LOADED);
                                            }
                                        } else {
                                            SDKLoggingHelper.logException(MonthlyLeaderBoardDataSource.class.getSimpleName(), new Exception("leadersRecord response is null"));
                                            SDKAnalyticsCommon.sendCustomEvent("LeaderboardPageFailed", "LeaderboardPageFailed", "LeaderboardPageFailed", "LeaderboardPageFailed_2");
                                            callback.onResult(new ArrayList<LeaderBoardRow>(), null);
                                            mLoadingState.postValue(MonthlyLeaderBoardAdapter.LoadingState.LOADED);

                                        }
                                    } else {
                                        SDKLoggingHelper.logException(MonthlyLeaderBoardDataSource.class.getSimpleName(), task.getException());
                                        SDKAnalyticsCommon.sendCustomEvent("LeaderboardPageFailed", "LeaderboardPageFailed", "LeaderboardPageFailed", "LeaderboardPageFailed_3");
                                        callback.onResult(new ArrayList<LeaderBoardRow>(), null);
                                        mLoadingState.postValue(MonthlyLeaderBoardAdapter.LoadingState.LOADED);
                                    }
                                }
                            }
                    );
        }
    }

    /**
     * Keeps the constructor arguments so that every create() call builds a source sharing the same
     * cache and topLeaders. Paging calls create() again after each invalidation, and cached pages
     * then let the new source answer without remote calls.
     */
    public static class Factory extends DataSource.Factory<Integer, LeaderBoardRow> {
        private final String leaderboardId;
        private final Context context;
        private final MutableLiveData<List<LeaderBoardRow>> topLeaders;
        private final LeadersCache cache;

        public Factory(final String leaderboardId,
                final Context context,
                final MutableLiveData<List<LeaderBoardRow>> topLeaders, final LeadersCache cache) {
            this.leaderboardId = leaderboardId;
            this.context = context;
            this.topLeaders = topLeaders;
            this.cache = cache;
        }

        @NonNull
        @Override
        public DataSource<Integer, LeaderBoardRow> create() {
            return new MonthlyLeaderBoardDataSource(leaderboardId, context, topLeaders, cache);
        }
    }
}
