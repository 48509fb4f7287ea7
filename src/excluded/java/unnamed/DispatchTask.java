/*
 * Packs many unrelated deferred actions into one Runnable. A constructor stores an integer
 * selector and two untyped slots, arg and target, and run() switches on the selector, casts the
 * slots and performs one action. The actions include delivering future outcomes, opening an
 * overflow popup, unregistering network listeners, running a database transaction, relaying stream
 * and listener events, scheduling work, host resolution, subchannel address and transport updates,
 * draining a limited dispatcher, and reporting name resolution failure. The caller must pair each
 * selector with the types its case casts to, or run() throws ClassCastException. toString()
 * describes only selectors 0 and 25 specially.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

import com.google.android.gms.internal.play_billing.zzbh;
import com.google.android.gms.internal.play_billing.zzbo;
import com.google.android.gms.internal.play_billing.zzdd;
import com.google.android.gms.internal.play_billing.zzdk;
import com.google.android.gms.internal.play_billing.zzdq;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class DispatchTask implements Runnable {
	// Selects which deferred action run() performs.
	public final int taskId;
	/**
	 * Mutable because case 28 replaces it with each next task it pulls; every other case only
	 * reads it.
	 */
	public Object arg;
	/**
	 * The object an action is performed on or reported to; fixed at construction.
	 */
	public final Object target;

	/**
	 * Fixed to selector 23; fails fast on a null listener because the resolution result or error
	 * is delivered to it.
	 */
	public DispatchTask(HC4_Generator resolver, DateUtils2 listener) {
		taskId = 23;
		this.target = resolver;
		Checks.checkNotNull(listener, "savedListener");
		this.arg = listener;
	}

	/**
	 * Fixed to selector 7: arg is the view and target the rectangle passed to setClipBounds.
	 */
	public DispatchTask(ClipBoundsHelper di, View ziVar, Rect rect) {
		taskId = 7;
		this.arg = ziVar;
		this.target = rect;
	}

	/**
	 * General form: arg first, then target.
	 */
	public DispatchTask(int id, Object obj, Object obj2) {
		this.taskId = id;
		this.arg = obj;
		this.target = obj2;
	}

	/**
	 * Slot order is reversed relative to the three-argument constructor: obj becomes target and
	 * obj2 becomes arg; flag is not stored.
	 */
	public DispatchTask(Object obj, boolean flag, Object obj2, int id) {
		this.taskId = id;
		this.target = obj;
		this.arg = obj2;
	}

	@Override
	public final void run() {
		int taskId = this.taskId;
		switch (taskId) {
			// Delivers a completed future's outcome to target: a non-null value from b() is
			// reported as a failure without calling get(); otherwise the future must already be
			// done.
			case 0: {
				zzdd zzddVar = (zzdd) target;
				zzdk future = (zzdk) arg;
				if (future instanceof zzdq) {
					Throwable failure = ((zzdq) future).b();
					if (failure != null) {
						zzddVar.zza(failure);
						return;
					}
				}
				Object result;
				try {
					if (!future.isDone()) {
						throw new IllegalStateException(zzbo.a("Future was expected to be done: %s", future));
					}
					boolean interrupted = false;
					try {
						// An interrupt does not abort the read: get() is retried until it returns
						// or throws, and the flag is restored in finally so the thread still sees
						// the interrupt.
						while (true) {
							try {
								result = future.get();
								break;
							} catch (InterruptedException e) {
								interrupted = true;
							}
						}
					} finally {
						if (interrupted) {
							Thread.currentThread().interrupt();
						}
					}
				} catch (ExecutionException e) {
					// Unwraps ExecutionException so the callback gets the task's own failure, not
					// the wrapper.
					zzddVar.zza(e.getCause());
					return;
				} catch (Throwable th2) {
					zzddVar.zza(th2);
					return;
				}
				// Success is reported outside the try, so an exception thrown by zzb propagates
				// instead of being reported as a second failure.
				zzddVar.zzb(result);
				return;
			}
			// Opens the overflow popup posted earlier: notifies the menu callback, then acts only
			// if the menu view is still attached to a window.
			case 1: {
				OverflowPopup overflowPopup = (OverflowPopup) arg;
				ActionMenuPresenter actionMenuPresenter = (ActionMenuPresenter) target;
				MenuItemModel menuItemModel = actionMenuPresenter.menu;
				if (menuItemModel != null) {
					MenuModeCallback callback = menuItemModel.callback;
					if (callback != null) {
						callback.onModeChange(menuItemModel);
					}
				}
				View menuView = (View) actionMenuPresenter.menuView;
				if (menuView != null && menuView.getWindowToken() != null) {
					// A popup already showing is just recorded; one not showing is shown and
					// recorded only if it has an anchor view.
					if (!overflowPopup.isShowing()) {
						if (overflowPopup.anchorView != null) {
							overflowPopup.showPopup(0, 0, false, false);
							actionMenuPresenter.overflowPopup = overflowPopup;
						}
					} else {
						actionMenuPresenter.overflowPopup = overflowPopup;
					}
				}
				// Cleared on every path so that a new open request can be posted.
				actionMenuPresenter.pendingOpenTask = null;
				return;
			}
			// Cases 2 and 3 undo the network monitor's registration: the network callback form and
			// the broadcast receiver form.
			case 2:
				((NetworkMonitor) target).connectivityManager.unregisterNetworkCallback((DefaultNetworkCallback) arg);
				return;
			case 3:
				((NetworkMonitor) target).context.unregisterReceiver((NetworkChangeReceiver) arg);
				return;
			// Rethrows a stored failure on whatever thread runs this task, with arg as message and
			// target as cause.
			case 4:
				throw new RuntimeException((String) arg, (Throwable) target);
			case 5: {
				TypefaceRequest request = (TypefaceRequest) arg;
				Typeface typeface = (Typeface) target;
				TypefaceListener listener = (TypefaceListener) request.listener;
				// A request without a listener drops the loaded typeface.
				if (listener != null) {
					listener.onTypefaceReady(typeface);
				}
				return;
			}
			// Starts a transaction at ref.path: registers a value listener on the location, runs
			// the handler on the current local snapshot, then either posts the abort or queues the
			// transaction and applies its output as a local write.
			case 6: {
				DatabaseRef ref = (DatabaseRef) target;
				Repo repo = ref.repo;
				Path path = ref.path;
				TransactionHandler handler = (TransactionHandler) arg;
				LoggerNode operationLogger = repo.operationLogger;
				if (operationLogger.logsDebug()) {
					operationLogger.debug(null, "transaction: " + path);
				}
				if (repo.transactionLogger.logsDebug()) {
					operationLogger.debug(null, "transaction: " + path);
				}
				DatabaseRef watchRef = new DatabaseRef(repo, path);
				CallbackStub listenerStub = new CallbackStub(28);
				QuerySpec spec = watchRef.getSpec();
				repo.addEventCallback(new ValueEventRegistration(repo, listenerStub, spec));
				// Post-increment gives each transaction a distinct, increasing order value.
				long order = repo.transactionOrder++;
				TransactionData transaction = new TransactionData();
				transaction.path = path;
				transaction.handler = handler;
				transaction.outstandingListener = listenerStub;
				transaction.status = 1;
				transaction.retryCount = 0;
				transaction.order = order;
				transaction.abortReason = null;
				transaction.currentInputSnapshot = null;
				transaction.currentOutputSnapshotRaw = null;
				transaction.currentOutputSnapshotResolved = null;
				ArrayList excludeSets = new ArrayList();
				// Uses the best data known locally; when nothing is known the handler sees
				// EmptyNode.
				Node completeOrPendingSnapshot = repo.serverSyncTree.calcCompleteEventCache(path, excludeSets);
				if (completeOrPendingSnapshot == null) {
					completeOrPendingSnapshot = EmptyNode.EMPTY;
				}
				transaction.currentInputSnapshot = completeOrPendingSnapshot;
				MutableData mutableData = new MutableData(completeOrPendingSnapshot);
				TransactionResult result;
				DatabaseError abortError;
				// A handler that throws or returns null counts as an abort, with the throwable
				// turned into a DatabaseError; a plain abort leaves abortError null.
				try {
					result = handler.doTransaction(mutableData);
					if (result == null) {
						throw new NullPointerException("Transaction returned null as result");
					}
					abortError = null;
				} catch (Throwable throwable) {
					operationLogger.error("Caught Throwable.", throwable);
					abortError = DatabaseError.fromException(throwable);
					result = new TransactionResult(false, null);
				}
				// Abort path: the completion callback is posted with the unchanged input snapshot,
				// and the transaction is never queued.
				if (!result.success) {
					transaction.currentOutputSnapshotRaw = null;
					transaction.currentOutputSnapshotResolved = null;
					IndexedNode snapshotNode = IndexedNode.from(transaction.currentInputSnapshot);
					DataSnapshot snapshot = new DataSnapshot(watchRef, snapshotNode);
					repo.postEvent(new DeferredCall(10, handler, abortError, snapshot, false));
				} else {
					transaction.status = 2;
					// Appends to the list stored at this path in the queue tree, creating it on
					// first use, then updates the ancestors.
					ResultPopupBinding queueNode = repo.transactionQueueTree.subTree(path);
					DebugTree node = (DebugTree) queueNode.value;
					List list = (List) node.value;
					if (list == null) {
						list = new ArrayList();
					}
					list.add(transaction);
					node.value = list;
					queueNode.updateParents();
					HashMap serverValues = ServerValues.generateServerValues(repo.serverClock);
					Node newNodeUnresolved = result.data;
					Node inputSnapshot = transaction.currentInputSnapshot;
					// Server value placeholders in the output are resolved against the input
					// snapshot and server time values; both raw and resolved forms are kept on the
					// transaction.
					Node newNode = ServerValues.resolveDeferredValueSnapshot(newNodeUnresolved, new DeferredValueProvider(inputSnapshot), serverValues);
					transaction.currentOutputSnapshotRaw = newNodeUnresolved;
					transaction.currentOutputSnapshotResolved = newNode;
					// Each local overwrite gets its own write id from the incrementing counter.
					long writeId = repo.nextWriteId;
					repo.nextWriteId = writeId + 1L;
					transaction.currentWriteId = writeId;
					repo.postEvents(repo.serverSyncTree.applyUserOverwrite(path, newNodeUnresolved, newNode, writeId, false));
					ResultPopupBinding f = repo.transactionQueueTree;
					// Finished transactions are pruned from the queue before the ready ones are
					// sent.
					Repo.pruneCompletedTransactions(f);
					repo.sendAllReadyTransactions(f);
				}
				return;
			}
			case 7:
				ClipBoundsHelper.setClipBounds((View) arg, (Rect) target);
				return;
			// The effect is marked complete first; the message is logged only when verbose logging
			// is enabled.
			case 8: {
				((EffectInfo) arg).complete();
				if (androidx.fragment.app.FragmentManager.isLoggingEnabled(2)) {
					String str = "FragmentManager";
					StringBuilder obj1 = new StringBuilder();
					obj1.append("Transition for operation ");
					obj1.append((androidx.fragment.app.SpecialEffectsController.Operation) target);
					obj1.append("has completed");
					Log.v(str, obj1.toString());
				}
				return;
			}
			// Closes the stream with INTERNAL status described by the text accumulated in arg.
			case 9: {
				Status status = Status.INTERNAL.withDescription(((StringBuilder) arg).toString());
				((StreamForwarder) target).close(status, true);
				return;
			}
			// The delegate receives the status code and description as separate values.
			case 10: {
				StreamTarget delegate = ((StreamForwarder) target).delegate;
				Status status = (Status) arg;
				delegate.close(status.code, status.description);
				return;
			}
			// Cases 11 to 21 forward arg to the matching delegate method of target, one event type
			// per selector.
			case 11:
				((StreamForwarder) target).delegate.onMessage(arg);
				return;
			case 12:
				((DelayedListenerTask) target).listener.onHeaders((Metadata) arg);
				return;
			case 13:
				((DelayedListenerTask) target).listener.onMessage(arg);
				return;
			// Throws unless the channel's shutdown flag is already set.
			case 14:
				Checks.checkState("Channel must have been shut down",
						((ManagedChannel) ((ChannelShutdownCheck) target).channelHolder.channel).shutdown.get());
				return;
			case 15:
				((ListenerRelay) target).delegate.onStateEvent((StateEvent) arg);
				return;
			case 16:
				((ListenerRelay) target).delegate.onChangeEvent((ChangeEvent) arg);
				return;
			case 17:
				((ListenerRelay) target).delegate.onResultEvent((ResultEvent) arg);
				return;
			case 18:
				((ListenerRelay) target).delegate.onDataEvent((DataEvent) arg);
				return;
			case 19:
				((ListenerRelay) target).delegate.onClose((Status) arg);
				return;
			case 20:
				((WatcherRelay) target).delegate.onUpdate((UpdateEvent) arg);
				return;
			case 21:
				((WatcherRelay) target).delegate.onMetadata((Metadata) arg);
				return;
			// Logs the work id, then hands the spec to target's scheduler.
			case 22: {
				StringBuilder scheduling = new StringBuilder();
				scheduling.append("Scheduling work ");
				WorkSpec workSpec = (WorkSpec) arg;
				String str = workSpec.id;
				scheduling.append(str);
				WorkLogger.get().debug(DelayedWorkTracker.TAG, scheduling.toString());
				((DelayedWorkTracker) target).scheduler.schedule(workSpec);
				return;
			}
			// Resolves host: a proxy from the proxy detector takes precedence and yields one
			// address group with no config; otherwise resolveAddresses runs and its error or its
			// addresses and config go to the listener.
			case 23: {
				DateUtils2 dateUtils = (DateUtils2) arg;
				HC4_Generator gc4_g = (HC4_Generator) target;
				String host = gc4_g.host;
				ErrorSink errorSink = gc4_g.syncContext;
				Logger logger = HC4_Generator.logger;
				Level level = Level.FINER;
				if (logger.isLoggable(level)) {
					logger.finer("Attempting DNS resolution of " + host);
				}
				ResolutionAnswer answer = null;
				try {
					ProxiedAddress proxyFor = gc4_g.proxyDetector.proxyFor(InetSocketAddress.createUnresolved(host, gc4_g.port));
					AddressGroup proxyAddr;
					if (proxyFor != null) {
						proxyAddr = new AddressGroup(proxyFor);
					} else {
						proxyAddr = null;
					}
					List emptyAddresses = Collections.EMPTY_LIST;
					Attributes attributes = Attributes.EMPTY;
					List address;
					ConfigOrError attribute;
					if (proxyAddr != null) {
						if (logger.isLoggable(level)) {
							logger.finer("Using proxy address " + proxyAddr);
						}
						address = Collections.singletonList(proxyAddr);
						attribute = null;
					} else {
						// An error in the answer is reported and the method returns, but finally
						// still posts the done task.
						answer = gc4_g.resolveAddresses();
						Status error = (Status) answer.error;
						if (error != null) {
							dateUtils.onError(error);
							return;
						}
						List resolved = (List) answer.addresses;
						// A null address list becomes an empty list, so onResult never gets null
						// addresses.
						address = resolved != null ? resolved : emptyAddresses;
						attribute = (ConfigOrError) answer.config;
					}
					dateUtils.onResult(new ResolutionResult(address, attributes, attribute));
				} catch (IOException e) {
					// An IOException from proxy lookup or resolution becomes UNAVAILABLE naming
					// the host, with the exception as cause.
					dateUtils.onError(Status.UNAVAILABLE.withDescription("Unable to resolve host " + host).withCause(e));
				} finally {
					// Reports whether a resolution result without error was obtained.
					boolean succeeded = answer != null && answer.error == null;
					// On the proxy path answer stays null, so succeeded is false there as well as
					// on every error path.
					errorSink.execute(new ResolutionDoneTask(this, succeeded));
				}
				return;
			}
			// Fires the events in list order, logging each at debug level first.
			case 24: {
				EventRaiser eventRaiser = (EventRaiser) target;
				ArrayList events = (ArrayList) arg;
				int size = events.size();
				for (int idx = 0; idx < size; idx++) {
					Event event = (Event) events.get(idx);
					if (((LoggerNode) eventRaiser.logger).logsDebug()) {
						((LoggerNode) eventRaiser.logger).debug(null, "Raising ".concat(event.toString()));
					}
					event.fire();
				}
				return;
			}
			// Same flow as case 0 for another future type: a known failure is reported at once,
			// else the done value is read and ExecutionException is unwrapped to its cause.
			case 25: {
				FutureCallback callback = (FutureCallback) target;
				ObservableFuture future = (ObservableFuture) arg;
				if (future instanceof BaseFuture) {
					Throwable failure = ((BaseFuture) future).tryGetFailure();
					if (failure != null) {
						callback.onFailure(failure);
						return;
					}
				}
				Object obj2;
				try {
					obj2 = FutureUtils.getDone(future);
				} catch (Throwable th3) {
					if (th3 instanceof ExecutionException) {
						callback.onFailure(th3.getCause());
					} else {
						callback.onFailure(th3);
					}
					return;
				}
				callback.onSuccess(obj2);
				return;
			}
			// Replaces the subchannel's address groups with arg, keeping a live or pending
			// connection if its current address is still listed.
			case 26: {
				InternalSubchannel subchannel = (InternalSubchannel) target;
				AddressIndex index = subchannel.addressIndex;
				// Captured before the groups are replaced and the index reset; e.g. groups
				// [[a,b],[c]] at groupIndex 0, addressPos 1 gives b.
				SocketAddress socketAddress = (SocketAddress) ((AddressGroup) index.groups.get(index.groupIndex)).addresses.get(index.addressPos);
				AddressIndex index2 = subchannel.addressIndex;
				index2.groups = (List) arg;
				index2.reset();
				subchannel.addressGroups = (List) arg;
				ConnectivityState state = subchannel.stateInfo.state;
				ManagedTransport transportToShutdown = null;
				if (state == ConnectivityState.READY || subchannel.stateInfo.state == ConnectivityState.CONNECTING) {
					AddressIndex index3 = subchannel.addressIndex;
					boolean found = false;
					// Looks for the old address in the new groups; e.g. new groups [[c],[b]] put
					// the index at group 1, position 0 and the connection stays.
					for (int groupIdx = 0; groupIdx < index3.groups.size(); groupIdx++) {
						int indexOf = ((AddressGroup) index3.groups.get(groupIdx)).addresses.indexOf(socketAddress);
						if (indexOf != -1) {
							index3.groupIndex = groupIdx;
							index3.addressPos = indexOf;
							found = true;
							break;
						}
					}
					if (!found) {
						// Address gone: a ready transport is moved aside and the subchannel goes
						// idle; a connecting one is shut down now and a new attempt starts.
						if (subchannel.stateInfo.state == ConnectivityState.READY) {
							transportToShutdown = subchannel.activeTransport;
							subchannel.activeTransport = null;
							subchannel.addressIndex.reset();
							subchannel.gotoState(ConnectivityState.IDLE);
						} else {
							subchannel.pendingTransport.shutdown(Status.UNAVAILABLE.withDescription("InternalSubchannel closed pending transport due to address change"));
							subchannel.pendingTransport = null;
							subchannel.addressIndex.reset();
							subchannel.startNewTransport();
						}
					}
				}
				if (transportToShutdown != null) {
					// Only one transport waits for delayed shutdown; a previous one is shut down
					// at once and its timer cancelled.
					if (subchannel.shutdownTask != null) {
						subchannel.shutdownTransport.shutdown(Status.UNAVAILABLE.withDescription("InternalSubchannel closed transport early due to address change"));
						subchannel.shutdownTask.cancel();
						subchannel.shutdownTask = null;
						subchannel.shutdownTransport = null;
					}
					subchannel.shutdownTransport = transportToShutdown;
					// Schedules the follow-up 5 seconds later and keeps its handle so another
					// address change can cancel it.
					subchannel.shutdownTask = subchannel.syncContext.schedule(new ScheduledTask(this, 16), 5L, TimeUnit.SECONDS, subchannel.scheduledExecutor);
				}
				return;
			}
			// Handles a transport that shut down unless the subchannel is already SHUTDOWN: losing
			// the active transport makes it idle, losing the pending one moves to the next
			// address.
			case 27: {
				TransportShutdownEvent event = (TransportShutdownEvent) target;
				InternalSubchannel subchannel = (InternalSubchannel) event.subchannel;
				if (subchannel.stateInfo.state != ConnectivityState.SHUTDOWN) {
					ManagedTransport active = subchannel.activeTransport;
					ManagedTransport transport = (ManagedTransport) event.transport;
					if (active == transport) {
						subchannel.activeTransport = null;
						subchannel.addressIndex.reset();
						subchannel.gotoState(ConnectivityState.IDLE);
					} else if (subchannel.pendingTransport == transport) {
						boolean running = subchannel.stateInfo.state == ConnectivityState.CONNECTING;
						Checks.checkStateFormat(subchannel.stateInfo.state, "Expected state is CONNECTING, actual state is %s", running);
						AddressIndex index = subchannel.addressIndex;
						AddressGroup group = (AddressGroup) index.groups.get(index.groupIndex);
						// Advances the cursor; e.g. in a group of 2 addresses, position 1 becomes
						// 2, so it moves to the next group at position 0.
						if (++index.addressPos >= group.addresses.size()) {
							index.groupIndex++;
							index.addressPos = 0;
						}
						AddressIndex index2 = subchannel.addressIndex;
						// Addresses remain, so try the next; otherwise every address failed and
						// the subchannel enters TRANSIENT_FAILURE.
						if (index2.groupIndex < index2.groups.size()) {
							subchannel.startNewTransport();
						} else {
							subchannel.pendingTransport = null;
							subchannel.addressIndex.reset();
							Status status = (Status) arg;
							subchannel.syncContext.throwIfNotInThisContext();
							Checks.checkArgument("The error status must not be OK", !status.isOk());
							subchannel.updateStateInfo(new StateInfo(ConnectivityState.TRANSIENT_FAILURE, status));
							BackoffPolicy policy = subchannel.reconnectPolicy;
							if (policy == null) {
								subchannel.backoffProvider.getClass();
								policy = BackoffPolicies.create();
								subchannel.reconnectPolicy = policy;
							}
							// Waits the backoff minus time already spent connecting; e.g. a 1s
							// backoff after 300ms connecting gives 700ms. The policy is created on
							// first need.
							long nanos = policy.nextBackoffNanos() - subchannel.connectingTimer.elapsedNanos();
							Object[] logArgs = new Object[2];
							logArgs[0] = InternalSubchannel.printShortStatus(status);
							logArgs[1] = nanos;
							subchannel.channelLogger.log(2, "TRANSIENT_FAILURE ({0}). Will reconnect after {1} ns", logArgs);
							// At most one reconnect task may be pending.
							Checks.checkState("previous reconnectTask is not done", subchannel.reconnectTask == null);
							subchannel.reconnectTask = subchannel.syncContext.schedule(new ReconnectTask(subchannel, 0), nanos, TimeUnit.NANOSECONDS, subchannel.scheduledExecutor);
						}
					}
				}
				return;
			}
			// Drains the limited dispatcher's queue on this worker, starting with the task in arg.
			case 28: {
				LimitedDispatcher limitedDispatcher = (LimitedDispatcher) target;
				Dispatcher dispatcher = limitedDispatcher.dispatcher;
				int fairness = 0;
				// After 16 tasks in a row, hand the worker back to the dispatcher if it asks for that.
				do {
					try {
						((Runnable) arg).run();
					} catch (Throwable e) {
						ExceptionHandlers.handleCoroutineException(EmptyContext.INSTANCE, e);
					}
					// A failing task is reported and does not stop the loop; an empty queue ends
					// it.
					Runnable nextTask = limitedDispatcher.obtainTask();
					if (nextTask == null) {
						return;
					}
					arg = nextTask;
				} while (++fairness < 16 || !DispatchHelper.isDispatchNeeded(dispatcher, limitedDispatcher));
				DispatchHelper.dispatch(dispatcher, limitedDispatcher, this);
				return;
			}
			// Any selector not listed above reports a name resolution failure for the channel.
			default: {
				Object[] logArgs = new Object[2];
				NameResolverListener resolverListener = (NameResolverListener) target;
				Status status = (Status) arg;
				Logger logger = ManagedChannel.logger;
				Level level = Level.WARNING;
				ManagedChannel channel = resolverListener.channel;
				logArgs[0] = channel.logId;
				logArgs[1] = status;
				logger.log(level, "[{0}] Failed to resolve name. status={1}", logArgs);
				RealChannel realChannel = channel.realChannel;
				// A channel still on its initial pending selector gets a null selector here.
				if (realChannel.configSelector.get() == ManagedChannel.INITIAL_PENDING_SELECTOR) {
					realChannel.updateConfigSelector(null);
				}
				// Logs to the channel logger only when lastResolutionState was not already 3, so
				// repeated failures are logged there once while the WARNING line logs every time.
				if (channel.lastResolutionState != 3) {
					channel.channelLogger.log(3, "Failed to resolve name: {0}", status);
					channel.lastResolutionState = 3;
				}
				LbHelper helper = resolverListener.helper;
				// Errors from a helper that is no longer the channel's current one are not passed
				// to the load balancer.
				if (helper == channel.lbHelper) {
					((LoadBalancer) helper.lb.delegate).handleNameResolutionError(status);
				}
				return;
			}
		}
	}

	/**
	 * Only selectors 0 and 25 build a description naming their target; every other selector uses
	 * the inherited toString().
	 */
	@Override
	public String toString() {
		int taskId = this.taskId;
		Object key = target;
		switch (taskId) {
			case 0: {
				zzbh zzbhVar = new zzbh(DispatchTask.class.getSimpleName());
				zzdd zzddVar = (zzdd) key;
				ValueHolder holder = new ValueHolder(18, false);
				zzbhVar.c.c = holder;
				zzbhVar.c = holder;
				holder.value = zzddVar;
				return zzbhVar.toString();
			}
			case 25: {
				InterstitialAdSet key2 = ToStringHelpers.toStringHelper(this);
				FutureCallback callback = (FutureCallback) key;
				// Appends a node at the helper's tail holding the callback, so the output names
				// it.
				LoggerNode key2_2 = new LoggerNode(18, false);
				((LoggerNode) key2.tail).next = key2_2;
				key2.tail = key2_2;
				key2_2.value = callback;
				return key2.toString();
			}
			default:
				return super.toString();
		}
	}
}
