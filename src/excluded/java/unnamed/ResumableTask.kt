/*
 * Runs thirty small coroutine bodies through one state-machine class. Case, fixed by the
 * constructor, picks the body, and TargetObject holds the object that body works on. A caller
 * enters through invoke, which builds a fresh task (through create, or directly for the higher
 * cases) and starts it by calling invokeSuspend with Unit. Before each suspending call a body
 * stores its step number in Label and passes the task itself as the continuation. If that call
 * returns COROUTINE_SUSPENDED, the body returns the same marker, and the next invokeSuspend reads
 * Label to jump to the code after the call.
 */
package unnamed

import android.content.Context

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.work.impl.workers.ConstraintTrackingWorker

import ads_mobile_sdk.AdCacheWarmer
import ads_mobile_sdk.AdCloseHandler
import ads_mobile_sdk.AdLoaderHost
import ads_mobile_sdk.AdResponseWrapper
import ads_mobile_sdk.AdSession
import ads_mobile_sdk.AdStateStore
import ads_mobile_sdk.CacheEntryLoader
import ads_mobile_sdk.CuiName
import ads_mobile_sdk.ErrorOutcome
import ads_mobile_sdk.FlagParsers
import ads_mobile_sdk.MessageError
import ads_mobile_sdk.PrewarmManager
import ads_mobile_sdk.ProviderHolder
import ads_mobile_sdk.ResponseFetcher
import ads_mobile_sdk.SuccessOutcome

import com.selrivio.SelriVioSDK
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.entity.User
import com.selrivio.sdk.firebase.fcm.FcmHelper
import com.selrivio.sdk.firebase.fcm.FcmTopicSyncManager
import com.selrivio.sdk.utils.SDKUiUtils

/**
 * Several coroutine task bodies sharing one class; [Case] selects the body,
 * [TargetObject] holds the object it works on and [Label] the resume point.
 */
class ResumableTask : CoroutineLambda, TwoArgFunction {

    /**
     * Set once in the constructor and never changed. Every when in create, invoke and
     * invokeSuspend dispatches on it, and any value outside 0..28 falls to the else branch, which
     * behaves as case 29.
     */
    @JvmField
    val Case: Int

    /**
     * Object the selected body works on, cast back to its case's type on each use, so a target of
     * the wrong type fails with ClassCastException. Case 15 instead stores the scope given to
     * invoke here and writes it back before each frame wait.
     */
    @JvmField
    var TargetObject: Any? = null

    /**
     * Resume point of the state machine: 0 on the first run, then the step number set just before
     * each suspending call. The scroll cases 9 and 11 use it to carry the target item index and
     * never read it as a resume point.
     */
    @JvmField
    var Label: Int = 0

    // Scroll tasks: the label starts out holding the requested item index.
    constructor(state: ScrollStateBase, index: Int, completion: Completion?, case: Int) : super(2, completion) {
        Case = case
        TargetObject = state
        // Label doubles as the item index. For example, a scroll request for index 7 stores 7
        // here, and create passes this.Label back through this constructor so the fresh task keeps
        // the index.
        Label = index
    }

    /**
     * create builds case 15 tasks through this constructor, which fixes Case at 15 and leaves
     * TargetObject null until create stores the invoke scope in it.
     */
    constructor(arity: Int, completion: Completion?) : super(arity, completion) {
        Case = 15
    }

    /**
     * Arity 2 matches invoke's two arguments, scope and completion. Label starts at 0, so the
     * first invokeSuspend runs the chosen body from its top.
     */
    constructor(target: Any?, completion: Completion?, case: Int) : super(2, completion) {
        Case = case
        TargetObject = target
    }

