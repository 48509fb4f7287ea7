/*
 * One class with two roles, chosen by the constructor. Built with a ChannelSession, accept maps an
 * event's items to Bundles, marshals them with the event's time offset, writes the bytes to the
 * session output and then writes metadata with a computed timestamp. Built with a ClientTarget,
 * invoke adds offsetMicros and streamId to running totals keyed per category in a StatsHolder.
 * Calling the method that does not match the constructor fails its cast with ClassCastException.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.HashMap;

public final class MessageBundleAction implements EventCallback, ActionJob {

    public final Object target;

    public final long offsetMicros;

    public final int streamId;

    /**
     * The fourth argument is not stored.
     */
    public MessageBundleAction(ClientTarget clientTarget, int streamId, long offsetMicros, long ignored) {
        this.target = clientTarget;
        this.offsetMicros = offsetMicros;
        this.streamId = streamId;
    }

    public MessageBundleAction(ChannelSession channelSession, long offsetMicros, int streamId) {
        this.target = channelSession;
        this.offsetMicros = offsetMicros;
        this.streamId = streamId;
    }

    @Override
    public void accept(Object value) {
        ChannelSession session = (ChannelSession) target;
        ResultEvent event = (ResultEvent) value;
        // Fails early without a format, because format.offsetUs is read below.
        Checks.checkNotNull(session.format);

        BundleList bundles = event.items;
        long timeOffsetUs = event.timeOffsetUs;
        // Each item becomes a Bundle through BundleMapper(2), keeping the list order.
        BundleMapper mapper = new BundleMapper(2);
        ArrayList<Bundle> bundleArrayList = new ArrayList<>(bundles.size());
        for (int i = 0, n = bundles.size(); i < n; i++) {
            Bundle bundle = (Bundle) mapper.apply(bundles.get(i));
            bundleArrayList.add(bundle);
        }
        Bundle eventBundle = new Bundle();
        eventBundle.putParcelableArrayList("c", bundleArrayList);
        eventBundle.putLong("d", timeOffsetUs);

        Parcel parcel = Parcel.obtain();
        // marshall returns the bytes as an array, so the Parcel can be recycled before they are
        // used.
        parcel.writeBundle(eventBundle);
        byte[] eventData = parcel.marshall();
        parcel.recycle();

        ParcelBuffer buffer = session.buffer;
        // The full byte length is written as data before the metadata, which repeats that same
        // length.
        buffer.reset(eventData, eventData.length);
        session.output.writeData(buffer, eventData.length, 0);

        long timestamp;
        // For this special start value, the format offset must be Long.MAX_VALUE and the timestamp
        // is offsetMicros alone.
        if (event.startTimeUs == -9223372036854775807L) {
            Checks.checkState(session.format.offsetUs == Long.MAX_VALUE);
            timestamp = offsetMicros;

        } else {
            timestamp = offsetMicros;
            // With offsetMicros 1000 and startTimeUs 500, a MAX_VALUE format offset gives 1500 and
            // a format offset of 200 gives 700, with offsetMicros dropped.
            if (session.format.offsetUs == Long.MAX_VALUE) {
                timestamp += event.startTimeUs;
            } else {
                timestamp = event.startTimeUs + session.format.offsetUs;
            }
        }

        session.output.writeMetadata(timestamp, streamId, eventData.length, 0, null);
    }

    @Override
    public void invoke(Object value) {
        ClientTarget target = (ClientTarget) this.target;
        StatsHolder holder = (StatsHolder) value;
        HashMap streamMap = holder.streamTotals;
        HashMap offsetMap = holder.offsetTotals;

        ChannelMap channel = target.channel;
        // Nothing is counted without a channel. A missing key counts as 0, so two calls with
        // offsetMicros 40 leave 80 in offsetTotals; streamTotals accumulates streamId the same
        // way.
        if (channel != null) {
            String category = holder.keys.keyFor(target.index, channel);
            Long previousOffset = (Long) offsetMap.get(category);
            Long previousStream = (Long) streamMap.get(category);
            offsetMap.put(category, (previousOffset == null ? 0L : previousOffset) + offsetMicros);
            streamMap.put(category, (previousStream == null ? 0L : previousStream) + streamId);
        }
    }
}
