/*
 * Runs one of five suspend bodies, chosen by variant. The bodies are: a DataStore read with
 * corruption recovery, a read-transform-write update, a config fetch stored under a lock, a
 * concurrent run of one task per adapter config, and a traced token fetch stored under a lock.
 * Each body is a state machine: label records where to resume, and spilled, extra and owner keep
 * values that must outlive a suspension. create copies the captured fields into a fresh instance
 * for a new continuation, and invoke runs that copy with Unit. A body returns COROUTINE_SUSPENDED
 * when a callee suspends and is re-entered later with the callee's result in o.
 */
package unnamed

import ads_mobile_sdk.AdUnitInfo
import ads_mobile_sdk.AttributeHandler
import ads_mobile_sdk.CancellationError
import ads_mobile_sdk.ConfigData
import ads_mobile_sdk.ConfigFetcher
import ads_mobile_sdk.EndHandler
import ads_mobile_sdk.ErrorHandler
import ads_mobile_sdk.FailureOutcome
import ads_mobile_sdk.FailureReporter
import ads_mobile_sdk.RtbAdapterConfig
import ads_mobile_sdk.SdkException
import ads_mobile_sdk.SignalCollector
import ads_mobile_sdk.StartHandler
import ads_mobile_sdk.SuccessOutcome
import ads_mobile_sdk.TimeoutError
import ads_mobile_sdk.TokenFetcher
import ads_mobile_sdk.TokenRepository
import ads_mobile_sdk.TraceContext
import ads_mobile_sdk.TraceHandlers
import ads_mobile_sdk.TraceName
import ads_mobile_sdk.TraceSpan
import ads_mobile_sdk.Tracer
import ads_mobile_sdk.UnexpectedError
import android.os.SystemClock
import androidx.datastore.core.CorruptionException
import java.io.Closeable
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException

/**
 * Suspend lambda shared by several coroutine bodies; [variant] selects which one runs.
 */
class DataStoreUpdateCoroutine : SuspendLambda, Function1 {
    /**
     * Resume point. 0 means first entry, and each body sets it just before a call that may
     * suspend, so the next invokeSuspend skips past that call. A body that meets a value outside
     * its known set ends in an illegal-state error.
     */
    @JvmField
    var label = 0

    /**
     * Picks the body in create, invoke and invokeSuspend. Values 0 to 3 have their own branches,
     * and every other value takes the token body.
     */
    @JvmField
    val variant: Int

    /**
     * Carries a value across a suspension, and its meaning depends on variant and label. For
     * variant 3 it holds the collector for the whole run, since that body never reassigns it.
     * Elsewhere it holds the ref, data or outcome the next step needs.
     */
    @JvmField
    var spilled: Any? = null

    /**
     * Set to the new-data ref (variant 0), the coroutine context (variant 1) or the request info
     * (variant 3). Variants 2 and 4 overwrite it with the lock before suspending on it.
     */
    @JvmField
    var extra: Any? = null

    /**
     * Set to the DataStoreImpl for variants 0 and 1 and to the unit info for variant 3. Variants 2
     * and 4 store the repository here before suspending on the lock.
     */
    @JvmField
    var owner: Any? = null

    /**
     * Set once by the constructor and never reassigned. It is the version ref, the transform, the
     * repository or the sink, depending on variant.
     */
    @JvmField
    val captured: Any?

    constructor(
        collector: SignalCollector?,
        requestInfo: AdRequestInfo?,
        unitInfo: AdUnitInfo?,
        sink: SignalSink?,
        continuation: Continuation?
    ) : super(1, continuation) {
        // Variant 3 fills all four fields because its body reads the collector, request, unit and
        // sink after the suspension at label 1.
        variant = 3
        spilled = collector
        extra = requestInfo
        owner = unitInfo
        captured = sink
    }

    constructor(
        newData: ObjectRef?,
        dataStore: DataStoreImpl?,
        version: IntRef?,
        continuation: Continuation?
    ) : super(1, continuation) {
        // Variant 0 starts with spilled null, and invokeSuspend sets it before each suspension to
        // the ref that must receive the resumed value.
        variant = 0
        extra = newData
        owner = dataStore
        captured = version
    }

    /**
     * create and invoke pass only 2 or 4 here. Both bodies need just the repository, so spilled,
     * extra and owner start null.
     */
    constructor(repository: TokenRepository?, continuation: Continuation?, variant: Int) : super(1, continuation) {
        this.variant = variant
        captured = repository
    }

