/*
 * Base for a media source built from child sources, stored in childSources by id.
 * prepareChildSource creates a SourceInfoListener and a DrawPopupBinding bound to this container
 * and the id, and stores them with the child. It adds the binding to the child's event and DRM
 * listener lists together with handler, then prepares the child with transferListener and
 * playerId. If enabledChildren is empty, it disables the child again. The enable, disable and
 * release methods then walk the stored entries. Release also removes the binding and empties the
 * map, so handler must be set before any child is prepared.
 */
package unnamed;

import android.os.Handler;

import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class MultiSourceContainer extends BaseSource {

    public Handler handler;
    public TransferListener transferListener;

    public final HashMap<Object, ChildSourceEntry> childSources = new HashMap<>();

    @Override
    public final void enableChildren() {
        for (ChildSourceEntry childSource : childSources.values()) {
            ((BaseSource) childSource.source).enable(childSource.sourceListener);
        }
    }

    @Override
    public final void disableChildren() {
        for (ChildSourceEntry childSource : childSources.values()) {
            ((BaseSource) childSource.source).disable(childSource.sourceListener);
        }
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() {
        // An exception from any child propagates at once, so children after it are not checked.
        for (ChildSourceEntry info : childSources.values()) {
            info.source.maybeThrowSourceInfoRefreshError();
        }
    }

    @Override
    public void releaseChildren() {
        HashMap<Object, ChildSourceEntry> hashMap = childSources;
        for (ChildSourceEntry info : hashMap.values()) {
            BaseSource source = (BaseSource) info.source;
            source.releaseSource(info.sourceListener);
            source.removeEventListener(info.eventListener);
            source.removeDrmEventListener(info.eventListener);
        }
        // Cleared only after the loop finishes, which leaves iteration over values undisturbed. It
        // also lets the same ids be prepared again later.
        hashMap.clear();
    }

    /**
     * Returns the time unchanged. The method is not final, so subclasses can override it.
     */
    public long getMediaTimeForChild(Object childId, long mediaTimeMs) {
        return mediaTimeMs;
    }

    public int getWindowIndexForChild(Object childId, int windowIndex) {
        return windowIndex;
    }

    public final void prepareChildSource(final Integer childId, ChildSource mediaSource) {
        // Each id may be prepared only once until releaseChildren clears the map.
        Checks.check(!childSources.containsKey(childId));

        SourceInfoListener mediaSourceCaller = new SourceInfoListener(this, childId);

        DrawPopupBinding mediaSourceEventListener = new DrawPopupBinding(this, childId);

        childSources.put(childId, new ChildSourceEntry(mediaSource, mediaSourceCaller, mediaSourceEventListener));

        // handler is stored in both listener entries, so it must be set before a child is
        // prepared.
        Objects.requireNonNull(handler);
        BaseSource source = (BaseSource) mediaSource;

        // register the forwarding listener for media source events
        CopyOnWriteArrayList eventListeners = source.eventDispatcher.listeners;
        EventListenerEntry eventEntry = new EventListenerEntry();
        eventEntry.handler = handler;
        eventEntry.listener = mediaSourceEventListener;
        eventListeners.add(eventEntry);

        // register the forwarding listener for DRM events
        Objects.requireNonNull(handler);
        CopyOnWriteArrayList drmListeners = source.drmEventDispatcher.listeners;
        DrmListenerEntry drmEntry = new DrmListenerEntry();
        drmEntry.handler = handler;
        drmEntry.listener = mediaSourceEventListener;
        drmListeners.add(drmEntry);

        Checks.checkNotNull(playerId);
        source.prepareSource(mediaSourceCaller, transferListener, playerId);

        // With no enabled children, the new child is disabled right after prepareSource.
        if (!enabledChildren.isEmpty()) {
            return;
        }

        source.disable(mediaSourceCaller);
    }

    public abstract void onChildSourceInfoRefreshed(Object childId, BaseSource mediaSource, Timeline timeline);

    public abstract ChannelMap getMediaPeriodIdForChild(Object childId, ChannelMap mediaPeriodId);
}
