/*
 * Runs one of six coroutine bodies chosen by caseIndex, each working on a receiver and an argument
 * fixed at construction. create copies the instance onto a new continuation, and invoke builds
 * such a copy and runs invokeSuspend on it at once, so every call starts from the stored pair.
 * Case 0 resolves a value into a state holder, and cases 1, 3, 4 and 5 hand a ListenerInvocation
 * to their receiver. Case 2 reads the WebView default user agent inside a trace span. Any
 * throwable leaves invokeSuspend unchanged through rethrow.
 */
package unnamed;

import android.webkit.WebSettings;

import java.util.concurrent.CancellationException;

import ads_mobile_sdk.ActiveTrace;
import ads_mobile_sdk.CallbackBroadcaster;
import ads_mobile_sdk.CallbackDispatcher;
import ads_mobile_sdk.CallbackNotifier;
import ads_mobile_sdk.CallbackRelay;
import ads_mobile_sdk.CuiName;
import ads_mobile_sdk.ListenerInvocation;
import ads_mobile_sdk.TraceAttributes;
import ads_mobile_sdk.TraceCancelledException;
import ads_mobile_sdk.TraceCreator;
import ads_mobile_sdk.TraceException;
import ads_mobile_sdk.TraceExporter;
import ads_mobile_sdk.TraceFailureException;
import ads_mobile_sdk.TraceFlags;
import ads_mobile_sdk.TraceSampler;
import ads_mobile_sdk.TraceSettings;
import ads_mobile_sdk.TraceSpan;
import ads_mobile_sdk.TraceTimeoutException;
import ads_mobile_sdk.UserAgentProvider;
import kotlinx.coroutines.TimeoutCancellationException;

public final class TaskContinuation extends SuspendLambda implements BlockFunction {
    /**
     * Selects the body in create, invoke and invokeSuspend; any value other than 0 to 4 falls to
     * the default branch, which casts as case 5.
     */
    public final int caseIndex;
    /**
     * Cast to the type the case expects; a mismatch fails with ClassCastException when the case
     * runs or is copied.
     */
    public final Object receiver;
    /**
     * Handed to the receiver's work: a key to resolve, a callback to wrap, or in case 2 the scope
     * for follow-up work.
     */
    public final Object argument;

    /**
     * Arity 1 matches invoke's single continuation parameter, and the given continuation receives
     * the result when the body completes.
     */
    public TaskContinuation(Object receiver, Object argument, Continuation2 continuation, int i) {
        super(1, continuation);
        this.caseIndex = i;
        this.receiver = receiver;
        this.argument = argument;
    }

    /**
     * Makes a fresh instance with the same case, receiver and argument bound to cont, so the block
     * can be restarted without touching this one.
     */
    @Override
    public final Continuation2 create(Continuation2 cont) {
        int i = this.caseIndex;
        Object argument = this.argument;
        Object receiver = this.receiver;
        switch (i) {
            case 0:
                return new TaskContinuation((StateHolder) receiver, argument, cont, 0);
            case 1:
                return new TaskContinuation((CallbackDispatcher) receiver, (DispatchedCallback) argument, cont, 1);
            case 2:
                return new TaskContinuation((UserAgentProvider) receiver, (TaskScope) argument, cont, 2);
            case 3:
                return new TaskContinuation((CallbackNotifier) receiver, (NotifiedCallback) argument, cont, 3);
            case 4:
                return new TaskContinuation((CallbackRelay) receiver, (RelayedCallback) argument, cont, 4);
            default:
                return new TaskContinuation((CallbackBroadcaster) receiver, (BroadcastCallback) argument, cont, 5);
        }
    }

