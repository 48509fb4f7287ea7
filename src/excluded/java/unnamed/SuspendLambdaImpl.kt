/*
 * Runs one of thirty coroutine bodies from a single suspend-lambda class, and switchId picks which
 * one: ids 0 to 28 each have a branch in invokeSuspend, and every other id falls to the last
 * branch. invoke calls create to get a fresh instance with label 0, binds the invocation value
 * into receiver for some ids, and then starts that copy with invokeSuspend. invokeSuspend is a
 * resumable state machine. Before each suspending call it stores the next state in label, and it
 * returns the suspension marker if the callee suspends. When resumed, it re-enters the same
 * branch, where label selects the step and ResultChecks.throwIfFailure rethrows a failed result.
 * Several branches also use receiver to keep values alive across a suspension, so its meaning
 * depends on both switchId and label.
 */
package unnamed

import ads_mobile_sdk.ae3
import ads_mobile_sdk.av0
import ads_mobile_sdk.bv0
import ads_mobile_sdk.bw2
import ads_mobile_sdk.cg0
import ads_mobile_sdk.cp2
import ads_mobile_sdk.d91
import ads_mobile_sdk.f72
import ads_mobile_sdk.fo
import ads_mobile_sdk.fs0
import ads_mobile_sdk.gv2
import ads_mobile_sdk.gx0
import ads_mobile_sdk.h21
import ads_mobile_sdk.h52
import ads_mobile_sdk.hr1
import ads_mobile_sdk.hv0
import ads_mobile_sdk.iq3
import ads_mobile_sdk.iw1
import ads_mobile_sdk.j21
import ads_mobile_sdk.jx1
import ads_mobile_sdk.ks0
import ads_mobile_sdk.mt0
import ads_mobile_sdk.ov
import ads_mobile_sdk.qn2
import ads_mobile_sdk.qr0
import ads_mobile_sdk.r62
import ads_mobile_sdk.ry0
import ads_mobile_sdk.sb
import ads_mobile_sdk.vs2
import ads_mobile_sdk.xh3
import ads_mobile_sdk.xu
import ads_mobile_sdk.xu0
import ads_mobile_sdk.yq3
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.textclassifier.TextClassifier
import android.webkit.ConsoleMessage
import android.widget.RelativeLayout
import androidx.webkit.Profile
import com.selrivio.bead12.R
import com.google.android.gms.ads.AdError
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONException
import org.json.JSONObject

/**
 * One suspend lambda class shared by many call sites; [switchId] selects the body that runs.
 */
class SuspendLambdaImpl : SuspendLambdaBase, SuspendFunction2 {

    /**
     * State of the resumable body. 0 means not yet started, and each branch writes the next state
     * here just before a suspending call, so the next invokeSuspend with the resumed result
     * continues after that call. A label the branch does not expect leads to ErrorLog.illegalState
     * and a null return.
     */
    @JvmField
    var label: Int = 0

    /**
     * Fixed per instance and copied by create, so every copy runs the same branch; create turns
     * any id outside 0 to 28 into 29.
     */
    @JvmField
    val switchId: Int

    /**
     * Depending on the branch, this holds a captured object or the value handed to invoke (ids 2,
     * 4, 5, 9 and 13). It can also hold a value saved across a suspension: id 2 stores the
     * launched job, id 8 the pending handler, and id 26 and the last branch their captured object.
     * Ids 8 and 26 set it back to null before later steps.
     */
    @JvmField
    var receiver: Any? = null

    /**
     * Second captured value. Each branch casts it to the type it expects, so a wrong type fails
     * with ClassCastException when the branch runs, not when the instance is built.
     */
    @JvmField
    val capturedArg: Any?

    constructor(receiver: Any?, capturedArg: Any?, completion: Continuation2?, switchId: Int) :
        super(2, completion) {
        // The base gets arity 2 and the completion. This constructor keeps the given receiver, and
        // create uses it for ids that carry the template's receiver over unchanged.
        this.switchId = switchId
        this.receiver = receiver
        this.capturedArg = capturedArg
    }

    /**
     * Leaves receiver null. create uses this constructor for ids whose receiver comes from the
     * invocation value, and for ids 8, 26 and the fallback, which only use receiver to save values
     * across suspensions.
     */
    constructor(capturedArg: Any?, completion: Continuation2?, switchId: Int) :
        super(2, completion) {
        this.switchId = switchId
        this.capturedArg = capturedArg
    }

