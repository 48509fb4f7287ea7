/*
 * Ties an image request to a view target and a lifecycle, keeping one current delegate per view in
 * the delegate field of the RequestManager looked up from that view. start registers this delegate
 * and the target as lifecycle observers and retires whichever delegate the manager held before.
 * assertActive does the same retirement when the view has no window, then aborts with
 * CancellationException. onDestroy replaces the manager's pending clear job.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class ViewTargetRequestDelegate implements RequestLifecycleDelegate {
    public final DeferredResult job;

    public final ImageLoaderCore imageLoader;

    public final ImageLoadRequest request;

    public final ImageTarget target;

    public final LifecycleRegistry lifecycle;

    public ViewTargetRequestDelegate(ImageLoaderCore imageLoader, ImageLoadRequest request, ImageTarget target,
                                     LifecycleRegistry lifecycleRegistry, DeferredResult job) {
        this.imageLoader = imageLoader;
        this.request = request;
        this.target = target;
        this.lifecycle = lifecycleRegistry;
        this.job = job;
    }

    @Override 
    public final void onDestroy(LifecycleOwner owner) {
        // The manager's monitor is held so that cancelling the old clear job and storing the new
        // one happen as one step for any other code locking the same manager.
        RequestManager requestManager = RequestManagers.get(target.view);
        synchronized (requestManager) {
            CoroutineJob clearJob = requestManager.clearJob;
            if (clearJob != null) {
                clearJob.cancel(null);
            }
            GlobalCoroutineScope scope = GlobalCoroutineScope.INSTANCE;
            DefaultDispatcher defaultDispatcher = CoroutineDispatchers.defaultDispatcher;
            // The new clear job runs on the main dispatcher's immediate variant and is stored so
            // that a later onDestroy can cancel it first.
            requestManager.clearJob = CoroutineLauncher.launch(scope, MainDispatchers.main.immediate, null,
                    new CoroutineBlock(requestManager, null, 7), 2);
            requestManager.disposable = null;
        }
    }

    @Override 
    public final void assertActive() {
        if (!target.view.isAttachedToWindow()) {
            RequestManager requestManager = RequestManagers.get(target.view);
            ViewTargetRequestDelegate viewTargetRequestDelegate = requestManager.delegate;
            if (viewTargetRequestDelegate != null) {
                LifecycleRegistry lifecycleRegistry = viewTargetRequestDelegate.lifecycle;
                // Retiring the old delegate cancels its job, then unregisters its target and then
                // the delegate itself from the old delegate's own lifecycle, which may differ from
                // this one.
                viewTargetRequestDelegate.job.cancel(null);
                ImageTarget previousTarget = viewTargetRequestDelegate.target;
                if (previousTarget != null) {
                    lifecycleRegistry.removeObserver(previousTarget);
                }
                lifecycleRegistry.removeObserver(viewTargetRequestDelegate);
            }
            requestManager.delegate = this;
            // This delegate is recorded as current before the exception, so a later start or
            // assertActive on another delegate retires it.
            throw new CancellationException("'ViewTarget.view' must be attached to a window.");
        }
    }

    @Override
    public final void start() {
        LifecycleRegistry lifecycle = this.lifecycle;
        lifecycle.addObserver(this);
        ImageTarget target = this.target;
        if (target != null) {
            // Removing before adding leaves the target registered once, added after this delegate.
            lifecycle.removeObserver(target);
            lifecycle.addObserver(target);
        }
        RequestManager requestManager = RequestManagers.get(target.view);
        ViewTargetRequestDelegate viewTargetRequestDelegate = requestManager.delegate;
        if (viewTargetRequestDelegate != null) {
            LifecycleRegistry lifecycleRegistry = viewTargetRequestDelegate.lifecycle;
            viewTargetRequestDelegate.job.cancel(null);
            ImageTarget previousTarget = viewTargetRequestDelegate.target;
            if (previousTarget != null) {
                lifecycleRegistry.removeObserver(previousTarget);
            }
            lifecycleRegistry.removeObserver(viewTargetRequestDelegate);
        }
        requestManager.delegate = this;
    }
}
