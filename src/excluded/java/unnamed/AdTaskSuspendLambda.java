/*
 * A single coroutine body whose integer variant picks one of sixteen numbered behaviors plus a
 * default. The behaviors are: ad load and show outcomes for app-open, banner, interstitial and
 * rewarded managers; a preference write; keyed map edits on builder objects; parallel async
 * fan-out over JSON arrays; a database row update; parsing mute reasons; a URL prefetch; and
 * dispatching an ad load request. Constructors store up to three captured values in subject, input
 * and extra. create copies them into a fresh instance bound to a new continuation, invoke calls
 * create and then invokeSuspend, and invokeSuspend casts the slots back by variant. The slot
 * layout a constructor uses must therefore match what the chosen branch casts.
 */
package unnamed;

import ads_mobile_sdk.a2;
import ads_mobile_sdk.af;
import ads_mobile_sdk.bw2;
import ads_mobile_sdk.cd3;
import ads_mobile_sdk.dv0;
import ads_mobile_sdk.gn1;
import ads_mobile_sdk.ho3;
import ads_mobile_sdk.i03;
import ads_mobile_sdk.it1;
import ads_mobile_sdk.j42;
import ads_mobile_sdk.jq0;
import ads_mobile_sdk.jx1;
import ads_mobile_sdk.ko1;
import ads_mobile_sdk.l5;
import ads_mobile_sdk.ly2;
import ads_mobile_sdk.n13;
import ads_mobile_sdk.o03;
import ads_mobile_sdk.os;
import ads_mobile_sdk.tv0;
import ads_mobile_sdk.w8;
import ads_mobile_sdk.wf1;
import ads_mobile_sdk.wt1;
import ads_mobile_sdk.yq3;
import ads_mobile_sdk.z42;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import androidx.webkit.Profile;

import com.selrivio.SelriVioSDK;
import com.selrivio.GameRootActivity;
import com.selrivio.inappmarket.R;
import com.selrivio.inappmarket.data.entity.IAMRewardAdRequestCallback;
import com.selrivio.inappmarket.data.local.IAMPrefDao;
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics;
import com.selrivio.inappmarket.ui.network.NetworkManager;
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Arity 2 is passed to the base class because invoke takes a receiver plus a continuation; the
 * variant, not a subclass, decides which body runs.
 */
public final class AdTaskSuspendLambda extends SuspendLambda implements SuspendFunction2 {
  /**
   * Fixed at construction and read by create, invoke and invokeSuspend; values 0 to 15 have their
   * own branch and anything else runs the default branch, which create rebuilds as 16.
   */
  public final int variant;
  /**
   * Not final because create writes the coroutine receiver here after construction for variants 6
   * to 11, 14 and 15; for the others it holds a captured value from the constructor.
   */
  public Object subject;
  public final Object input;
  public final Object extra;

  /**
   * Used only for variant 12: the parsed response goes to subject, the buttons JSON to input and
   * the dialog state to extra, which is the layout branch 12 casts back.
   */
  public AdTaskSuspendLambda(it1 dialogState, wt1 parsedResponse, JsonObjectValue buttonsJson, Continuation2 l) {
    super(2, l);
    this.variant = 12;
    this.subject = parsedResponse;
    this.input = buttonsJson;
    this.extra = dialogState;
  }