    /**
     * Builds the instance that actually runs, so label starts at 0 on each call and this one stays
     * a reusable template. Ids 2, 4, 5, 9 and 13 put value into the new receiver. Ids 8, 26 and
     * the fallback keep only capturedArg. The rest copy receiver and capturedArg and ignore value.
     * For example, create(json, k) on an id-4 template returns a new id-4 instance whose receiver
     * is json and whose completion is k.
     */
    override fun create(value: Any?, completion: Continuation2): Continuation2 {
        return when (switchId) {
            0 -> {
                SuspendLambdaImpl(receiver, capturedArg, completion, 0)
            }
            1 -> {
                SuspendLambdaImpl(receiver, capturedArg, completion, 1)
            }
            2 -> {
                val jj = SuspendLambdaImpl(capturedArg, completion, 2)
                jj.receiver = value
                jj
            }
            3 -> {
                SuspendLambdaImpl(receiver, capturedArg, completion, 3)
            }
            4 -> {
                val jj = SuspendLambdaImpl(capturedArg, completion, 4)
                jj.receiver = value
                jj
            }
            5 -> {
                val jj = SuspendLambdaImpl(capturedArg, completion, 5)
                jj.receiver = value
                jj
            }
            6 -> {
                SuspendLambdaImpl(receiver, capturedArg, completion, 6)
            }
            7 -> {
                SuspendLambdaImpl(receiver, capturedArg, completion, 7)
            }
            8 -> {
                SuspendLambdaImpl(capturedArg, completion, 8)
            }
            9 -> {
                val jj = SuspendLambdaImpl(capturedArg, completion, 9)
                jj.receiver = value
                jj
            }
            10 -> {
                SuspendLambdaImpl(receiver, capturedArg, completion, 10)
            }
            11 -> {
                SuspendLambdaImpl(receiver, capturedArg, completion, 11)
            }
            12 -> {
                SuspendLambdaImpl(receiver, capturedArg, completion, 12)
            }
            13 -> {
                val jj = SuspendLambdaImpl(capturedArg, completion, 13)
                jj.receiver = value
                jj
            }
            14 -> {
                SuspendLambdaImpl(receiver, capturedArg, completion, 14)
            }
            15 -> {
                SuspendLambdaImpl(receiver, capturedArg, completion, 15)
            }
            16 -> {
                SuspendLambdaImpl(receiver, capturedArg, completion, 16)
            }
            17 -> {
                SuspendLambdaImpl(receiver, capturedArg, completion, 17)
            }
            18 -> {
                SuspendLambdaImpl(receiver, capturedArg, completion, 18)
            }
            19 -> {
                SuspendLambdaImpl(receiver, capturedArg, completion, 19)
            }
            20 -> {
                SuspendLambdaImpl(receiver, capturedArg, completion, 20)
            }
            21 -> {
                SuspendLambdaImpl(receiver, capturedArg, completion, 21)
            }
            22 -> {
                SuspendLambdaImpl(receiver, capturedArg, completion, 22)
            }
            23 -> {
                SuspendLambdaImpl(receiver, capturedArg, completion, 23)
            }
            24 -> {
                SuspendLambdaImpl(receiver, capturedArg, completion, 24)
            }
            25 -> {
                SuspendLambdaImpl(receiver, capturedArg, completion, 25)
            }
            26 -> {
                SuspendLambdaImpl(capturedArg, completion, 26)
            }
            27 -> {
                SuspendLambdaImpl(receiver, capturedArg, completion, 27)
            }
            28 -> {
                SuspendLambdaImpl(receiver, capturedArg, completion, 28)
            }
            else -> {
                // Any unlisted id becomes 29, which invokeSuspend also handles in its last branch,
                // so the copy behaves like its template.
                SuspendLambdaImpl(capturedArg, completion, 29)
            }
        }
    }

    /**
     * Makes a fresh copy through create and runs its first step with Unit as the result. The
     * return is either the body's finished value or the suspension marker.
     */
    override fun invoke(value: Any?, completion: Any?): Any? {
        val unit: Any? = UnitValue.INSTANCE
        // The copy's first step runs only to start the collection; its own return value is
        // dropped.
        if (switchId == 9) {
            // This body never completes normally, so the caller always sees a suspension.
            (create(value, completion as Continuation2) as SuspendLambdaImpl).invokeSuspend(unit)
            return SuspendMarker.COROUTINE_SUSPENDED
        }
        return (create(value, completion as Continuation2) as SuspendLambdaImpl).invokeSuspend(
            unit
        )
    }

