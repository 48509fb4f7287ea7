/*
 * Runs one of many small tasks, chosen by the opcode, using three captured values that each branch
 * casts to the types it expects. Most branches pass the values to a static helper or a callback.
 * Others do more work themselves: they write mutations locally, register listen targets, follow
 * HTTP redirects, load an emoji font and start WebView. The default branch starts a queued work
 * item. It then schedules a second instance of this class with opcode 22, which cleans up when
 * that work's future completes. Both branches lock the processor's lock, so the cleanup always
 * sees the runner that was registered.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Trace;
import android.util.Pair;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import androidx.webkit.WebViewCompat;
import androidx.webkit.WebViewStartUpConfig;

import com.selrivio.GameRootActivity;
import com.selrivio.badges.view.BadgesPopupHelper;
import com.selrivio.inappmarket.data.entity.IAMProduct;
import com.selrivio.inappmarket.databinding.LeagueBadgeRevealViewBinding;
import com.selrivio.inappmarket.ui.store.IAMStoreView;
import com.google.ads.mediation.mintegral.MintegralMediationAdapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.common.util.BiConsumer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.media.Oj;
import com.inmobi.media.Pm;
import com.ironsource.B2;
import com.ironsource.Da;
import com.ironsource.R9;
import com.ironsource.S1;
import com.ironsource.S1$c;
import com.ironsource.T8;
import com.ironsource.W2;
import com.ironsource.W2$a;
import com.ironsource.ue;
import com.unity3d.ironsourceads.InitListener;
import com.unity3d.ironsourceads.InitRequest;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;
import com.vungle.ads.internal.AnalyticsClient;
import com.vungle.ads.internal.protos.Sdk;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import org.chromium.net.CronetException;
import org.chromium.net.UrlResponseInfo;
import org.chromium.net.impl.CallbackExceptionImpl;

/**
 * Runs one of several small tasks, selected by the opcode, on up to three captured values.
 */
public final class MultiTaskRunnable implements Runnable {
    /**
     * Selects the branch in run(): values 0 to 28 have their own case, and any other value falls
     * through to the default work-starting branch.
     */
    public final int opcode;
    /**
     * The payload types depend on the opcode; a value of the wrong type fails with
     * ClassCastException only when run() reaches that branch's cast.
     */
    public final Object payload1;
    public final Object payload2;
    public final Object payload3;

    /**
     * Fixes opcode 11; the product goes into payload3 and the origin into payload2, the order in
     * which case 11 reads them back.
     */
    public MultiTaskRunnable(IAMStoreView storeView, IAMProduct product, String origin) {
        this.opcode = 11;
        this.payload1 = storeView;
        this.payload3 = product;
        this.payload2 = origin;
    }

    /**
     * Fixes opcode 19 and keeps only the parameters, context and callback; the adapter argument is
     * not stored.
     */
    public MultiTaskRunnable(
            MintegralMediationAdapter adapter,
            Map serverParameters,
            Context context,
            InitializationCompleteCallback completionCallback
    ) {
        this.opcode = 19;
        this.payload1 = serverParameters;
        this.payload2 = context;
        this.payload3 = completionCallback;
    }

    /**
     * The caller must pair the opcode with payloads of matching types, as the default branch does
     * with (processor, deferred, runner, 22).
     */
    public MultiTaskRunnable(
            Object first,
            Object second,
            Object third,
            int opcode
    ) {
        this.opcode = opcode;
        this.payload1 = first;
        this.payload2 = second;
        this.payload3 = third;
    }