    constructor(
        dataStore: DataStoreImpl?,
        context: CoroutineContext?,
        transform: Function2?,
        continuation: Continuation?
    ) : super(1, continuation) {
        // Variant 1 keeps the transform in captured, and the body wraps it with the current data
        // before running it.
        variant = 1
        owner = dataStore
        extra = context
        captured = transform
    }

    /**
     * Returns a new instance holding the same captured values and the given continuation. Its
     * label starts at 0, so each call begins the body from the top.
     */
    override fun create(continuation: Continuation?): Continuation {
        val variant = this.variant
        val captured = this.captured
        when (variant) {
            0 -> return DataStoreUpdateCoroutine(
                extra as ObjectRef?,
                owner as DataStoreImpl?,
                captured as IntRef?,
                continuation
            )

            1 -> return DataStoreUpdateCoroutine(
                owner as DataStoreImpl?,
                extra as CoroutineContext?,
                captured as Function2?,
                continuation
            )

            2 -> return DataStoreUpdateCoroutine(captured as TokenRepository?, continuation, 2)

            3 -> return DataStoreUpdateCoroutine(
                spilled as SignalCollector?,
                extra as AdRequestInfo?,
                owner as AdUnitInfo?,
                captured as SignalSink?,
                continuation
            )

            else -> return DataStoreUpdateCoroutine(captured as TokenRepository?, continuation, 4)
        }
    }

    /**
     * o is the continuation. A fresh instance runs the body, so this instance's label and spilled
     * fields are never advanced by the call. Variants 2 and 4 construct that instance directly,
     * which matches what create would return.
     */
    override fun invoke(o: Any?): Any? {
        val variant = this.variant
        val captured = this.captured
        val unit = Unit.INSTANCE
        when (variant) {
            0 -> return (create(o as Continuation?) as DataStoreUpdateCoroutine).invokeSuspend(unit)
            1 -> return (create(o as Continuation?) as DataStoreUpdateCoroutine).invokeSuspend(unit)
            2 -> {
                val continuation = o as Continuation?
                return DataStoreUpdateCoroutine(captured as TokenRepository?, continuation, 2).invokeSuspend(unit)
            }

            3 -> return (create(o as Continuation?) as DataStoreUpdateCoroutine).invokeSuspend(unit)
            else -> {
                val continuation = o as Continuation?
                return DataStoreUpdateCoroutine(captured as TokenRepository?, continuation, 4).invokeSuspend(unit)
            }
        }
    }