    /**
     * Each branch follows one pattern. State 0 checks the start result, does its work, sets label
     * and calls a suspending function. A marker return is passed up at once, and any other return
     * falls straight through to the code a resume would reach. On resume, the same branch runs
     * again with the callee's result, and throwIfFailure turns a failed result back into an
     * exception before anything uses it.
     */
    override fun invokeSuspend(result: Any?): Any? {
        val unit: Any? = UnitValue.INSTANCE
        val suspended: Any? = SuspendMarker.COROUTINE_SUSPENDED
        when (this.switchId) {
            0 -> {
                when (label) {
                    0 -> {
                        ResultChecks.throwIfFailure(result)
                        label = 1
                        // If the delay finishes without suspending, control falls through to
                        // logging and sending with no resume in between.
                        if (Delays.delayMillis(1000L, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        ResultChecks.throwIfFailure(result)
                    }
                    else -> {
                        ErrorLog.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // Runs once the wait is over, whether it ended inline or by a resume into state 1.
                WorkLogger.get().log(
                    ConstraintLogTags.TAG,
                    "NetworkRequestConstraintController didn't receive neither onCapabilitiesChanged/onLost callback, sending `ConstraintsNotMet` after 1000 ms")
                // capturedArg must be a ConstraintChannelImpl for the send below, not just any
                // ConstraintChannel.
                val channel = capturedArg as ConstraintChannel
                val state = ConstraintState(7)
                (channel as ConstraintChannelImpl).send(state)
                return unit
            }
            1 -> {
                when (label) {
                    0 -> {
                        ResultChecks.throwIfFailure(result)
                        // The captured function is handed to the receiver's scroll logic at
                        // UserInput priority. Its outcome is not returned; the branch ends with
                        // Unit.
                        val scrollLogic = (receiver as ScrollHost).scrollLogic
                        val xj = capturedArg as SuspendFunction2
                        label = 1
                        if (scrollLogic.scroll(ScrollPriority.UserInput, xj, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        ResultChecks.throwIfFailure(result)
                    }
                    else -> {
                        ErrorLog.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            2 -> {
                // Starts a side job in the receiver scope, awaits capturedArg, and cancels that
                // job on every exit: when the await succeeds, throws at once, or resumes with a
                // failure. For example, if the await resumes with 42, state 1 returns 42 after
                // cancelling the job. If it resumes with a failure, the job is cancelled and the
                // failure rethrown.
                val launch: JobHandle
                val awaited: Any?
                when (label) {
                    0 -> {
                        ResultChecks.throwIfFailure(result)
                        launch = CoroutineLauncher.launch(
                            receiver as LaunchScope,
                            null,
                            null,
                            LaunchBlock(2, null),
                            3)
                        awaited = try {
                            val awaitable = capturedArg as Awaitable
                            // The job replaces the scope in receiver before the await, because
                            // after a resume state 1 has no other way to reach the job to cancel
                            // it.
                            receiver = launch
                            label = 1
                            val value = awaitable.await(this)
                            if (value === suspended) {
                                return suspended
                            }
                            value
                        } catch (th: Throwable) {
                            // Cancelling before rethrowing keeps the side job from running on
                            // after the await failed.
                            launch.cancel(null)
                            throw th
                        }
                    }
                    1 -> {
                        launch = receiver as JobHandle
                        awaited = try {
                            ResultChecks.throwIfFailure(result)
                            result
                        } catch (th: Throwable) {
                            launch.cancel(null)
                            throw th
                        }
                    }
                    else -> {
                        ErrorLog.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // The normal path cancels too, so the side job is stopped before the awaited value
                // is returned.
                launch.cancel(null)
                return awaited
            }
            3 -> {
                when (label) {
                    0 -> {
                        ResultChecks.throwIfFailure(result)
                        // A null classifier ends the body with null, without calling the captured
                        // block.
                        val textClassifier = this.receiver as TextClassifier?
                        if (textClassifier != null) {
                            val xj = this.capturedArg as SuspendFunction2
                            this.label = 1
                            // The block's return is passed up as is. A value ends the body, and a
                            // marker leaves label 1, so the resume returns the resumed result
                            // unchanged.
                            return xj.invoke(textClassifier, this)
                        }
                        return null
                    }
                    1 -> {
                        ResultChecks.throwIfFailure(result)
                        return result
                    }
                    else -> {
                        ErrorLog.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
            }
            4 -> {
                // Turns the fetched settings JSON into a FetchedSessionConfig, stores it through
                // remoteSettings.settingsCache.update, then returns Unit.
                val remoteSettings = capturedArg as RemoteSettings
                when (label) {
                    0 -> {
                        ResultChecks.throwIfFailure(result)
                        val jSONObject = this.receiver as JSONObject
                        Log.d("FirebaseSessions", "Fetched settings: $jSONObject")
                        var bool: Boolean? = null
                        var samplingRate: Double? = null
                        var sessionTimeout: Int? = null
                        var cacheDuration: Int? = null
                        // All four keys are optional. An absent "app_quality" object or key leaves
                        // the matching value null, except cacheDuration, which gets a default
                        // below.
                        if (jSONObject.has("app_quality")) {
                            val jSONObject2 = jSONObject.get("app_quality") as JSONObject
                            try {
                                if (jSONObject2.has("sessions_enabled")) {
                                    bool = jSONObject2.get("sessions_enabled") as Boolean
                                }
                                if (jSONObject2.has("sampling_rate")) {
                                    samplingRate = jSONObject2.get("sampling_rate") as Double
                                }
                                if (jSONObject2.has("session_timeout_seconds")) {
                                    sessionTimeout = jSONObject2.get("session_timeout_seconds") as Int
                                }
                                if (jSONObject2.has("cache_duration")) {
                                    cacheDuration = jSONObject2.get("cache_duration") as Int
                                }
                            } catch (e: JSONException) {
                                // Only a JSONException is caught here. Values read before the
                                // failing key keep them, later ones stay null, and the config is
                                // still built and stored.
                                val log: String = "Error parsing the configs remotely fetched: "
                                LogResults.discard(Log.e("FirebaseSessions", log, e))
                            }
                        }

                        // Example: {"app_quality":{"sampling_rate":0.5}} gives (null, 0.5, null,
                        // defaultCacheDuration, current millis). The timestamp is taken when
                        // parsing ends, not when the fetch happened.
                        val config = FetchedSessionConfig(
                            bool,
                            samplingRate,
                            sessionTimeout,
                            cacheDuration ?: RemoteSettings.defaultCacheDuration,
                            TimeStamp.now().millis)
                        label = 1
                        // Resuming in state 1 only checks for failure; the update's return value
                        // is not used.
                        if (remoteSettings.settingsCache.update(config, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        ResultChecks.throwIfFailure(result)
                    }
                    else -> {
                        ErrorLog.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            5 -> {
                when (label) {
                    0 -> {
                        ResultChecks.throwIfFailure(result)
                        val scope = receiver as LaunchScope
                        val owner = capturedArg as FlowOwner
                        val stream = (owner.holder as FlowHolder).stream
                        // Collects the owner's holder stream with an IndexedCollector built from
                        // the owner and the scope given to invoke.
                        val collector = IndexedCollector(4, owner, scope)
                        label = 1
                        SharedStream.collectWith(stream, collector, this)
                        // The return of collectWith is ignored and the marker is always returned.
                        // The body therefore finishes only when it is resumed into state 1, which
                        // returns Unit.
                        return suspended
                    }
                    1 -> {
                        ResultChecks.throwIfFailure(result)
                    }
                    else -> {
                        ErrorLog.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            6 -> {
                when (label) {
                    0 -> {
                        ResultChecks.throwIfFailure(result)
                        val event = receiver as VelocityEvent
                        // A reversed event flips both axes by multiplying them by -1.
                        val sign: Float = if (event.reversed) -1.0f else 1.0f
                        val scrollLogic = (capturedArg as ScrollableNodeState).scrollLogic
                        // packedVelocity keeps the x float's bits in the high 32 bits and y's bits
                        // in the low 32.
                        val packed = event.packedVelocity
                        // Unpack both floats, flip them when reversed, and pack them again.
                        val x = Float.fromBits((packed shr 32).toInt()) * sign
                        val y = Float.fromBits((packed and 0xffffffffL).toInt()) * sign
                        // Masking y keeps a negative float's sign-extended bits out of the x half.
                        // Example: x 2.0f (0x40000000) and y -1.0f (0xBF800000) on a reversed
                        // event become -2.0f and 1.0f, packed as 0xC00000003F800000.
                        val velocity = (x.toRawBits().toLong() shl 32) or
                            (y.toRawBits().toLong() and 0xffffffffL)
                        label = 1
                        // The repacked velocity goes to dispatchVelocity with false, and the
                        // branch returns Unit once that call is done.
                        if (scrollLogic.dispatchVelocity(velocity, false, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        ResultChecks.throwIfFailure(result)
                    }
                    else -> {
                        ErrorLog.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            7 -> {
                // Tries the normal update first and falls back to a fresh session when it throws.
                // Either an Exception from the update call in state 0, or a failed result
                // delivered to state 1, is caught and leads to the fallback below.
                val sessionState = capturedArg as SessionState
                val lifecycle = receiver as SessionLifecycle
                // Only Exception is caught, so other Throwables pass through. The throwIfFailure
                // at the start of state 0 sits outside the try, so a failed start result is
                // rethrown rather than handled.
                val e3: Exception = if (label != 0) {
                    if (label != 1) {
                        if (label == 2) {
                            ResultChecks.throwIfFailure(result)
                            // State 2 is the resume after the fallback's updateSession call, so it
                            // only checks the result.
                            return unit
                        }
                        ErrorLog.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    try {
                        ResultChecks.throwIfFailure(result)
                        return unit
                    } catch (e: Exception) {
                        e
                    }
                } else {
                    ResultChecks.throwIfFailure(result)
                    try {
                        val updater = lifecycle.updater
                        val block = SessionUpdateBlock(lifecycle, null, 1)
                        label = 1
                        // If the update completes inline, the body is done; if it suspends, the
                        // resume lands in state 1.
                        if (updater.applyUpdate(block, this) === suspended) {
                            return suspended
                        }
                        return unit
                    } catch (e: Exception) {
                        e
                    }
                }
                // Fallback path: the failure is logged at debug level with its message, and a null
                // message appears as "null" in the text.
                val log2: String = "App foregrounded, failed to update data. Message: " + e3.message
                Log.d("FirebaseSessions", log2)
                // When no refresh is needed, the failure is only logged and the body ends with
                // Unit.
                if (!lifecycle.shouldRefresh(sessionState)) {
                    return unit
                }
                // New details are generated from the current state's details and become the
                // current session through SessionState.copy.
                val updatedDetails = lifecycle.sessionGenerator.generate(sessionState.sessionDetails)
                lifecycle.currentSession = SessionState.copy(sessionState, updatedDetails, null, null, 4)
                val publisher = lifecycle.publisher
                // Publishing is launched in a scope built from the publisher's context and is not
                // awaited, so it runs alongside the updateSession call below.
                CoroutineLauncher.launch(
                    ScopedHandler.scopeOf(publisher.dispatcherContext),
                    null,
                    null,
                    PublishSessionBlock(publisher, updatedDetails, null),
                    3)
                val sessionId = updatedDetails.sessionId
                label = 2
                // An inline completion ends the body; otherwise state 2 handles the resume.
                if (lifecycle.updateSession(sessionId, SessionUpdateReason.FALLBACK, this) !== suspended) {
                    return unit
                }
                return suspended
            }
            8 -> {
                // Repeatedly takes an item from task.source, passes it to task.handler and
                // decrements task.counter, ending with Unit when the counter reaches zero. With a
                // counter of 2 and no other change, two items are awaited and handled. Each await
                // or handler call that suspends returns the marker and resumes into state 1 or 2.
                val task = capturedArg as ConsumerTask
                if (label != 0) {
                    if (label != 1) {
                        if (label != 2) {
                            ErrorLog.illegalState("call to 'resume' before 'invoke' with coroutine")
                            return null
                        }
                        // State 2: the handler finished after suspending, so control goes on to
                        // the decrement.
                        ResultChecks.throwIfFailure(result)
                    } else {
                        // State 1: the awaited item has arrived. The handler saved in receiver
                        // before the await is used now, and receiver is cleared.
                        val xj: SuspendFunction2 = receiver as SuspendHandler
                        ResultChecks.throwIfFailure(result)
                        receiver = null
                        label = 2
                        if (xj.invoke(result, this) === suspended) {
                            return suspended
                        }
                    }
                    // A counter still above zero after decrementing sends control into the loop
                    // for the next item.
                    if (((task.counter as CounterBox).value as AtomicInteger).decrementAndGet() == 0) {
                        return unit
                    }
                } else {
                    ResultChecks.throwIfFailure(result)
                    // Starting requires a positive counter; zero or less ends with the "Check
                    // failed." state error and a null return.
                    if (((task.counter as CounterBox).value as AtomicInteger).get() <= 0) {
                        ErrorLog.illegalState("Check failed.")
                        return null
                    }
                }
                while (true) {
                    // The scope's context is checked at the start of every round, before the next
                    // item is awaited.
                    ScopeChecks.checkActive((task.scope as LaunchScope).currentContext())
                    val handler: SuspendFunction2 = task.handler as SuspendHandler
                    val source = task.source as Awaitable
                    // The handler is saved because state 1 resumes with only the item and must
                    // still find it.
                    receiver = handler
                    label = 1
                    val item = source.await(this)
                    // A suspended await or handler call breaks out of the loop and returns the
                    // marker, with label already set for the resume.
                    if (item === suspended) {
                        break
                    }
                    receiver = null
                    label = 2
                    if (handler.invoke(item, this) === suspended) {
                        break
                    }
                    // Same end test as the resume paths: reaching zero ends the body, and any
                    // other value continues the loop.
                    if (((task.counter as CounterBox).value as AtomicInteger).decrementAndGet() == 0) {
                        return unit
                    }
                }
                return suspended
            }
            9 -> {
                when (label) {
                    0 -> {
                        ResultChecks.throwIfFailure(result)
                        // Collects the captured stream through an IndexedCollector that holds a
                        // fresh ValueRef and the emitter from invoke. The collect call's return is
                        // ignored, and the marker is returned.
                        val emitter = receiver as Emitter<*>
                        val ref = ValueRef()
                        val stream: SharedStream = capturedArg as StateStream
                        val collector = IndexedCollector(6, ref, emitter)
                        label = 1
                        stream.collect(collector, this)
                        return suspended
                    }
                    1 -> {
                        ResultChecks.throwIfFailure(result)
                        // A resume here means collect returned, which the body treats as
                        // impossible by calling Unreachable.fail.
                        Unreachable.fail()
                    }
                    else -> {
                        ErrorLog.illegalState("call to 'resume' before 'invoke' with coroutine")
                    }
                }
                return null
            }
            10 -> {
                when (label) {
                    0 -> {
                        ResultChecks.throwIfFailure(result)
                        val animatable = (receiver as AnimatedNode).animatable as AnimatableValue
                        val spec = capturedArg as MotionSpec
                        label = 1
                        // Animates the receiver's animatable to 0.0f with the captured spec and
                        // returns Unit once the call is done.
                        if (AnimatableValue.animateTo(animatable, 0.0f, spec, this, 12) === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        ResultChecks.throwIfFailure(result)
                    }
                    else -> {
                        ErrorLog.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            11 -> {
                when (label) {
                    0 -> {
                        ResultChecks.throwIfFailure(result)
                        val job = receiver as JobHandle
                        label = 1
                        // The finisher runs only after the job has been joined, either inline or
                        // in state 1 after the resume.
                        if (job.join(this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        ResultChecks.throwIfFailure(result)
                    }
                    2 -> {
                        ResultChecks.throwIfFailure(result)
                        return unit
                    }
                    else -> {
                        ErrorLog.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                val finisher = capturedArg as Finisher
                // State 2 follows a suspension in the finisher and only checks its result.
                label = 2
                if (finisher.finish(this) !== suspended) {
                    return unit
                }
                return suspended
            }
            12 -> {
                // hj runs once on each path past the label check: after a failed collect call,
                // after a failed resumed result, after the result fails the Set cast, or on
                // success before Unit is returned. The collected value must be a Set.
                val hj = capturedArg as NoArgFunction
                val collected: Any?
                when (label) {
                    0 -> {
                        ResultChecks.throwIfFailure(result)
                        collected = try {
                            val source = receiver as SetSource
                            label = 1
                            val r: Any? = source.collectSet(this)
                            if (r === suspended) {
                                return suspended
                            }
                            r
                        } catch (th: Throwable) {
                            hj.invoke()
                            throw th
                        }
                    }
                    1 -> {
                        collected = try {
                            ResultChecks.throwIfFailure(result)
                            result
                        } catch (th: Throwable) {
                            hj.invoke()
                            throw th
                        }
                    }
                    else -> {
                        ErrorLog.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                try {
                    @Suppress("UNUSED_VARIABLE")
                    val set = collected as Set<*>
                } catch (th: Throwable) {
                    hj.invoke()
                    throw th
                }
                hj.invoke()
                return unit
            }
            13 -> {
                when (label) {
                    0 -> {
                        ResultChecks.throwIfFailure(result)
                        val r: Any? = receiver
                        @Suppress("UNCHECKED_CAST")
                        val kb = capturedArg as Emitter<Any?>
                        label = 1
                        // Forwards the single value that invoke bound into receiver to the
                        // captured emitter, then returns Unit.
                        if (kb.emit(r, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        ResultChecks.throwIfFailure(result)
                    }
                    else -> {
                        ErrorLog.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            14 -> {
                // Runs an IdleRunBlock in the parent's effectContext, then clears the view's
                // composition-context tag, whether the run ended normally or by failure.
                val parent = receiver as CompositionParent
                val view = capturedArg as View
                when (label) {
                    0 -> {
                        ResultChecks.throwIfFailure(result)
                        try {
                            label = 1
                            if (ContextRunner.runIn(
                                    parent.effectContext,
                                    IdleRunBlock(2, null, 1),
                                    this) === suspended) {
                                return suspended
                            }
                        } catch (th: Throwable) {
                            // The tag is cleared only while the lookup for this view still returns
                            // this parent, so a different parent found there is left in place.
                            if (ViewCompositionLookup.find(view) === parent) {
                                view.setTag(R.id.androidx_compose_ui_view_composition_context, null)
                            }
                            throw th
                        }
                    }
                    1 -> {
                        try {
                            ResultChecks.throwIfFailure(result)
                        } catch (th: Throwable) {
                            if (ViewCompositionLookup.find(view) === parent) {
                                view.setTag(R.id.androidx_compose_ui_view_composition_context, null)
                            }
                            throw th
                        }
                    }
                    else -> {
                        ErrorLog.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // The same cleanup on the normal path, after the run finished inline in state 0 or
                // by resume in state 1.
                if (ViewCompositionLookup.find(view) === parent) {
                    view.setTag(R.id.androidx_compose_ui_view_composition_context, null)
                }
                return unit
            }
            15 -> {
                when (label) {
                    0 -> {
                        ResultChecks.throwIfFailure(result)
                        val v = receiver as mt0
                        val layout = capturedArg as RelativeLayout
                        label = 1
                        // Awaits mt0's a with the captured layout and ends with Unit.
                        if (v.a(layout, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        ResultChecks.throwIfFailure(result)
                    }
                    else -> {
                        ErrorLog.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            16 -> {
                when (label) {
                    0 -> {
                        ResultChecks.throwIfFailure(result)
                        val adLoader = (receiver as vs2).d
                        // A null adLoader leads to PropertyErrors.notInitialized and then a thrown
                        // NullPointerException, so nothing is passed to adLoader.a.
                        if (adLoader == null) {
                            PropertyErrors.notInitialized("adLoader")
                            throw NullPointerException()
                        }
                        // Same call shape as branch 19, which passes a CancellationException in
                        // this position instead of the captured cp2.
                        val bv = bv0(17, null, capturedArg as cp2, 4)
                        label = 1
                        if (adLoader.a(bv, null, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        ResultChecks.throwIfFailure(result)
                    }
                    else -> {
                        ErrorLog.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            17 -> {
                // Forwards a web console message to xu0 when the enabled check allows it.
                val consoleMessage = capturedArg as ConsoleMessage
                val enabled: Any?
                when (label) {
                    0 -> {
                        ResultChecks.throwIfFailure(result)
                        val b = (receiver as gx0).b
                        // Without b, the body ends at once with Unit and nothing is logged.
                        if (b == null) {
                            return unit
                        }
                        label = 1
                        // The enabled check may suspend; state 1 then takes its Boolean from the
                        // resumed result.
                        enabled = d91.a(b, this)
                        if (enabled === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        ResultChecks.throwIfFailure(result)
                        enabled = result
                    }
                    else -> {
                        ErrorLog.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                if (enabled as Boolean) {
                    val message: String? = consoleMessage.message()
                    // A null message is skipped entirely, and the body ends with Unit.
                    if (message != null) {
                        val clipped: String = StringClipping.clip(1000, message)
                        val messageLevel = consoleMessage.messageLevel()
                        val lineNumber: Int = consoleMessage.lineNumber()
                        val sourceId: String? = consoleMessage.sourceId()
                        val text: String = StringBuilder(clipped).append(" -- From line ").append(lineNumber)
                            .append(" of ").append(sourceId).toString()
                        // A null level maps to -1 and so goes to the last case, as does any mapped
                        // value other than 1, 2 or 3.
                        when (if (messageLevel == null)
                            -1
                        else ConsoleLevelSwitch.`$SwitchMap$android$webkit$ConsoleMessage$MessageLevel`[messageLevel.ordinal]) {
                            1 -> {
                                xu0.a(text, null)
                            }
                            2 -> {
                                xu0.c(text, null)
                            }
                            3 -> {
                                xu0.b(text, null)
                            }
                            else -> {
                                xu0.a(text, null, 6)
                            }
                        }
                    }
                }
                return unit
            }
            18 -> {
                when (label) {
                    0 -> {
                        ResultChecks.throwIfFailure(result)
                        val sbVar = receiver as sb
                        val set = capturedArg as Set<*>
                        label = 1
                        if (sb.`a$1`(sbVar, set, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        ResultChecks.throwIfFailure(result)
                    }
                    else -> {
                        ErrorLog.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            19 -> {
                when (label) {
                    0 -> {
                        ResultChecks.throwIfFailure(result)
                        val adLoader = (receiver as vs2).d
                        if (adLoader == null) {
                            PropertyErrors.notInitialized("adLoader")
                            throw NullPointerException()
                        }
                        // Matches branch 16, except that the captured value here must be a
                        // CancellationException.
                        val bv = bv0(
                            17,
                            null,
                            capturedArg as CancellationException,
                            4)
                        label = 1
                        if (adLoader.a(bv, null, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        ResultChecks.throwIfFailure(result)
                    }
                    else -> {
                        ErrorLog.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            20 -> {
                when (label) {
                    0 -> {
                        ResultChecks.throwIfFailure(result)
                        val jx = receiver as jx1
                        val payload = bw2.a(capturedArg as RequestSource)
                        label = 1
                        @Suppress("UNUSED_VARIABLE")
                        val h = jx1.h
                        // The call's return goes up directly. A marker leaves label 1, so the
                        // resume returns the resumed value as the body's result.
                        return jx.a(payload, false, this)
                    }
                    1 -> {
                        ResultChecks.throwIfFailure(result)
                        return result
                    }
                    else -> {
                        ErrorLog.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
            }
            21 -> {
                val executed: Any?
                when (label) {
                    0 -> {
                        ResultChecks.throwIfFailure(result)
                        val executor = (receiver as hr1).c
                        val request = capturedArg as h21
                        label = 1
                        // The request runs on hr1's executor; after a suspension, state 1 takes
                        // the execution result from the resume.
                        executed = RequestExecutor.execute(executor, request, null, this, 30)
                        if (executed === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        ResultChecks.throwIfFailure(result)
                        executed = result
                    }
                    else -> {
                        ErrorLog.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                val wq = executed as ExecutionResult
                // An hv0 result yields gv2.a of its j21's d when d is non-null. An hv0 with a null
                // d, or an av0, ends with null. Any other result type goes to WhenGuard.noBranch.
                if (wq is hv0<*>) {
                    val d = (wq.b as j21).d
                    if (d != null) {
                        return gv2.a(d)
                    }
                } else if (wq !is av0) {
                    WhenGuard.noBranch()
                }
                return null
            }
            22 -> {
                when (label) {
                    0 -> {
                        ResultChecks.throwIfFailure(result)
                        val iw = receiver as iw1
                        var hasContainer = false
                        // hasContainer is true only when capturedArg is a non-null ViewGroup.
                        if ((capturedArg as ViewGroup?) != null) {
                            hasContainer = true
                        }
                        // label is set before any suspending call is known to happen, so a
                        // suspension inside iw.f.a resumes into state 1.
                        label = 1
                        val config = iw.c
                        var outcome: Any? = unit
                        // iw.f.a runs only when config.j is non-null, config.a equals 6 and
                        // iw.g.m() returns a string. Otherwise, or when that call does not
                        // suspend, the body ends with Unit.
                        if (config.j != null && config.a == 6) {
                            val s: String? = iw.g.m()
                            if (s != null) {
                                val r = iw.f.a(s, this, hasContainer)
                                if (r === suspended) {
                                    outcome = r
                                }
                            }
                        }
                        if (outcome === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        ResultChecks.throwIfFailure(result)
                    }
                    else -> {
                        ErrorLog.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            23 -> {
                when (label) {
                    0 -> {
                        ResultChecks.throwIfFailure(result)
                        val cg = receiver as cg0
                        val content = (capturedArg as AdPayload).content
                        label = 1
                        // Passes the captured payload's content to cg0.a and ends with Unit once
                        // that call is done.
                        if (cg0.a(
                                cg,
                                content,
                                null,
                                false,
                                this,
                                12) === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        ResultChecks.throwIfFailure(result)
                    }
                    else -> {
                        ErrorLog.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            24 -> {
                when (label) {
                    0 -> {
                        ResultChecks.throwIfFailure(result)
                        val dispatcher = (receiver as ks0).F
                        val xuValue = capturedArg as xu
                        label = 1
                        // The CLOSE_AD value goes together with the captured xu through ks0's F
                        // dispatcher, and the body then ends with Unit.
                        if (dispatcher.dispatch(xuValue, fs0.CLOSE_AD, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        ResultChecks.throwIfFailure(result)
                    }
                    else -> {
                        ErrorLog.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            25 -> {
                when (label) {
                    0 -> {
                        ResultChecks.throwIfFailure(result)
                        val ry = receiver as ry0
                        val sender = ry.a
                        val b = ry.b
                        val s = capturedArg as String
                        label = 1
                        // Sends the captured string with ry0's b through its a; the call's result
                        // is not used.
                        if (sender.send(b, s, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        ResultChecks.throwIfFailure(result)
                    }
                    else -> {
                        ErrorLog.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            26 -> {
                // r comes from capturedArg at each step, and state 3 reloads it from receiver,
                // where it was saved before the delay.
                var r = capturedArg as r62
                val g = r.g
                // Label 3 resumes after the destroy delay and goes on to the final step.
                run finish@{
                    val active: Any?
                    if (label != 0) {
                        if (label != 1) {
                            if (label != 2) {
                                if (label == 3) {
                                    r = receiver as r62
                                    ResultChecks.throwIfFailure(result)
                                    return@finish
                                }
                                if (label != 4 && label != 5) {
                                    ErrorLog.illegalState("call to 'resume' before 'invoke' with coroutine")
                                    return null
                                }
                            }
                            // States 2, 4 and 5 each follow the last suspending call of a path, so
                            // they only check the result and end with Unit.
                            ResultChecks.throwIfFailure(result)
                            return unit
                        }
                        ResultChecks.throwIfFailure(result)
                        active = result
                    } else {
                        ResultChecks.throwIfFailure(result)
                        label = 1
                        // The first step asks f72.a with g for a Boolean; after a suspension,
                        // state 1 takes it from the resume.
                        active = f72.a(g, this)
                        if (active === suspended) {
                            return suspended
                        }
                    }
                    // When the Boolean is true, SessionFinishBlock(r) runs through f72.a with g
                    // and the body ends, skipping the session and delay steps below.
                    if (active as Boolean) {
                        val block = SessionFinishBlock(r)
                        label = 2
                        if (f72.a(g, block, this) === suspended) {
                            return suspended
                        }
                        return unit
                    }
                    val session = r.i
                    // With no session to end, only r.f.a's a is awaited, under label 5.
                    if (session == null) {
                        val a1 = r.f.a
                        label = 5
                        if (a1.a(this) === suspended) {
                            return suspended
                        }
                        return unit
                    }
                    val f = r.e.f
                    val h = h52(session, 0)
                    // An Exception from ending the session is reported through r.e.f under
                    // "FinishOmidSession" and does not stop the steps that follow.
                    try {
                        h.invoke()
                    } catch (e1: Exception) {
                        f.a("FinishOmidSession", e1 as Throwable)
                    }
                    // r.i is cleared whether or not ending the session threw. A later run of this
                    // branch that gets past the Boolean check therefore takes the no-session path.
                    r.i = null
                    val flags: ov = r.a as qr0
                    val l = TimeSpans.of(2, TimeSpanUnit.SECONDS)
                    // A TimeSpan of 2 seconds is passed along with the key, and the returned
                    // TimeSpan's rawValue becomes the delay for Delays.delayFor.
                    val delay = (flags.a("gads:omid:destroy_webview_delay", TimeSpan(l), fo.`a$18`) as TimeSpan).rawValue
                    // r is saved for state 3 before the delay, so the final step can use it after
                    // a resume.
                    receiver = r
                    label = 3
                    if (Delays.delayFor(delay, this) === suspended) {
                        return suspended
                    }
                }
                val a1 = r.f.a
                // receiver is cleared before the last call, since r is not needed after this
                // point.
                receiver = null
                label = 4
                if (a1.a(this) !== suspended) {
                    return unit
                }
                return suspended
            }
            27 -> {
                val adError = capturedArg as AdError
                when (label) {
                    0 -> {
                        ResultChecks.throwIfFailure(result)
                        val c = (receiver as ae3).c
                        // Wraps the captured AdError's code, message and domain in an AdErrorInfo
                        // inside an ErrorEvent with a fixed message, and passes the event to ae3's
                        // c.
                        val event = ErrorEvent(
                            4,
                            "Error occurred to show a mediation Ad.",
                            AdErrorInfo(
                                adError.code,
                                adError.message,
                                adError.domain))
                        label = 1
                        // When c.a suspends, the body suspends too and finishes in state 1.
                        if (c.a(event, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        ResultChecks.throwIfFailure(result)
                    }
                    else -> {
                        ErrorLog.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            28 -> {
                when (label) {
                    0 -> {
                        ResultChecks.throwIfFailure(result)
                        val handler = receiver as ScopedHandler
                        // The captured signal must be a qn2 whose a is a SignalPayload. The
                        // receiver handles it, and the body ends with Unit.
                        val payload = ((capturedArg as AdSignal) as qn2).a as SignalPayload
                        label = 1
                        if (handler.handle(payload, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        ResultChecks.throwIfFailure(result)
                    }
                    else -> {
                        ErrorLog.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            else -> {
                // Sets yq.l to a WebView Profile, but only where the MULTI_PROFILE feature is
                // supported.
                var yq = capturedArg as yq3
                val profile: Any?
                when (label) {
                    0 -> {
                        ResultChecks.throwIfFailure(result)
                        // Without support, xh3.a gets the message and the body ends with Unit,
                        // leaving yq.l unchanged.
                        if (!WebFeatures.isSupported("MULTI_PROFILE")) {
                            xh3.a(
                                6,
                                "MultiProfile is not supported",
                                null)
                            return unit
                        }
                        // yq.r's Boolean value selects "GMA_WEBVIEW_PROFILE" when true and
                        // "Default" when false.
                        val name: String =
                            if (yq.r.value as Boolean) "GMA_WEBVIEW_PROFILE" else "Default"
                        val d = yq.d
                        val block = iq3(yq, name, null, 0)
                        // yq is saved in receiver so state 1 can reload it when the context switch
                        // resumes.
                        receiver = yq
                        label = 1
                        // The iq3 block runs through withContext on yq.d. Its result, whether
                        // inline or from the resume, must be a Profile before it is stored in
                        // yq.l.
                        profile = CoroutineLauncher.withContext(d, block, this)
                        if (profile === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        yq = receiver as yq3
                        ResultChecks.throwIfFailure(result)
                        profile = result
                    }
                    else -> {
                        ErrorLog.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                yq.l = profile as Profile
                return unit
            }
        }
    }
}
