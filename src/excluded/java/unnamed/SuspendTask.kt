/*
 * Implements nineteen suspend bodies in one continuation class, chosen by caseIndex. Cases 0 to 17
 * each have their own body, and any other value runs the full-screen presentation body. The bodies
 * cover refresh-callback dispatch and removal, text input sessions, cursor bring-into-view,
 * lifecycle-repeated work, an image interceptor chain, a recomposer run, a seekable transition
 * animation, snapshot-to-flow conversion, gesture and scroll handling, Cronet engine selection,
 * and several SDK calls, some made under mutexes. A caller calls invoke with a receiver and a
 * continuation; invoke builds a fresh task from this one's slots and runs its invokeSuspend. Each
 * body is a label-driven state machine: before a suspending call it advances label and saves into
 * arg0 to arg3 whatever its resume path reads back. A label that the body does not expect makes it
 * throw IllegalStateException.
 */
package unnamed

import ads_mobile_sdk.AdLoadRequest
import ads_mobile_sdk.AdsLog
import ads_mobile_sdk.AdsRuntime
import ads_mobile_sdk.CronetEngineFactory
import ads_mobile_sdk.EventSender
import ads_mobile_sdk.FullScreenPresenter
import ads_mobile_sdk.KeyUpdateTask
import ads_mobile_sdk.LoadedAd
import ads_mobile_sdk.OfflinePingDatabase
import ads_mobile_sdk.PendingRegistry
import ads_mobile_sdk.PersistedKeyStore
import ads_mobile_sdk.PresentationOptions
import ads_mobile_sdk.SessionHolder
import ads_mobile_sdk.SharedLambdas
import android.app.Activity
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.view.ViewGroup
import android.view.Window
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.data.entity.DataRefreshType
import com.selrivio.inappmarket.data.entity.IAMDataRefreshCallback
import org.chromium.net.CronetEngine
import org.chromium.net.CronetProvider
import org.chromium.net.impl.HttpEngineNativeProvider
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicReference

/**
 * Shared coroutine body for several suspend blocks; [caseIndex] selects the block and
 * [label] holds the resume point of its state machine.
 */
class SuspendTask : SuspendLambda, TwoArgFunction {

    /**
     * Selects which body create, invoke and invokeSuspend run. create passes the same index on,
     * except that any value outside 0 to 17 becomes 18.
     */
    @JvmField
    val caseIndex: Int

    /**
     * Resume point of the running body: 0 on first entry, then set to the next stage number just
     * before each suspending call. Cases 8, 9, 13 and 15 have several stages, reaching at most 5
     * in case 8.
     */
    @JvmField
    var label: Int = 0

    /**
     * Holds a constructor argument, or the receiver stored by create in cases 2, 5 and 10. Several
     * bodies reuse it to keep a mutex, reader, observer handle or provider across a suspension.
     */
    @JvmField
    var arg0: Any? = null

    /**
     * Holds a constructor argument, or the receiver stored by create in cases 7 and 11. Bodies
     * reuse it as a save slot, e.g. for the SDK in case 0 or the engine reference in case 12.
     */
    @JvmField
    var arg1: Any? = null

    /**
     * Holds a constructor argument, e.g. the SDK object in cases 0 and 1 or the factory in case
     * 12. Case 9 keeps the last emitted value here, and cases 13, 15 and 17 keep a saved local
     * here.
     */
    @JvmField
    var arg2: Any? = null

    /**
     * Holds a constructor argument, or in case 9 the flow emitter stored by create. Cases 0 and 1
     * save the refresh type or token here across the lock.
     */
    @JvmField
    var arg3: Any? = null

    /**
     * The only slot that is fixed after construction. create copies it as the captured value, and
     * every body reads it as an input, so it survives each suspension unchanged.
     */
    @JvmField
    val arg4: Any?

    constructor(
        listenerName: String?,
        listener: Any?,
        completion: Continuation?,
        ad: LoadedAd?,
        request: AdLoadRequest?,
        response: AdResponseInfo?
    ) : super(2, completion) {
        // Case 14 only. The listener name and listener fill arg0 and arg1, and the ad, request and
        // response fill arg2 to arg4. Unlike the other constructors, completion is the third
        // parameter here.
        caseIndex = 14
        arg0 = listenerName
        arg1 = listener
        arg2 = ad
        arg3 = request
        arg4 = response
    }

    /**
     * Used by cases 0 and 1. The SDK object goes to arg2 and the refresh type or token to arg4,
     * leaving arg0, arg1 and arg3 free to save the mutex, SDK and argument across the lock.
     */
    constructor(sdk: SelriVioSDK?, value: Any?, completion: Continuation?, caseIndex: Int) : super(2, completion) {
        this.caseIndex = caseIndex
        arg2 = sdk
        arg4 = value
    }

    /**
     * Used by cases 13, 15 and 17. The database, store or registry goes to arg3 and the second
     * value to arg4, so arg0 to arg2 stay free for saved locals.
     */
    constructor(first: Any?, second: Any?, completion: Continuation?, caseIndex: Int) : super(2, completion) {
        this.caseIndex = caseIndex
        arg3 = first
        arg4 = second
    }

    /**
     * Three values fill arg2 to arg4. Cases 7, 8, 11 and 12 use this constructor, and for cases 7
     * and 11 create then places the receiver in arg1.
     */
    constructor(first: Any?, second: Any?, third: Any?, completion: Continuation?, caseIndex: Int) :
        super(2, completion) {
        this.caseIndex = caseIndex
        arg2 = first
        arg3 = second
        arg4 = third
    }