  /**
   * Builds a fresh instance with the same captured slots and the given continuation, so each run
   * starts from a clean state; the receiver obj is kept only in the branches that assign it to
   * subject, and is ignored for variants 0 to 5, 12, 13 and the default.
   */
  @Override
  public final Continuation2 create(Object obj, Continuation2 l) {
    switch (this.variant) {
      case 0:
        return new AdTaskSuspendLambda((AdLoadError) this.subject, (AppOpenAdManager) this.input, (Context) this.extra, l, 0);
      case 1:
        return new AdTaskSuspendLambda((AdShowError) this.subject, (AppOpenAdManager) this.input, (Activity) this.extra, l, 1);
      case 2:
        // Variants 2 and 3 go through the AdLoadError overload, which puts its first argument in
        // input and the error in subject, matching where branches 2 and 3 read them.
        return new AdTaskSuspendLambda((BannerAdManager) this.input, (AdLoadError) this.subject, (String) this.extra, l, 2);
      case 3:
        return new AdTaskSuspendLambda((InterstitialAdManager) this.input, (AdLoadError) this.subject, (Context) this.extra, l, 3);
      case 4:
        return new AdTaskSuspendLambda((InterstitialAdManager) this.subject, (InterstitialAdWrapper) this.input, (Context) this.extra, l, 4);
      case 5:
        return new AdTaskSuspendLambda((RewardedAdManager) this.subject, (Activity) this.input, (AdShowError) this.extra, l, 5);
      case 6: {
        AdTaskSuspendLambda lambda = new AdTaskSuspendLambda((PreferenceKey) this.input, (Long) this.extra, l, 6);
        lambda.subject = obj;
        return lambda;
      }
      case 7: {
        AdTaskSuspendLambda lambda = new AdTaskSuspendLambda((FlowSource) this.input, (StateTarget) this.extra, l, 7);
        lambda.subject = obj;
        return lambda;
      }
      case 8: {
        AdTaskSuspendLambda lambda = new AdTaskSuspendLambda((String) this.input, (tv0) this.extra, l, 8);
        lambda.subject = obj;
        return lambda;
      }
      case 9: {
        JsonArrayValue threads = (JsonArrayValue) this.input;
        // The boolean overload swaps its two arguments, so passing extra first and the array
        // second keeps the array in input and extra in extra; the flag value itself is never read.
        AdTaskSuspendLambda lambda = new AdTaskSuspendLambda((jx1) this.extra, threads, l, 9, false);
        lambda.subject = obj;
        return lambda;
      }
      case 10: {
        AdTaskSuspendLambda lambda = new AdTaskSuspendLambda((j42) this.input, (String) this.extra, l, 10);
        lambda.subject = obj;
        return lambda;
      }
      case 11: {
        String triggerId = (String) this.input;
        AdTaskSuspendLambda lambda = new AdTaskSuspendLambda((o03) this.extra, triggerId, l, 11, false);
        lambda.subject = obj;
        return lambda;
      }
      case 12: {
        wt1 parsedResponse = (wt1) this.subject;
        JsonObjectValue buttonsJson = (JsonObjectValue) this.input;
        return new AdTaskSuspendLambda((it1) this.extra, parsedResponse, buttonsJson, l);
      }
      case 13:
        return new AdTaskSuspendLambda((Profile) this.subject, (String) this.input, (yq3) this.extra, l, 13);
      case 14: {
        AdTaskSuspendLambda lambda = new AdTaskSuspendLambda((JsonArrayValue) this.input, (w8) this.extra, l, 14);
        lambda.subject = obj;
        return lambda;
      }
      case 15: {
        AdTaskSuspendLambda lambda = new AdTaskSuspendLambda((String) this.input, (String) this.extra, l, 15);
        lambda.subject = obj;
        return lambda;
      }
      default:
        // Every variant outside 0 to 15 is rebuilt with the number 16, so an unknown variant still
        // lands in the default branch after create.
        return new AdTaskSuspendLambda((AdRequestBase) this.subject, (cd3) this.input, (PendingContinuation) this.extra, l, 16);
    }
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    int i = this.variant;
    Unit unit = Unit.INSTANCE;
    switch (i) {
      // The receiver cast here must match the type create expects for the variant; a wrong
      // receiver type throws ClassCastException before the body runs.
      case 0:
        ((AdTaskSuspendLambda) create((CoroutineScope) obj, (Continuation2) obj2)).invokeSuspend(unit);
        return unit;
      case 1:
        ((AdTaskSuspendLambda) create((CoroutineScope) obj, (Continuation2) obj2)).invokeSuspend(unit);
        return unit;
      case 2:
        ((AdTaskSuspendLambda) create((CoroutineScope) obj, (Continuation2) obj2)).invokeSuspend(unit);
        return unit;
      case 3:
        ((AdTaskSuspendLambda) create((CoroutineScope) obj, (Continuation2) obj2)).invokeSuspend(unit);
        return unit;
      case 4:
        ((AdTaskSuspendLambda) create((CoroutineScope) obj, (Continuation2) obj2)).invokeSuspend(unit);
        return unit;
      case 5:
        ((AdTaskSuspendLambda) create((CoroutineScope) obj, (Continuation2) obj2)).invokeSuspend(unit);
        return unit;
      case 6:
        ((AdTaskSuspendLambda) create((PreferencesEditor) obj, (Continuation2) obj2)).invokeSuspend(unit);
        return unit;
      case 7:
        return ((AdTaskSuspendLambda) create((CoroutineScope) obj, (Continuation2) obj2)).invokeSuspend(unit);
      case 8:
        return ((AdTaskSuspendLambda) create((af) obj, (Continuation2) obj2)).invokeSuspend(unit);
      case 9:
        return ((AdTaskSuspendLambda) create((CoroutineScope) obj, (Continuation2) obj2)).invokeSuspend(unit);
      case 10:
        ((AdTaskSuspendLambda) create((SQLiteDatabase) obj, (Continuation2) obj2)).invokeSuspend(unit);
        return unit;
      case 11:
        return ((AdTaskSuspendLambda) create((i03) obj, (Continuation2) obj2)).invokeSuspend(unit);
      case 12:
        ((AdTaskSuspendLambda) create((CoroutineScope) obj, (Continuation2) obj2)).invokeSuspend(unit);
        return unit;
      case 13:
        ((AdTaskSuspendLambda) create((CoroutineScope) obj, (Continuation2) obj2)).invokeSuspend(unit);
        return unit;
      case 14:
        return ((AdTaskSuspendLambda) create((CoroutineScope) obj, (Continuation2) obj2)).invokeSuspend(unit);
      case 15:
        return ((AdTaskSuspendLambda) create((jq0) obj, (Continuation2) obj2)).invokeSuspend(unit);
      default:
        ((AdTaskSuspendLambda) create((CoroutineScope) obj, (Continuation2) obj2)).invokeSuspend(unit);
        return unit;
    }
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    switch (this.variant) {
      // App-open load failure: logs the failure with the error code as label, then either stops on
      // a connectivity problem or retries up to a remotely configured limit.
      case 0: {
        Checks2.throwOnFailure(obj);
        IAMGoogleAnalytics analytics = IAMGoogleAnalytics.INSTANCE;
        IntPair[] array = new IntPair[3];
        array[0] = new IntPair("Category", "Load");
        array[1] = new IntPair("State", "Failed");

        AdLoadError loadError = (AdLoadError) this.subject;
        String errorCode = String.valueOf(loadError.getCodeValue());
        array[2] = new IntPair("Label", errorCode);
        analytics.sendAdEvent("AM_AppOpen", MapHelpers.mapOf(array), "AM_AppOpenAdLoadFailed");

        AppOpenAdManager manager = (AppOpenAdManager) this.input;
        // Cleared before the retry decision below, so the manager is not left marked as loading on
        // any path out of this branch.
        manager.isLoading = false;

        boolean isNetworkError = (loadError.getErrorCode() == AdErrorCode.NETWORK_ERROR);
        boolean isInternalAndOffline = (loadError.getErrorCode() == AdErrorCode.INTERNAL_ERROR) && !NetworkManager.INSTANCE.isConnected();
        // A network error, or an internal error while the device reports no connection, is treated
        // as connectivity loss: the retry counter is reset and no reload is attempted.
        if (isNetworkError || isInternalAndOffline) {
          analytics.sendAdEvent(
            "AM_AppOpen",
            MapHelpers.mapOf(new IntPair("Category", "Load"), new IntPair("State", "FailedNetworkError")),
            "AM_AppOpenAdLoadFailed_NetworkError"
          );
          manager.retryCount = 0;
          Logger2.onNetworkUnavailable();
          return Unit.INSTANCE;
        }

        int retries = manager.retryCount;
        int maxRetries = SDKRemoteConfigHelper.INSTANCE.maxAdRetryMaxCount(AdFormat.APP_OPEN);
        // With a remote maximum of 3, failures at counts 0, 1 and 2 each bump the counter and
        // reload; the failure at count 3 resets it to 0 without reloading, giving at most three
        // reloads per failure chain.
        if (retries < maxRetries) {
          analytics.sendAdEvent(
            "AM_AppOpen",
            MapHelpers.mapOf(new IntPair("Category", "Load"), new IntPair("State", "FailedRetry")),
            "AM_AppOpenAdLoadFailed_Retry"
          );
          manager.retryCount++;
          manager.loadAd((Context) this.extra);
        } else {
          manager.retryCount = 0;
        }
        return Unit.INSTANCE;
      }
      // App-open show failure: logs the described error code, clears the showing flag and tells
      // the callback the show did not complete.
      case 1: {
        Checks2.throwOnFailure(obj);
        IAMGoogleAnalytics analytics = IAMGoogleAnalytics.INSTANCE;
        IntPair[] array = new IntPair[3];
        array[0] = new IntPair("Category", "Show");
        array[1] = new IntPair("State", "FailedToShow");

        AdShowError showError = (AdShowError) this.subject;
        String errorName = UserProvider.describe(showError.code);
        array[2] = new IntPair("Label", "Error_".concat(errorName));
        analytics.sendAdEvent("AM_AppOpen", MapHelpers.mapOf(array), "AM_AppOpenAdFailedToShow");

        AppOpenAdManager manager = (AppOpenAdManager) this.input;
        manager.isShowing = false;
        // Code 3 keeps the loaded ad and only notifies the callback; any other code drops the ad,
        // notifies the callback and starts a fresh load on the captured activity.
        if (showError.code == 3) {
          AdShowCallback callback = manager.showCallback;
          if (callback != null) {
            callback.onComplete(false);
          }
        } else {
          manager.loadedAd = null;
          AdShowCallback callback = manager.showCallback;
          if (callback != null) {
            callback.onComplete(false);
          }
          manager.loadAd((Activity) this.extra);
        }
        return Unit.INSTANCE;
      }
      // Banner refresh failure: builds four analytics pairs covering state, error code category,
      // running failure count and elapsed time since the last load.
      case 2: {
        Checks2.throwOnFailure(obj);
        IntPair[] intPairs = new IntPair[4];
        BannerAdManager banner = (BannerAdManager) this.input;
        // Integer division truncates to whole seconds, so 12,500 ms since lastLoadTime becomes 12
        // before formatting.
        long elapsedSecs = (SystemClock.elapsedRealtime() - banner.lastLoadTime) / 1000L;
        String adSize = banner.formatElapsed(elapsedSecs);

        // failCount is incremented and written back through its setter, while refreshFailCount is
        // a separate counter whose new value feeds the Action label.
        int newCount = ++banner.failCount;
        banner.setFailCount(newCount);
        banner.refreshFailCount++;

        intPairs[0] = new IntPair("State", "RefreshFailed");

        AdLoadError loadError = (AdLoadError) this.subject;
        AdErrorCode errorCode = loadError.getErrorCode();
        String category = "Code_" + errorCode;
        intPairs[1] = new IntPair("Category", category);

        int count = banner.refreshFailCount;
        String actionLabel = StringUtils.prefixInt(count, "Count_");
        intPairs[2] = new IntPair("Action", actionLabel);

        String adSizeFromMessage = (String) this.extra;
        // The label joins the formatted elapsed time with the captured extra string, separated by
        // an underscore.
        String label = StringUtils.concat4("Elapsed_", adSize, "_", adSizeFromMessage);
        intPairs[3] = new IntPair("Label", label);

        IAMGoogleAnalytics.INSTANCE.sendAdEvent(
          "AM_Banner",
          MapHelpers.mapOf(intPairs),
          "AM_BannerAdRefreshFailed"
        );
        return Unit.INSTANCE;
      }
      // Interstitial load failure: the manager is reset to no ad and NONE state before analytics
      // and the retry decision, so a reload started below begins from an empty state.
      case 3: {
        Context context = (Context) this.extra;
        Checks2.throwOnFailure(obj);
        InterstitialAdManager manager = (InterstitialAdManager) this.input;

        manager.loadState = AdLoadState.NONE;
        manager.loadedAd = null;

        IAMGoogleAnalytics analytics = IAMGoogleAnalytics.INSTANCE;
        IntPair[] array = new IntPair[2];
        array[0] = new IntPair("State", "LoadFailed");
        String label = manager.placement;
        array[1] = new IntPair("Label", label);
        analytics.sendAdEvent("AM_Interstitial", MapHelpers.mapOf(array), "AM_InterstitialAdLoadFailed");

        AdLoadError loadError = (AdLoadError) this.subject;
        // True only for failures that are not connectivity-related; those retry while retryCount
        // is below the format's remote limit, and otherwise bump the persisted other-failure count
        // and call onLoadFailed if one is set.
        if (loadError.getErrorCode() != AdErrorCode.NETWORK_ERROR &&
            (loadError.getErrorCode() != AdErrorCode.INTERNAL_ERROR || NetworkManager.INSTANCE.isConnected())) {

          int currentRetry = manager.retryCount;
          int maxRetries = SDKRemoteConfigHelper.INSTANCE.maxAdRetryMaxCount(manager.adFormat);
          if (currentRetry < maxRetries) {
            analytics.sendAdEvent("AM_Interstitial", MapHelpers.mapOf(new IntPair("State", "LoadFailedRetry"), new IntPair("Label", label)), "AM_InterstitialAdLoadFailed_Retry");
            manager.retryCount++;
            manager.loadAd(context);
          } else {
            IAMPrefDao dao = IAMPrefDao.INSTANCE;
            // The stored count is read, incremented and saved, then mirrored as a user property;
            // for example a stored 4 becomes 5 in both places.
            int count = dao.getIntValue(context, "pref_interstitial_ads_load_failed_other_count") + 1;
            dao.saveIntVal(context, "pref_interstitial_ads_load_failed_other_count", count);
            analytics.setInterstitialAdLoadFailedOtherCountProperty(count);
            Function0 onLoadFailed = manager.onLoadFailed;
            if (onLoadFailed != null) {
              onLoadFailed.invoke();
            }
          }
        } else {
          // Connectivity failures never retry; they only bump the persisted no-network count and
          // signal network unavailability.
          analytics.sendAdEvent(
            "AM_Interstitial",
            MapHelpers.mapOf(new IntPair("State", "LoadFailedNetworkError"), new IntPair("Label", label)),
            "AM_InterstitialAdLoadFailed_NetworkError"
          );
          IAMPrefDao dao = IAMPrefDao.INSTANCE;
          int count = dao.getIntValue(context, "pref_interstitial_ads_load_failed_no_network_count") + 1;
          dao.saveIntVal(context, "pref_interstitial_ads_load_failed_no_network_count", count);
          analytics.setInterstitialAdLoadFailedNoNetworkCountProperty(count);
          Logger2.onNetworkUnavailable();
        }
        return Unit.INSTANCE;
      }
      // Interstitial load success: marks the manager LOADED, clears its retry count, stores the ad
      // and resets the shared static failureCount on AdManager.
      case 4: {
        Checks2.throwOnFailure(obj);
        InterstitialAdManager manager = (InterstitialAdManager) this.subject;
        manager.loadState = AdLoadState.LOADED;
        manager.retryCount = 0;
        manager.loadedAd = (InterstitialAdWrapper) this.input;
        AdManager.failureCount = 0;
        DnsSinkholeProbe instance = DnsSinkholeProbe.instance;
        // loadedTime uses elapsedRealtime, a monotonic clock, so the age of the ad is unaffected
        // by wall-clock changes.
        DnsSinkholeProbe.reportAdsOk();
        ((InterstitialAdManager) this.subject).loadedTime = SystemClock.elapsedRealtime();
        Context context = (Context) this.extra;
        IAMPrefDao iamPrefDao = IAMPrefDao.INSTANCE;
        // The persisted loaded count is incremented by one and reported as a user property before
        // the Loaded event is sent.
        int intValue = iamPrefDao.getIntValue(context, "pref_interstitial_ads_loaded_count") + 1;
        iamPrefDao.saveIntVal(context, "pref_interstitial_ads_loaded_count", intValue);

        IAMGoogleAnalytics analytics = IAMGoogleAnalytics.INSTANCE;
        analytics.setInterstitialAdLoadCountProperty(intValue);
        analytics.sendAdEvent("AM_Interstitial", MapHelpers.mapOf(new IntPair("State", "Loaded"), new IntPair("Label", ((InterstitialAdManager) this.subject).placement)), "AM_InterstitialAdLoaded");
        return Unit.INSTANCE;
      }
      // Rewarded show failure: the state listener hears false first, then the showing and loading
      // flags and the stored ad are cleared before background music is resumed.
      case 5: {
        Checks2.throwOnFailure(obj);
        RewardedAdManager manager = (RewardedAdManager) this.subject;
        RewardAdStateListener listener = manager.stateListener;
        if (listener != null) {
          listener.rewardAdStateChanged(false);
        }
        manager.isShowing = false;
        manager.isLoading = false;
        manager.loadedAd = null;

        IAMGoogleAnalytics.INSTANCE.sendAdEvent("AM_Rewarded", MapHelpers.mapOf(new IntPair("State", "FailedToShow"), new IntPair("Label", "")), "AM_RewardedAdFailedToShow");
        SelriVioSDK.Companion.getClass();
        SelriVioCore.getInstance().getClientCallback().onBackgroundMusicResume();

        // The pending request's activity must be a GameRootActivity and its callback an
        // IAMRewardAdRequestCallback, or the casts below throw; with no pending request nothing
        // further is notified.
        RewardAdRequest request = manager.pendingRequest;
        if (request != null) {
          Activity activity = (Activity) this.input;
          AdShowError showError = (AdShowError) this.extra;
          String msg;
          // Error code 1 while offline selects the no_network string; every other case selects
          // no_ads.
          if (showError.code != 1 || NetworkManager.INSTANCE.isConnected()) {
            msg = activity.getString(R.string.no_ads);
          } else {
            msg = activity.getString(R.string.no_network);
          }
          ((GameRootActivity) request.activity).getAdManager().onRewardedAdFailed((GameRootActivity) request.activity);
          // Notify on IAMRewardAdRequestCallback interface
          ((IAMRewardAdRequestCallback) request.callback).onRewardedAdFailedToShow();
        }
        // Only the manager and the request callback receive the failure; the branch always returns
        // Unit.
        return Unit.INSTANCE;
      }
      // Writes the captured Long under the captured key into the editor passed as the coroutine
      // receiver; invoke discards the result.
      case 6: {
        Checks2.throwOnFailure(obj);
        PreferencesEditor editor = (PreferencesEditor) this.subject;
        PreferenceKey key = (PreferenceKey) this.input;

        editor.set(key, (Long) this.extra);
        return Unit.INSTANCE;
      }
      // Starts two coroutines over the same source and target, differing only in the AdCoroutine
      // variant number, and returns the Job of the second.
      case 7: {
        Checks2.throwOnFailure(obj);
        CoroutineScope scope = (CoroutineScope) this.subject;
        FlowSource source = (FlowSource) this.input;
        StateTarget target = (StateTarget) this.extra;
        // UNDISPATCHED runs each coroutine on the current thread until its first suspension, so
        // the first one is already running before the second is launched.
        CoroutineStart undispatched = CoroutineStart.UNDISPATCHED;

        CoroutineLauncher.launch(scope, null, undispatched, new AdCoroutine(source, target, null, 1), 1);
        return CoroutineLauncher.launch(scope, null, undispatched, new AdCoroutine(source, target, null, 2), 1);
      }
      // Puts one key–value entry into the map held by the builder of the receiver and returns the
      // built result.
      case 8: {
        Checks2.throwOnFailure(obj);
        af payloadBuilderProto = (af) this.subject;
        String key = (String) this.input;
        tv0 value = (tv0) this.extra;

        ParamsMapBuilder builder = (ParamsMapBuilder) payloadBuilderProto.n();
        Map currentMap = af.c((af) builder.b);
        Map perThreadEntries = Collections.unmodifiableMap(Collections.unmodifiableMap(currentMap));
        perThreadEntries.getClass();

        builder.b$1();

        af proto = (af) builder.b;
        gn1 protoMap = af.c(proto);
        // When the map's a flag is false, its b() result is installed on the builder's object
        // through af.d, and the put below goes into whatever af.c returns afterwards.
        if (!protoMap.a) {
          Map mutableMap = protoMap.b();
          af.d(proto, mutableMap);
        }

        Map mutableMap = af.c(proto);
        mutableMap.put(key, value);

        return (af) builder.a();
      }
      // Fans out one async task per element of the captured array, each running the loader on that
      // element; the deferreds come back in element order, and an empty array yields an empty
      // list.
      case 9: {
        Checks2.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.subject;
        JsonArrayValue threads = (JsonArrayValue) this.input;
        jx1 loader = (jx1) this.extra;

        // The list is presized from the array, falling back to 10 only when sizeOrDefault cannot
        // take a size from it.
        ArrayList deferredList = new ArrayList(CollectionHelpers.sizeOrDefault(threads, 10));
        ArrayList items = threads.items;
        int loopLimit = items.size();
        for (int idx = 0; idx < loopLimit; idx++) {
          Object entry = items.get(idx);
          JsonValue section = (JsonValue) entry;
          Object deferred = CoroutineLauncher.async(
            coroutineScope,
            null,
            new SuspendLambdaImpl(loader, section, null, 20),
            3
          );
          deferredList.add(deferred);
        }
        return deferredList;
      }
      // Marks matching buffered pings by setting event_state to 1 for rows whose gws_query_id
      // equals the captured id, then calls j42.a with the same database.
      case 10: {
        Checks2.throwOnFailure(obj);
        SQLiteDatabase db = (SQLiteDatabase) this.subject;
        j42 pingStore = (j42) this.input;
        String[] whereArgs = { (String) this.extra };
        String tableKey = j42.f;
        ContentValues values = new ContentValues();
        values.put("event_state", Integer.valueOf(1));
        // The id is bound as a selection argument rather than joined into the SQL; if no row
        // matches, nothing changes and j42.a still runs.
        db.update("offline_buffered_pings", values, "gws_query_id = ?", whereArgs);
        j42.a(pingStore, db);
        return Unit.INSTANCE;
      }
      // Sets the trigger id on the builder, then sets bit 2 in the value read through i03.c and
      // stores the current wall-clock time in milliseconds.
      case 11: {
        Checks2.throwOnFailure(obj);
        i03 i03Builder = (i03) this.subject;
        String triggerId = (String) this.input;
        o03 triggerSpec = (o03) this.extra;

        EntryRecordBuilder builder = (EntryRecordBuilder) i03Builder.n();
        // A null trigger id throws NullPointerException here, before the builder is touched.
        triggerId.getClass();
        builder.b$1();
        ((i03) builder.b).b(triggerId);

        triggerSpec.c.getClass();
        long now = System.currentTimeMillis();
        builder.b$1();
        i03 triggerProto = (i03) builder.b;
        // The bit is ORed in, so other bits survive; a value of 1 becomes 3.
        i03.d(triggerProto, i03.c(triggerProto) | 2);
        i03.f(triggerProto, now);

        return (i03) builder.a();
      }
      // Fills the dialog state from the mute section of the buttons JSON: valid reasons are
      // appended to p and the default reason replaces q.
      case 12: {
        it1 debugDialogState = (it1) this.extra;
        Checks2.throwOnFailure(obj);

        w8 parser = ((wt1) this.subject).d;
        JsonObjectValue buttonsJson = (JsonObjectValue) this.input;
        parser.getClass();
        buttonsJson.getClass();

        JsonObjectValue muteJson = null;
        // Lookup exceptions are swallowed, so a missing or malformed mute object behaves like an
        // absent one and yields an empty reason list.
        try {
          muteJson = buttonsJson.getObject("mute");
        } catch (Exception e) {
        }
        JsonArrayValue reasonsArray;
        List reasons;
        if (muteJson != null && (reasonsArray = bw2.e(muteJson, "reasons")) != null) {
          ArrayList parsedReasons = new ArrayList<>();
          reasons = parsedReasons;
          ArrayList items = reasonsArray.items;
          int loopLimit = items.size();
          for (int idx = 0; idx < loopLimit; idx++) {
            Object entry = items.get(idx);
            JsonValue element = (JsonValue) entry;
            wf1 reason;
            try {
              JsonObjectValue reasonJson = element.asObject();
              String reasonText = bw2.a(reasonJson, "reason", "");
              String pingUrl = bw2.a(reasonJson, "ping_url", "");
              // A reason is kept only when both reason and ping_url are non-blank; {"reason":"Too
              // loud","ping_url":""} is dropped, and any element that is not an object is skipped
              // via the catch.
              if (!TextChecks.isBlank(reasonText) && !TextChecks.isBlank(pingUrl)) {
                reason = new wf1(reasonText, pingUrl);
              } else {
                reason = null;
              }
            } catch (Exception e) {
              reason = null;
            }
            if (reason != null) {
              parsedReasons.add(reason);
            }
          }
        } else {
          reasons = EmptyList.INSTANCE;
        }
        // Appends rather than replaces, so running this branch twice on the same state adds the
        // reasons twice.
        for (wf1 reason : (List<wf1>) reasons) {
          debugDialogState.p.add(reason);
        }

        parser.getClass();
        wf1 defaultReason = null;
        JsonObjectValue muteJson2 = null;
        try {
          muteJson2 = buttonsJson.getObject("mute");
        } catch (Exception e) {
        }
        if (muteJson2 != null) {
          JsonObjectValue defaultJson = null;
          try {
            defaultJson = muteJson2.getObject("default_reason");
          } catch (Exception e) {
          }
          if (defaultJson != null) {
            String reasonText = bw2.a(defaultJson, "reason", "");
            String pingUrl = bw2.a(defaultJson, "ping_url", "");
            if (!TextChecks.isBlank(reasonText) && !TextChecks.isBlank(pingUrl)) {
              defaultReason = new wf1(reasonText, pingUrl);
            }
          }
        }
        // Always overwrites q, setting it to null when mute or default_reason is missing or either
        // field is blank.
        debugDialogState.q = defaultReason;

        return Unit.INSTANCE;
      }
      // Prefetches the captured URL through the WebView profile, using the executor taken from the
      // request, but only while the ho3.d flag is still true.
      case 13: {
        Checks2.throwOnFailure(obj);
        AtomicBoolean flag = ho3.a;
        Profile profile = (Profile) this.subject;
        String path = (String) this.input;
        yq3 prefetchRequest = (yq3) this.extra;

        CallbackExecutor context = prefetchRequest.g.d;
        profile.getClass();
        path.getClass();

        if (ho3.d.get()) {
          try {
            profile.prefetchUrlAsync(path, null, context, new PrefetchCallback(11));
          } catch (Throwable t) {
            // Any throwable from the prefetch call clears the flag, so every later run of this
            // branch skips the prefetch.
            ho3.d.set(false);
          }
        }
        return Unit.INSTANCE;
      }
      // Same fan-out as variant 9, but each async task is an l5 built from the element and the
      // captured parser; the deferred list keeps element order.
      case 14: {
        Checks2.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.subject;
        JsonArrayValue threads = (JsonArrayValue) this.input;
        w8 parser = (w8) this.extra;

        ArrayList deferredList = new ArrayList(CollectionHelpers.sizeOrDefault(threads, 10));
        ArrayList items = threads.items;
        int loopLimit = items.size();
        for (int idx = 0; idx < loopLimit; idx++) {
          Object entry = items.get(idx);
          JsonValue section = (JsonValue) entry;
          Object deferred = CoroutineLauncher.async(
            coroutineScope,
            null,
            new l5(section, parser, null, 12),
            3
          );
          deferredList.add(deferred);
        }

        return deferredList;
      }
      // Edits one entry of the builder's string map: a non-empty packageName is stored under the
      // propertyJson key, while a null or empty one removes that key.
      case 15: {
        Checks2.throwOnFailure(obj);
        jq0 payloadBuilderProto = (jq0) this.subject;
        String packageName = (String) this.input;
        String propertyJson = (String) this.extra;

        StringMapBuilder builderType = (StringMapBuilder) payloadBuilderProto.n();

        // For example ("com.app", "k") leaves k mapped to com.app, while ("", "k") removes k; in
        // both branches a null propertyJson throws NullPointerException.
        if (packageName != null && !packageName.isEmpty()) {
          Map overridesMap = Collections.unmodifiableMap(
            Collections.unmodifiableMap(jq0.f((jq0) builderType.b)));
          overridesMap.getClass();
          // Ensure that propertyJson is non-null.
          propertyJson.getClass();

          builderType.b$1();
          jq0 proto = (jq0) builderType.b;
          gn1 protoMap = jq0.f(proto);
          // The same a-flag check as variant 8 decides whether a replacement map is installed
          // through jq0.m before the put or remove.
          if (!protoMap.a) {
            Map newMap = protoMap.b();
            jq0.m(proto, newMap);
          }

          Map map = jq0.f(proto);
          map.put(propertyJson, packageName);
        } else {
          Map overridesMap = Collections.unmodifiableMap(
            Collections.unmodifiableMap(jq0.f((jq0) builderType.b)));
          overridesMap.getClass();
          propertyJson.getClass();

          builderType.b$1();

          jq0 proto = (jq0) builderType.b;
          gn1 protoMap = jq0.f(proto);
          if (!protoMap.a) {
            Map newMap = protoMap.b();
            jq0.m(proto, newMap);
          }

          Map map = jq0.f(proto);
          map.remove(propertyJson);
        }

        return (jq0) builderType.a();
      }
      // Dispatches an ad request by its runtime type to one of three loaders and reports any
      // synchronous failure through the captured continuation.
      default: {
        Unit currentResult = Unit.INSTANCE;
        AdRequestBase adRequest = (AdRequestBase) this.subject;
        PendingContinuation continuation = (PendingContinuation) this.extra;
        cd3 loader = (cd3) this.input;

        a2 envConfig = loader.f;
        n13 sessionContext = loader.h;
        Checks2.throwOnFailure(obj);
        // The same flag object is handed to every callback created below; the catch resumes the
        // continuation only when getAndSet finds it still false, so this path resumes at most
        // once.
        AtomicBoolean cancelled = new AtomicBoolean(false);
        try {
          // A request matching none of the three types starts no load and does not resume the
          // continuation here.
          if (adRequest instanceof ko1) {
            loader.l.a(sessionContext, envConfig, adRequest, new os(loader, cancelled, continuation));
          } else if (adRequest instanceof ly2) {
            loader.m.a(sessionContext, envConfig, adRequest, new os(loader, cancelled, continuation));
          } else if (adRequest instanceof z42) {
            ((AdLoadHandler) loader.n.get()).load(sessionContext, envConfig, adRequest, new os(loader, cancelled, continuation));
          }
        } catch (Throwable e) {
          if (!cancelled.getAndSet(true)) {
            // Create an ApiError instance.
            String message = e.getMessage();
            // The message falls back to the throwable's toString when getMessage is null, so the
            // error always carries text.
            ApiError apiErr = new ApiError(
              StringFormatter.fromValue(1).code,
              message == null ? e.toString() : message,
              "com.google.android.libraries.ads.mobile.sdk"
            );
            dv0 apiErrModel = new dv0(apiErr);
            // Resume the continuation with an error result.
            continuation.resumeWith(apiErrModel);
          }
        }

        // Unit is returned on every path; the load outcome reaches the caller only through the
        // continuation.
        return currentResult;
      }
    }
  }