    /**
     * Makes a fresh task of the same case for a new completion and carries TargetObject over, so
     * each start keeps its own Label instead of sharing this one. The value argument is read only
     * by case 15, whose target is the invoke scope.
     */
    override fun create(value: Any?, completion: Completion): Completion {
        when (this.Case) {
            0 -> return ResumableTask(this.TargetObject as SelriVioSDK, completion, 0)
            1 -> return ResumableTask(this.TargetObject as FlowOwner, completion, 1)
            2 -> return ResumableTask(this.TargetObject as ConstraintTrackingWorker, completion, 2)
            3 -> return ResumableTask(this.TargetObject as StoreOwner, completion, 3)
            4 -> return ResumableTask(this.TargetObject as FlowSource, completion, 4)
            5 -> return ResumableTask(this.TargetObject as ChannelSource, completion, 5)
            6 -> return ResumableTask(this.TargetObject as Loader, completion, 6)
            7 -> return ResumableTask(this.TargetObject as Refresher, completion, 7)
            8 -> return ResumableTask(this.TargetObject as SettingsRepository, completion, 8)
            // For grids and lists Label holds the index, not a resume point, so it is copied here.
            // Without it the new task would start with Label 0 and scroll to index 0.
            9 -> return ResumableTask(this.TargetObject as GridScrollState, this.Label, completion, 9)
            10 -> return ResumableTask(this.TargetObject as OffsetOwner, completion, 10)
            11 -> return ResumableTask(this.TargetObject as ListScrollState, this.Label, completion, 11)
            12 -> return ResumableTask(this.TargetObject as FrameLoopOwner, completion, 12)
            13 -> return ResumableTask(this.TargetObject as ConfigLoaderOwner, completion, 13)
            14 -> return ResumableTask(this.TargetObject as ChannelOwner, completion, 14)
            15 -> {
                val resumable = ResumableTask(2, completion)
                // The scope passed to invoke becomes the target, and the body later reads it back
                // as a TaskScope.
                resumable.TargetObject = value
                return resumable
            }
            16 -> return ResumableTask(this.TargetObject as DeferredValue, completion, 16)
            17 -> return ResumableTask(this.TargetObject as Scroller, completion, 17)
            18 -> return ResumableTask(this.TargetObject as PointerNode, completion, 18)
            19 -> return ResumableTask(this.TargetObject as Repository, completion, 19)
            20 -> return ResumableTask(this.TargetObject as StoreClient, completion, 20)
            21 -> return ResumableTask(this.TargetObject as Syncer, completion, 21)
            22 -> return ResumableTask(this.TargetObject as FailureReporter, completion, 22)
            23 -> return ResumableTask(this.TargetObject as AdLoaderHost, completion, 23)
            24 -> return ResumableTask(this.TargetObject as CacheEntryLoader, completion, 24)
            25 -> return ResumableTask(this.TargetObject as AdCloseHandler, completion, 25)
            26 -> return ResumableTask(this.TargetObject as AdSession, completion, 26)
            27 -> return ResumableTask(this.TargetObject as ProviderHolderImpl, completion, 27)
            28 -> return ResumableTask(this.TargetObject as AdCacheWarmer, completion, 28)
            else -> return ResumableTask(this.TargetObject as PrewarmManager, completion, 29)
        }
    }

    /**
     * Entry point for the two-argument call. It builds a fresh task for the given completion and
     * runs its first step, passing Unit as the resume value. What it returns is what the caller
     * sees, either the body's value or COROUTINE_SUSPENDED.
     */
    override fun invoke(scope: Any?, completion: Any?): Any? {
        val done = UnitResult.INSTANCE
        return when (this.Case) {
            // The scroll bodies have no suspension point and always return Unit, so Unit is
            // returned directly.
            9, 11 -> {
                (create(scope, completion as Completion) as ResumableTask).invokeSuspend(done)
                done
            }
            // On a first run the case-12 body can only return COROUTINE_SUSPENDED, because it
            // loops on frame and signal waits. The marker is reported whatever that call returned.
            12 -> {
                (create(scope, completion as Completion) as ResumableTask).invokeSuspend(done)
                SuspendMarker.COROUTINE_SUSPENDED
            }
            // Cases 22 to 28 and the else branch build the task directly from TargetObject. For
            // these cases create would build the same object, so the two routes are equivalent.
            22 -> ResumableTask(TargetObject as FailureReporter, completion as Completion, 22).invokeSuspend(done)
            23 -> ResumableTask(TargetObject as AdLoaderHost, completion as Completion, 23).invokeSuspend(done)
            24 -> ResumableTask(TargetObject as CacheEntryLoader, completion as Completion, 24).invokeSuspend(done)
            25 -> ResumableTask(TargetObject as AdCloseHandler, completion as Completion, 25).invokeSuspend(done)
            26 -> ResumableTask(TargetObject as AdSession, completion as Completion, 26).invokeSuspend(done)
            27 -> ResumableTask(TargetObject as ProviderHolderImpl, completion as Completion, 27).invokeSuspend(done)
            28 -> ResumableTask(TargetObject as AdCacheWarmer, completion as Completion, 28).invokeSuspend(done)
            in 0..21 -> (create(scope, completion as Completion) as ResumableTask).invokeSuspend(done)
            else -> ResumableTask(TargetObject as PrewarmManager, completion as Completion, 29).invokeSuspend(done)
        }
    }