    /**
     * Four values fill arg1 to arg4. Cases 2, 5 and 10 use this constructor, and create then puts
     * the receiver into arg0.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, completion: Continuation?, caseIndex: Int) :
        super(2, completion) {
        this.caseIndex = caseIndex
        arg1 = first
        arg2 = second
        arg3 = third
        arg4 = fourth
    }

    /**
     * Five values fill every slot. Cases 3, 4, 6, 16 and 18 use this constructor, and none of
     * those bodies takes a receiver.
     */
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        fourth: Any?,
        fifth: Any?,
        completion: Continuation?,
        caseIndex: Int
    ) : super(2, completion) {
        this.caseIndex = caseIndex
        arg0 = first
        arg1 = second
        arg2 = third
        arg3 = fourth
        arg4 = fifth
    }

    /**
     * Case 9 only. The snapshot transform goes to arg4, and create afterwards stores the flow
     * emitter into arg3.
     */
    constructor(transform: SnapshotTransform?, completion: Continuation?) : super(2, completion) {
        caseIndex = 9
        arg4 = transform
    }

    /**
     * Builds a fresh task for the same caseIndex from this one's slots, casting each slot to the
     * type its body expects. value is the receiver, and only cases 2, 5, 7, 9, 10 and 11 keep it.
     * A slot holding a value of the wrong type fails its cast here.
     */
    override fun create(value: Any?, completion: Continuation?): Continuation {
        val captured = arg4
        return when (caseIndex) {
            0 -> SuspendTask(arg2 as SelriVioSDK?, captured as DataRefreshType?, completion, 0)
            1 -> SuspendTask(arg2 as SelriVioSDK?, captured as String?, completion, 1)
            2 -> {
                val task = SuspendTask(
                    arg1 as TextInputHost?, arg2 as OneArgFunction?, arg3 as TextInputState?,
                    captured as SessionRequest?, completion, 2
                )
                // The receiver is used by the body as the coroutine scope for the debug watcher.
                task.arg0 = value
                task
            }
            3 -> SuspendTask(
                arg0 as TextFieldState?, arg1 as ValueSource?, arg2 as InputSessionTarget?,
                arg3 as ImeSettings?, captured as ValueChangeHandler?, completion, 3
            )
            4 -> SuspendTask(
                arg0 as BringIntoViewHandle?, arg1 as TextValue?, arg2 as TextFieldState?,
                arg3 as LayoutResultHolder?, captured as OffsetMapper?, completion, 4
            )
            5 -> {
                val task = SuspendTask(
                    arg1 as LifecycleHandle?, arg2 as LifecycleState?, arg3 as FlowContext?,
                    captured as UpstreamFlow?, completion, 5
                )
                // The receiver is read by the body as the channel producer scope that goes into
                // the repeated block.
                task.arg0 = value
                task
            }
            6 -> SuspendTask(
                arg0 as ImageRequestSpec?, arg1 as ImageLoaderImpl?, arg2 as TargetSize?,
                arg3 as LoadEventListener?, captured as Bitmap?, completion, 6
            )
            7 -> {
                val task = SuspendTask(
                    arg2 as RecomposeRunner?, arg3 as RecompositionBlock?, captured as FrameClockRef?,
                    completion, 7
                )
                // The receiver goes to arg1. The body reads its coroutine context, and that
                // context's job becomes the runner job.
                task.arg1 = value
                task
            }
            // The target state stays untyped in arg3. The body compares it with the current,
            // composed and target states by equality.
            8 -> SuspendTask(arg2 as SeekTransitionState?, arg3, captured as TransitionController?, completion, 8)
            9 -> {
                val task = SuspendTask(captured as SnapshotTransform?, completion)
                // The receiver is the flow emitter that gets each emitted value.
                task.arg3 = value
                task
            }
            10 -> {
                val task = SuspendTask(
                    arg1 as PointerScope?, arg2 as DragObserver?, arg3 as DragStateHolder?,
                    captured as SelectionRegistrar?, completion, 10
                )
                // The receiver is the coroutine scope passed to the gesture task.
                task.arg0 = value
                task
            }
            11 -> {
                val task = SuspendTask(
                    arg2 as ScrollEventProcessor?, arg3 as ScrollLogic?, captured as ObjectRef?, completion, 11
                )
                // The receiver is the scroll scope that scrollBy is called on.
                task.arg1 = value
                task
            }
            12 -> SuspendTask(
                arg2 as CronetEngineFactory?, arg3 as AtomicReference<*>?, captured as Long?, completion, 12
            )
            13 -> SuspendTask(arg3 as OfflinePingDatabase?, captured as TwoArgFunction?, completion, 13)
            // Goes through the listener-specific constructor, which takes completion third and
            // sets caseIndex to 14 itself.
            14 -> SuspendTask(
                arg0 as String?, arg1, completion, arg2 as LoadedAd?, arg3 as AdLoadRequest?,
                captured as AdResponseInfo?
            )
            15 -> SuspendTask(arg3 as PersistedKeyStore?, captured as String?, completion, 15)
            16 -> SuspendTask(
                arg0 as EventSender?, arg1 as SessionHolder?, arg2 as String?, arg3 as String?,
                captured as String?, completion, 16
            )
            17 -> SuspendTask(arg3 as PendingRegistry?, captured as ValuePair?, completion, 17)
            else -> SuspendTask(
                arg0 as FullScreenPresenter?, arg1 as ViewGroup?, arg2 as PresentationOptions?,
                arg3 as Activity?, captured as Window?, completion, 18
            )
        }
    }

    /**
     * Starts the block by building a fresh task, with the second argument as its completion, and
     * running its first step with Unit. Cases 13, 15 and 17 build that task directly, as create
     * would, and ignore the receiver. This instance only supplies the captured values and is not
     * changed.
     */
    override fun invoke(first: Any?, second: Any?): Any? {
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        val captured = arg4
        val unit = KotlinUnit.INSTANCE
        return when (caseIndex) {
            // These two bodies end only by suspending or by throwing, so the result is reported as
            // suspended without checking it.
            2, 9 -> {
                (create(first, second as Continuation?) as SuspendTask).invokeSuspend(unit)
                suspended
            }
            13 -> SuspendTask(
                arg3 as OfflinePingDatabase?, captured as TwoArgFunction?, second as Continuation?, 13
            ).invokeSuspend(unit)
            15 -> SuspendTask(
                arg3 as PersistedKeyStore?, captured as String?, second as Continuation?, 15
            ).invokeSuspend(unit)
            17 -> SuspendTask(
                arg3 as PendingRegistry?, captured as ValuePair?, second as Continuation?, 17
            ).invokeSuspend(unit)
            else -> (create(first, second as Continuation?) as SuspendTask).invokeSuspend(unit)
        }
    }

    /**
     * Runs or resumes the body selected by caseIndex. result carries the value or failure
     * delivered on resume, and ResultUtils.throwOnFailure rethrows a failure before any work is
     * done. Returns COROUTINE_SUSPENDED while waiting, and otherwise the body's value.
     */
    override fun invokeSuspend(result: Any?): Any? {
        return when (caseIndex) {
            // Dispatches the registered refresh callbacks while holding the SDK's refresh mutex.
            0 -> {
                var sdk = arg2 as SelriVioSDK
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                val mutex: MutexLock
                val refreshType: DataRefreshType
                // Resume after lock suspended: the mutex, SDK and refresh type come back from
                // arg0, arg1 and arg3, then control joins the guarded section below.
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    refreshType = arg3 as DataRefreshType
                    sdk = arg1 as SelriVioSDK
                    mutex = arg0 as MutexLock
                    ResultUtils.throwOnFailure(result)
                } else {
                    ResultUtils.throwOnFailure(result)
                    mutex = sdk.iamRefreshMutex
                    refreshType = arg4 as DataRefreshType
                    // Saved before lock because a suspended lock resumes through the branch above,
                    // which reads these slots back.
                    arg0 = mutex
                    arg1 = sdk
                    arg3 = refreshType
                    label = 1
                    if (mutex.lock(this) === suspended) {
                        return suspended
                    }
                }
                // The callbacks are copied to a list before the loop, and the unlock in finally
                // runs even when a launch throws. Case 1 removes entries while holding the same
                // mutex.
                try {
                    @Suppress("UNCHECKED_CAST")
                    val entries = CollectionsExt.toList(sdk.iamDataRefreshCallbacks) as List<ValuePair>
                    for (entry in entries) {
                        // Each entry pairs a string token with its callback, and only the token
                        // decides the skip below. A token such as IAM_home is skipped when
                        // reloadStoreView() is false. The prefix match is case-sensitive, and any
                        // token without the prefix is dispatched.
                        val token = entry.first as String
                        val callback = entry.second as IAMDataRefreshCallback
                        // In-app market callbacks are skipped unless the store view is reloaded.
                        if (!refreshType.reloadStoreView() && token.startsWith("IAM_", false)) {
                            continue
                        }
                        // Each callback runs in its own coroutine on mainThreadScope. launch does
                        // not wait for it, so the mutex is released once all launches are made,
                        // not when the callbacks finish.
                        CoroutineBuilders.launch(
                            sdk.mainThreadScope,
                            null,
                            null,
                            CallbackInvocation(callback, null, 0),
                            3
                        )
                    }
                } finally {
                    mutex.unlock(null)
                }
                KotlinUnit.INSTANCE
            }

            // Removes a callback by token under the same refresh mutex as case 0, using the same
            // save, lock and resume pattern.
            1 -> {
                var sdk = arg2 as SelriVioSDK
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                val mutex: MutexLock
                val token: String?
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    token = arg3 as String?
                    sdk = arg1 as SelriVioSDK
                    mutex = arg0 as MutexLock
                    ResultUtils.throwOnFailure(result)
                } else {
                    ResultUtils.throwOnFailure(result)
                    mutex = sdk.iamRefreshMutex
                    token = arg4 as String?
                    arg0 = mutex
                    arg1 = sdk
                    arg3 = token
                    label = 1
                    if (mutex.lock(this) === suspended) {
                        return suspended
                    }
                }
                try {
                    // The value that remove returns is discarded, and the body returns Unit either
                    // way.
                    sdk.iamDataRefreshCallbacks.remove(token)
                } finally {
                    mutex.unlock(null)
                }
                KotlinUnit.INSTANCE
            }

            // Opens a text input session for the host's view and keeps it until startSession fails
            // or the coroutine resumes with a failure.
            2 -> {
                val state = arg3 as TextInputState
                val host = arg1 as TextInputHost
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                val failure: Throwable
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    // A resume can only carry a failure. A success value would reach a
                    // Nothing-typed call, so it becomes KotlinNothingValueException and is handled
                    // like any other failure.
                    try {
                        ResultUtils.throwOnFailure(result)
                        throw KotlinNothingValueException()
                    } catch (e: Throwable) {
                        failure = e
                    }
                } else {
                    ResultUtils.throwOnFailure(result)
                    val scope = arg0 as CoroutineScope?
                    val inputMethodManager = InputMethodManagerWrapper(host.view)
                    val session = TextInputSession(
                        host.view,
                        SessionRequestAdapter(arg4 as SessionRequest?),
                        inputMethodManager
                    )
                    // With DebugFlags.enabled, a watcher over the input method manager is launched
                    // in the receiver scope next to the session.
                    if (DebugFlags.enabled) {
                        CoroutineBuilders.launch(
                            scope, null, null, InputSessionWatcher(state, inputMethodManager, null, 4), 3
                        )
                    }
                    // The optional callback receives the session before the session is published
                    // on the state.
                    val onSessionCreated = arg2 as OneArgFunction?
                    if (onSessionCreated != null) {
                        onSessionCreated.invoke(session)
                    }
                    // Reset to null at the end whenever startSession throws or the coroutine
                    // resumes with a failure.
                    state.activeSession = session
                    try {
                        // label is set before startSession so that a later resume enters the
                        // failure branch above.
                        label = 1
                        // Never completes normally; the session ends by cancellation.
                        host.startSession(session, this)
                        return suspended
                    } catch (e: Throwable) {
                        failure = e
                    }
                }
                state.activeSession = null
                throw failure
            }

            // Collects a snapshot flow over the value source with a session collector, and ends
            // the text input session for the field state whether collection completes or throws.
            3 -> {
                val textFieldState = arg0 as TextFieldState?
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                // Kept as a flag because the try below must start collection on first entry but
                // only check the result on resume.
                val resuming = label != 0
                if (resuming) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    ResultUtils.throwOnFailure(result)
                }
                try {
                    if (resuming) {
                        ResultUtils.throwOnFailure(result)
                    } else {
                        val source = arg1 as ValueSource?
                        val flow = SnapshotFlows.snapshotFlow(SnapshotReadLambda(source, 5))
                        val collector = SessionCollector(
                            textFieldState, arg2 as InputSessionTarget?, arg3 as ImeSettings?,
                            arg4 as ValueChangeHandler?, 1
                        )
                        label = 1
                        if (flow.collect(collector, this) === suspended) {
                            return suspended
                        }
                    }
                } catch (e: Throwable) {
                    // endSession runs here before the rethrow and again after normal completion
                    // below, so the session is ended on both exits.
                    TextInputSupport.endSession(textFieldState)
                    throw e
                }
                TextInputSupport.endSession(textFieldState)
                KotlinUnit.INSTANCE
            }

            // Scrolls the cursor into view: takes an offset from the selection with
            // TextRanges.max, maps it through offsetMapper, and asks the handle to bring that
            // offset's cursor rectangle into view.
            4 -> {
                val unit = KotlinUnit.INSTANCE
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    ResultUtils.throwOnFailure(result)
                } else {
                    ResultUtils.throwOnFailure(result)
                    val requester = arg0 as BringIntoViewHandle
                    val value = arg1 as TextValue
                    val delegate = (arg2 as TextFieldState).textDelegate
                    val layout = (arg3 as LayoutResultHolder).value
                    val offsetMapper = arg4 as OffsetMapper
                    label = 1
                    var offset = TextRanges.max(value.selection)
                    // The offset is compared with the layout's text length below, so it is mapped
                    // before that comparison.
                    offset = offsetMapper.toTransformed(offset)
                    val rect: BoundsRect
                    // An offset below the text length uses its own cursor rectangle. Otherwise a
                    // nonzero offset steps back by one, e.g. length 3 and offset 3 measure offset
                    // 2. With offset 0 and empty text, a default rectangle is built instead.
                    if (offset < layout.input.text.value.length) {
                        rect = layout.cursorRect(offset)
                    } else if (offset != 0) {
                        offset--
                        rect = layout.cursorRect(offset)
                    } else {
                        val size = TextSizing.defaultSize(
                            delegate.style as TextStyleSpec,
                            delegate.density as DensitySpec,
                            delegate.fontResolver as FontResolver
                        )
                        // The rectangle is one unit wide. Its bottom is the low 32 bits of the
                        // packed default size, read as an integer and converted to float.
                        rect = BoundsRect(0.0f, 0.0f, 1.0f, (size and 0xffffffffL).toInt().toFloat())
                    }
                    // label was set to 1 above, so a suspended bringIntoView resumes through the
                    // first branch, which only checks the result.
                    if (requester.bringIntoView(rect, this) === suspended) {
                        return suspended
                    }
                }
                unit
            }

            // Runs the block through RepeatOnLifecycleTask inside coroutineScope, for the given
            // lifecycle and minimum state.
            5 -> {
                val unit = KotlinUnit.INSTANCE
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    ResultUtils.throwOnFailure(result)
                } else {
                    ResultUtils.throwOnFailure(result)
                    val producerScope = arg0 as ChannelProducerScope?
                    val lifecycle = arg1 as LifecycleHandle
                    val minState = arg2 as LifecycleState?
                    val block = ScopedTask(arg3 as FlowContext?, arg4 as UpstreamFlow?, producerScope, null, 11)
                    label = 1
                    // INITIALIZED is rejected as a minimum state, and this check runs even when
                    // the lifecycle is already destroyed.
                    if (minState === LifecycleState.INITIALIZED) {
                        throw IllegalArgumentException(
                            "repeatOnLifecycle cannot start work with the INITIALIZED lifecycle state."
                        )
                    }
                    var outcome: Any?
                    if (lifecycle.currentState() === LifecycleState.DESTROYED) {
                        outcome = unit
                    } else {
                        outcome = CoroutineScopes.coroutineScope(
                            RepeatOnLifecycleTask(lifecycle, minState, block, null, 11), this
                        )
                        // Any non-suspended result of coroutineScope is replaced by Unit, so the
                        // body's value is Unit either way.
                        if (outcome !== suspended) {
                            outcome = unit
                        }
                    }
                    if (outcome === suspended) {
                        return suspended
                    }
                }
                unit
            }

            // Loads an image by running the loader's interceptor chain from index 0, and returns
            // whatever the chain produces.
            6 -> {
                val outcome: Any?
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    ResultUtils.throwOnFailure(result)
                    outcome = result
                } else {
                    ResultUtils.throwOnFailure(result)
                    // The request is passed twice to the chain and again to proceed. The last
                    // chain argument is true only when a Bitmap was captured in arg4.
                    val request = arg0 as ImageRequestSpec?
                    val chain = InterceptorChain(
                        request,
                        (arg1 as ImageLoaderImpl).interceptors,
                        0,
                        request,
                        arg2 as TargetSize?,
                        arg3 as LoadEventListener?,
                        (arg4 as Bitmap?) != null
                    )
                    label = 1
                    // The value from proceed is returned as is, so COROUTINE_SUSPENDED passes
                    // straight through. On resume, the delivered result becomes the body's value.
                    outcome = chain.proceed(request, this)
                }
                outcome
            }

            // Runs a recomposer. It claims the recomposer for the caller's job, registers a global
            // apply observer, adds the recomposer to the shared running set, invalidates the
            // recompose scopes of its known compositions, and runs the block in coroutineScope.
            // The observer, runner job and running-set entry are released once the block ends or
            // fails.
            7 -> {
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                val job: JobHandle?
                val observerHandle: ObserverHandle
                var failure: Throwable? = null
                if (label == 0) {
                    ResultUtils.throwOnFailure(result)
                    // This job is stored below to block a second runner, and the cleanup compares
                    // against it again.
                    job = ContextJobs.jobOf((arg1 as CoroutineScope).coroutineContext())
                    val recomposer = arg2 as RecomposeRunner
                    synchronized(recomposer.stateLock) {
                        // A recorded close cause is rethrown as is.
                        val cause = recomposer.closeCause
                        if (cause != null) {
                            throw cause
                        }
                        // RecomposerState is compared by order, so ShuttingDown and every state
                        // before it count as shut down.
                        if ((recomposer.stateFlow.getValue() as RecomposerState)
                                .compareTo(RecomposerState.ShuttingDown) <= 0
                        ) {
                            throw IllegalStateException("Recomposer shut down")
                        }
                        // Only one runner may hold the recomposer, so a call made while runnerJob
                        // is set fails here.
                        if (recomposer.runnerJob != null) {
                            throw IllegalStateException("Recomposer already running")
                        }
                        recomposer.runnerJob = job
                        if (recomposer.deriveStateLocked() != null) {
                            ComposeChecks.fail("called outside of runRecomposeAndApplyChanges")
                        }
                    }
                    // The observer handed to SnapshotGlobals. The handle built from it below is
                    // disposed in the cleanup after the block.
                    val observer = ApplyObserverLambda(arg2 as RecomposeRunner?, 10)
                    // advanceGlobalSnapshot is called before the observer joins the list.
                    SnapshotGlobals.advanceGlobalSnapshot(SnapshotGlobals.emptyObserver)
                    // While SnapshotGlobals.lock is held, applyObservers is replaced by a new
                    // collection with the observer appended, rather than being changed in place.
                    synchronized(SnapshotGlobals.lock) {
                        @Suppress("UNCHECKED_CAST")
                        SnapshotGlobals.applyObservers =
                            (SnapshotGlobals.applyObservers as Collection<Any?>) + observer
                    }
                    observerHandle = ObserverHandle(observer, 29)
                    val info = (arg2 as RecomposeRunner).info
                    // Adds this recomposer to the shared set of running recomposers.
                    var running: AtomicRef
                    var current: OrderedSet
                    var updated: OrderedSet
                    // Inserts into a persistent ordered set without a lock. Each element maps to
                    // SetLinks of its previous and next element, and EndOfChain marks both ends.
                    // An empty set becomes first = last = info, with info linked to (end, end). A
                    // set whose last element is a gets a linked forward to info, and info linked
                    // to (a, end).
                    do {
                        // Re-read on each pass, so a failed compareAndSet retries against the set
                        // that another thread stored.
                        running = RecomposeRunner.runningRecomposers
                        current = running.getValue() as OrderedSet
                        val end = EndOfChain.INSTANCE
                        val links = current.links
                        // Already present: updated is the same object as current, so the loop ends
                        // without a compareAndSet.
                        if (links.containsKey(info)) {
                            updated = current
                        } else if (current.isEmpty()) {
                            val newLinks = links.plusEntry(info, SetLinks(end, end))
                            updated = OrderedSet(info, info, newLinks)
                        } else {
                            val last = current.lastElement
                            val lastLinks = links.get(last)!! as SetLinks
                            val newLinks = links.plusEntry(last, SetLinks(lastLinks.previous, info))
                                .plusEntry(info, SetLinks(last, end))
                            updated = OrderedSet(current.firstElement, info, newLinks)
                        }
                    } while (current !== updated && !running.compareAndSet(current, updated))
                    try {
                        val owner = arg2 as RecomposeRunner
                        // The composition list is taken under stateLock, and the invalidation loop
                        // below runs without the lock.
                        val compositions = synchronized(owner.stateLock) {
                            owner.knownCompositions()
                        }
                        val size = compositions.size
                        // Each RecomposeScope found in a known composition's slots is invalidated
                        // through its owning composition. Slots of other types, and scopes without
                        // an owner, are skipped.
                        for (i in 0 until size) {
                            for (slot in (compositions[i] as CompositionNode).slotTable.slots) {
                                val scope = if (slot is RecomposeScope) slot else null
                                if (scope != null) {
                                    val composition = scope.owner
                                    if (composition != null) {
                                        composition.invalidate(scope, null)
                                    }
                                }
                            }
                        }
                        val block = ScopedTask(arg3 as RecompositionBlock?, arg4 as FrameClockRef?, null, 20)
                        // The job and observer handle are saved because the cleanup after a
                        // suspended block reads them back from arg1 and arg0.
                        arg1 = job
                        arg0 = observerHandle
                        label = 1
                        if (CoroutineScopes.coroutineScope(block, this) === suspended) {
                            return suspended
                        }
                    } catch (e: Throwable) {
                        // A failure from the invalidation or from the block is kept, so the
                        // cleanup below runs before it is rethrown.
                        failure = e
                    }
                } else {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    observerHandle = arg0 as ObserverHandle
                    job = arg1 as JobHandle?
                    try {
                        ResultUtils.throwOnFailure(result)
                    } catch (e: Throwable) {
                        failure = e
                    }
                }
                // Cleanup shared by completion and failure: the observer is disposed, runnerJob is
                // cleared only if it still holds this job, and the recomposer leaves the running
                // set.
                observerHandle.dispose()
                val recomposer = arg2 as RecomposeRunner
                synchronized(recomposer.stateLock) {
                    if (recomposer.runnerJob === job) {
                        recomposer.runnerJob = null
                    }
                    if (recomposer.deriveStateLocked() != null) {
                        ComposeChecks.fail("called outside of runRecomposeAndApplyChanges")
                    }
                }
                RecomposerRegistry.removeRunning((arg2 as RecomposeRunner).info)
                // The failure is rethrown only after the cleanup.
                if (failure != null) {
                    throw failure
                }
                KotlinUnit.INSTANCE
            }

            // Animates a seekable transition to target. It switches the target if it differs,
            // waits for a frame and for composition while the composed target lags, rebuilds the
            // fraction animation over the remaining fraction, runs the animations, then waits for
            // completion and resets the fraction to 0.
            8 -> {
                val fullTarget = SeekTransitionState.FULL_TARGET
                val unit = KotlinUnit.INSTANCE
                val transition = arg4 as TransitionController
                // Stays at ZERO_VELOCITY unless the current animation has a spec to derive a
                // velocity from.
                var initialVelocity = SeekTransitionState.ZERO_VELOCITY
                val target = arg3
                val seekState = arg2 as SeekTransitionState
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                var mutex: MutexLockImpl? = null
                var lockedState: SeekTransitionState? = null
                // 1: lock held, 2: frame awaited, 3: composition done, 4: animations done
                var stage: Int
                when (label) {
                    0 -> {
                        ResultUtils.throwOnFailure(result)
                        val current = seekState.currentStateHolder.getValue()
                        // target must not be null. A new target first ends all animations, resets
                        // the fraction and play time to 0, and makes the old current state the
                        // initial state.
                        if (target!! != current) {
                            seekState.endAllAnimations()
                            seekState.setFraction(0.0f)
                            transition.updateTarget(target)
                            transition.setPlayTimeNanos(0L)
                            seekState.updateInitialState(current)
                            seekState.currentStateHolder.setValue(target)
                        }
                        // The mutex and state are saved so that a suspended lock resumes at label
                        // 1 with both restored.
                        val lock = seekState.mutex
                        mutex = lock
                        arg0 = lock
                        arg1 = seekState
                        label = 1
                        if (lock.lock(this) === suspended) {
                            return suspended
                        }
                        lockedState = seekState
                        stage = 1
                    }
                    1 -> {
                        lockedState = arg1 as SeekTransitionState
                        mutex = arg0 as MutexLockImpl
                        ResultUtils.throwOnFailure(result)
                        stage = 1
                    }
                    2 -> {
                        ResultUtils.throwOnFailure(result)
                        stage = 2
                    }
                    3 -> {
                        ResultUtils.throwOnFailure(result)
                        stage = 3
                    }
                    4 -> {
                        ResultUtils.throwOnFailure(result)
                        stage = 4
                    }
                    // Resume after waitForCompletion: only the final fraction reset remains.
                    5 -> {
                        ResultUtils.throwOnFailure(result)
                        seekState.setFraction(0.0f)
                        return unit
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // The lock guards only the read of composedTargetState and is released in finally,
                // before any waiting.
                if (stage == 1) {
                    var composedTarget: Any? = null
                    try {
                        composedTarget = lockedState!!.composedTargetState
                    } finally {
                        mutex!!.unlock(null)
                    }
                    // When the composed target already equals target, the frame and composition
                    // waits are skipped.
                    if (target!! == composedTarget) {
                        stage = 3
                    } else {
                        // Later stages read only arg2 to arg4, so the saved mutex and state are
                        // released here.
                        arg0 = null
                        arg1 = null
                        label = 2
                        // When lastFrameNanos equals Long.MIN_VALUE, the frame is awaited through
                        // withFrameNanos on the context's frame clock with firstFrameCallback. Any
                        // other value uses awaitFrame. Either non-suspended result becomes Unit.
                        var frame: Any?
                        if (seekState.lastFrameNanos == Long.MIN_VALUE) {
                            val callback = seekState.firstFrameCallback
                            frame = FrameClocks.clockOf(getContext()).withFrameNanos(callback, this)
                            if (frame !== suspended) {
                                frame = unit
                            }
                        } else {
                            frame = seekState.awaitFrame(this)
                            if (frame !== suspended) {
                                frame = unit
                            }
                        }
                        if (frame === suspended) {
                            return suspended
                        }
                        stage = 2
                    }
                }
                // Also reached on resume at label 2, after the frame wait.
                if (stage == 2) {
                    label = 3
                    if (seekState.waitForComposition(this) === suspended) {
                        return suspended
                    }
                    stage = 3
                }
                // Reached after composition, directly when the composed target matched, or on
                // resume at label 3.
                if (stage == 3) {
                    val targetHolder = seekState.targetStateHolder
                    val fraction = seekState.fractionState
                    // If the target state already equals target, the body returns without updating
                    // the initial state or resetting the fraction.
                    if (targetHolder.getValue() == target) {
                        return unit
                    }
                    // A fraction of 1 or more needs no rebuilt animation, but runAnimations still
                    // runs.
                    if (fraction.floatValue() < 1.0f) {
                        var animation = seekState.currentAnimation
                        // An animation is built when there is none or when the current one has a
                        // spec; a spec-less animation is left as it is. The spec is cleared below,
                        // so an animation rebuilt here is kept unchanged by the next call.
                        if (animation == null || animation.animationSpec != null) {
                            val spec = if (animation != null) animation.animationSpec else null
                            if (spec != null) {
                                val progressNanos = animation!!.progressNanos
                                val start = animation.start
                                var velocity = animation.initialVelocity
                                if (velocity == null) {
                                    velocity = initialVelocity
                                }
                                // The new initial velocity comes from the old spec, using the old
                                // progress, its start, the full target, and its velocity or zero.
                                initialVelocity =
                                    spec.velocityFromNanos(progressNanos, start, fullTarget, velocity) as Vector1D
                            } else if (animation != null && animation.progressNanos != 0L) {
                                val duration = animation.durationNanos
                                val seconds =
                                    (if (duration == Long.MIN_VALUE) seekState.totalDurationNanos else duration) /
                                        1E09f
                                if (!(seconds <= 0.0f)) {
                                    initialVelocity = Vector1D(1.0f / seconds)
                                }
                            }
                            if (animation == null) {
                                animation = SeekAnimationState()
                            }
                            val start = animation.start
                            animation.animationSpec = null
                            animation.isComplete = false
                            animation.value = fraction.floatValue()
                            start.setComponent(fraction.floatValue(), 0)
                            animation.durationNanos = seekState.totalDurationNanos
                            val duration = animation.durationNanos
                            animation.progressNanos = 0L
                            animation.initialVelocity = initialVelocity
                            // Remaining duration for the unplayed fraction, rounded. A fraction of
                            // 0.25 and a total of 400,000,000 ns give 300,000,000 ns.
                            animation.animationSpecDuration =
                                MathExt.roundToLong((1.0 - fraction.floatValue()) * duration)
                            seekState.currentAnimation = animation
                        }
                    }
                    arg0 = null
                    arg1 = null
                    label = 4
                    if (seekState.runAnimations(this) === suspended) {
                        return suspended
                    }
                }
                // After the animations, target becomes the initial state. The body then waits for
                // completion at label 5 and resets the fraction to 0.
                seekState.updateInitialState(target)
                label = 5
                if (seekState.waitForCompletion(this) === suspended) {
                    return suspended
                }
                seekState.setFraction(0.0f)
                unit
            }

            // Emits the first transformed read at once, then waits on the queue and passes each
            // later read to the loop below.
            9 -> {
                val transform = arg4 as SnapshotTransform?
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                val collector: FlowEmitter?
                val reader: SnapshotReader
                val channel: ReceiveQueue
                var lastValue: Any? = null
                val resumedInLoop: Boolean
                if (label == 0) {
                    ResultUtils.throwOnFailure(result)
                    collector = arg3 as FlowEmitter?
                    reader = SnapshotReader(4)
                    reader.observer = ObserverSet()
                    // The queue is handed to every read, and it is the queue that releaseReader
                    // unregisters.
                    val queue = Channels.create(1, 6, null)
                    var emitted: Any? = null
                    try {
                        lastValue = reader.read(queue, transform)
                        arg3 = collector
                        arg0 = reader
                        arg1 = queue
                        arg2 = lastValue
                        label = 1
                        // All four locals are saved before the first emit, so a suspended emit
                        // resumes at label 1.
                        emitted = collector!!.emit(lastValue, this)
                    } catch (e: Throwable) {
                        // Any failure releases the reader and is rethrown; releaseReader never
                        // returns.
                        releaseReader(reader, queue, e)
                    }
                    if (emitted === suspended) {
                        return suspended
                    }
                    channel = queue
                    resumedInLoop = false
                } else if (label == 1 || label == 2 || label == 3) {
                    // Labels 1, 2 and 3 share one restore: 1 resumes after the first emit, 2 after
                    // a receive, and 3 after a later emit. For label 3, arg2 already holds the
                    // emitted value, so it becomes the last value.
                    lastValue = arg2
                    channel = arg1 as ReceiveQueue
                    reader = arg0 as SnapshotReader
                    collector = arg3 as FlowEmitter?
                    try {
                        ResultUtils.throwOnFailure(result)
                    } catch (e: Throwable) {
                        releaseReader(reader, channel, e)
                    }
                    // Only a resume after receive skips the receive below and goes straight to the
                    // re-read.
                    resumedInLoop = label == 2
                } else {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                if (!resumedInLoop) {
                    try {
                        arg3 = collector
                        arg0 = reader
                        arg1 = channel
                        arg2 = lastValue
                        label = 2
                        // The received element is not used; a completed receive only triggers the
                        // next read.
                        if (channel.receive(this) === suspended) {
                            return suspended
                        }
                    } catch (e: Throwable) {
                        releaseReader(reader, channel, e)
                    }
                }
                try {
                    // Re-reads after every applied change and emits only distinct values.
                    do {
                        val next = reader.read(channel, transform)
                        // Reads of 1, 1 and 2 in turn emit 1 first, skip the repeated 1, and then
                        // emit 2.
                        if (next != lastValue) {
                            arg3 = collector
                            arg0 = reader
                            arg1 = channel
                            arg2 = next
                            label = 3
                            if (collector!!.emit(next, this) === suspended) {
                                return suspended
                            }
                            lastValue = next
                        }
                        // State is saved with label 2 before each receive. A receive that returns
                        // at once loops to another read without suspending.
                        arg3 = collector
                        arg0 = reader
                        arg1 = channel
                        arg2 = lastValue
                        label = 2
                    } while (channel.receive(this) !== suspended)
                    // The loop is left only when receive suspends.
                    return suspended
                } catch (e: Throwable) {
                    releaseReader(reader, channel, e)
                }
            }

            // Passes a gesture task to GestureDetection.awaitEachGesture on the pointer scope. The
            // task gets the receiver scope, drag observer, drag state and selection registrar, and
            // the body returns Unit once that call returns.
            10 -> {
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    ResultUtils.throwOnFailure(result)
                } else {
                    ResultUtils.throwOnFailure(result)
                    val scope = arg0 as CoroutineScope?
                    val pointerScope = arg1 as PointerScope?
                    val task = GestureTask(
                        scope, arg2 as DragObserver?, arg3 as DragStateHolder?, arg4 as SelectionRegistrar?, null
                    )
                    label = 1
                    if (GestureDetection.awaitEachGesture(pointerScope, task, this) === suspended) {
                        return suspended
                    }
                }
                KotlinUnit.INSTANCE
            }

            // Applies a drag's scroll deltas. It scrolls by the latest delta, and until a delta is
            // final it receives the next event, feeds the velocity tracker, merges at most one
            // more pending event, and scrolls again.
            11 -> {
                val scrollLogic = arg3 as ScrollLogic
                // latest is shared: each received event is written into it and the polled event is
                // merged into it, so every scroll uses its current element.
                val latest = arg4 as ObjectRef
                val processor = arg2 as ScrollEventProcessor
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                var received: Any?
                var holder: ObjectRef
                val scrollScope: ScrollScopeRef
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    holder = arg0 as ObjectRef
                    scrollScope = arg1 as ScrollScopeRef
                    ResultUtils.throwOnFailure(result)
                    received = result
                } else {
                    ResultUtils.throwOnFailure(result)
                    scrollScope = arg1 as ScrollScopeRef
                    // The offset passes through scrollLogic and then processor.logic before
                    // scrollBy, and the value this chain returns is discarded.
                    val delta = scrollLogic.toFloat(scrollLogic.reverse((latest.element as ScrollDelta).offset))
                    val logic = processor.logic
                    logic.toAxisValue(logic.reverse(scrollScope.scrollBy(1, logic.toAxisOffset(logic.toOffset(delta)))))
                    // A final delta ends the body after its scroll, without waiting for more
                    // events.
                    if ((latest.element as ScrollDelta).isFinal) {
                        return KotlinUnit.INSTANCE
                    }
                    val events = processor.events
                    arg1 = scrollScope
                    arg0 = latest
                    label = 1
                    // The next event comes from a ReceiveTask over processor.events inside
                    // coroutineScope. A suspended wait resumes at label 1 with the event as
                    // result.
                    received = CoroutineScopes.coroutineScope(ReceiveTask(events, null, 2), this)
                    if (received === suspended) {
                        return suspended
                    }
                    holder = latest
                }
                while (true) {
                    // holder is latest on both paths, so the received event replaces the current
                    // delta.
                    holder.element = received
                    val current = latest.element as ScrollDelta
                    val tracker = processor.velocityTracker
                    val time = current.timeMillis
                    val offset = current.offset
                    // The packed offset keeps x in the high 32 bits and y in the low 32 bits.
                    (tracker.xTracker as AxisVelocityTracker).addDataPoint(time, Float.fromBits((offset shr 32).toInt()))
                    (tracker.yTracker as AxisVelocityTracker).addDataPoint(
                        time, Float.fromBits((offset and 0xffffffffL).toInt())
                    )
                    // pollNext takes one more event without suspending. When there is one, its
                    // points also go to the tracker and it is merged into latest, so a single
                    // scroll can cover two events.
                    val next = ScrollEventProcessor.pollNext(processor.events)
                    if (next != null) {
                        val nextTracker = processor.velocityTracker
                        val nextTime = next.timeMillis
                        val nextOffset = next.offset
                        (nextTracker.xTracker as AxisVelocityTracker).addDataPoint(
                            nextTime, Float.fromBits((nextOffset shr 32).toInt())
                        )
                        (nextTracker.yTracker as AxisVelocityTracker).addDataPoint(
                            nextTime, Float.fromBits((nextOffset and 0xffffffffL).toInt())
                        )
                        latest.element = (latest.element as ScrollDelta).merge(next)
                    }
                    val delta = scrollLogic.toFloat(scrollLogic.reverse((latest.element as ScrollDelta).offset))
                    val logic = processor.logic
                    logic.toAxisValue(logic.reverse(scrollScope.scrollBy(1, logic.toAxisOffset(logic.toOffset(delta)))))
                    if ((latest.element as ScrollDelta).isFinal) {
                        return KotlinUnit.INSTANCE
                    }
                    val events = processor.events
                    arg1 = scrollScope
                    arg0 = latest
                    label = 1
                    received = CoroutineScopes.coroutineScope(ReceiveTask(events, null, 2), this)
                    if (received === suspended) {
                        // A suspended wait leaves the loop and the body reports suspension; the
                        // resume re-enters at label 1.
                        break
                    }
                    holder = latest
                }
                suspended
            }

            // Builds a Cronet engine. It gathers providers, picks one, configures its builder
            // through the factory, stores the built engine in the shared reference, and records
            // the provider name in runtime stats.
            12 -> {
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                val built: Any?
                val provider: CronetProvider
                val engineRef: AtomicReference<Any?>
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    @Suppress("UNCHECKED_CAST")
                    engineRef = arg1 as AtomicReference<Any?>
                    provider = arg0 as CronetProvider
                    ResultUtils.throwOnFailure(result)
                    built = result
                } else {
                    ResultUtils.throwOnFailure(result)
                    val factory = arg2 as CronetEngineFactory
                    val allProviders: Iterable<CronetProvider> = CronetProvider.getAllProviders(factory.context)
                    val enabled = ArrayList<CronetProvider>()
                    for (candidate in allProviders) {
                        // Disabled providers, and the one named Fallback-Cronet-Provider, are left
                        // out.
                        if (candidate.isEnabled && candidate.name != "Fallback-Cronet-Provider") {
                            enabled.add(candidate)
                        }
                    }
                    val providers = ArrayList<CronetProvider>(enabled)
                    // The native HttpEngine provider is added only when no provider of that name
                    // is listed, its construction does not throw, and HttpEngineNativeProvider.a()
                    // returns true.
                    if (providers.none { it.name == "HttpEngine-Native-Provider" }) {
                        try {
                            val nativeProvider = HttpEngineNativeProvider(factory.context)
                            if (HttpEngineNativeProvider.a()) {
                                providers.add(nativeProvider)
                            }
                        } catch (e: Throwable) {
                            // The platform HttpEngine is not available on this device.
                        }
                    }
                    // Sorting with PROVIDER_ORDER happens only when sortProviders holds true;
                    // otherwise the listed order stands.
                    if (factory.sortProviders.getValue() as Boolean) {
                        @Suppress("UNCHECKED_CAST")
                        providers.sortWith(SharedLambdas.PROVIDER_ORDER as Comparator<in CronetProvider>)
                    }
                    val flags = factory.flags
                    // Without flags the preference is null. The flag read defaults to an empty
                    // string, and a blank value also falls back to the built-in order.
                    val preferred: String? = if (flags != null) {
                        flags.read("gads:cronet_provider", "", SharedLambdas.STRING_FLAG) as String?
                    } else {
                        null
                    }
                    // A non-blank preference must match a provider name exactly. If no name
                    // matches, there is no fallback and the body throws below.
                    val selected: CronetProvider?
                    if (preferred != null && !preferred.isBlank()) {
                        selected = providers.firstOrNull { it.name == preferred }
                    } else {
                        // Built-in order: the HttpEngine native provider, then
                        // Google-Play-Services-Cronet-Provider, then the first listed provider. A
                        // list of Example-A and Google-Play-Services-Cronet-Provider with no
                        // native provider selects the latter.
                        selected = providers.firstOrNull { it.name == "HttpEngine-Native-Provider" }
                            ?: providers.firstOrNull { it.name == "Google-Play-Services-Cronet-Provider" }
                            ?: providers.firstOrNull()
                    }
                    // Reached with an empty list, or with a preference that matched no name.
                    if (selected == null) {
                        throw IllegalStateException("No native Cronet provider found.")
                    }
                    provider = selected
                    val builder = provider.createBuilder()
                    @Suppress("UNCHECKED_CAST")
                    engineRef = arg3 as AtomicReference<Any?>
                    // The provider and reference are saved because configureBuilder may suspend.
                    // The resume at label 1 reads them back and takes the builder from result.
                    arg0 = provider
                    arg1 = engineRef
                    label = 1
                    built = CronetEngineFactory.configureBuilder(
                        arg2 as CronetEngineFactory, builder, arg4 as Long?, this
                    )
                    if (built === suspended) {
                        return suspended
                    }
                }
                // The result must be a CronetEngine.Builder, and the built engine replaces
                // whatever the reference held.
                engineRef.set((built as CronetEngine.Builder).build())
                // The provider name is recorded only when the runtime has a registry with current
                // stats.
                val registry = AdsRuntime.getInstance().registry
                if (registry != null) {
                    val stats = registry.currentStats()
                    if (stats != null) {
                        stats.cronetProvider = provider.name
                    }
                }
                KotlinUnit.INSTANCE
            }

            // Cases 13 to 17 run in separate methods that use the same slots and label.
            13 -> invokeSuspendOfflinePing(result)

            14 -> invokeSuspendAdLoaded(result)

            15 -> invokeSuspendKeyRemoval(result)

            16 -> invokeSuspendEventSend(result)

            17 -> invokeSuspendPendingRemoval(result)

            else -> {
                // Presents full-screen content with the container, options, activity and window,
                // plus the presenter's own session and session holder. window must not be null.
                val presenter = arg0 as FullScreenPresenter
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    ResultUtils.throwOnFailure(result)
                } else {
                    ResultUtils.throwOnFailure(result)
                    val container = arg1 as ViewGroup?
                    val options = arg2 as PresentationOptions?
                    val activity = arg3 as Activity?
                    val window = arg4 as Window
                    label = 1
                    if (presenter.present(
                            container, options, activity, window, presenter.session, presenter.sessionHolder, this
                        ) === suspended
                    ) {
                        return suspended
                    }
                }
                KotlinUnit.INSTANCE
            }
        }
    }

    /**
     * Runs the captured block against the writable ping database while holding the database mutex.
     * Exceptions from opening the database or from the block are logged and swallowed. Anything
     * else thrown unlocks the mutex and propagates. Otherwise the mutex is released once at the
     * end.
     */
    private fun invokeSuspendOfflinePing(result: Any?): Any? {
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        val mutex: MutexLock
        // Resume after the block suspended. Only the mutex was kept, and a failed result that is
        // an Exception is logged like an exception from the block.
        if (label == 2) {
            mutex = arg0 as MutexLock
            try {
                try {
                    ResultUtils.throwOnFailure(result)
                } catch (e: Exception) {
                    AdsLog.error("Error interacting with offline buffered ping database: " + e.message, null)
                }
            } catch (e: Throwable) {
                mutex.unlock(null)
                throw e
            }
        } else {
            val database: OfflinePingDatabase
            val block: TwoArgFunction
            if (label == 0) {
                ResultUtils.throwOnFailure(result)
                database = arg3 as OfflinePingDatabase
                val lock = database.mutex
                mutex = lock
                block = arg4 as TwoArgFunction
                // Saved so that a suspended lock resumes at label 1 with the mutex, block and
                // database.
                arg0 = mutex
                arg1 = block
                arg2 = database
                label = 1
                if (lock.lock(this) === suspended) {
                    return suspended
                }
            } else if (label == 1) {
                database = arg2 as OfflinePingDatabase
                block = arg1 as TwoArgFunction
                mutex = arg0 as MutexLock
                ResultUtils.throwOnFailure(result)
            } else {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            try {
                try {
                    val writableDatabase: SQLiteDatabase = database.writableDatabase
                    // Only the mutex is needed after the block, so the block and database slots
                    // are cleared before the call.
                    arg0 = mutex
                    arg1 = null
                    arg2 = null
                    label = 2
                    // The lock stays held while the block is suspended, and it is released when
                    // the body resumes at label 2.
                    if (block.invoke(writableDatabase, this) === suspended) {
                        return suspended
                    }
                } catch (e: Exception) {
                    AdsLog.error("Error interacting with offline buffered ping database: " + e.message, null)
                }
            } catch (e: Throwable) {
                mutex.unlock(null)
                throw e
            }
        }
        mutex.unlock(null)
        return KotlinUnit.INSTANCE
    }

    /**
     * Logs the listener name, then calls the listener's onAdLoaded with the ad, request and
     * response, passing its suspension through.
     */
    private fun invokeSuspendAdLoaded(result: Any?): Any? {
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            ResultUtils.throwOnFailure(result)
        } else {
            ResultUtils.throwOnFailure(result)
            LogHelper.logJoined("Invoking function [onAdLoaded] on listener [", arg0 as String?, "]", null)
            val listener = arg1 as AdLoadListener
            val ad = arg2 as LoadedAd?
            val request = arg3 as AdLoadRequest?
            val response = arg4 as AdResponseInfo?
            label = 1
            val outcome = listener.onAdLoaded(ad, request, response, this)
            val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
            if (outcome === suspended) {
                return suspended
            }
        }
        return KotlinUnit.INSTANCE
    }

    /**
     * Updates the data store with a KeyUpdateTask for the key, then handles the key under the
     * store mutex. The update finishes before the lock is requested.
     */
    private fun invokeSuspendKeyRemoval(result: Any?): Any? {
        var key = arg4 as String?
        var store = arg3 as PersistedKeyStore
        val unit = KotlinUnit.INSTANCE
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        val mutex: MutexLockImpl
        // Resume after the lock: key and store come from the slots saved before lock.
        if (label == 2) {
            key = arg2 as String?
            store = arg1 as PersistedKeyStore
            mutex = arg0 as MutexLockImpl
            ResultUtils.throwOnFailure(result)
        } else {
            // Label 0 starts the update and label 1 resumes after it; both continue to the lock.
            if (label == 0) {
                ResultUtils.throwOnFailure(result)
                val holder = store.dataStoreHolder
                label = 1
                val updated = (holder.provider.get() as DataStoreRef).updateData(KeyUpdateTask(key, 10, null), this)
                if (updated === suspended) {
                    return suspended
                }
            } else if (label == 1) {
                ResultUtils.throwOnFailure(result)
            } else {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            mutex = store.mutex
            arg0 = mutex
            arg1 = store
            arg2 = key
            // Saved because the resume at label 2 reads the mutex, store and key back from arg0 to
            // arg2.
            label = 2
            if (mutex.lock(this) === suspended) {
                return suspended
            }
        }
        try {
            // handleKey runs while the mutex is held, and the unlock in finally runs even if
            // handleKey throws.
            store.handleKey(key)
        } finally {
            mutex.unlock(null)
        }
        return unit
    }

    /**
     * Sends an event with the session read on first entry and the three captured strings. The
     * send's suspension passes through, and the body returns Unit.
     */
    private fun invokeSuspendEventSend(result: Any?): Any? {
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            ResultUtils.throwOnFailure(result)
        } else {
            ResultUtils.throwOnFailure(result)
            val sender = arg0 as EventSender
            // The session is read from the holder once, before sending.
            val session = (arg1 as SessionHolder).session
            val first = arg2 as String?
            val second = arg3 as String?
            val third = arg4 as String?
            label = 1
            val outcome = sender.send(session, first, second, third, this)
            val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
            if (outcome === suspended) {
                return suspended
            }
        }
        return KotlinUnit.INSTANCE
    }

    /**
     * Removes the captured entry from the registry's pending collection under the registry mutex,
     * and returns whatever remove returns.
     */
    private fun invokeSuspendPendingRemoval(result: Any?): Any? {
        val entry: ValuePair?
        val registry: PendingRegistry
        val mutex: MutexLockImpl
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            entry = arg2 as ValuePair?
            registry = arg1 as PendingRegistry
            mutex = arg0 as MutexLockImpl
            ResultUtils.throwOnFailure(result)
        } else {
            ResultUtils.throwOnFailure(result)
            registry = arg3 as PendingRegistry
            mutex = registry.mutex
            entry = arg4 as ValuePair?
            arg0 = mutex
            arg1 = registry
            arg2 = entry
            label = 1
            val outcome = mutex.lock(this)
            val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
            if (outcome === suspended) {
                return suspended
            }
        }
        try {
            // remove runs while the mutex is held; the unlock in finally runs after remove's value
            // has been taken as the result.
            return registry.pending.remove(entry)
        } finally {
            mutex.unlock(null)
        }
    }

    /**
     * Releases the reader's apply registration and rethrows failure. It never returns, so the
     * callers in case 9 can treat a call to it as a throw.
     */
    private fun releaseReader(reader: SnapshotReader, channel: ReceiveQueue, failure: Throwable): Nothing {
        val registration = reader.observer as ApplyRegistration?
        if (registration != null) {
            // The queue is unregistered before the observer is disposed.
            registration.unregister(channel)
        }
        // The observer is read again after unregister, and a missing observer goes to
        // SnapshotChecks.fail before dispose.
        val current = reader.observer as ApplyRegistration?
        if (current == null) {
            SnapshotChecks.fail("Called dispose on a manager that has been disposed of")
        }
        current!!.dispose()
        // Cleared after dispose so that the reader keeps no registration.
        reader.observer = null
        // The failure that was passed in is rethrown as is.
        throw failure
    }
}
