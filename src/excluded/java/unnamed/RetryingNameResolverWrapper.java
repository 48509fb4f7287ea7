/*
 * Wraps a resolver listener so each resolution result carries a retry callback and each error
 * triggers a retry. onResult adds a callback under the retry key, keeps every other attribute and
 * forwards the new result to the delegate; onError forwards the status first and then schedules a
 * task on the scheduler's executor. A result that already has the retry key is rejected, so a
 * resolver can be wrapped only once.
 */
package unnamed;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RetryingNameResolverWrapper extends DateUtils2 {
    public final DateUtils2 delegate;
    public final RetryScheduler helper;

    public RetryingNameResolverWrapper(RetryScheduler retryScheduler, DateUtils2 dateUtils2) {
        this.helper = retryScheduler;
        this.delegate = dateUtils2;
    }

    @Override
    public final void onError(RpcStatus status) {
        this.delegate.onError(status);
        // The delegate sees the error before the retry task is queued.
        this.helper.executor.execute(new TaskRunnable(this, 5));
    }

    @Override
    public final void onResult(ResolverResult result) {
        AttributeMap attributes = result.attributes;
        AttributeKey retryKey = RetryScheduler.RETRY_KEY;
        if (attributes.data.get(retryKey) == null) {
            List emptyAddresses = Collections.EMPTY_LIST;
            AttributeMap emptyAttributes = AttributeMap.EMPTY;
            List addresses = result.addresses;
            ServiceConfigResult serviceConfig = result.serviceConfig;
            ResolutionCallback callback = new ResolutionCallback(this.helper);
            // Keys are compared by identity; the retry key goes in first, so the copy loop never
            // overwrites it.
            IdentityHashMap identityHashMap = new IdentityHashMap(1);
            identityHashMap.put(retryKey, callback);
            for (Map.Entry entry : (Set<Map.Entry>) attributes.data.entrySet()) {
                if (!identityHashMap.containsKey(entry.getKey())) {
                    identityHashMap.put(entry.getKey(), entry.getValue());
                }
            }
            this.delegate.onResult(new ResolverResult(addresses, new AttributeMap(identityHashMap), serviceConfig));
            return;
        }
        // The retry key was already present, which only happens when a result passes through a
        // second wrapper.
        Logging.fail("RetryingNameResolver can only be used once to wrap a NameResolver");
    }
}
