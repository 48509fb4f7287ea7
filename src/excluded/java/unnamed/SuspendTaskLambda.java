/*
 * Runs one of thirty small coroutine bodies, chosen by the integer kind, each acting on a single
 * captured target object. A caller builds an instance with a target and a kind. The coroutine
 * machinery then calls invoke with a receiver and a continuation; invoke asks create for a fresh
 * instance bound to that continuation, keeping the same kind and target, and runs that instance's
 * invokeSuspend with Unit. invokeSuspend first rethrows any failure carried in its argument, then
 * does the kind's work, such as trimming a disk cache, choosing a game move, tearing down a view
 * request or doing one-time platform setup. No body awaits anything: each runs straight through
 * and returns Unit, null, its target or a computed value.
 */
package unnamed;

import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;

import androidx.activity.ComponentActivity;

import com.selrivio.bead12.model.GameResult;
import com.selrivio.bead12.model.GameVariant;
import com.selrivio.bead12.model.Player;
import com.selrivio.bead12.view.activity.OnlineGamePlayActivity;
import com.selrivio.inappmarket.data.entity.IAMDataRefreshCallback;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

// One coroutine body per kind; the captured target is cast according to kind.
public final class SuspendTaskLambda extends SuspendLambda implements SuspendFunction2 {
    /**
     * Picks the branch in create, invoke and invokeSuspend. Values 0 to 28 have their own
     * branches. Any other value falls to the default branch, which casts target to xi, and create
     * always rebuilds that case with kind 29, so an unknown kind becomes 29 after the first
     * create.
     */
    public final int kind;
    /**
     * The one object each body works on. Its runtime type must match the cast in the kind's branch
     * of create, or create throws ClassCastException before any body runs.
     */
    public final Object target;

    /**
     * The 2 passed to the superclass matches the two arguments invoke takes, a receiver and a
     * continuation.
     */
    public SuspendTaskLambda(Object obj, Continuation continuation, int i) {
        super(2, continuation);
        this.kind = i;
        this.target = obj;
    }

