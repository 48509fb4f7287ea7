/*
 * Supplies leaderboard rows page by page to a Paging list. Each numbered page, starting at 1, is
 * fetched from a Firebase callable function chosen at construction and kept in a shared
 * LeadersCache. The first page goes through postData, which lifts the player's own leading row and
 * the leading top-three ranks out of the list and posts them to a topLeaders LiveData shared with
 * the caller; later pages pass through unchanged. Each load posts LOADING first and LOADED once a
 * result or an empty fallback has gone to the paging callback. Factory builds a new source on each
 * request, and all of them share the cache and topLeaders.
 */
package com.selrivio.sdk.client.leaderboard.elo;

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
import com.google.firebase.functions.HttpsCallableReference;
import com.google.firebase.functions.HttpsCallableResult;

import java.util.ArrayList;
import java.util.List;

public class EloLeaderBoardDataSource
        extends PageKeyedDataSource<Integer, LeaderBoardRow> {
    /**
     * Written with postValue from the load methods and Task listeners. LiveData keeps only the
     * last value posted before the main thread runs, so a cache hit that posts LOADING then LOADED
     * at once may reach observers only as LOADED.
     */
    private final MutableLiveData<EloLeaderBoardAdapter.LoadingState> mLoadingState = new MutableLiveData<>();
    private final Context context;
    private final String leaderboardId;
    private final LeadersCache cache;
    /**
     * Read once when the source is built, so this source keeps comparing rows against the user
     * signed in at that time; a new source from Factory picks up the current user.
     */
    private final String ownUid =
            SelriVioSDK.getInstance().getUser().getUid();
    /**
     * Owned by the caller and shared by every source from the same Factory.
     */
    private final MutableLiveData<List<LeaderBoardRow>> topLeaders;
    /**
     * Defaults to the per-leaderboard Elo callable. The constructor swaps in the global one when
     * the client reports showGlobalElo, and that choice holds for the source's whole life.
     */
    private HttpsCallableReference reference = LeadersCache.eloLeadersRecord();

    public EloLeaderBoardDataSource(String leaderboardId, Context context,
                                    MutableLiveData<List<LeaderBoardRow>> topLeaders,
                                    LeadersCache cache) {
        this.leaderboardId = leaderboardId;
        this.context = context;
        this.topLeaders = topLeaders;
        this.cache = cache;
        if (SelriVioSDK.getInstance().getClient().showGlobalElo()) {
            reference = LeadersCache.globalEloLeadersRecord();
        }
    }

    /**
     * Only the head of the list is examined: first the own row, if it is row 0, then up to three
     * more head rows while each has getRn of 3 or less, stopping at the first that does not.
     * Example: [own rn 12, A rn 1, B rn 2, C rn 3, D rn 4] gives top [own, A, B, C] and list [D].
     * [A rn 1, own rn 5, B rn 2] gives top [A] and list [own, B], since own is not at the head.
     * Reassigning data to subList views leaves the caller's list as it was, so the cache keeps the
     * full page.
     */
    private void postData(LoadInitialCallback<Integer, LeaderBoardRow> callback,
                          List<LeaderBoardRow> data, int previousPageKey,
                          int nextPageKey) {
        // An empty page skips the split and leaves topLeaders untouched, but the callback still
        // gets the empty list with the given keys.
        if (data.size() > 0) {
            // Own row and top 3 ranks are moved out of the list into topLeaders
            List<LeaderBoardRow> top = new ArrayList<>();
            if (data.get(0).getUid().equals(ownUid)) {
                top.add(data.get(0));
                data = data.subList(1, data.size());
            }
            if (data.size() > 0 && data.get(0).getRn() <= 3) {
                top.add(data.get(0));
                data = data.subList(1, data.size());
                if (data.size() > 0 && data.get(0).getRn() <= 3) {
                    top.add(data.get(0));
                    data = data.subList(1, data.size());
                    if (data.size() > 0 && data.get(0).getRn() <= 3) {
                        top.add(data.get(0));
                        data = data.subList(1, data.size());
                    }
                }
            }
            // Posting only a non-empty list means a page with nothing to lift out leaves the
            // earlier top list in place.
            if (top.size() > 0) {
                topLeaders.postValue(top);
            }
        }
        callback.onResult(data, previousPageKey, nextPageKey);
    }

    /**
     * Emits LOADING when a load starts and LOADED when it ends, also on a failed request.
     */
    LiveData<EloLeaderBoardAdapter.LoadingState> getLoadingState() {
        return mLoadingState;
    }

    @Override
    public void loadBefore(LoadParams<Integer> params,
                           LoadCallback<Integer, LeaderBoardRow> callback) {
        // not needed
    }

    /**
     * Keys above the remote-config maximum get an empty page without any request, and cached keys
     * are served from the cache. Any other key is fetched and, on success, cached under the same
     * key, so a later source from Factory skips the request.
     */
    @Override
    public void loadAfter(LoadParams<Integer> params,
                          LoadCallback<Integer, LeaderBoardRow> callback) {
        mLoadingState.postValue(EloLeaderBoardAdapter.LoadingState.LOADING);
        // Example: with a maximum of 10, key 11 returns an empty page with next key 12 and no call
        // is made, while key 10 is still fetched.
        if (params.key > SDKRemoteConfigHelper.INSTANCE.leaderboardMaxPages()) {
            callback.onResult(new ArrayList<>(), params.key + 1);
            mLoadingState.postValue(EloLeaderBoardAdapter.LoadingState.LOADED);
        } else if (cache.containsEloPage(params.key)) {
            callback.onResult(cache.getEloPage(params.key), params.key + 1);
            mLoadingState.postValue(EloLeaderBoardAdapter.LoadingState.LOADED);
        } else {
            // The request body is the JSON that Gson makes from LeadersCache.pageRequest for this
            // leaderboard and page number; the result arrives later in the listener.
            reference
                    .call(new com.google.gson.Gson().toJson(LeadersCache.pageRequest(leaderboardId, params.key)))
                    .addOnCompleteListener(new OnCompleteListener<HttpsCallableResult>() {
                        @Override
                        public void onComplete(@NonNull Task<HttpsCallableResult> task) {
                            // On any failure path the callback gets an empty page, which ends
                            // appending.
                            if (task.isSuccessful() && task.getResult() != null) {
                                // The callable's data is turned back into a string and parsed by
                                // Gson into LeadersResponse. A false success flag takes the same
                                // branch as a null parse.
                                if (task.getResult().getData() != null) {
                                    LeadersResponse response = new com.google.gson.Gson()
                                            .fromJson(task.getResult()
                                                    .getData()
                                                    .toString(), LeadersResponse.class);
                                    if (response != null && response.getSuccess()) {
                                        // The rows are delivered first and cached afterwards, as
                                        // the full player list.
                                        callback.onResult(response.getPlayers(),
                                                params.key + 1);
                                        cache.saveEloPage(params.key,
                                                response.getPlayers());
                                        mLoadingState.postValue(EloLeaderBoardAdapter.LoadingState.LOADED);
                                        SDKAnalyticsCommon.sendCustomEvent("LeaderboardPageLoaded",
                                                "LeaderboardPageLoaded",
                                                "LeaderboardPageLoaded",
                                                "LeaderboardPageLoaded");
                                    } else {
                                        // The logged message is the server's own message when the
                                        // body parsed, otherwise the raw data string.
                                        SDKLoggingHelper.logException(
                                                EloLeaderBoardDataSource.class.getSimpleName(),
                                                new Exception(response !=
                                                        null ? response.getMessage() : task.getResult()
                                                        .getData()
                                                        .toString()));
                                        SDKAnalyticsCommon.sendCustomEvent("LeaderboardPageFailed",
                                                "LeaderboardPageFailed",
                                                "LeaderboardPageFailed",
                                                "LeaderboardPageFailed_3");
                                        callback.onResult(new ArrayList<LeaderBoardRow>(), null);
                                        mLoadingState.postValue(EloLeaderBoardAdapter.LoadingState.LOADED);
                                    }
                                } else {
                                    // Reached when the call succeeded but carried no data; the _2
                                    // event suffix marks this case.
                                    SDKLoggingHelper.logException(
                                            EloLeaderBoardDataSource.class.getSimpleName(),
                                            new Exception("leadersRecord response is null"));
                                    SDKAnalyticsCommon.sendCustomEvent("LeaderboardPageFailed",
                                            "LeaderboardPageFailed",
                                            "LeaderboardPageFailed",
                                            "LeaderboardPageFailed_2");
                                    callback.onResult(new ArrayList<LeaderBoardRow>(), null);
                                    mLoadingState.postValue(EloLeaderBoardAdapter.LoadingState.LOADED);
                                }
                            } else {
                                // Reached when the Task itself failed; its own exception is logged
                                // instead of a built one.
                                SDKLoggingHelper.logException(
                                        EloLeaderBoardDataSource.class.getSimpleName(),
                                        task.getException());
                                SDKAnalyticsCommon.sendCustomEvent("LeaderboardPageFailed",
                                        "LeaderboardPageFailed",
                                        "LeaderboardPageFailed",
                                        "LeaderboardPageFailed_3");
                                callback.onResult(new ArrayList<LeaderBoardRow>(), null);
                                mLoadingState.postValue(EloLeaderBoardAdapter.LoadingState.LOADED);
                            }
                        }
                    });
        }
    }

    /**
     * Loads page 1 from the cache or the callable and runs it through postData either way, so the
     * top rows are lifted out again on a cache hit. Each failure path logs the error and sends a
     * LeaderboardFirstPageFailed event: suffix _1 marks a rejected body, _2 missing data and _3 a
     * failed task. It then delivers an empty list with both keys null, so the list has nothing to
     * load in either direction.
     */
    @Override
    public void loadInitial(LoadInitialParams<Integer> params,
                            LoadInitialCallback<Integer, LeaderBoardRow> callback) {
        mLoadingState.postValue(EloLeaderBoardAdapter.LoadingState.LOADING);
        if (cache.containsEloPage(1)) {
            postData(callback, cache.getEloPage(1), 1, 2);
            mLoadingState.postValue(EloLeaderBoardAdapter.LoadingState.LOADED);
        } else {
            reference
                    .call(new com.google.gson.Gson().toJson(LeadersCache.pageRequest(leaderboardId, 1)))
                    .addOnCompleteListener(new OnCompleteListener<HttpsCallableResult>() {
                        @Override
                        public void onComplete(@NonNull Task<HttpsCallableResult> task) {
                            if (task.isSuccessful() && task.getResult() != null) {
                                if (task.getResult().getData() != null) {
                                    LeadersResponse response = new com.google.gson.Gson()
                                            .fromJson(task.getResult()
                                                    .getData()
                                                    .toString(), LeadersResponse.class);
                                    if (response != null && response.getSuccess()) {
                                        postData(callback,
                                                 response.getPlayers(), 1, 2);
                                        // The cached list is the unsplit response, so a later
                                        // cache hit splits it the same way.
                                        cache.saveEloPage(1,
                                                          response.getPlayers());
                                        mLoadingState.postValue(EloLeaderBoardAdapter.LoadingState.LOADED);
                                        SDKAnalyticsCommon.sendCustomEvent("LeaderboardFirstPageLoaded",
                                                "LeaderboardFirstPageLoaded",
                                                "LeaderboardFirstPageLoaded",
                                                "LeaderboardFirstPageLoaded");
                                    } else {
                                        SDKLoggingHelper.logException(
                                                EloLeaderBoardDataSource.class.getSimpleName(),
                                                new Exception(response !=
                                                        null ? response.getMessage() : task.getResult()
                                                        .getData()
                                                        .toString()));
                                        SDKAnalyticsCommon.sendCustomEvent("LeaderboardFirstPageFailed",
                                                "LeaderboardFirstPageFailed",
                                                "LeaderboardFirstPageFailed",
                                                "LeaderboardFirstPageFailed_1");
                                        callback.onResult(new ArrayList<LeaderBoardRow>(), null, null);
                                        mLoadingState.postValue(EloLeaderBoardAdapter.LoadingState.LOADED);
                                    }
                                } else {
                                    SDKLoggingHelper.logException(
                                            EloLeaderBoardDataSource.class.getSimpleName(),
                                            new Exception("leadersRecord response is null"));
                                    SDKAnalyticsCommon.sendCustomEvent("LeaderboardFirstPageFailed",
                                            "LeaderboardFirstPageFailed",
                                            "LeaderboardFirstPageFailed",
                                            "LeaderboardFirstPageFailed_2");
                                    callback.onResult(new ArrayList<LeaderBoardRow>(), null, null);
                                    mLoadingState.postValue(EloLeaderBoardAdapter.LoadingState.LOADED);
                                }
                            } else {
                                SDKLoggingHelper.logException(
                                        EloLeaderBoardDataSource.class.getSimpleName(),
                                        task.getException());
                                SDKAnalyticsCommon.sendCustomEvent("LeaderboardFirstPageFailed",
                                        "LeaderboardFirstPageFailed",
                                        "LeaderboardFirstPageFailed",
                                        "LeaderboardFirstPageFailed_3");
                                callback.onResult(new ArrayList<LeaderBoardRow>(), null, null);
                                mLoadingState.postValue(EloLeaderBoardAdapter.LoadingState.LOADED);
                            }
                        }
                    });
        }
    }

    /**
     * Keeps the constructor arguments and builds a fresh source on every create call, as the
     * paging library requests after a source is invalidated. Every source shares the same cache,
     * so pages already fetched are not requested again.
     */
    public static class Factory
            extends DataSource.Factory<Integer, LeaderBoardRow> {

        private final Context context;
        private final String leaderboardId;
        private final LeadersCache cache;
        private final MutableLiveData<List<LeaderBoardRow>> topLeaders;

        public Factory(String leaderboardId, Context context,
                       MutableLiveData<List<LeaderBoardRow>> topLeaders,
                       LeadersCache cache) {
            this.leaderboardId = leaderboardId;
            this.context = context;
            this.topLeaders = topLeaders;
            this.cache = cache;
        }

        @NonNull
        @Override
        public DataSource<Integer, LeaderBoardRow> create() {
            return new EloLeaderBoardDataSource(leaderboardId, context,
                                                topLeaders, cache);
        }
    }
}