  /**
   * Two-slot layout for variants that take their receiver in subject: the first argument goes to
   * input and the second to extra.
   */
  public AdTaskSuspendLambda(Object obj, Object obj2, Continuation2 l, int i) {
    super(2, l);
    this.variant = i;
    this.input = obj;
    this.extra = obj2;
  }

  /**
   * Same as the two-slot constructor but with the arguments stored in reverse; only the overload
   * matters, since the boolean is not read.
   */
  public AdTaskSuspendLambda(Object obj, Object obj2, Continuation2 l, int i, boolean swapped) {
    super(2, l);
    this.variant = i;
    this.input = obj2;
    this.extra = obj;
  }

  /**
   * Three-slot layout in argument order, used by variants that capture everything up front and
   * ignore the receiver.
   */
  public AdTaskSuspendLambda(Object obj, Object obj2, Object obj3, Continuation2 l, int i) {
    super(2, l);
    this.variant = i;
    this.subject = obj;
    this.input = obj2;
    this.extra = obj3;
  }

  /**
   * Overload for variants 2 and 3: the error goes to subject and the manager to input, the
   * opposite of the three-slot constructor's order.
   */
  public AdTaskSuspendLambda(Object obj, AdLoadError loadError, Object obj2, Continuation2 l, int i) {
    super(2, l);
    this.variant = i;
    this.input = obj;
    this.subject = loadError;
    this.extra = obj2;
  }
}