    @Override
    public final void run() {
        int op = this.opcode;
        switch(op) {
            case 0: {
                // Passes the three values on, unchanged, to a static helper.
                AnalyticsClient.b(
                        (Sdk.SDKError.Reason) this.payload1,
                        (java.lang.String) this.payload2,
                        (com.vungle.ads.internal.util.s) this.payload3
                );
                return;
            }
            case 1: {
                ActionModeHost host = (ActionModeHost) this.payload1;
                ToolbarCallback callback = (ToolbarCallback) this.payload2;
                ToolbarHandle toolbar = (ToolbarHandle) this.payload3;
                // Type 1 is ActionMode.TYPE_FLOATING; the given callback is wrapped so the view
                // can drive it.
                ActionMode actionMode = host.view.startActionMode(new FloatingActionModeCallback(callback), 1);
                // The result is stored even when it is null, so the state never holds a stale
                // mode.
                NullChecks.setValue(host.actionModeState, actionMode);
                // A null result means the view started no action mode, so the toolbar is closed
                // rather than left open with nothing behind it.
                if (actionMode == null) {
                    toolbar.close();
                }

                return;
            }
            case 2: {
                MutableEventListener listener = (MutableEventListener) this.payload1;
                Object value = this.payload2;
                FirebaseFirestoreException error = (FirebaseFirestoreException) this.payload3;
                // While the listener is muted, the value and the error are dropped silently, with
                // no delivery.
                if (!listener.muted) {
                    listener.delegate.onEvent(value, error);
                    return;
                }

                return;
            }
            case 3: {
                TaskCallable callable = (TaskCallable) this.payload1;
                Executor executor = (Executor) this.payload2;
                TaskCompletionSource taskSource = (TaskCompletionSource) this.payload3;
                // The callable must return a Task; its outcome is forwarded to taskSource through
                // a continuation run on the given executor.
                try {
                    ((Task) callable.call()).continueWith(executor, new ForwardingContinuation(taskSource, 6));
                }
                catch(Exception e) {
                    taskSource.setException(e);
                }
                catch(Throwable t) {
                    // setException accepts only an Exception, so an Error or other Throwable is
                    // wrapped with the original as its cause.
                    taskSource.setException(
                            new IllegalStateException(
                                    "Unhandled throwable in callTask.",
                                    t
                            )
                    );
                }

                return;
            }
            case 4: {
                // Forwards to a static helper with the view and its frame layout params.
                B2.T(
                        ((B2) this.payload1),
                        ((View) this.payload2),
                        ((android.widget.FrameLayout.LayoutParams) this.payload3)
                );
                return;
            }
            case 5: {
                // Shows the badge reveal popup in the given container for the activity.
                BadgesPopupHelper.showRevealPopupView(
                        ((ViewGroup) this.payload1),
                        ((LeagueBadgeRevealViewBinding) this.payload2),
                        ((GameRootActivity) this.payload3)
                );
                return;
            }
            case 6: {
                ((BiConsumer) this.payload1).accept(
                        ((java.lang.String) this.payload2),
                        ((KeyedValue) this.payload3)
                );
                return;
            }
            case 7: {
                // Forwards the ad info, the error and the owner to a static helper.
                Da.f(
                        ((LevelPlayAdInfo) this.payload1),
                        ((LevelPlayAdError) this.payload2),
                        ((Da) this.payload3)
                );
                return;
            }
            case 8: {
                EmojiFontLoader loader = (EmojiFontLoader) this.payload1;
                PreferenceStore store = (PreferenceStore) this.payload2;
                ThreadPoolExecutor fontExecutor = (ThreadPoolExecutor) this.payload3;
                // Any failure, from the provider lookup, the cast or load(), ends in
                // store.onFailed and an executor shutdown.
                try {
                    ProviderConfig providerConfig = FontProviderLookup.findProvider(loader.context);
                    // No provider on the device is turned into an exception so the single catch
                    // below handles it.
                    if (providerConfig == null) {
                        throw new RuntimeException(
                                "EmojiCompat font provider not available on this device."
                        );
                    }


                    FontMetadataLoader fontLoader = (FontMetadataLoader) (((MetadataLoader) providerConfig.loader));
                    // The executor is set under the loader's own lock, so code that reads it under
                    // that lock sees this value.
                    synchronized(fontLoader.lock) {
                        fontLoader.executor = fontExecutor;
                    }

                    ((MetadataLoader) providerConfig.loader).load(new LoadCallbackWrapper(store, fontExecutor));
                    return;
                }
                catch(Throwable t) {
                    store.onFailed(t);
                    // After a failure nothing else uses this executor, so it is shut down to
                    // release its threads.
                    fontExecutor.shutdown();
                    return;
                }
            }
            case 9: {
                IntentHandler handler = (IntentHandler) this.payload1;
                Intent intent = (Intent) this.payload2;
                TaskCompletionSource taskSource = (TaskCompletionSource) this.payload3;
                try {
                    handler.handleIntent(intent);
                }
                finally {
                    taskSource.setResult(null);
                }

                return;
            }
            case 10: {
                SyncTaskContext taskContext = (SyncTaskContext) this.payload1;
                List mutations = (List) this.payload2;
                TaskCompletionSource taskSource = (TaskCompletionSource) this.payload3;
                SyncCoordinator coordinator = (SyncCoordinator) taskContext.syncEngine;
                // Fails fast unless the coordinator is in a state where writeMutations may be
                // called.
                coordinator.assertCallback("writeMutations");
                LocalDataStore localStore = coordinator.localStore;
                Timestamp2 timestamp = new Timestamp2(new Date());
                // Collects the document keys touched; a duplicate key across mutations is stored
                // once.
                HashSet keys = new HashSet();
                for(Object mutation: mutations) {
                    keys.add(((WriteMutation) mutation).key);
                }

                // All mutations are written in one local transaction and share one timestamp.
                WriteResult writeResult = (WriteResult) ((PersistenceLayer) localStore.persistence).runTransaction(
                        "Locally write mutations",
                        new LocalWriteOperation(localStore, keys, mutations, timestamp)
                );
                int batchId = writeResult.batchId;
                HashMap pendingWrites = coordinator.pendingWrites;
                // Pending writes are grouped first by user and then by batch id; a user's map is
                // created on their first write.
                Map userCallbacks = (Map) pendingWrites.get(coordinator.currentUser);
                if(userCallbacks == null) {
                    Map newCallbacks = new HashMap();
                    pendingWrites.put(coordinator.currentUser, newCallbacks);
                    userCallbacks = newCallbacks;
                }

                // taskSource is stored under this batch id so it can be looked up again for this
                // batch.
                userCallbacks.put(batchId, taskSource);
                // Local snapshots are emitted from the written changes before the remote flush, so
                // listeners see the write at once.
                coordinator.emitSnapshots(writeResult.changes, null);
                coordinator.remote.flushWrites();
                return;
            }
            case 11: {
                // The product is read from payload3 and the origin from payload2, matching the
                // first constructor.
                IAMStoreView.onGemsProductReady(
                        ((IAMStoreView) this.payload1),
                        ((IAMProduct) this.payload3),
                        ((java.lang.String) this.payload2)
                );
                return;
            }
            case 12: {
                UploadSinkBase sink = (UploadSinkBase) this.payload1;
                java.lang.String name = (java.lang.String) this.payload2;
                CheckedRunnable task = (CheckedRunnable) this.payload3;
                // The trace section opened here must be closed on every path, which the two try
                // blocks below arrange.
                TraceHelper.beginSection((name + " running callback"));
                try {
                    HttpRequestEngine request = ((UploadSink) sink).request;
                    try {
                        // A callback failure does not escape; it fails the request with a
                        // CallbackExceptionImpl that wraps the cause.
                        task.runChecked();
                    }
                    catch(Throwable callbackError) {
                        request.failWithException(
                                new CallbackExceptionImpl(
                                        "Exception received from UploadDataProvider",
                                        callbackError
                                )
                        );
                    }
                }
                catch(Throwable error) {
                    try {
                        Trace.endSection();
                    }
                    catch(Throwable suppressed) {
                        error.addSuppressed(suppressed);
                    }

                    throw error;
                }

                // Normal path, including a callback failure that was already handled.
                Trace.endSection();
                return;
            }
            case 13: {
                HttpRequestEngine request = (HttpRequestEngine) this.payload1;
                java.lang.String location = (java.lang.String) this.payload2;
                ResponseInfoHolder responseInfo = (ResponseInfoHolder) this.payload3;
                // A relative Location is resolved against the current URL, and an absolute one
                // replaces it.
                java.lang.String resolvedUrl = URI.create(request.currentUrl).resolve(location).toString();
                request.pendingRedirectUrl = resolvedUrl;
                // The chain keeps every URL visited, in order, and now ends with the redirect
                // target.
                request.urlChain.add(resolvedUrl);
                // Passes states 2 and 3 to transitionState with a follow-up task that carries this
                // response info.
                request.transitionState(2, 3, new RequestTask(2, request, responseInfo));
                return;
            }
            case 14: {
                CallbackDispatcher dispatcher = (CallbackDispatcher) this.payload1;
                UrlResponseInfo info = (UrlResponseInfo) this.payload2;
                CronetException exception = (CronetException) this.payload3;
                HttpRequestEngine request = dispatcher.request;
                // Exceptions from the user callback are reported, not thrown, so the cleanup below
                // always runs.
                try {
                    dispatcher.callback.onFailed(request, info, exception);
                }
                catch(Exception e) {
                    request.reportCallbackError("onFailed", e);
                }

                dispatcher.closeResponse();
                // Each failed request lowers the engine's active count by one, whatever the
                // callback did.
                request.engine.activeRequests.decrementAndGet();
                return;
            }
            case 15: {
                LocalDataStore localStore = (LocalDataStore) this.payload1;
                TargetRegistration registration = (TargetRegistration) this.payload2;
                PreferenceStore store = (PreferenceStore) this.payload3;
                Logger idGenerator = (Logger) localStore.targetIdGenerator;
                // Ids are handed out in steps of 2; for example nextId 4 gives target 4 and leaves
                // 6, so every id keeps the same parity.
                int targetId = idGenerator.nextId;
                idGenerator.nextId += 2;
                // The size field holds the allocated target id.
                registration.size = targetId;
                ListenTarget target = new ListenTarget(
                        store,
                        targetId,
                        ((PersistenceLayer) localStore.persistence).sequenceSource().currentSequenceNumber(),
                        QueryPurpose.LISTEN
                );
                registration.data = target;
                TargetCacheStore targetCache = (TargetCacheStore) localStore.targetCache;
                targetCache.addTarget(target);
                int newTargetId = target.targetId;
                // The highest id and the highest sequence number only move up, never down.
                if(newTargetId > targetCache.highestTargetId) {
                    targetCache.highestTargetId = newTargetId;
                }

                long sequenceNumber = target.sequenceNumber;
                if(sequenceNumber > targetCache.highestSequenceNumber) {
                    targetCache.highestSequenceNumber = sequenceNumber;
                }

                // The count is raised before the metadata is persisted, so the saved metadata
                // includes this target.
                ++targetCache.targetCount;
                targetCache.persistMetadata();
                return;
            }
            case 16: {
                PlayerListenerHost host = (PlayerListenerHost) this.payload1;
                TimelineSource source = (TimelineSource) this.payload2;
                ChannelMap channel = (ChannelMap) this.payload3;
                PlaybackController controller = host.controller;
                Schedule schedule = source.getEntries();
                QueueTracker tracker = controller.tracker;
                StateSource state = controller.state;
                // getClass() serves as a null check: a null state throws NullPointerException
                // here.
                state.getClass();
                // The queue is always replaced by a copy of the new schedule.
                tracker.queue = BundleList.copyOf(schedule);
                // The playing and reading entries change only for a non-empty schedule; an empty
                // one leaves the old ones in place.
                if(!schedule.isEmpty()) {
                    tracker.playing = (ChannelMap) schedule.get(0);
                    channel.getClass();
                    tracker.reading = channel;
                }

                // The current entry is computed only when none is set, from the state, the queue,
                // the playing entry and the period.
                if(((ChannelMap) tracker.current) == null) {
                    tracker.current = QueueTracker.findCurrent(
                            state,
                            ((BundleList) tracker.queue),
                            ((ChannelMap) tracker.playing),
                            ((PeriodInfo) tracker.period)
                    );
                }

                // The tracker is then refreshed from a fresh state snapshot.
                tracker.update(((StateHolder) state).snapshot());
                return;
            }
            case 17: {
                EventKey key = (EventKey) this.payload1;
                EventDispatcher dispatcher = (EventDispatcher) this.payload2;
                EventPayload payload = (EventPayload) this.payload3;
                // The event key supplies the two leading dispatch arguments.
                dispatcher.dispatch(key.first, key.second, payload);
                return;
            }
            case 18: {
                MultiCallback callback = (MultiCallback) this.payload1;
                Pair pair = (Pair) this.payload2;
                EventPayload payload = (EventPayload) this.payload3;
                // The pair holds the index first and the channel map second.
                Integer index = (Integer) pair.first;
                ((EventRouter) callback.target).dispatcher.dispatch(index, (ChannelMap) pair.second, payload);
                return;
            }
            case 19: {
                Map serverParameters = (Map) this.payload1;
                Context context = (Context) this.payload2;
                InitializationCompleteCallback completionCallback = (InitializationCompleteCallback) this.payload3;
                // The init result reaches completionCallback through a MultiCallback that also
                // holds the context.
                MintegralMediationAdapter.d.init(
                        serverParameters,
                        context,
                        new MultiCallback(
                                context,
                                false,
                                completionCallback,
                                26
                        )
                );
                return;
            }
            case 20: {
                // Forwards the three values, unchanged, to a static helper.
                Pm.a(((Pm) this.payload1), ((Oj) this.payload2), ((HashMap) this.payload3));
                return;
            }
            case 21: {
                // Forwards to another static helper overload, with the ad request status.
                Pm.a(((com.inmobi.media.n1) this.payload1), ((Pm) this.payload2), ((InMobiAdRequestStatus) this.payload3));
                return;
            }
            case 22: {
                WorkProcessor processor = (WorkProcessor) this.payload1;
                DeferredResult deferred = (DeferredResult) this.payload2;
                WorkRunner runner = (WorkRunner) this.payload3;
                processor.getClass();
                // The default is true, so reschedule stays true when the future was interrupted or
                // failed.
                boolean reschedule = true;
                try {
                    reschedule = ((Boolean) deferred.future.get()).booleanValue();
                }
                catch(InterruptedException | ExecutionException ignored) {
                }

                synchronized(processor.lock) {
                    WorkId workId = WorkIds.idOf(runner.workSpec);
                    java.lang.String specId = workId.workSpecId;
                    // Only this runner's entry is cleared, so a newer runner already registered
                    // under the same spec id stays in place.
                    if(processor.getRunningWorker(specId) == runner) {
                        processor.clearWorker(specId);
                    }

                    Logger.get().debug(WorkProcessor.TAG, "" + WorkProcessor.class.getSimpleName() + " " + specId + " executed; reschedule = " + reschedule);
                    // Listeners are notified while the lock is held, in registration order.
                    for(Object listener: processor.executionListeners) {
                        ((ExecutionListener)listener).onExecuted(workId, reschedule);
                    }
                }

                return;
            }
            case 23: {
                // Forwards to a static helper with both values and the init listener.
                R9.b(((ue) this.payload1), ((InitListener) this.payload2), ((ue) this.payload3));
                return;
            }
            case 24: {
                // Forwards the init request, context and listener to a static helper.
                R9.c(((InitRequest) this.payload1), ((Context) this.payload2), ((InitListener) this.payload3));
                return;
            }
            case 25: {
                // Forwards the owner, the string and the value to a static helper.
                S1$c.b(((S1) this.payload1), ((java.lang.String) this.payload2), ((S1.d) this.payload3));
                return;
            }
            case 26: {
                // Forwards the owner, the string and the impression listener to a static helper.
                T8.d(((T8) this.payload1), ((java.lang.String) this.payload2), ((LevelPlayImpressionDataListener) this.payload3));
                return;
            }
            case 27: {
                // Forwards the owner and two views to a static helper.
                W2$a.i(((W2) this.payload1), ((View) this.payload2), ((View) this.payload3));
                return;
            }
            case 28: {
                WebViewStartUpConfig config = (WebViewStartUpConfig) this.payload1;
                WebViewCompat.WebViewStartUpCallback startUpCallback = (WebViewCompat.WebViewStartUpCallback) this.payload2;
                Context context = (Context) this.payload3;
                Uri webViewUri = WebViewCompat.a;
                // Checks which thread this runs on before any startup work.
                CoroutineLauncher.checkThread();
                // When async startup is supported, the provider does the startup and reports
                // through a wrapper around the callback.
                if(StartupFeatureFlags.asyncStartup.isSupported()) {
                    StartupProvider.INSTANCE.startUp(config, new MultiplexCallback(startUpCallback, 12));
                }
                else {
                    if(config.shouldRunUiThreadStartUpTasks()) {
                        // Its result is discarded; it is called only when the config asks for
                        // startup tasks on the UI thread.
                        WebSettings.getDefaultUserAgent(context.getApplicationContext());
                    }

                    // The callback is posted to the main looper, so it fires after this run()
                    // returns.
                    new Handler(Looper.getMainLooper()).post(new DispatchRunnable(startUpCallback, 19));
                }

                return;
            }
            // Starts one work request; any opcode without its own case lands here.
            default: {
                StartWorkTask task = (StartWorkTask) this.payload1;
                RequestHolder holder = (RequestHolder) this.payload2;
                ResultPopupBinding resultPopupBinding = (ResultPopupBinding) this.payload3;
                WorkProcessor processor = (WorkProcessor) task.processor;
                processor.getClass();
                WorkId workId = holder.request;
                java.lang.String specId = workId.workSpecId;
                ArrayList collected = new ArrayList();
                // Looks the spec up in a transaction, which also fills the collected list passed
                // to the worker.
                JobSpec spec = (JobSpec)processor.database.runInTransaction(new SpecLookup(processor, collected, specId, 2));
                // A missing spec reports the work as finished, so the request does not wait for
                // ever.
                if(spec == null) {
                    Logger.get().warning(WorkProcessor.TAG, "Didn\'t find WorkSpec for id " + workId);
                    processor.reportFinished(workId);
                    return;
                }

                Object lock = processor.lock;
                synchronized(lock) {
                    boolean running;
                    // Re-locking the same monitor is allowed because Java monitors are reentrant.
                    synchronized(processor.lock) {
                        running = processor.getRunningWorker(specId) != null;
                    }

                    if(running) {
                        Set holders = (Set)processor.requestsById.get(specId);
                        // Same generation: the holder joins the running work. Different
                        // generation: it is reported finished and not started.
                        if(((RequestHolder)holders.iterator().next()).request.generation == workId.generation) {
                            holders.add(holder);
                            Logger.get().debug(WorkProcessor.TAG, "Work " + workId + " is already enqueued for processing");
                            return;
                        }

                        processor.reportFinished(workId);
                        return;
                    }

                    // A stored spec with another generation means this request is outdated.
                    if(spec.generation != workId.generation) {
                        processor.reportFinished(workId);
                        return;
                    }

                    WorkerBuilder builder = new WorkerBuilder(processor.context, processor.configuration, processor.taskExecutor, processor, processor.database, spec, collected);
                    // Runtime extras are set only when given; otherwise the builder's default is
                    // kept.
                    if(resultPopupBinding != null) {
                        builder.runtimeExtras = resultPopupBinding;
                    }

                    WorkRunner runner = new WorkRunner(builder);
                    RunWorkBlock runBlock = new RunWorkBlock(runner, null, 1);
                    ContextElement context = ((ContextElement)runner.config.context).plus(JobFactory.create());
                    DeferredResult deferred = NullChecks.launchAsync(context, runBlock);
                    // The completion cleanup is opcode 22 and runs on the processor's task queue
                    // once the future completes.
                    MultiTaskRunnable completionTask = new MultiTaskRunnable(processor, deferred, runner, 22);
                    TaskQueue executor = (TaskQueue)processor.taskExecutor.executor;
                    deferred.future.addListener(completionTask, executor);
                    // Registering inside the lock means the cleanup, which needs the same lock,
                    // always finds this runner.
                    processor.runningWorkers.put(specId, runner);
                    HashSet requests = new HashSet();
                    requests.add(holder);
                    processor.requestsById.put(specId, requests);
                }

                // Logged after the lock is released.
                Logger.get().debug(WorkProcessor.TAG, "" + new StringBuilder(WorkProcessor.class.getSimpleName()).append(": processing ").append(workId));
                return;
            }
        }
    }
}