    override fun invokeSuspend(o: Any?): Any? {
        when (variant) {
            0 -> {
                // Reads the data and its version; on corruption writes the handler's data instead.
                val version = captured as IntRef
                val newData = extra as ObjectRef
                val dataStore = owner as DataStoreImpl
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                val label = this.label
                // Label 3 means the recovery write resumed. Its result is the new version, stored
                // into the ref kept in spilled. This check sits outside the try, so a failed write
                // propagates instead of reaching the corruption handler.
                if (label == 3) {
                    val versionTarget = spilled as IntRef
                    ResultKt.throwOnFailure(o)
                    versionTarget.element = (o as Number).toInt()
                    return Unit.INSTANCE
                }
                if (label != 0 && label != 1 && label != 2) {
                    Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                // throwOnFailure rethrows when o carries a failed result instead of a value.
                if (label == 0) {
                    ResultKt.throwOnFailure(o)
                }
                try {
                    val versionTarget: IntRef
                    val versionResult: Any?
                    if (label == 2) {
                        versionTarget = spilled as IntRef
                        ResultKt.throwOnFailure(o)
                        versionResult = o
                    } else {
                        val dataTarget: ObjectRef
                        val data: Any?
                        if (label == 1) {
                            dataTarget = spilled as ObjectRef
                            ResultKt.throwOnFailure(o)
                            data = o
                        } else {
                            // The ref is spilled before the call so that a resumed read writes its
                            // result into the same ref.
                            spilled = newData
                            this.label = 1
                            data = (dataStore.storageConnectionDelegate.getValue() as StorageConnection)
                                .readScope(ReadLambda(3, null), this)
                            if (data === suspended) {
                                return suspended
                            }
                            dataTarget = newData
                        }
                        // The read data is kept in newData so that the corruption handler below
                        // can write it back if getVersion fails.
                        dataTarget.element = data
                        val coordinator = dataStore.getCoordinator()
                        // The version ref is spilled because getVersion may suspend, and label 2
                        // then stores its result there.
                        spilled = version
                        this.label = 2
                        versionResult = coordinator.getVersion(this)
                        if (versionResult === suspended) {
                            return suspended
                        }
                        versionTarget = version
                    }
                    versionTarget.element = (versionResult as Number).toInt()
                } catch (e: CorruptionException) {
                    val data = newData.element
                    spilled = version
                    this.label = 3
                    // writeData returns the new version. Label 3 routes a resumed write to the top
                    // branch.
                    val written = dataStore.writeData(data, true, this)
                    if (written === suspended) {
                        return suspended
                    }
                    version.element = (written as Number).toInt()
                }
                return Unit.INSTANCE
            }

            1 -> {
                // Transforms the current data and writes it back when it changed.
                val dataStore = owner as DataStoreImpl
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                val label = this.label
                // Label 3 resumes after the write. The body returns the transformed value spilled
                // before writing, so the caller gets the new data and the write's result is
                // dropped.
                if (label == 3) {
                    val result = spilled
                    ResultKt.throwOnFailure(o)
                    return result
                }
                val current: Data
                val transformed: Any?
                if (label == 2) {
                    current = spilled as Data
                    ResultKt.throwOnFailure(o)
                    transformed = o
                } else if (label == 0 || label == 1) {
                    val read: Any?
                    if (label == 1) {
                        ResultKt.throwOnFailure(o)
                        read = o
                    } else {
                        ResultKt.throwOnFailure(o)
                        this.label = 1
                        // Yields a Data that pairs the stored value with the hash recorded for it.
                        read = dataStore.readDataOrHandleCorruption(true, this)
                        if (read === suspended) {
                            return suspended
                        }
                    }
                    current = read as Data
                    val context = extra as CoroutineContext
                    val block = TransformLambda(captured as Function2, current, null, 21)
                    spilled = current
                    this.label = 2
                    // The transform runs in the context passed to the constructor, and its result
                    // becomes the candidate new value.
                    transformed = BuildersKt.withContext(context, block, this)
                    if (transformed === suspended) {
                        return suspended
                    }
                } else {
                    Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                val value = current.value
                // A null value counts as hash 0. If the value's hash no longer equals the recorded
                // one, for example because the transform changed the object in place, the update
                // stops with an illegal-state error instead of writing.
                if ((value?.hashCode() ?: 0) != current.hashCode) {
                    Errors.illegalState("Data in DataStore was mutated but DataStore is only compatible with Immutable types.")
                    return null
                }
                // When the transform returns an equal value, no write happens and that value is
                // returned.
                if (Intrinsics.areEqual(current.value, transformed)) {
                    return transformed
                }
                spilled = transformed
                this.label = 3
                // The transformed value is returned whether or not the write suspends.
                if (dataStore.writeData(transformed, true, this) !== suspended) {
                    return transformed
                }
                return suspended
            }

            2 -> {
                // Fetches the config and stores a successful result under the config lock.
                var repository = captured as TokenRepository
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                val label = this.label
                val lock: SuspendLockImpl
                val outcome: Outcome
                // Label 2 resumes after the lock was acquired, with the repository, lock and
                // outcome restored from owner, extra and spilled.
                if (label == 2) {
                    repository = owner as TokenRepository
                    lock = extra as SuspendLockImpl
                    outcome = spilled as SuccessOutcome
                    ResultKt.throwOnFailure(o)
                } else {
                    val fetched: Any?
                    if (label == 1) {
                        ResultKt.throwOnFailure(o)
                        fetched = o
                    } else if (label == 0) {
                        ResultKt.throwOnFailure(o)
                        val fetcher = repository.configFetcher
                        this.label = 1
                        fetched = ConfigFetcher.fetch(fetcher, this)
                        if (fetched === suspended) {
                            return suspended
                        }
                    } else {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    outcome = fetched as Outcome
                    // A non-success outcome is returned without taking the lock, and the stored
                    // config is left as it was.
                    if (outcome !is SuccessOutcome) {
                        return outcome
                    }
                    lock = repository.configLock
                    // All three values are spilled because locals do not survive a suspension at
                    // acquire.
                    spilled = outcome
                    extra = lock
                    owner = repository
                    this.label = 2
                    if (lock.acquire(this) === suspended) {
                        return suspended
                    }
                }
                // The finally releases the lock even when the value is not a ConfigData and the
                // cast throws.
                try {
                    repository.config = (outcome as SuccessOutcome).value as ConfigData
                } finally {
                    lock.release(null)
                }
                return outcome
            }

            3 -> {
                // Builds one config per RTB adapter and runs all adapters concurrently.
                val collector = spilled as SignalCollector
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                val label = this.label
                val configs: Map<*, *>
                // Label 2 resumes after awaitAll, and nothing is left to do.
                if (label == 2) {
                    ResultKt.throwOnFailure(o)
                    return Unit.INSTANCE
                } else if (label == 1) {
                    ResultKt.throwOnFailure(o)
                    configs = o as Map<*, *>
                } else if (label == 0) {
                    ResultKt.throwOnFailure(o)
                    // Adapter configs found in the current config take precedence. The loader is
                    // called only when they are null.
                    val config = collector.configState.config
                    val adapterConfigs = config?.adapterConfigs
                    if (adapterConfigs != null) {
                        val map = LinkedHashMap<Any?, Any?>()
                        val elements = adapterConfigs.elements
                        val size = elements.size
                        var i = 0
                        // Each element's adapter name is the first entry of its "rtb_adapters"
                        // array. Elements with no such array, an empty array, or an empty first
                        // name are skipped. For example,
                        // {"rtb_adapters":["A","B"],"data":{"k":"v"}} yields key "A" with data
                        // k→v, and "B" is ignored.
                        while (i < size) {
                            val element = elements.get(i)
                            i++
                            val adapterJson = (element as JsonElement).getAsJsonObject()
                            val adapters = adapterJson.getAsJsonArray("rtb_adapters")
                            val adapterName: String
                            if (adapters != null && adapters.elements.size > 0) {
                                adapterName = (CollectionHelpers.firstElement(adapters) as JsonElement).getAsString()
                            } else {
                                adapterName = ""
                            }
                            if (adapterName.length == 0) {
                                continue
                            }
                            val builder = RtbAdapterConfig.newBuilder()
                            // copyOnWrite is called before each direct change to builder.instance.
                            builder.copyOnWrite()
                            (builder.instance as RtbAdapterConfig).setAdapterClassName(adapterName)
                            builder.setEnabled(true)
                            builder.setActive(true)
                            val data = adapterJson.get("data")
                            val dataJson: JsonObject?
                            if (data != null) {
                                dataJson = data.getAsJsonObject()
                            } else {
                                dataJson = null
                            }
                            if (dataJson != null) {
                                val iterator = (dataJson.members.entries as EntrySetView).iterator() as EntryIterator
                                while (iterator.hasNext()) {
                                    val entry = iterator.nextEntry()
                                    builder.getDataMap()
                                    val key = entry.key as String
                                    // Every data member value is read with getAsString and stored
                                    // under its member name.
                                    val value = (entry.value as JsonElement).getAsString()
                                    builder.copyOnWrite()
                                    (builder.instance as RtbAdapterConfig).getMutableDataMap().put(key, value)
                                }
                            }
                            // Map is keyed by adapter name. A repeated name replaces the earlier
                            // config but keeps the first insertion position.
                            map.put(adapterName, builder.build() as RtbAdapterConfig)
                        }
                        configs = map
                    } else {
                        val loader = collector.configLoader
                        val requestKey = (extra as AdRequestInfo).getIdentifier()
                        val unitId = (owner as AdUnitInfo).id
                        this.label = 1
                        val loaded = loader.loadAdapterConfigs(requestKey, unitId, this)
                        if (loaded === suspended) {
                            return suspended
                        }
                        configs = loaded as Map<*, *>
                    }
                } else {
                    Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                // One async task runs per entry, on the provided dispatcher in the collector's
                // scope. An empty map gives an empty list, and awaitAll then returns at once.
                val dispatcher = DispatcherProvider.getDispatcher()
                val requestInfo = extra as AdRequestInfo
                val unitInfo = owner as AdUnitInfo
                val sink = captured as SignalSink
                val list = ArrayList<Any?>(configs.size)
                for (entry in configs.entries) {
                    val scope = collector.scope
                    val task = AdapterLambda(collector, entry, requestInfo, configs, unitInfo, sink, null, 6)
                    // Each task gets the whole configs map along with its own entry.
                    list.add(BuildersKt.`async$default`(scope, dispatcher, null, SuspendBlockWrapper(task, null, 3), 2))
                }
                this.label = 2
                // awaitAll resumes at label 2 once every task finishes, and it throws if any task
                // fails.
                if (AwaitKt.awaitAll(list, this) === suspended) {
                    return suspended
                }
                return Unit.INSTANCE
            }

            else -> {
                // Fetches the trustless token inside a trace span, then stores it under the token lock.
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                val label = this.label
                val repository: TokenRepository
                val lock: SuspendLock
                val outcome: Outcome
                // Label 3 resumes after the token lock was acquired, with the repository, lock and
                // outcome restored from owner, extra and spilled.
                if (label == 3) {
                    repository = owner as TokenRepository
                    lock = extra as SuspendLock
                    outcome = spilled as Outcome
                    ResultKt.throwOnFailure(o)
                } else {
                    val closeable: Closeable
                    val span: TraceSpan
                    var nextLabel = 0
                    // Labels 1 and 2 both mean the fetch resumed, and they differ only by which
                    // span kind was started. The span and its closeable come back from spilled and
                    // extra.
                    if (label == 1 || label == 2) {
                        closeable = extra as Closeable
                        span = spilled as TraceSpan
                    } else if (label == 0) {
                        ResultKt.throwOnFailure(o)
                        val tokenRepository = captured as TokenRepository
                        val tracer = tokenRepository.tracer
                        val traceName = TraceName.CUI_NAME_GET_TRUSTLESS_TOKEN
                        val attributes = EmptyAttributes.INSTANCE
                        // These handlers are used only when a root span is started.
                        val handlers = TraceHandlers(StartHandler(), EndHandler(), ErrorHandler(), AttributeHandler())
                        // Nest under the active span when there is one.
                        if (TraceContext.current().activeSpan != null) {
                            span = TraceContext.startChildSpan(traceName, attributes, true)
                            nextLabel = 2
                        } else {
                            span = Tracer.startSpan(tracer, traceName, attributes, handlers)
                            nextLabel = 1
                        }
                        closeable = span
                    } else {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // Each error is first recorded on the span. A PassThroughException is rethrown
                    // unchanged without markFailed. Otherwise a timeout becomes TimeoutError and
                    // another cancellation becomes CancellationError; timeout is tested first
                    // because TimeoutCancellationException is itself a CancellationException. An
                    // SdkException is rethrown, and anything else is wrapped in UnexpectedError.
                    // The span is closed with the thrown error in every case.
                    outcome = try {
                        val fetched: Any?
                        if (label == 0) {
                            val fetcher = (captured as TokenRepository).tokenFetcherProvider.get() as TokenFetcher
                            spilled = span
                            extra = span
                            this.label = nextLabel
                            fetched = fetcher.fetchToken(this)
                            if (fetched === suspended) {
                                return suspended
                            }
                        } else {
                            // On resume, a fetch failure surfaces here, inside the try, so it goes
                            // through the same mapping as a failure raised by the first call.
                            ResultKt.throwOnFailure(o)
                            fetched = o
                        }
                        val result = fetched as Outcome
                        // A failure outcome is reported and then still returned to the caller.
                        if (result is FailureOutcome) {
                            FailureReporter.report(result, false)
                        }
                        result
                    } catch (e: Throwable) {
                        try {
                            span.recordError(e)
                            if (e is PassThroughException) {
                                throw e
                            }
                            span.markFailed(e)
                            if (e is TimeoutCancellationException) {
                                throw TimeoutError(e)
                            }
                            if (e is CancellationException) {
                                throw CancellationError(e)
                            }
                            if (e is SdkException) {
                                throw e
                            }
                            throw UnexpectedError(e)
                        } catch (thrown: Throwable) {
                            CloseableKt.closeFinally(closeable, thrown)
                            throw thrown
                        }
                    }
                    // The span is closed before the lock is taken, so lock waiting and storing
                    // fall outside the traced span.
                    CloseableKt.closeFinally(closeable, null)
                    // Only a success outcome is stored. Other outcomes return without touching the
                    // token or timestamp.
                    if (outcome !is SuccessOutcome) {
                        return outcome
                    }
                    repository = captured as TokenRepository
                    val tokenLock = repository.tokenLock
                    spilled = outcome
                    extra = tokenLock
                    owner = repository
                    this.label = 3
                    if (tokenLock.acquire(this) === suspended) {
                        return suspended
                    }
                    lock = tokenLock
                }
                // The lock covers just the token and timestamp assignments, and the finally
                // releases it if the String cast throws.
                try {
                    repository.token = (outcome as SuccessOutcome).value as String
                    // elapsedRealtime counts milliseconds since boot and is not affected by
                    // wall-clock changes. It is stored as a Duration.
                    repository.tokenTimestamp =
                        DurationKt.toDuration(SystemClock.elapsedRealtime(), DurationUnit.MILLISECONDS)
                } finally {
                    lock.release(null)
                }
                return outcome
            }
        }
    }
}