    /**
     * Treats input as the continuation and runs a fresh copy directly, returning Unit except in
     * case 2, which returns the user agent string from invokeSuspend.
     */
    @Override
    public final Object invoke(Object input) {
        int i = this.caseIndex;
        Object argument = this.argument;
        Object receiver = this.receiver;
        Unit unit = Unit.INSTANCE;
        switch (i) {
            case 0: {
                Continuation2 continuation = (Continuation2) input;
                ((TaskContinuation) create(continuation)).invokeSuspend(unit);
                return unit;
            }
            case 1: {
                Continuation2 continuation = (Continuation2) input;
                TaskContinuation task = new TaskContinuation((CallbackDispatcher) receiver, (DispatchedCallback) argument, continuation, 1);
                task.invokeSuspend(unit);
                return unit;
            }
            case 2: {
                Continuation2 continuation = (Continuation2) input;
                return new TaskContinuation((UserAgentProvider) receiver, (TaskScope) argument, continuation, 2).invokeSuspend(unit);
            }
            case 3: {
                Continuation2 continuation = (Continuation2) input;
                TaskContinuation task = new TaskContinuation((CallbackNotifier) receiver, (NotifiedCallback) argument, continuation, 3);
                task.invokeSuspend(unit);
                return unit;
            }
            case 4: {
                Continuation2 continuation = (Continuation2) input;
                TaskContinuation task = new TaskContinuation((CallbackRelay) receiver, (RelayedCallback) argument, continuation, 4);
                task.invokeSuspend(unit);
                return unit;
            }
            default: {
                Continuation2 continuation = (Continuation2) input;
                TaskContinuation task = new TaskContinuation((CallbackBroadcaster) receiver, (BroadcastCallback) argument, continuation, 5);
                task.invokeSuspend(unit);
                return unit;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            switch (this.caseIndex) {
                case 0:
                    // A failed resume result is thrown here before any work starts; the same check
                    // opens every case.
                    Checks2.throwOnFailure(result);
                    StateHolder holder = (StateHolder) this.receiver;
                    holder.ensureInitialized();
                    // The resolved value is written to both the store's state and latestValue, so
                    // both hold the same value after this case.
                    Object value = holder.resolve(this.argument);
                    holder.store.state.setValue(value);
                    holder.latestValue.setValue(value);
                    return Unit.INSTANCE;
                case 1:
                    Checks2.throwOnFailure(result);
                    ((CallbackDispatcher) this.receiver).dispatch(new ListenerInvocation((DispatchedCallback) this.argument, 3));
                    return Unit.INSTANCE;
                case 2:
                    Checks2.throwOnFailure(result);
                    UserAgentProvider provider = (UserAgentProvider) this.receiver;
                    TaskScope scope = (TaskScope) this.argument;
                    String userAgent;
                    try {
                        // An unset rootTraceCreator raises an uninitialized-property error before
                        // any span exists, and the outer catch still releases userAgentLock.
                        TraceCreator creator = provider.rootTraceCreator;
                        if (creator == null) {
                            NullChecks.throwUninitialized("rootTraceCreator");
                            throw null;
                        }
                        CuiName cuiName = CuiName.CUI_NAME_WEBVIEW_USER_AGENT;
                        EmptyList list = EmptyList.INSTANCE;
                        TraceFlags flags = new TraceFlags();
                        TraceAttributes attributes = new TraceAttributes();
                        TraceSampler sampler = new TraceSampler();
                        TraceExporter exporter = new TraceExporter();
                        TraceSettings settings = new TraceSettings(flags, attributes, sampler, exporter);
                        // Without an active trace a new root span is started, otherwise a child span
                        TraceSpan span;
                        if (ActiveTrace.current().span == null) {
                            span = TraceCreator.createRootSpan(creator, cuiName, list, settings);
                        } else {
                            span = ActiveTrace.createChildSpan(cuiName, list, true);
                        }
                        // Only the user agent read is traced; on success the span is closed
                        // immediately after it.
                        try {
                            userAgent = WebSettings.getDefaultUserAgent(provider.context);
                        } catch (Throwable error) {
                            try {
                                span.recordThrowable(error);
                                // PassThroughException is recorded but rethrown as is, without
                                // reportFailure.
                                if (error instanceof PassThroughException) {
                                    throw error;
                                }
                                span.reportFailure(error);
                                // Map the failure onto the trace exception types
                                if (error instanceof TimeoutCancellationException) {
                                    throw new TraceTimeoutException((TimeoutCancellationException) error);
                                }
                                if (error instanceof CancellationException) {
                                    throw new TraceCancelledException((CancellationException) error);
                                }
                                if (error instanceof TraceException) {
                                    throw error;
                                }
                                throw new TraceFailureException(error);
                            } catch (Throwable mapped) {
                                Closeables.closeFinally(span, mapped);
                                throw mapped;
                            }
                        }
                        span.close();
                    } catch (Throwable failure) {
                        provider.userAgentLock.unlock();
                        throw failure;
                    }
                    provider.userAgentLock.unlock();
                    // After the lock is released, follow-up work built from provider and userAgent
                    // is launched in scope on the background dispatcher, and the string is
                    // returned as this case's result.
                    CoroutineLaunch.launch(scope, BackgroundDispatcher.INSTANCE, null, new ConfigCopySuspendLambda(new IndexedSuspendBlock(provider, userAgent, null, 15), null, 3), 2);
                    return userAgent;
                case 3:
                    Checks2.throwOnFailure(result);
                    ((CallbackNotifier) this.receiver).dispatch(new ListenerInvocation((NotifiedCallback) this.argument, 1));
                    return Unit.INSTANCE;
                case 4:
                    Checks2.throwOnFailure(result);
                    ((CallbackRelay) this.receiver).dispatch(new ListenerInvocation((RelayedCallback) this.argument, 2));
                    return Unit.INSTANCE;
                default:
                    Checks2.throwOnFailure(result);
                    ((CallbackBroadcaster) this.receiver).dispatch(new ListenerInvocation((BroadcastCallback) this.argument, 0));
                    return Unit.INSTANCE;
            }
        } catch (Throwable th5) {
            // Rethrows the same throwable object, checked or not, with no wrapping.
            throw rethrow(th5);
        }
    }

    /**
     * The unchecked cast to T lets a checked throwable escape without a throws clause, and the
     * RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw ((T) exception);
    }
}
