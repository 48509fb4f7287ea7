/*
 * Pages a weekly leaderboard for the paging library, one page per call to a Firebase callable
 * function, and keeps each fetched page in a shared LeadersCache so it is fetched only once. The
 * first page is split by postData: leading rows for the current user and for ranks up to 3 go to
 * the topLeaders LiveData, and the rest go to the list. Later pages go to the list whole. Every
 * load posts LOADING and then LOADED on a per-instance LiveData, even when a fetch fails. Factory
 * builds new sources that share one cache and one topLeaders LiveData.
 */
package com.selrivio.sdk.client.leaderboard.weekly;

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

/**
 * Keys are page numbers starting at 1. Page 1 comes from loadInitial, and page n comes from
 * loadAfter, whose result names n + 1 as the next key.
 */
public class WeeklyLeaderBoardDataSource extends PageKeyedDataSource<Integer, LeaderBoardRow> {

	private final String leaderboardId;
	private final Context context;
	/**
	 * Receives the rows that postData splits off the first page. Later pages never write to it.
	 */
	private final MutableLiveData<List<LeaderBoardRow>> topLeaders;
	/**
	 * Shared with every source the same Factory creates, so a page saved by one instance is served
	 * to the next without another call.
	 */
	private final LeadersCache cache;

	public WeeklyLeaderBoardDataSource(String leaderboardId, Context context,
			MutableLiveData<List<LeaderBoardRow>> topLeaders, LeadersCache cache) {
		this.leaderboardId = leaderboardId;
		this.context = context;
		this.topLeaders = topLeaders;
		this.cache = cache;
	}

	/**
	 * Each instance has its own LiveData, so after a new source is created, observers must read it
	 * again from that source.
	 */
	private final MutableLiveData<WeeklyLeaderBoardAdapter.LoadingState> mLoadingState = new MutableLiveData<>();
	/**
	 * Read when the instance is constructed, so the SDK user must already be non-null at that
	 * point.
	 */
	private final String ownUid = SelriVioSDK.getInstance().getUser().getUid();

