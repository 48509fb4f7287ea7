/*
 * Packs eleven small suspend bodies into one class, chosen by caseIndex: an ad reload with
 * analytics, an ad reset, gem-count analytics, fetching the thread's Choreographer, building two
 * message objects, and four that only return Unit. A caller runs one through invoke, which casts
 * the first argument to that case's type, builds a fresh instance with create and runs
 * invokeSuspend on it with Unit. The ad cases work through the static AdManager.instance and the
 * app context from SdkCore, so they do nothing to ads when no manager exists.
 */
package unnamed;

import ads_mobile_sdk.iu0;

import android.content.Context;
import android.view.Choreographer;

import com.selrivio.inappmarket.data.service.IAMHelperService;
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics;

public final class MultiTaskLambda extends SuspendLambda implements SuspendFunction2 {
    /**
     * Selects the body in create, invoke and invokeSuspend; 0 to 9 have their own cases and any
     * other value runs the default, as 10 does.
     */
    public final int caseIndex;

    public MultiTaskLambda(int arity, Continuation2 completion, int caseIndex) {
        super(arity, completion);
        this.caseIndex = caseIndex;
    }

    @Override
    public final Continuation2 create(Object value, Continuation2 completion) {
        switch (caseIndex) {
            case 0: 
                return new MultiTaskLambda(2, completion, 0);
            case 1: 
                return new MultiTaskLambda(2, completion, 1);
            case 2: 
                return new MultiTaskLambda(2, completion, 2);
            case 3: 
                return new MultiTaskLambda(2, completion, 3);
            case 4: 
                return new MultiTaskLambda(2, completion, 4);
            case 5: 
                return new MultiTaskLambda(2, completion, 5);
            case 6: 
                return new MultiTaskLambda(2, completion, 6);
            case 7: 
                return new MultiTaskLambda(2, completion, 7);
            case 8: 
                return new MultiTaskLambda(2, completion, 8);
            case 9: 
                return new MultiTaskLambda(2, completion, 9);
            default: 
                return new MultiTaskLambda(2, completion, 10);
        }
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        Object result;
        switch (caseIndex) {
            case 0: {
                result = ((MultiTaskLambda) create((CoroutineScope) value, (Continuation2) completion))
                        .invokeSuspend(Unit.INSTANCE);
                break;
            }
            case 1: {
                result = ((MultiTaskLambda) create((CoroutineScope) value, (Continuation2) completion))
                        .invokeSuspend(Unit.INSTANCE);
                break;
            }
            case 2: {
                result = ((MultiTaskLambda) create((CoroutineScope) value, (Continuation2) completion))
                        .invokeSuspend(Unit.INSTANCE);
                break;
            }
            case 3: {
                result = ((MultiTaskLambda) create((CoroutineScope) value, (Continuation2) completion))
                        .invokeSuspend(Unit.INSTANCE);
                break;
            }
            case 4: {
                result = ((MultiTaskLambda) create((CoroutineScope) value, (Continuation2) completion))
                        .invokeSuspend(Unit.INSTANCE);
                break;
            }
            case 5: {
                result = ((MultiTaskLambda) create((FlowSource) value, (Continuation2) completion))
                        .invokeSuspend(Unit.INSTANCE);
                break;
            }
            case 6: {
                result = ((MultiTaskLambda) create((FlowCollector) value, (Continuation2) completion))
                        .invokeSuspend(Unit.INSTANCE);
                break;
            }
            case 7: {
                result = ((MultiTaskLambda) create((Unit) value, (Continuation2) completion))
                        .invokeSuspend(Unit.INSTANCE);
                break;
            }
            case 8: {
                result = ((MultiTaskLambda) create((Unit) value, (Continuation2) completion))
                        .invokeSuspend(Unit.INSTANCE);
                break;
            }
            case 9: {
                result = ((MultiTaskLambda) create((ads_mobile_sdk.jq0) value, (Continuation2) completion))
                        .invokeSuspend(Unit.INSTANCE);
                break;
            }
            default: {
                result = ((MultiTaskLambda) create((ads_mobile_sdk.t70) value, (Continuation2) completion))
                        .invokeSuspend(Unit.INSTANCE);
                break;
            }
        }
        return result;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (caseIndex) {
            case 0: {
                // Runs before any side effect in every case, so the incoming result is checked
                // first.
                ResultKt.throwOnFailure(result);
                // The Label is AdManager.loadCount as text, so a count of 3 is sent as "3"; the
                // event is sent even when no manager exists.
                IAMGoogleAnalytics.INSTANCE.sendAdEvent(
                        "AM_Admob",
                        MapsKt.mapOf(
                                new Pair<>("Category", "Reload"),
                                new Pair<>("State", "OnRegain"),
                                new Pair<>("Label", String.valueOf(AdManager.loadCount))
                        ),
                        "AM_AdReloadOnRegain"
                );
                AdManager adManager = AdManager.instance;
                // With no manager the reload is skipped; otherwise initialize, setupAds, loadAds
                // and release run in that order on one app context.
                if (adManager != null) {
                    Context appContext = SdkCore.instance().getAppContext();
                    adManager.initialize(appContext);
                    adManager.setupAds(appContext);
                    adManager.loadAds();
                    adManager.release();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                ResultKt.throwOnFailure(result);
                // Re-reads AdManager.instance before each step, so each step is skipped on its own
                // when it is null. The order here is release, destroy banner, setupAds,
                // initialize, loadAds, unlike case 0.
                AdManager adManager2 = AdManager.instance;
                if (adManager2 != null) {
                    adManager2.release();
                }
                AdManager adManager3 = AdManager.instance;
                if (adManager3 != null) {
                    BannerAd bannerAd = adManager3.banner;
                    // A manager without a banner skips only the destroy; the later steps still
                    // run.
                    if (bannerAd != null) bannerAd.destroy();
                }
                AdManager adManager4 = AdManager.instance;
                if (adManager4 != null) {
                    adManager4.setupAds(SdkCore.instance().getAppContext());
                }
                AdManager adManager5 = AdManager.instance;
                if (adManager5 != null) {
                    adManager5.initialize(SdkCore.instance().getAppContext());
                }
                AdManager adManager6 = AdManager.instance;
                if (adManager6 != null) {
                    adManager6.loadAds();
                }
                return Unit.INSTANCE;
            }
            case 2: {
                ResultKt.throwOnFailure(result);
                // Pushes the current available gem count into the analytics properties; case 3
                // does the same.
                IAMGoogleAnalytics.INSTANCE.setGemsQuantityProperties(IAMHelperService.INSTANCE.getAvailableGems());
                return Unit.INSTANCE;
            }
            case 3: {
                ResultKt.throwOnFailure(result);
                IAMGoogleAnalytics.INSTANCE.setGemsQuantityProperties(IAMHelperService.INSTANCE.getAvailableGems());
                return Unit.INSTANCE;
            }
            case 4: {
                ResultKt.throwOnFailure(result);
                // Returns the calling thread's Choreographer instead of Unit; on a thread without
                // a Looper this throws.
                return Choreographer.getInstance();
            }
            case 5: {
                // Cases 5 to 8 do no work past the result check.
                ResultKt.throwOnFailure(result);
                return Unit.INSTANCE;
            }
            case 6: {
                ResultKt.throwOnFailure(result);
                return Unit.INSTANCE;
            }
            case 7: {
                ResultKt.throwOnFailure(result);
                return Unit.INSTANCE;
            }
            case 8: {
                ResultKt.throwOnFailure(result);
                return Unit.INSTANCE;
            }
            case 9: {
                ResultKt.throwOnFailure(result);
                iu0 builder = ads_mobile_sdk.jq0.v();
                // Dereferences builder so a null from v() fails here.
                builder.getClass();
                builder.b$1();
                // The OR below keeps every flag c reads, so a field of 1 becomes 5 and one already
                // holding 4 stays 4.
                ads_mobile_sdk.jq0 message = (ads_mobile_sdk.jq0) builder.b;
                // sets bit 4 in the message's flag field
                ads_mobile_sdk.jq0.g(message, ads_mobile_sdk.jq0.c(message) | 4);
                ads_mobile_sdk.jq0.h(message);
                return (ads_mobile_sdk.jq0) builder.a();
            }
            default: {
                ResultKt.throwOnFailure(result);
                ads_mobile_sdk.t70 message = ads_mobile_sdk.t70.p();
                // Dereferences the message so a null from p() fails here; the message itself is
                // the result.
                message.getClass();
                return message;
            }
        }
    }
}
