/*
 * Cronet engine base whose builder factory always returns a RequestBuilder given this engine.
 * Subclasses must build the actual request from the full set of options through newRequest.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import org.chromium.net.ExperimentalCronetEngine;
import org.chromium.net.ExperimentalUrlRequest;
import org.chromium.net.RequestFinishedInfo;
import org.chromium.net.UploadDataProvider;
import org.chromium.net.UrlRequest;

public abstract class UrlEngineBase extends ExperimentalCronetEngine {
    @Override
    public final ExperimentalUrlRequest.Builder newUrlRequestBuilder(
            String url,
            UrlRequest.Callback callback,
            Executor executor) {
        return new RequestBuilder(
                url,
                callback,
                executor,
                this);
    }

    /**
     * Each option arrives as its own argument, including priority, cache and migration flags, the
     * traffic-stats tag and whether it was set, the network handle, the method, the headers, and
     * the upload provider with its executor.
     */
    public abstract ExperimentalUrlRequest newRequest(
            String url,
            UrlRequest.Callback callback,
            Executor executor,
            int priority,
            ArrayList requestAnnotations,
            boolean disableCache,
            boolean disableConnectionMigration,
            boolean allowDirectExecutor,
            int trafficStatsTag,
            boolean trafficStatsTagSet,
            int trafficStatsUid,
            RequestFinishedInfo.Listener requestFinishedListener,
            long networkHandle,
            String httpMethod,
            ArrayList requestHeaders,
            UploadDataProvider uploadDataProvider,
            Executor uploadDataProviderExecutor);
}