    /**
     * Ignores obj and copies kind and target into a new instance tied to the given continuation,
     * so each run gets its own coroutine state. The per-kind cast is only a type check on target;
     * kind 29 and any unknown kind go to xi with kind 29.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.kind) {
            case 0:
                return new SuspendTaskLambda((IAMDataRefreshCallback) this.target, continuation, 0);
            case 1:
                return new SuspendTaskLambda((TrackedWorkSpec) this.target, continuation, 1);
            case 2:
                return new SuspendTaskLambda((LruDiskCache) this.target, continuation, 2);
            case 3:
                return new SuspendTaskLambda((OnlineGamePlayActivity) this.target, continuation, 3);
            case 4:
                return new SuspendTaskLambda((CachedComputation) this.target, continuation, 4);
            case 5:
                return new SuspendTaskLambda((StateSnapshot) this.target, continuation, 5);
            case 6:
                return new SuspendTaskLambda((Function0) this.target, continuation, 6);
            case 7:
                return new SuspendTaskLambda((ViewTargetRequestManager) this.target, continuation, 7);
            case 8:
                return new SuspendTaskLambda((ads_mobile_sdk.bz0) this.target, continuation, 8);
            case 9:
                return new SuspendTaskLambda((ads_mobile_sdk.mt0) this.target, continuation, 9);
            case 10:
                return new SuspendTaskLambda((ads_mobile_sdk.d90) this.target, continuation, 10);
            case 11:
                return new SuspendTaskLambda((ads_mobile_sdk.td1) this.target, continuation, 11);
            case 12:
                return new SuspendTaskLambda((ads_mobile_sdk.fe3) this.target, continuation, 12);
            case 13:
                return new SuspendTaskLambda((ads_mobile_sdk.h01) this.target, continuation, 13);
            case 14:
                return new SuspendTaskLambda((ads_mobile_sdk.ia1) this.target, continuation, 14);
            case 15:
                return new SuspendTaskLambda((ads_mobile_sdk.l23) this.target, continuation, 15);
            case 16:
                return new SuspendTaskLambda((ads_mobile_sdk.s52) this.target, continuation, 16);
            case 17:
                return new SuspendTaskLambda((ads_mobile_sdk.rf1) this.target, continuation, 17);
            case 18:
                return new SuspendTaskLambda((ads_mobile_sdk.vz) this.target, continuation, 18);
            case 19:
                return new SuspendTaskLambda((ads_mobile_sdk.qf2) this.target, continuation, 19);
            case 20:
                return new SuspendTaskLambda((ads_mobile_sdk.kr0) this.target, continuation, 20);
            case 21:
                return new SuspendTaskLambda((Application) this.target, continuation, 21);
            case 22:
                return new SuspendTaskLambda((ComponentActivity) this.target, continuation, 22);
            case 23:
                return new SuspendTaskLambda((ads_mobile_sdk.v82) this.target, continuation, 23);
            case 24:
                return new SuspendTaskLambda((ads_mobile_sdk.u30) this.target, continuation, 24);
            case 25:
                return new SuspendTaskLambda((ads_mobile_sdk.ur0) this.target, continuation, 25);
            case 26:
                return new SuspendTaskLambda((ads_mobile_sdk.xa2) this.target, continuation, 26);
            case 27:
                return new SuspendTaskLambda((ads_mobile_sdk.t70) this.target, continuation, 27);
            case 28:
                return new SuspendTaskLambda((ads_mobile_sdk.b90) this.target, continuation, 28);
            default:
                return new SuspendTaskLambda((ads_mobile_sdk.xi) this.target, continuation, 29);
        }
    }

    /**
     * The cast on the receiver only checks its type, because create ignores it. Most kinds expect
     * a CoroutineScope, kind 1 a ConstraintUpdate, and kinds 5, 14, 27 and the default the same
     * type as their target. The body is resumed with Unit, so throwOnFailure in invokeSuspend
     * never fires on this path.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                return ((SuspendTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(unit);
            case 1:
                return ((SuspendTaskLambda) create((ConstraintUpdate) obj, (Continuation) obj2)).invokeSuspend(unit);
            case 2:
                return ((SuspendTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(unit);
            case 3:
                return ((SuspendTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(unit);
            case 4:
                return ((SuspendTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(unit);
            case 5:
                return ((SuspendTaskLambda) create((StateSnapshot) obj, (Continuation) obj2)).invokeSuspend(unit);
            case 6:
                return ((SuspendTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(unit);
            case 7:
                return ((SuspendTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(unit);
            case 8:
                return ((SuspendTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(unit);
            case 9:
                return ((SuspendTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(unit);
            case 10:
                return ((SuspendTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(unit);
            case 11:
                return ((SuspendTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(unit);
            case 12:
                return ((SuspendTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(unit);
            case 13:
                return ((SuspendTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(unit);
            case 14:
                return ((SuspendTaskLambda) create((ads_mobile_sdk.ia1) obj, (Continuation) obj2)).invokeSuspend(unit);
            case 15:
                return ((SuspendTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(unit);
            // Runs the body but always returns Unit, so the null that invokeSuspend gives when
            // there is no application context never reaches the caller.
            case 16:
                ((SuspendTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(unit);
                return unit;
            case 17:
                return ((SuspendTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(unit);
            case 18:
                return ((SuspendTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(unit);
            case 19:
                return ((SuspendTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(unit);
            case 20:
                return ((SuspendTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(unit);
            case 21:
                return ((SuspendTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(unit);
            case 22:
                return ((SuspendTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(unit);
            case 23:
                return ((SuspendTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(unit);
            case 24:
                return ((SuspendTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(unit);
            case 25:
                return ((SuspendTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(unit);
            case 26:
                return ((SuspendTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(unit);
            case 27:
                return ((SuspendTaskLambda) create((ads_mobile_sdk.t70) obj, (Continuation) obj2)).invokeSuspend(unit);
            case 28:
                return ((SuspendTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(unit);
            default:
                return ((SuspendTaskLambda) create((ads_mobile_sdk.xi) obj, (Continuation) obj2)).invokeSuspend(unit);
        }
    }

    /**
     * obj is the resume value. Each branch passes it to throwOnFailure before any side effect, so
     * a failed result is rethrown and the body's work is skipped.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                Checks2.throwOnFailure(obj);
                ((IAMDataRefreshCallback) this.target).onDataRefreshed();
                return unit;
            case 1:
                Checks2.throwOnFailure(obj);
                WorkLogger logger = WorkLogger.get();
                String tag = WorkLogTags.TAG;
                logger.debug(tag, "Constraints changed for " + ((TrackedWorkSpec) this.target));
                return unit;
            // Does nothing unless the cache is initialized and not closed, and it holds the
            // cache's monitor through both steps so other synchronized users never see a
            // half-trimmed cache. A failed trim only sets mostRecentTrimFailed, and the journal
            // step still runs afterwards.
            case 2:
                Checks2.throwOnFailure(obj);
                LruDiskCache cache = (LruDiskCache) this.target;
                synchronized (cache) {
                    if (cache.initialized && !cache.closed) {
                        try {
                            cache.trimToSize();
                        } catch (IOException unused) {
                            cache.mostRecentTrimFailed = true;
                        }
                        try {
                            // The journal is rewritten once enough operations have piled up.
                            if (cache.operationsSinceRewrite >= 2000) {
                                cache.rebuildJournal();
                            }
                        } catch (IOException unused2) {
                            // After a failed rebuild, the journal writer is replaced by one over a
                            // DiscardingSink, so later journal writes are dropped rather than sent
                            // to the broken file.
                            cache.mostRecentRebuildFailed = true;
                            cache.journalWriter = new BufferedSinkWriter(new DiscardingSink());
                        }
                    }
                }
                return unit;
            // On first use, picks a move finder from the board's variant and layout and keeps it
            // on the activity, so later runs reuse it. Each getClass() call acts as a null check:
            // a null board, variant or layout throws NullPointerException here.
            case 3:
                Checks2.throwOnFailure(obj);
                OnlineGamePlayActivity onlineGamePlayActivity = (OnlineGamePlayActivity) this.target;
                if (onlineGamePlayActivity.moveFinder == null) {
                    BoardInteractionListener boardInteractionListener = onlineGamePlayActivity.gameBoard;
                    boardInteractionListener.getClass();
                    GameVariant variant = boardInteractionListener.getGameVariant();
                    BoardInteractionListener boardInteractionListener2 = onlineGamePlayActivity.gameBoard;
                    boardInteractionListener2.getClass();
                    BoardLayout layout = boardInteractionListener2.getBoardLayout();
                    variant.getClass();
                    layout.getClass();
                    // Only BEAD_16 gets Bead16MoveFinder; every other variant gets
                    // ClassicMoveFinder.
                    if (variant == GameVariant.BEAD_16) {
                        onlineGamePlayActivity.moveFinder = new Bead16MoveFinder(layout);
                    } else {
                        onlineGamePlayActivity.moveFinder = new ClassicMoveFinder(layout);
                    }
                }
                MoveFinder finder = onlineGamePlayActivity.moveFinder;
                int[][] moves = null;
                if (finder != null) {
                    Player player = Player.PLAYER_ONE;
                    BoardInteractionListener boardInteractionListener3 = onlineGamePlayActivity.gameBoard;
                    boardInteractionListener3.getClass();
                    int playerOneBeads = boardInteractionListener3.getPlayerOneBeads();
                    BoardInteractionListener boardInteractionListener4 = onlineGamePlayActivity.gameBoard;
                    boardInteractionListener4.getClass();
                    int playerTwoBeads = boardInteractionListener4.getPlayerTwoBeads();
                    GameBoardBase gameBoardBase = onlineGamePlayActivity.gameBoard;
                    gameBoardBase.getClass();
                    // Passes the literal 1, both players' bead counts, PLAYER_ONE and the raw
                    // board. The result is an array of moves, each an int array; moves stays null
                    // only if no finder exists.
                    moves = finder.findMoves(1, playerOneBeads, playerTwoBeads, player, gameBoardBase.getBoard());
                }
                // No move left for the opponent: player one wins.
                if (moves == null || moves.length == 0) {
                    GameBoardBase gameBoardBase2 = onlineGamePlayActivity.gameBoard;
                    gameBoardBase2.getClass();
                    // The result and gameOver flag are set before onGameFinished is called, so
                    // that call runs with the final state already recorded; the BGF_O event is
                    // logged afterwards.
                    gameBoardBase2.gameResult = GameResult.PLAYER_ONE_WON;
                    gameBoardBase2.gameOver = true;
                    gameBoardBase2.onGameFinished();
                    onlineGamePlayActivity.logEvent("BGF_O");
                } else if (moves.length == 1 && moves[0].length == 2) {
                    onlineGamePlayActivity.playSingleMove(moves[0]);
                } else {
                    onlineGamePlayActivity.playMove(moves[0], moves.length == 1);
                }
                return unit;
            // Computes from the target's first and second, stores the value in result and returns
            // that same value as the coroutine's result rather than Unit.
            case 4:
                Checks2.throwOnFailure(obj);
                CachedComputation computation = (CachedComputation) this.target;
                return computation.result = Computations.compute(computation.first, computation.second);
            // Kinds 5, 14 and 27 and the default do no work and return their target unchanged.
            case 5:
                Checks2.throwOnFailure(obj);
                return (StateSnapshot) this.target;
            case 6:
                Checks2.throwOnFailure(obj);
                ((Function0) this.target).invoke();
                return unit;
            // Cancels the job with no cause before removing the target observer (when there is
            // one) and then the request itself from its lifecycle. currentRequest is cleared even
            // when it was already null, so running this twice is harmless.
            case 7:
                Checks2.throwOnFailure(obj);
                ViewTargetRequestManager requestManager = (ViewTargetRequestManager) this.target;
                ViewTargetRequestDelegate request = requestManager.currentRequest;
                if (request != null) {
                    RequestLifecycle lifecycle = request.lifecycle;
                    request.job.cancel((CancellationException) null);
                    TargetObserver observer = request.targetObserver;
                    if (observer != null) {
                        lifecycle.removeObserver(observer);
                    }
                    lifecycle.removeObserver(request);
                }
                requestManager.currentRequest = null;
                return unit;
            // Reads m and i and writes i = 4 inside one synchronized block on f, so the launched
            // wy0 gets a previous value that matches this exact change. m is passed twice, and the
            // launch call itself happens while the lock is held.
            case 8:
                Checks2.throwOnFailure(obj);
                ads_mobile_sdk.bz0 owner = (ads_mobile_sdk.bz0) this.target;
                synchronized (owner.f) {
                    boolean flag = owner.m;
                    int previousState = owner.i;
                    owner.i = 4;
                    CoroutineBuilders.launch(owner.a, null, null, new ads_mobile_sdk.wy0(owner, previousState, 4, flag, flag, null), 3);
                }
                return unit;
            case 9:
                Checks2.throwOnFailure(obj);
                ((ads_mobile_sdk.mt0) this.target).a$1(3);
                return unit;
            // Sets f on the target's c to true, then does the same per-process step as kind 28 on
            // that object.
            case 10:
                Checks2.throwOnFailure(obj);
                ads_mobile_sdk.b90 client = ((ads_mobile_sdk.d90) this.target).c;
                client.f.getAndSet(true);
                Context context = client.a;
                if (client.e == null) {
                    String processName = ProcessConfig.getProcessName(context);
                    if (processName != null) {
                        if (!processName.equals(context.getPackageName())) {
                            ProcessConfig.applyForProcess(context, processName, client);
                        }
                    }
                }
                return unit;
            // Wraps the held view m in a new fv2 container built from the view's context and the
            // spec from l(), and returns the container. requireNonNull throws if the context is
            // null, and ViewGroup.addView throws if m already has a parent.
            case 11:
                Checks2.throwOnFailure(obj);
                ads_mobile_sdk.td1 holder = (ads_mobile_sdk.td1) this.target;
                LayoutSpec spec = holder.l();
                View view = holder.m;
                Context context2 = view.getContext();
                ViewGroup container = new ads_mobile_sdk.fv2(Objects.requireNonNull(context2), spec);
                container.addView(view);
                return container;
            // Branches on p0. THIRD_PARTY_SDK_CALLBACK launches id3 with 6 and drops the job.
            // ON_AD_SHOW launches id3 with 7 and keeps the job in g. Any other value launches
            // nothing. Both launches use EmptyContext in the controller's scope a.
            case 12:
                EmptyContext emptyContext = EmptyContext.INSTANCE;
                Checks2.throwOnFailure(obj);
                ads_mobile_sdk.ae3 controller = ((ads_mobile_sdk.fe3) this.target).c;
                ads_mobile_sdk.z1 trigger = controller.b.p0;
                CoroutineScope scope = controller.a;
                if (trigger == ads_mobile_sdk.z1.THIRD_PARTY_SDK_CALLBACK) {
                    CoroutineBuilders.launch(scope, emptyContext, null, new SuspendLambda2(new ads_mobile_sdk.id3(controller, null, 6), null, 3), 2);
                } else if (trigger == ads_mobile_sdk.z1.ON_AD_SHOW) {
                    controller.g = CoroutineBuilders.launch(scope, emptyContext, null, new SuspendLambda2(new ads_mobile_sdk.id3(controller, null, 7), null, 3), 2);
                }
                return unit;
            case 13:
                Checks2.throwOnFailure(obj);
                // The value from b.d may be null, in which case only the flag step runs.
                // setVisibility(8) is View.GONE, which hides the view and frees its layout space.
                // The flag in c.h is then cleared either way.
                ads_mobile_sdk.h01 overlayHolder = (ads_mobile_sdk.h01) this.target;
                ads_mobile_sdk.cy0 overlay = (ads_mobile_sdk.cy0) overlayHolder.b.d.get();
                if (overlay != null) {
                    overlay.setVisibility(8);
                }
                overlayHolder.c.h.getAndSet(false);
                return unit;
            case 14:
                Checks2.throwOnFailure(obj);
                return (ads_mobile_sdk.ia1) this.target;
            // Launches l81 with 1 only when the count equals the configured
            // gads:inspector:shake_count, which defaults to 3. With that default, counts 1 and 2
            // do nothing, 3 launches, and 4 does not launch again. Nothing happens when i is null.
            case 15:
                Checks2.throwOnFailure(obj);
                ads_mobile_sdk.l23 shakeDetector = (ads_mobile_sdk.l23) this.target;
                ads_mobile_sdk.d91 inspector = shakeDetector.i;
                if (inspector != null) {
                    int shakes = shakeDetector.h;
                    ads_mobile_sdk.ov flags = inspector.i;
                    flags.getClass();
                    if (shakes == ((Number) flags.a("gads:inspector:shake_count", 3, ads_mobile_sdk.fo.a$11)).intValue()) {
                        CoroutineBuilders.launch(inspector.d, EmptyContext.INSTANCE, null, new SuspendLambda2(new ads_mobile_sdk.l81(inspector, null, 1), null, 3), 2);
                    }
                }
                return unit;
            // One-time setup shared across the process, guarded by initFlag.started. With no
            // application context it reports an error and returns null. Activity lifecycle
            // callbacks are registered only when that context is an Application.
            case 16:
                Checks2.throwOnFailure(obj);
                Context context3 = ((ads_mobile_sdk.s52) this.target).c;
                InitFlag initFlag = MeasurementSdk.initState;
                Context applicationContext = context3.getApplicationContext();
                if (applicationContext == null) {
                    Errors.report("Application Context cannot be null");
                    return null;
                }
                // started is set before the rest of the setup, so any later run skips everything,
                // even if a step below throws partway through.
                if (!initFlag.started) {
                    initFlag.started = true;
                    ads_mobile_sdk.i72 registry = ads_mobile_sdk.i72.a();
                    IndexedLambda callback = new IndexedLambda(13);
                    Handler handler = new Handler();
                    registry.d = new ads_mobile_sdk.zi0(handler, applicationContext, callback, registry);
                    ads_mobile_sdk.m6 lifecycleCallbacks = ads_mobile_sdk.m6.d;
                    if (applicationContext instanceof Application) {
                        ((Application) applicationContext).registerActivityLifecycleCallbacks(lifecycleCallbacks);
                    }
                    // Caches the UiModeManager, the display density and the WindowManager in
                    // static fields, then listens for HDMI audio plug broadcasts.
                    ads_mobile_sdk.nw.a_6 = (UiModeManager) applicationContext.getSystemService("uimode");
                    ads_mobile_sdk.v62.c = applicationContext.getResources().getDisplayMetrics().density;
                    ads_mobile_sdk.v62.a = (WindowManager) applicationContext.getSystemService("window");
                    IntentFilter intentFilter = new IntentFilter("android.media.action.HDMI_AUDIO_PLUG");
                    applicationContext.registerReceiver(new SystemEventReceiver(0), intentFilter);
                    ads_mobile_sdk.pb1.b.a = applicationContext.getApplicationContext();
                    ads_mobile_sdk.p tracker = ads_mobile_sdk.p.f;
                    // Guarded by the tracker's own c flag, so its callbacks are registered at most
                    // once even apart from initFlag.
                    if (!tracker.c) {
                        ads_mobile_sdk.gk appStateCallbacks = tracker.d;
                        if (applicationContext instanceof Application) {
                            ((Application) applicationContext).registerActivityLifecycleCallbacks(appStateCallbacks);
                        }
                        appStateCallbacks.c = tracker;
                        appStateCallbacks.a = true;
                        // The value from a() is stored in both appStateCallbacks.b and tracker.e.
                        tracker.e = appStateCallbacks.b = appStateCallbacks.a();
                        tracker.c = true;
                    }
                    // A WeakReference does not keep the application context from being garbage
                    // collected.
                    ads_mobile_sdk.g03.d.a = new WeakReference(applicationContext);
                    IntentFilter intentFilter2 = new IntentFilter("android.intent.action.SCREEN_OFF");
                    intentFilter2.addAction("android.intent.action.SCREEN_ON");
                    applicationContext.registerReceiver(new SystemEventReceiver(1), intentFilter2);
                    // Each run that reaches this point creates a new single-thread executor just
                    // to run oi3 with the application context.
                    Executors.newSingleThreadExecutor().execute(new ads_mobile_sdk.oi3(applicationContext, 1));
                }
                return unit;
            // Logs one of two messages through xu0.a, depending on whether the context in a counts
            // as a test device for this configuration. Otherwise the message includes the device's
            // own test id for the developer to copy.
            case 17:
                Checks2.throwOnFailure(obj);
                ads_mobile_sdk.rf1 requestConfig = (ads_mobile_sdk.rf1) this.target;
                if (((TestDeviceChecker) requestConfig.p.a()).isTestDevice(requestConfig.a)) {
                    ads_mobile_sdk.xu0.a("This RequestConfiguration is configured as a test device.", null, 6);
                } else {
                    ads_mobile_sdk.xu0.a("Use RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList(\"" + DeviceIdProvider.getTestDeviceId(requestConfig.a) + "\")) to get test ads on this device.", null, 6);
                }
                return unit;
            // Recomputes E on every run. An app uid such as 10123 gets the shared CookieManager,
            // and the listed uids get null.
            case 18:
                Checks2.throwOnFailure(obj);
                ads_mobile_sdk.vz webViewHost = (ads_mobile_sdk.vz) this.target;
                webViewHost.i.getClass();
                int myUid = android.os.Process.myUid();
                // System uids get no cookie manager.
                webViewHost.E = ((myUid == 0 || myUid == 1000 || myUid == 1001 || myUid == 1002 || myUid == 1027) ? null : CookieManager.getInstance());
                return unit;
            // Kinds 9, 19, 20 and 24 each just forward to one method of their target; kind 9
            // passes 3.
            case 19:
                Checks2.throwOnFailure(obj);
                ads_mobile_sdk.qf2.a((ads_mobile_sdk.qf2) this.target);
                return unit;
            case 20:
                Checks2.throwOnFailure(obj);
                ((ads_mobile_sdk.kr0) this.target).a();
                return unit;
            // Reads a remaining-run count (default 0) and a comma-separated profile list (default
            // empty) from the GoogleMobileAds preferences. The profile set always holds "Default",
            // and names split from a non-blank list are added to it.
            case 21:
                Checks2.throwOnFailure(obj);
                Application application = (Application) this.target;
                SharedPreferences sharedPreferences = application.getSharedPreferences("GoogleMobileAds", 0);
                int remainingInits = sharedPreferences.getInt("early_webview_init_count", 0);
                String string = sharedPreferences.getString("early_webview_init_profiles", "");
                if (string == null) {
                    string = "";
                }
                Set profiles = SetBuilders.setOf("Default");
                if (!StringChecks.isBlank(string)) {
                    profiles = SetOperations.plus(profiles, CollectionConversions.toSet(StringChecks.split(string, new String[]{","}, 0, 6)));
                }
                // Example: a count of 2 with profiles "a,b" runs ho3.a with {"Default","a","b"}
                // and stores 1. The next run stores 0, and after that nothing runs. apply() writes
                // the decrement asynchronously.
                if (remainingInits > 0) {
                    ExecutorDispatcher dispatcher = DispatcherHolder.dispatcher;
                    Executor executor;
                    // Uses the dispatcher's executor when there is one. Otherwise, including when
                    // the dispatcher is null, it falls back to an ExecutorAdapter around the
                    // dispatcher.
                    if (dispatcher == null || (executor = dispatcher.getExecutor()) == null) {
                        executor = new ExecutorAdapter(dispatcher);
                    }
                    ads_mobile_sdk.ho3.a(application, executor, true, profiles, null);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putInt("early_webview_init_count", remainingInits - 1);
                    edit.apply();
                }
                return unit;
            case 22:
                Checks2.throwOnFailure(obj);
                ((ComponentActivity) this.target).finish();
                return unit;
            // Returns null with no side effect when R is unset. Otherwise it sets n to false on
            // the value held by H.
            case 23:
                Checks2.throwOnFailure(obj);
                ads_mobile_sdk.v82 presenter = (ads_mobile_sdk.v82) this.target;
                ads_mobile_sdk.rp3 placement = presenter.R;
                if (placement == null) {
                    return null;
                }
                ViewGroup viewGroup = placement.c;
                ((ads_mobile_sdk.cy0) presenter.H.getValue()).n.set(false);
                // The indexOfChild check keeps repeated runs from adding presenter.g() a second
                // time. The view is added with placement's b and a.
                if (viewGroup.indexOfChild(presenter.g()) == -1) {
                    viewGroup.addView(presenter.g(), placement.b, placement.a);
                }
                return unit;
            case 24:
                Checks2.throwOnFailure(obj);
                ((ads_mobile_sdk.u30) this.target).c();
                return unit;
            // Launches l81 with 0 only when the flick count equals gads:inspector:flick_count,
            // which defaults to 2, so only the exact count triggers it. Nothing happens when m is
            // null.
            case 25:
                Checks2.throwOnFailure(obj);
                ads_mobile_sdk.ur0 flickDetector = (ads_mobile_sdk.ur0) this.target;
                ads_mobile_sdk.d91 inspector2 = flickDetector.m;
                if (inspector2 != null) {
                    int flicks = flickDetector.j;
                    ads_mobile_sdk.ov flags2 = inspector2.i;
                    flags2.getClass();
                    if (flicks == ((Number) flags2.a("gads:inspector:flick_count", 2, ads_mobile_sdk.fo.a$11)).intValue()) {
                        CoroutineBuilders.launch(inspector2.d, EmptyContext.INSTANCE, null, new SuspendLambda2(new ads_mobile_sdk.l81(inspector2, null, 0), null, 3), 2);
                    }
                }
                return unit;
            // Cancels every job in g with the same CancellationException message. If g was never
            // set, throwUninitializedProperty throws, so the throw null after it is never reached.
            case 26:
                Checks2.throwOnFailure(obj);
                ArrayList arrayList = ((ads_mobile_sdk.xa2) this.target).g;
                if (arrayList == null) {
                    Checks.throwUninitializedProperty("renderingJobs");
                    throw null;
                }
                int size = arrayList.size();
                for (int index = 0; index < size; index++) {
                    ((CancellableJob) arrayList.get(index)).cancel(new CancellationException("Best possible ad config has been rendered, cancelling inflight renderers."));
                }
                return unit;
            case 27:
                Checks2.throwOnFailure(obj);
                return (ads_mobile_sdk.t70) this.target;
            // Calls applyForProcess only when e is null and the process name is known and differs
            // from the package name. The main process and an unknown name are skipped; for
            // example, a package p running as process p:ads is applied.
            case 28:
                Checks2.throwOnFailure(obj);
                ads_mobile_sdk.b90 client2 = (ads_mobile_sdk.b90) this.target;
                Context context4 = client2.a;
                if (client2.e == null) {
                    String processName2 = ProcessConfig.getProcessName(context4);
                    if (processName2 != null) {
                        if (!processName2.equals(context4.getPackageName())) {
                            ProcessConfig.applyForProcess(context4, processName2, client2);
                        }
                    }
                }
                return unit;
            default:
                Checks2.throwOnFailure(obj);
                return (ads_mobile_sdk.xi) this.target;
        }
    }
}