    /**
     * Runs or resumes the body picked by Case. result is the value the last suspended call resumed
     * with, and ResultUtils.throwOnFailure rethrows it if that call failed, so no step continues
     * past a failed call. done starts as Unit and is returned by bodies that yield no value of
     * their own. suspended is compared by identity with each suspending call's return.
     */
    override fun invokeSuspend(result: Any?): Any? {
        var done: Any? = UnitResult.INSTANCE
        val suspended: Any? = SuspendMarker.COROUTINE_SUSPENDED
        when (this.Case) {
            // Startup sync on the SDK object. It refreshes server time and runs handleSDKUpdate
            // only for a stored user whose version data differ. It makes sure an FCM token exists,
            // then uploads the user and syncs topics when a token is cached.
            0 -> {
                val sdk = this.TargetObject as SelriVioSDK
                val label = this.Label
                if (label != 0) {
                    if (label != 1) {
                        // Any Label other than 0 or 1 means a resume with no matching step, which
                        // is reported through Checks.illegalState.
                        Checks.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // Rethrows if handleSDKUpdate resumed with a failure. A failed update
                    // therefore skips the token refresh, the user upload and the topic sync.
                    ResultUtils.throwOnFailure(result)
                    FcmHelper.refreshFCMToken(sdk.appContext)
                } else {
                    ResultUtils.throwOnFailure(result)
                    val userClient = UserClient
                    userClient.updateServerTime()
                    val user: User? = sdk.user
                    // The update step is skipped when there is no user, or when sdkVersion equals
                    // 110 and the stored appVersion equals the client's. For example, a user with
                    // sdkVersion 109 takes the else branch and runs the update.
                    if (user == null || user.sdkVersion == 110 && user.appVersion == sdk.clientCallback.appVersion()) {
                        // On this path a token is requested only when none is cached, while the
                        // update path below refreshes it every time.
                        if (SDKUiUtils.isEmpty(FcmHelper.fcmToken(sdk.appContext))) {
                            FcmHelper.refreshFCMToken(sdk.appContext)
                        }
                    } else {
                        val context: Context = sdk.appContext
                        // Label is set before the call, so that if handleSDKUpdate suspends, the
                        // resume enters the label-1 branch above and refreshes the token there.
                        this.Label = 1
                        if (userClient.handleSDKUpdate(context, this) === suspended) {
                            return suspended
                        }
                        FcmHelper.refreshFCMToken(sdk.appContext)
                    }
                }
                // Both paths converge here. The user is uploaded first, and topics are synced only
                // if a token is now cached, since the refresh above may not have produced one.
                sdk.upSyncUser()
                if (!SDKUiUtils.isEmpty(FcmHelper.fcmToken(sdk.appContext))) {
                    FcmTopicSyncManager.sync()
                }
                return done
            }

            // Turns reads of the owner's snapshot state into a flow, runs it through a
            // LatestTransform built around a TransformStep, and collects the merged result into a
            // ValueCollector. The body returns Unit only once collect returns; a resume at Label 1
            // does the same after the failure check.
            1 -> {
                val owner = this.TargetObject as FlowOwner
                val label = this.Label
                if (label != 0) {
                    if (label == 1) {
                        ResultUtils.throwOnFailure(result)
                    } else {
                        Checks.illegalState("call to 'resume' before 'invoke' with coroutine")
                        done = null
                    }
                } else {
                    ResultUtils.throwOnFailure(result)
                    val observed = SnapshotFlows.fromState(StateReader(owner, 5))
                    val step = TransformStep(owner, null, 7)
                    val defaultValue = FlowConstants.DEFAULT
                    val transform = LatestTransform(step, null, 0)
                    val policy = OverflowPolicy.SUSPEND
                    val emptyContext = EmptyContext.INSTANCE
                    val merged = MergedChannelFlow(transform, observed, emptyContext, -2, policy)
                    val collector = ValueCollector(owner, 0)
                    this.Label = 1
                    // collect gets this task as its continuation, so a suspended collection
                    // resumes here with Label 1 and finishes with Unit.
                    if (merged.collect(collector, this) === suspended) {
                        done = suspended
                    }
                }
                return done
            }

            // Calls b on the worker and returns its value as is. On resume that value arrives as
            // result and is returned unchanged after the failure check.
            2 -> {
                val label = this.Label
                var value: Any?
                if (label != 0) {
                    if (label == 1) {
                        ResultUtils.throwOnFailure(result)
                        value = result
                    } else {
                        Checks.illegalState("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                } else {
                    ResultUtils.throwOnFailure(result)
                    val worker = this.TargetObject as ConstraintTrackingWorker
                    this.Label = 1
                    value = worker.b(this)
                    if (value === suspended) {
                        value = suspended
                    }
                }
                return value
            }

            // Runs a TransactionBlock holding three fresh ValueHolders and the owner through the
            // store's transaction runner, with this task as continuation.
            3 -> {
                val label = this.Label
                if (label != 0) {
                    if (label == 1) {
                        ResultUtils.throwOnFailure(result)
                    } else {
                        Checks.illegalState("call to 'resume' before 'invoke' with coroutine")
                        done = null
                    }
                } else {
                    ResultUtils.throwOnFailure(result)
                    val first = ValueHolder()
                    val second = ValueHolder()
                    val third = ValueHolder()
                    val owner = this.TargetObject as StoreOwner
                    val runner = (owner.store as StoreHolder).runner
                    val block = TransactionBlock(first, second, third, owner, 2)
                    this.Label = 1
                    // The first run returns COROUTINE_SUSPENDED whatever runInTransaction returns.
                    // A later resume lands in the label-1 branch and returns Unit.
                    TransactionRunner.runInTransaction(runner, block, this)
                    done = suspended
                }
                return done
            }

            // Collects the source into NoOpCollector, so the only effect of this step comes from
            // collecting the source.
            4 -> {
                val label = this.Label
                if (label != 0) {
                    if (label == 1) {
                        ResultUtils.throwOnFailure(result)
                    } else {
                        Checks.illegalState("call to 'resume' before 'invoke' with coroutine")
                        done = null
                    }
                } else {
                    ResultUtils.throwOnFailure(result)
                    val source = this.TargetObject as FlowSource
                    this.Label = 1
                    val collected = source.collect(NoOpCollector.INSTANCE, this)
                    // The inner if turns any return other than the marker into Unit. Only the
                    // marker itself makes the body report suspension; otherwise it returns Unit.
                    if ((if (collected !== suspended) done else collected) === suspended) {
                        done = suspended
                    }
                }
                return done
            }

            // Consumes the channel source through FlowOps.consume with a null second argument. The
            // body returns Unit when that call finishes without suspending.
            5 -> {
                val label = this.Label
                if (label != 0) {
                    if (label == 1) {
                        ResultUtils.throwOnFailure(result)
                    } else {
                        Checks.illegalState("call to 'resume' before 'invoke' with coroutine")
                        done = null
                    }
                } else {
                    ResultUtils.throwOnFailure(result)
                    val source = this.TargetObject as ChannelSource
                    this.Label = 1
                    if (FlowOps.consume(source, null, this) === suspended) {
                        done = suspended
                    }
                }
                return done
            }

            // Awaits loader.load and drops its value. The body returns Unit either at once or
            // after resuming at Label 1.
            6 -> {
                val label = this.Label
                if (label != 0) {
                    if (label == 1) {
                        ResultUtils.throwOnFailure(result)
                    } else {
                        Checks.illegalState("call to 'resume' before 'invoke' with coroutine")
                        done = null
                    }
                } else {
                    ResultUtils.throwOnFailure(result)
                    val loader = this.TargetObject as Loader
                    this.Label = 1
                    if (loader.load(this) === suspended) {
                        done = suspended
                    }
                }
                return done
            }

            // Awaits refresher.refresh and drops its value. It returns Unit directly, or after
            // resuming at Label 1.
            7 -> {
                val label = this.Label
                if (label != 0) {
                    if (label == 1) {
                        ResultUtils.throwOnFailure(result)
                    } else {
                        Checks.illegalState("call to 'resume' before 'invoke' with coroutine")
                        done = null
                    }
                } else {
                    ResultUtils.throwOnFailure(result)
                    val refresher = this.TargetObject as Refresher
                    this.Label = 1
                    if (refresher.refresh(this) === suspended) {
                        done = suspended
                    }
                }
                return done
            }

            // Reads the first value of the settings data flow and turns it into a map. A null
            // first value gives NoEntries, so callers always get a map rather than null on the
            // success paths.
            8 -> {
                val label = this.Label
                val value: Any?
                if (label != 0) {
                    if (label != 1) {
                        Checks.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultUtils.throwOnFailure(result)
                    value = result
                } else {
                    ResultUtils.throwOnFailure(result)
                    val data = (this.TargetObject as SettingsRepository).dataStore.data
                    this.Label = 1
                    value = FlowTerminals.firstOrNull(data, this)
                    if (value === suspended) {
                        return suspended
                    }
                }
                // The direct and resumed paths both reach here holding the flow's first value, so
                // the conversion is written once for both. For example, an empty result of null
                // yields NoEntries.
                val snapshot = value as SettingsSnapshot?
                return if (snapshot != null) snapshot.asMap() else NoEntries.INSTANCE
            }

            // Grid scroll-to-index done in one step with no suspension point. Label is never
            // advanced and holds the index throughout.
            9 -> {
                ResultUtils.throwOnFailure(result)
                val state = this.TargetObject as GridScrollState
                val index = this.Label
                val position = state.position
                // The tracker is reset only when the position changes. For example, moving to
                // index 4 from index 4 at offset 0 keeps the tracker, while moving to index 4 from
                // index 4 at offset 12, or from index 3, resets it and clears its pending value.
                if (position.index.readInt() != index || position.offset.readInt() != 0) {
                    val tracker = state.itemTracker
                    tracker.reset()
                    tracker.pending = null
                }
                // Requests the index at offset 0 and clears lastKey. The remeasure call after this
                // is skipped when no remeasure handle is attached.
                position.requestPosition(index, 0)
                position.lastKey = null
                state.remeasureHandle?.remeasure()
                return done
            }

            // Animates the owner's offset, cast to AnimatableValue, to 0 with the spec from
            // MotionSpecs.springOf(0, 400, 0.5, 1), passing IndexedAction(29) to animateTo. The
            // body returns Unit when the animation call returns without suspending.
            10 -> {
                val label = this.Label
                if (label != 0) {
                    if (label == 1) {
                        ResultUtils.throwOnFailure(result)
                    } else {
                        Checks.illegalState("call to 'resume' before 'invoke' with coroutine")
                        done = null
                    }
                } else {
                    ResultUtils.throwOnFailure(result)
                    val offset = (this.TargetObject as OffsetOwner).offset as AnimatableValue
                    val target = 0.0f
                    val spec = MotionSpecs.springOf(0.0f, 400.0f, 0.5f, 1)
                    this.Label = 1
                    if (Animations.animateTo(offset, target, spec, IndexedAction(29), this) === suspended) {
                        done = suspended
                    }
                }
                return done
            }

            // Does the same index and offset check, tracker reset, position request and optional
            // remeasure as case 9, applied to a list state.
            11 -> {
                ResultUtils.throwOnFailure(result)
                val state = this.TargetObject as ListScrollState
                val index = this.Label
                val position = state.position
                if (position.index.readInt() != index || position.offset.readInt() != 0) {
                    val tracker = state.itemTracker
                    tracker.reset()
                    tracker.pending = null
                }
                position.requestPosition(index, 0)
                position.lastKey = null
                state.remeasureHandle?.remeasure()
                return done
            }

            // Frame loop on the owner. Each pass waits for a frame while a handle is present and
            // then completes that handle, then waits for a signal while a signal source is
            // present, and repeats. Label 2 marks the frame wait and Label 1 the signal wait.
            // Apart from the illegal-state path, the body only leaves by returning
            // COROUTINE_SUSPENDED.
            12 -> {
                val owner = this.TargetObject as FrameLoopOwner
                val label = this.Label
                // A resume from a signal wait goes straight into the loop, which starts with the
                // frame check.
                if (label == 1) {
                    ResultUtils.throwOnFailure(result)
                } else {
                    if (label != 0) {
                        if (label != 2) {
                            Checks.illegalState("call to 'resume' before 'invoke' with coroutine")
                            return null
                        }
                        // A resume after a frame completes the current handle, then falls through
                        // to the signal wait before looping again.
                        ResultUtils.throwOnFailure(result)
                        val handle = owner.handle
                        if (handle != null) {
                            (handle as HandleImpl).complete()
                        }
                    } else {
                        ResultUtils.throwOnFailure(result)
                    }
                    // On a first run the body waits for a signal before the first frame.
                    val signals = owner.signals
                    if (signals != null) {
                        this.Label = 1
                        if (signals.receive(this) === suspended) {
                            return suspended
                        }
                    }
                }

                // Runs until a frame wait or signal wait suspends.
                while (true) {
                    // Each wait is skipped when its object is null. The handle is read again after
                    // the frame, because it may have changed while waiting.
                    if (owner.handle != null) {
                        val action = FrameAction(20)
                        this.Label = 2
                        if (FrameClocks.of(context).withFrame(FrameCallbackAdapter(11, action), this) === suspended) {
                            break
                        }
                        val handle = owner.handle
                        if (handle != null) {
                            (handle as HandleImpl).complete()
                        }
                    }
                    val signals = owner.signals
                    if (signals != null) {
                        this.Label = 1
                        if (signals.receive(this) === suspended) {
                            break
                        }
                    }
                }
                // Reached only after a wait suspended, so the marker is returned.
                return suspended
            }

            // Calls load on the owner's loader and returns its value directly, or the same value
            // after a resume at Label 1.
            13 -> {
                val label = this.Label
                var value: Any?
                if (label != 0) {
                    if (label == 1) {
                        ResultUtils.throwOnFailure(result)
                        value = result
                    } else {
                        Checks.illegalState("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                } else {
                    ResultUtils.throwOnFailure(result)
                    val loader = (this.TargetObject as ConfigLoaderOwner).loader
                    this.Label = 1
                    value = loader.load(this)
                    if (value === suspended) {
                        value = suspended
                    }
                }
                return value
            }

            14 -> {
                val label = this.Label
                var value: Any?
                if (label != 0) {
                    if (label == 1) {
                        ResultUtils.throwOnFailure(result)
                        value = result
                    } else {
                        Checks.illegalState("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                } else {
                    ResultUtils.throwOnFailure(result)
                    val signals = (this.TargetObject as ChannelOwner).signals
                    this.Label = 1
                    // Runs a ChannelDrainer over the owner's signals inside Scopes.runScoped. The
                    // body returns whatever runScoped produces, or that value on resume.
                    value = Scopes.runScoped(ChannelDrainer(signals, null, 2), this)
                    if (value === suspended) {
                        value = suspended
                    }
                }
                return value
            }

            // Waits for frames as long as the scope's job is active. The body ends with Unit once
            // a check finds the scope inactive, for example at once if the scope is already
            // cancelled on the first run.
            15 -> {
                val label = this.Label
                val scope: TaskScope
                if (label != 0) {
                    if (label != 1) {
                        Checks.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    scope = this.TargetObject as TaskScope
                    ResultUtils.throwOnFailure(result)
                } else {
                    ResultUtils.throwOnFailure(result)
                    scope = this.TargetObject as TaskScope
                }
                // Waits for frames while the scope is still active.
                while (Jobs.isActive(scope.scopeContext())) {
                    val tick = FrameTick(20)
                    // The scope is stored back before each wait so that the resumed call finds it
                    // in TargetObject again.
                    this.TargetObject = scope
                    this.Label = 1
                    if (FrameClocks.of(context).withFrame(tick, this) === suspended) {
                        done = suspended
                        break
                    }
                }
                return done
            }

            // Awaits the deferred value and returns it. The resumed path returns the awaited
            // result after the failure check.
            16 -> {
                val label = this.Label
                var value: Any?
                if (label != 0) {
                    if (label == 1) {
                        ResultUtils.throwOnFailure(result)
                        value = result
                    } else {
                        Checks.illegalState("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                } else {
                    ResultUtils.throwOnFailure(result)
                    val source: AsyncSource = this.TargetObject as DeferredValue
                    this.Label = 1
                    value = source.await(this)
                    if (value === suspended) {
                        value = suspended
                    }
                }
                return value
            }

            // Runs scroller.execute and drops its value. It returns Unit directly or after
            // resuming at Label 1.
            17 -> {
                val label = this.Label
                if (label != 0) {
                    if (label == 1) {
                        ResultUtils.throwOnFailure(result)
                    } else {
                        Checks.illegalState("call to 'resume' before 'invoke' with coroutine")
                        done = null
                    }
                } else {
                    ResultUtils.throwOnFailure(result)
                    val scroller = this.TargetObject as Scroller
                    this.Label = 1
                    if (scroller.execute(this) === suspended) {
                        done = suspended
                    }
                }
                return done
            }

            // Runs the node's pointer input handler with the node and this task.
            18 -> {
                val node = this.TargetObject as PointerNode
                val label = this.Label
                if (label != 0) {
                    if (label != 1 && label != 2) {
                        Checks.illegalState("call to 'resume' before 'invoke' with coroutine")
                        done = null
                    } else {
                        ResultUtils.throwOnFailure(result)
                    }
                } else {
                    ResultUtils.throwOnFailure(result)
                    val handler: PointerInputEventHandler = node.handler
                    this.Label = 2
                    // Label is set to 2 before the handler runs. The resume branch above accepts
                    // both 1 and 2, and either returns Unit.
                    if (handler.invoke(node, this) === suspended) {
                        done = suspended
                    }
                }
                return done
            }

            19 -> {
                val label = this.Label
                if (label != 0) {
                    if (label == 1) {
                        ResultUtils.throwOnFailure(result)
                    } else {
                        Checks.illegalState("call to 'resume' before 'invoke' with coroutine")
                        done = null
                    }
                } else {
                    ResultUtils.throwOnFailure(result)
                    val repository = this.TargetObject as Repository
                    this.Label = 1
                    // Runs ScopedWork over the repository inside Scopes.runScoped. Any non-marker
                    // return becomes Unit by the same inner-if mapping used for the flow collect
                    // above.
                    val scoped = Scopes.runScoped(ScopedWork(repository, null, 8), this)
                    if ((if (scoped !== suspended) done else scoped) === suspended) {
                        done = suspended
                    }
                }
                return done
            }

            20 -> {
                val label = this.Label
                if (label != 0) {
                    if (label == 1) {
                        ResultUtils.throwOnFailure(result)
                    } else {
                        Checks.illegalState("call to 'resume' before 'invoke' with coroutine")
                        done = null
                    }
                } else {
                    ResultUtils.throwOnFailure(result)
                    val client = this.TargetObject as StoreClient
                    this.Label = 1
                    val holder = ResultHolder()
                    // Like the other transaction body, it runs a TransactionStep with a fresh
                    // ResultHolder and the client, then returns COROUTINE_SUSPENDED whatever
                    // runInTransaction returned. A resume at Label 1 returns Unit.
                    TransactionRunner.runInTransaction((client.store as StoreHolder).runner, TransactionStep(3, holder, client), this)
                    done = suspended
                }
                return done
            }

            21 -> {
                val label = this.Label
                if (label != 0) {
                    if (label == 1) {
                        ResultUtils.throwOnFailure(result)
                    } else {
                        Checks.illegalState("call to 'resume' before 'invoke' with coroutine")
                        done = null
                    }
                } else {
                    ResultUtils.throwOnFailure(result)
                    val syncer = this.TargetObject as Syncer
                    this.Label = 1
                    // Awaits syncer.sync and drops its value. The body returns Unit once the call
                    // finishes.
                    if (syncer.sync(this) === suspended) {
                        done = suspended
                    }
                }
                return done
            }

            22 -> {
                val label = this.Label
                if (label != 0) {
                    if (label == 1) {
                        ResultUtils.throwOnFailure(result)
                    } else {
                        Checks.illegalState("call to 'resume' before 'invoke' with coroutine")
                        done = null
                    }
                } else {
                    ResultUtils.throwOnFailure(result)
                    val reporter = this.TargetObject as FailureReporter
                    // Reports a FailureInfo with code 3 and this fixed message. The body returns
                    // Unit once report returns, with or without suspending.
                    val failure = FailureInfo(3, "Activity failed to start, platform generated window has no DecorView.", null)
                    this.Label = 1
                    if (reporter.report(failure, this) === suspended) {
                        done = suspended
                    }
                }
                return done
            }

            23 -> {
                val label = this.Label
                var value: Any?
                if (label != 0) {
                    if (label == 1) {
                        ResultUtils.throwOnFailure(result)
                        value = result
                    } else {
                        Checks.illegalState("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                } else {
                    ResultUtils.throwOnFailure(result)
                    // Gets the pending value from the host's loader and awaits it. The awaited
                    // result is returned as this body's value.
                    val pending = (this.TargetObject as AdLoaderHost).loader()
                    this.Label = 1
                    value = pending.await(this)
                    if (value === suspended) {
                        value = suspended
                    }
                }
                return value
            }

            // Fetches a response for the cache. An ErrorOutcome passes through unchanged. A
            // success whose response has no raw JSON becomes MessageError("Raw JSON for cache is
            // missing", 1). Any other success is unwrapped from its AdResponseWrapper and wrapped
            // in a fresh SuccessOutcome.
            24 -> {
                val label = this.Label
                val value: Any?
                if (label != 0) {
                    if (label != 1) {
                        Checks.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultUtils.throwOnFailure(result)
                    value = result
                } else {
                    ResultUtils.throwOnFailure(result)
                    val fetcher = (this.TargetObject as CacheEntryLoader).fetcher
                    this.Label = 1
                    value = ResponseFetcher.fetch(fetcher, this)
                    if (value === suspended) {
                        return suspended
                    }
                }
                val outcome = value as Outcome
                return if (outcome is ErrorOutcome) {
                    outcome
                } else {
                    // Any non-error outcome is taken to be a SuccessOutcome holding an
                    // AdResponseWrapper, and other shapes fail with ClassCastException.
                    val response = ((outcome as SuccessOutcome).value as AdResponseWrapper).response
                    if (response.rawJson == null) {
                        MessageError("Raw JSON for cache is missing", 1)
                    } else {
                        SuccessOutcome(response)
                    }
                }
            }

            25 -> {
                val label = this.Label
                if (label != 0) {
                    if (label == 1) {
                        ResultUtils.throwOnFailure(result)
                    } else {
                        Checks.illegalState("call to 'resume' before 'invoke' with coroutine")
                        done = null
                    }
                } else {
                    ResultUtils.throwOnFailure(result)
                    val manager = (this.TargetObject as AdCloseHandler).manager
                    this.Label = 1
                    // Resumes the close handler's manager with a fixed CuiName constant, mapping
                    // any non-marker return to Unit.
                    val resumed = manager.resume(CuiName.CUI_NAME_CENTRALIZED_MANAGER_RESUME_FOR_AD_CLOSE, this)
                    if ((if (resumed !== suspended) done else resumed) === suspended) {
                        done = suspended
                    }
                }
                return done
            }

            26 -> {
                val label = this.Label
                var value: Any?
                if (label != 0) {
                    if (label == 1) {
                        ResultUtils.throwOnFailure(result)
                        value = result
                    } else {
                        Checks.illegalState("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                } else {
                    ResultUtils.throwOnFailure(result)
                    val session = this.TargetObject as AdSession
                    this.Label = 1
                    // Calls finish with false and returns its value. On resume the value comes
                    // back as result.
                    value = session.finish(false, this)
                    if (value === suspended) {
                        value = suspended
                    }
                }
                return value
            }

            27 -> {
                val label = this.Label
                val value: Any?
                if (label != 0) {
                    if (label != 1) {
                        Checks.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultUtils.throwOnFailure(result)
                    value = result
                } else {
                    ResultUtils.throwOnFailure(result)
                    val holder: ProviderHolder = this.TargetObject as ProviderHolderImpl
                    this.Label = 1
                    // Takes the state store from the provider on each first run and awaits its
                    // refresh.
                    value = (holder.provider.get() as AdStateStore).refresh(this)
                    if (value === suspended) {
                        return suspended
                    }
                }
                // The cast checks that the refresh produced an Outcome, and the value is then
                // dropped, so the body returns Unit whether the outcome is an error or a success.
                value as Outcome
                return done
            }

            28 -> {
                val label = this.Label
                if (label != 0) {
                    if (label == 1) {
                        ResultUtils.throwOnFailure(result)
                    } else {
                        Checks.illegalState("call to 'resume' before 'invoke' with coroutine")
                        done = null
                    }
                } else {
                    ResultUtils.throwOnFailure(result)
                    val warmer = this.TargetObject as AdCacheWarmer
                    this.Label = 1
                    // Calls the static warm on the warmer and returns Unit once it completes.
                    if (AdCacheWarmer.warm(warmer, this) === suspended) {
                        done = suspended
                    }
                }
                return done
            }

            else -> {
                // Case 29 and every unlisted case. It waits for a connection duration read from
                // the manager's flags, then connects. Label 1 marks the delay and Label 2 the
                // connect. A resume at Label 2 only checks for failure and returns Unit.
                val manager = this.TargetObject as PrewarmManager
                val label = this.Label
                if (label != 0) {
                    if (label != 1) {
                        if (label == 2) {
                            ResultUtils.throwOnFailure(result)
                            return done
                        }
                        Checks.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultUtils.throwOnFailure(result)
                } else {
                    ResultUtils.throwOnFailure(result)
                    val flags = manager.flags
                    val defaultDuration = Durations.of(180, DurationUnitKind.SECONDS)
                    // The flag read starts from a 180-second default wrapped in a DurationBox and
                    // uses the duration parser. rawValue unwraps whatever duration comes back, for
                    // example 180 seconds when the flag is unset.
                    val connectionDuration = (flags.read("gads:play_prewarm_manager_connection_duration", DurationBox(defaultDuration),
                        FlagParsers.durationParser) as DurationBox).rawValue
                    this.Label = 1
                    // A resume after this delay enters the label-1 branch, which falls through to
                    // the connect step below.
                    if (Delays.delayFor(connectionDuration, this) === suspended) {
                        return suspended
                    }
                }
                // Label is moved to 2 before connecting, so a suspended connect resumes into the
                // label-2 branch rather than delaying again.
                this.Label = 2
                // A connect that finishes without suspending returns Unit at once.
                if (PrewarmManager.connect(manager, this) !== suspended) {
                    return done
                }
                return suspended
            }
        }
    }
}
