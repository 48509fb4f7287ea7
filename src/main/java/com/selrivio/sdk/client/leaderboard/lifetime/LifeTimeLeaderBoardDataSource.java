/*
 * Feeds leaderboard rows to the Android Paging library one page at a time, keyed by page number.
 * loadInitial asks for page 1 and loadAfter asks for each later page. Each load first checks the
 * shared LeadersCache. On a miss it sends a Gson-serialized page request to the leadersRecord
 * callable, parses the JSON reply into LeadersResponse, and stores successful pages back in the
 * cache. On the first page, postData moves the caller's own row and the top-ranked rows into the
 * topLeaders LiveData so they can be shown apart from the list. A LiveData loading state goes to
 * LOADING when a load starts and to LOADED when it ends, whether it succeeded or failed.
 */
package com.selrivio.sdk.client.leaderboard.lifetime;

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

public class LifeTimeLeaderBoardDataSource extends PageKeyedDataSource<Integer, LeaderBoardRow> {

    private final String leaderboardId;
    private final Context context;
    private final MutableLiveData<List<LeaderBoardRow>> topLeaders;
    private final LeadersCache cache;
    /**
     * Read once, when the data source is built. postData compares only the first row of page 1
     * against it.
     */
    private final String ownUid = SelriVioSDK.getInstance().getUser().getUid();
    /**
     * Set with postValue because completions can arrive off the main thread. Observers see the
     * latest value on the main thread, so a LOADING quickly followed by LOADED may reach them as
     * LOADED alone.
     */
    private final MutableLiveData<LifeTimeLeaderBoardAdapter.LoadingState> mLoadingState = new MutableLiveData<>();

    public LifeTimeLeaderBoardDataSource(String leaderboardId, Context context, MutableLiveData<List<LeaderBoardRow>> topLeaders, LeadersCache cache) {
        this.leaderboardId = leaderboardId;
        this.context = context;
        this.topLeaders = topLeaders;
        this.cache = cache;
    }

    /**
     * Splits page one into header rows and list rows. For example, suppose the rows are [own uid
     * rn 57, rn 1, rn 2, rn 3, rn 4]. Then topLeaders gets [own, rn 1, rn 2, rn 3] and the
     * callback gets the list from rn 4 onward. The third and fourth arguments go to onResult as
     * the previous and next page keys.
     */
    private void postData(final LoadInitialCallback<Integer, LeaderBoardRow> callback, List<LeaderBoardRow> list, final int afterPage, final int beforePage) {
        if (list.size() > 0) {
            List<LeaderBoardRow> playerDTOS = new ArrayList<>();
            // Only index 0 is checked, so the caller's row is moved only when it comes first;
            // elsewhere it stays in the paged list.
            if (list.get(0).getUid().equals(ownUid)) {
                playerDTOS.add(list.get(0));
                list = list.subList(1, list.size());
            }
            // Takes at most three more rows, stopping at the first one ranked above 3. If the
            // first remaining row is rn 5, nothing more is moved.
            if (list.size() > 0 && list.get(0).getRn() <= 3) {
                playerDTOS.add(list.get(0));
                list = list.subList(1, list.size());
                if (list.size() > 0 && list.get(0).getRn() <= 3) {
                    playerDTOS.add(list.get(0));
                    list = list.subList(1, list.size());
                    if (list.size() > 0 && list.get(0).getRn() <= 3) {
                        playerDTOS.add(list.get(0));
                        list = list.subList(1, list.size());
                    }
                }
            }
            // When nothing was moved, topLeaders keeps whatever value it held before.
            if (playerDTOS.size() > 0) {
                topLeaders.postValue(playerDTOS);
            }
        }
        // Runs even for an empty page, so the paging callback is always answered.
        callback.onResult(list, afterPage, beforePage);
    }

    LiveData<LifeTimeLeaderBoardAdapter.LoadingState> getLoadingState() {
        return mLoadingState;
    }