	@Override
	public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull LoadInitialCallback<Integer,
			LeaderBoardRow> callback) {
		// postValue works from any thread, whichever thread the paging library calls this method
		// on.
		mLoadingState.postValue(WeeklyLeaderBoardAdapter.LoadingState.LOADING);
		if (cache.containsWeeklyPage(1)) {
			// The cache holds the full page as fetched, so postData splits off the top rows again
			// here. Keys 1 and 2 make the next append ask for page 2.
			postData(callback, cache.getWeeklyPage(1), 1, 2);
			mLoadingState.postValue(WeeklyLeaderBoardAdapter.LoadingState.LOADED);
		} else {
			// No executor is passed to addOnCompleteListener, so Play services runs the listener
			// on the main thread. That is why the success paths can use setValue.
			LeadersCache.weeklyLeadersRecord().call(new Gson().toJson(LeadersCache.pageRequest(leaderboardId, 1))).addOnCompleteListener(new OnCompleteListener<HttpsCallableResult>() {
				@Override
				public void onComplete(@NonNull Task<HttpsCallableResult> task) {

					// There are three failure cases, told apart by the event suffix: the task
					// failed (_3), the data was null (_2), or the response was unsuccessful or
					// parsed to null (_1).
					if (task.isSuccessful() && task.getResult() != null) {
						if (task.getResult().getData() != null) {
							LeadersResponse response = new Gson().fromJson(task.getResult().getData().toString()
									, LeadersResponse.class);
							if (response != null && response.getSuccess()) {
								postData(callback, response.getPlayers(), 1, 2);
								// Saves the unsplit list, because postData only moves its own
								// local reference onto subList views and never changes the list it
								// was given.
								cache.saveWeeklyPage(1, response.getPlayers());
								mLoadingState.setValue(WeeklyLeaderBoardAdapter.LoadingState.LOADED);

								SDKAnalyticsCommon.sendCustomEvent("LeaderboardFirstPageLoaded",
										"LeaderboardFirstPageLoaded", "LeaderboardFirstPageLoaded",
										"LeaderboardFirstPageLoaded");
							} else {
								// On failure the callback gets an empty page and the loading state
								// is set to LOADED.
								SDKLoggingHelper.logException(WeeklyLeaderBoardDataSource.class.getSimpleName(),
										new Exception(response != null ? response.getMessage() :
												task.getResult().getData().toString()));

								SDKAnalyticsCommon.sendCustomEvent("LeaderboardFirstPageFailed",
										"LeaderboardFirstPageFailed", "LeaderboardFirstPageFailed",
										"LeaderboardFirstPageFailed_1");
								// Null keys in both directions tell the paging library that there
								// are no more pages.
								callback.onResult(new ArrayList<LeaderBoardRow>(), null, null);
								mLoadingState.postValue(WeeklyLeaderBoardAdapter.LoadingState.LOADED);
							}
						} else {
							SDKLoggingHelper.logException(WeeklyLeaderBoardDataSource.class.getSimpleName(),
									new Exception("leadersRecord response is null"));
							SDKAnalyticsCommon.sendCustomEvent("LeaderboardFirstPageFailed",
									"LeaderboardFirstPageFailed", "LeaderboardFirstPageFailed",
									"LeaderboardFirstPageFailed_2");
							callback.onResult(new ArrayList<LeaderBoardRow>(), null, null);
							mLoadingState.postValue(WeeklyLeaderBoardAdapter.LoadingState.LOADED);
						}
					} else {
						SDKLoggingHelper.logException(WeeklyLeaderBoardDataSource.class.getSimpleName(),
								task.getException());
						SDKAnalyticsCommon.sendCustomEvent("LeaderboardFirstPageFailed",
								"LeaderboardFirstPageFailed", "LeaderboardFirstPageFailed",
								"LeaderboardFirstPageFailed_3");
						callback.onResult(new ArrayList<LeaderBoardRow>(), null, null);
						mLoadingState.postValue(WeeklyLeaderBoardAdapter.LoadingState.LOADED);
					}
				}
			});
		}
	}

	/**
	 * Moves at most four leading rows into topLeaders and passes the rest to the callback. The
	 * first row moves if its uid is the current user's. After that, up to three consecutive rows
	 * with rn <= 3 move. For example, rows [own(rn 57), rn 1, rn 2, rn 3, rn 4] post [own, 1, 2,
	 * 3], and the callback gets [rn 4]. If the first row after the user's is rn 5, only the user's
	 * row moves.
	 */
	private void postData(@NonNull LoadInitialCallback<Integer, LeaderBoardRow> callback,
						  List<LeaderBoardRow> playersData, int previousPageKey, int nextPageKey) {
		if (playersData.size() > 0) {
			List<LeaderBoardRow> players = new ArrayList<>();
			// Only index 0 is checked, so a row for the current user anywhere else stays in the
			// list.
			if (playersData.get(0).getUid().equals(ownUid)) {
				players.add(playersData.get(0));
				playersData = playersData.subList(1, playersData.size());
			}
			if (playersData.size() > 0) {
				// The ranks must appear in a run at the front. Checking stops at the first row
				// ranked above 3.
				if (playersData.get(0).getRn() <= 3) {
					players.add(playersData.get(0));
					playersData = playersData.subList(1, playersData.size());
					if (playersData.size() > 0) {
						if (playersData.get(0).getRn() <= 3) {
							players.add(playersData.get(0));
							playersData = playersData.subList(1, playersData.size());
							if (playersData.size() > 0) {
								if (playersData.get(0).getRn() <= 3) {
									players.add(playersData.get(0));
									playersData = playersData.subList(1, playersData.size());
								}
							}
						}
					}
				}
			}
			// topLeaders is not posted when nothing was split off, so an empty page leaves its
			// last value in place.
			if (players.size() > 0) {
				topLeaders.postValue(players);
			}
		}
		// If the page was empty, the callback gets the empty list but still gets keys 1 and 2.
		callback.onResult(playersData, previousPageKey, nextPageKey);
	}

	/**
	 * Package-private view of this instance's loading state. It goes to LOADING at the start of
	 * every load and back to LOADED when the load ends.
	 */
	LiveData<WeeklyLeaderBoardAdapter.LoadingState> getLoadingState() {
		return mLoadingState;
	}

	/**
	 * Loads nothing, so the list grows only through loadAfter.
	 */
	@Override
	public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, LeaderBoardRow>
			callback) {

	}

	@Override
	public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, LeaderBoardRow>
			callback) {
		mLoadingState.postValue(WeeklyLeaderBoardAdapter.LoadingState.LOADING);
		// Keys above the remote-config limit get an empty page with no call made. For example,
		// with a limit of 5, key 6 returns empty while the next key still advances to 7.
		if (params.key > SDKRemoteConfigHelper.INSTANCE.leaderboardMaxPages()) {
			callback.onResult(new ArrayList<LeaderBoardRow>(), params.key + 1);
			mLoadingState.postValue(WeeklyLeaderBoardAdapter.LoadingState.LOADED);
		} else if (cache.containsWeeklyPage(params.key)) {
			// Later pages are passed whole; unlike page 1, no rows are split off into topLeaders.
			callback.onResult(cache.getWeeklyPage(params.key), params.key + 1);
			mLoadingState.postValue(WeeklyLeaderBoardAdapter.LoadingState.LOADED);
		} else {
			LeadersCache.weeklyLeadersRecord().call(new Gson().toJson(LeadersCache.pageRequest(leaderboardId, params.key))).addOnCompleteListener(new OnCompleteListener<HttpsCallableResult>() {
				@Override
				public void onComplete(@NonNull Task<HttpsCallableResult> task) {

					if (task.isSuccessful() && task.getResult() != null) {
						if (task.getResult().getData() != null) {
							LeadersResponse response = new Gson().fromJson(task.getResult().getData().toString()
									, LeadersResponse.class);
							if (response != null && response.getSuccess()) {
								// The callback runs before the page is cached, and both use the
								// same unsplit list.
								callback.onResult(response.getPlayers(), params.key + 1);
								cache.saveWeeklyPage(params.key, response.getPlayers());
								mLoadingState.setValue(WeeklyLeaderBoardAdapter.LoadingState.LOADED);
								SDKAnalyticsCommon.sendCustomEvent("LeaderboardPageLoaded",
										"LeaderboardPageLoaded", "LeaderboardPageLoaded",
										"LeaderboardPageLoaded");
							} else {
								// As with the first page, a failed fetch passes an empty page to
								// the callback, which ends appending, and sets the state to LOADED.
								SDKLoggingHelper.logException(WeeklyLeaderBoardDataSource.class.getSimpleName(),
										new Exception(response != null ? response.getMessage() :
												task.getResult().getData().toString()));
								SDKAnalyticsCommon.sendCustomEvent("LeaderboardPageFailed",
										"LeaderboardPageFailed", "LeaderboardPageFailed",
										"LeaderboardPageFailed_3");
								// A null next key ends appending, so pages after a failed one are
								// never requested by this source.
								callback.onResult(new ArrayList<LeaderBoardRow>(), null);
								mLoadingState.postValue(WeeklyLeaderBoardAdapter.LoadingState.LOADED);
							}
						} else {
							SDKLoggingHelper.logException(WeeklyLeaderBoardDataSource.class.getSimpleName(),
									new Exception("leadersRecord response is null"));
							SDKAnalyticsCommon.sendCustomEvent("LeaderboardPageFailed",
									"LeaderboardPageFailed", "LeaderboardPageFailed",
									"LeaderboardPageFailed_2");
							callback.onResult(new ArrayList<LeaderBoardRow>(), null);
							mLoadingState.postValue(WeeklyLeaderBoardAdapter.LoadingState.LOADED);
						}
					} else {
						SDKLoggingHelper.logException(WeeklyLeaderBoardDataSource.class.getSimpleName(),
								task.getException());
						SDKAnalyticsCommon.sendCustomEvent("LeaderboardPageFailed",
								"LeaderboardPageFailed", "LeaderboardPageFailed",
								"LeaderboardPageFailed_3");
						callback.onResult(new ArrayList<LeaderBoardRow>(), null);
						mLoadingState.postValue(WeeklyLeaderBoardAdapter.LoadingState.LOADED);
					}
				}
			});
		}
	}


	/**
	 * Holds the constructor arguments and hands the same instances to every source it creates.
	 * topLeaders and the cache are therefore shared across them.
	 */
	public static class Factory extends DataSource.Factory<Integer, LeaderBoardRow> {
		private final String leaderboardId;
		private final Context context;
		private final MutableLiveData<List<LeaderBoardRow>> topLeaders;
		private final LeadersCache cache;

		public Factory(String leaderboardId, Context context, MutableLiveData<List<LeaderBoardRow>> topLeaders,
					   LeadersCache cache) {
			this.leaderboardId = leaderboardId;
			this.context = context;
			this.topLeaders = topLeaders;
			this.cache = cache;
		}

		@NonNull
		@Override
		public DataSource<Integer, LeaderBoardRow> create() {
			// Each call returns a fresh source with its own loading-state LiveData.
			return new WeeklyLeaderBoardDataSource(leaderboardId, context, topLeaders, cache);
		}
	}
}