    @Override
    public void loadInitial(@NonNull final LoadInitialParams<Integer> params, @NonNull final LoadInitialCallback<Integer, LeaderBoardRow> callback) {
        mLoadingState.postValue(LifeTimeLeaderBoardAdapter.LoadingState.LOADING);
        // A cache hit answers straight away with no network call. It goes through postData too, so
        // the cached full page is split the same way as a fresh one.
        if (cache.containsLifetimePage(1)) {
            postData(callback, cache.getLifetimePage(1), 1, 2);
            mLoadingState.postValue(LifeTimeLeaderBoardAdapter.LoadingState.LOADED);
        } else {
            // The request object comes from LeadersCache and is sent as a JSON string.
            Object leadersRequest = LeadersCache.pageRequest(leaderboardId, 1);
            Object input = new Gson().toJson(leadersRequest);
            LeadersCache.leadersRecord().call(input).addOnCompleteListener(new OnCompleteListener<HttpsCallableResult>() {
                @Override
                public void onComplete(@NonNull Task<HttpsCallableResult> task) {
                    if (task.isSuccessful() && task.getResult() != null) {
                        if (task.getResult().getData() != null) {
                            // The callable's data is turned to text with toString and parsed by
                            // Gson.
                            LeadersResponse leadersResponse = new Gson().fromJson(task.getResult().getData().toString(), LeadersResponse.class);
                            if (leadersResponse != null && leadersResponse.getSuccess()) {
                                // postData only rebinds its own local reference to sublists, so
                                // the cache below receives the full player list, including the
                                // rows moved to topLeaders.
                                postData(callback, leadersResponse.getPlayers(), 1, 2);
                                cache.saveLifetimePage(1, leadersResponse.getPlayers());
                                mLoadingState.postValue(LifeTimeLeaderBoardAdapter.LoadingState.LOADED);
                                // On every failure branch below, callback.onResult gets an empty
                                // page and the state is set to LOADED.
                                SDKAnalyticsCommon.sendCustomEvent("LeaderboardFirstPageLoaded", "LeaderboardFirstPageLoaded", "LeaderboardFirstPageLoaded", "LeaderboardFirstPageLoaded");
                            } else {
                                // The logged message is the server's message if a response was
                                // parsed, otherwise the raw returned data.
                                SDKLoggingHelper.logException(LifeTimeLeaderBoardDataSource.class.getSimpleName(), new Exception(leadersResponse != null ? leadersResponse.getMessage() : task.getResult().getData().toString()));
                                SDKAnalyticsCommon.sendCustomEvent("LeaderboardFirstPageFailed", "LeaderboardFirstPageFailed", "LeaderboardFirstPageFailed", "LeaderboardFirstPageFailed_1");
                                // With null previous and next keys, no further pages are requested
                                // from this data source.
                                callback.onResult(new ArrayList<LeaderBoardRow>(), null, null);
                                mLoadingState.postValue(LifeTimeLeaderBoardAdapter.LoadingState.LOADED);
                            }
                        } else {
                            SDKLoggingHelper.logException(LifeTimeLeaderBoardDataSource.class.getSimpleName(), new Exception("leadersRecord response is null"));
                            SDKAnalyticsCommon.sendCustomEvent("LeaderboardFirstPageFailed", "LeaderboardFirstPageFailed", "LeaderboardFirstPageFailed", "LeaderboardFirstPageFailed_2");
                            callback.onResult(new ArrayList<LeaderBoardRow>(), null, null);
                            mLoadingState.postValue(LifeTimeLeaderBoardAdapter.LoadingState.LOADED);
                        }
                    } else {
                        SDKLoggingHelper.logException(LifeTimeLeaderBoardDataSource.class.getSimpleName(), task.getException());
                        SDKAnalyticsCommon.sendCustomEvent("LeaderboardFirstPageFailed", "LeaderboardFirstPageFailed", "LeaderboardFirstPageFailed", "LeaderboardFirstPageFailed_3");
                        callback.onResult(new ArrayList<LeaderBoardRow>(), null, null);
                        mLoadingState.postValue(LifeTimeLeaderBoardAdapter.LoadingState.LOADED);
                    }
                }
            });

        }
    }

    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, LeaderBoardRow> callback) {

    }

    @Override
    public void loadAfter(@NonNull final LoadParams<Integer> params, @NonNull final LoadCallback<Integer, LeaderBoardRow> callback) {
        mLoadingState.postValue(LifeTimeLeaderBoardAdapter.LoadingState.LOADING);
        // Caps paging at the remote-config page limit. With a limit of 5, pages 2 through 5 are
        // fetched, and key 6 returns an empty page, which ends appending.
        if(params.key > SDKRemoteConfigHelper.INSTANCE.leaderboardMaxPages()) {
            callback.onResult(new ArrayList<LeaderBoardRow>(), params.key + 1);
            mLoadingState.postValue(LifeTimeLeaderBoardAdapter.LoadingState.LOADED);
        } else {
            if(cache.containsLifetimePage(params.key)) {
                // Later pages are served from the cache as stored, with no top-leader split.
                callback.onResult(cache.getLifetimePage(params.key), params.key + 1);
                mLoadingState.postValue(LifeTimeLeaderBoardAdapter.LoadingState.LOADED);
            } else {
                // The page number requested is the key that the previous load gave as its next
                // key.
                Object leadersRequest = LeadersCache.pageRequest(leaderboardId, params.key);
                Object input = new Gson().toJson(leadersRequest);
                LeadersCache.leadersRecord().call(input).addOnCompleteListener(new OnCompleteListener<HttpsCallableResult>() {
                    @Override
                    public void onComplete(@NonNull Task<HttpsCallableResult> task) {
                        if (task.isSuccessful() && task.getResult() != null) {
                            if (task.getResult().getData() != null) {
                                LeadersResponse leadersResponse = new Gson().fromJson(task.getResult().getData().toString(), LeadersResponse.class);
                                if (leadersResponse != null && leadersResponse.getSuccess()) {
                                    // A failure below passes an empty page to the callback, which
                                    // ends appending, and sets the state to LOADED.
                                    callback.onResult(leadersResponse.getPlayers(), params.key + 1);
                                    // Only successful responses are cached, so a failed page is
                                    // requested again the next time it is loaded.
                                    cache.saveLifetimePage(params.key, leadersResponse.getPlayers());
                                    mLoadingState.postValue(LifeTimeLeaderBoardAdapter.LoadingState.LOADED);
                                    SDKAnalyticsCommon.sendCustomEvent("LeaderboardPageLoaded", "LeaderboardPageLoaded", "LeaderboardPageLoaded", "LeaderboardPageLoaded");
                                } else {
                                    SDKLoggingHelper.logException(LifeTimeLeaderBoardDataSource.class.getSimpleName(), new Exception(leadersResponse != null ? leadersResponse.getMessage() : task.getResult().getData().toString()));
                                    SDKAnalyticsCommon.sendCustomEvent("LeaderboardPageFailed", "LeaderboardPageFailed", "LeaderboardPageFailed", "LeaderboardPageFailed_3");
                                    // The failed page's own key is returned as the next key.
                                    callback.onResult(new ArrayList<LeaderBoardRow>(), params.key);
                                    mLoadingState.postValue(LifeTimeLeaderBoardAdapter.LoadingState.LOADED);
                                }
                            } else {
                                SDKLoggingHelper.logException(LifeTimeLeaderBoardDataSource.class.getSimpleName(), new Exception("leadersRecord response is null"));
                                SDKAnalyticsCommon.sendCustomEvent("LeaderboardPageFailed", "LeaderboardPageFailed", "LeaderboardPageFailed", "LeaderboardPageFailed_2");
                                callback.onResult(new ArrayList<LeaderBoardRow>(), params.key);
                                mLoadingState.postValue(LifeTimeLeaderBoardAdapter.LoadingState.LOADED);
                            }
                        } else {
                            SDKLoggingHelper.logException(LifeTimeLeaderBoardDataSource.class.getSimpleName(), task.getException());
                            SDKAnalyticsCommon.sendCustomEvent("LeaderboardPageFailed", "LeaderboardPageFailed", "LeaderboardPageFailed", "LeaderboardPageFailed_3");
                            callback.onResult(new ArrayList<LeaderBoardRow>(), params.key);
                            mLoadingState.postValue(LifeTimeLeaderBoardAdapter.LoadingState.LOADED);
                        }
                    }
                });
            }

        }
    }

    /**
     * Creates data sources for the lifetime leaderboard.
     */
    public static class Factory extends DataSource.Factory<Integer, LeaderBoardRow> {
        private final String leaderboardId;
        private final Context context;
        private final MutableLiveData<List<LeaderBoardRow>> topLeaders;
        private final LeadersCache cache;

        public Factory(String leaderboardId, Context context, MutableLiveData<List<LeaderBoardRow>> topLeaders, LeadersCache cache) {
            this.leaderboardId = leaderboardId;
            this.context = context;
            this.topLeaders = topLeaders;
            this.cache = cache;
        }

        @Override
        public DataSource<Integer, LeaderBoardRow> create() {

            // Each call builds a fresh data source that shares the same topLeaders LiveData and
            // cache. After the paged list is invalidated, the new source can serve already-fetched
            // pages from the cache.
            return new LifeTimeLeaderBoardDataSource(leaderboardId, context, topLeaders, cache);
        }


    }
}
