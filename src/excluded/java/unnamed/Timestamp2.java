package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A representation of a single point in time, accurate to nanosecond precision, stored as a
 * number of seconds since the Unix epoch and a number of nanoseconds within that second.
 */
public final class Timestamp2 implements Comparable, Parcelable {
    /**
     * Parcels are read back by IndexedParcelCreator, so its read order must match writeToParcel:
     * seconds, then nanos.
     */
    public static final Parcelable.Creator<Timestamp2> CREATOR = new IndexedParcelCreator(22);
    public final long seconds;
    public final int nanoseconds;

    /**
     * Creates a timestamp from a Java {@link Date} object.
     *
     * @param date The {@link Date} object to initialize from.
     */
    public Timestamp2(Date date) {
        // Division truncates toward zero, so dates before the epoch need the fix-up below.
        long wholeSeconds = date.getTime() / 1000L;
        // The millisecond remainder becomes nanoseconds; -1500 ms gives -1 s and -500000000 ns.
        int nanos = (int) (date.getTime() % 1000L * 1000000L);
        ValuePair normalized;
        // A negative remainder borrows one second so the nanoseconds become non-negative
        if (nanos < 0) {
            // That example turns into -2 s and 500000000 ns, the same moment.
            normalized = new ValuePair(wholeSeconds - 1L, nanos + 1000000000);
        } else {
            normalized = new ValuePair(wholeSeconds, nanos);
        }
        long normalizedSeconds = ((Number) normalized.first).longValue();
        int normalizedNanos = ((Number) normalized.second).intValue();
        TimestampChecks.validateRange(normalizedNanos, normalizedSeconds);
        this.seconds = normalizedSeconds;
        this.nanoseconds = normalizedNanos;
    }

    /**
     * Creates a new timestamp.
     *
     * @param seconds The point in time represented in seconds before or after the Unix epoch.
     * @param nanoseconds A fraction of a second at nanosecond resolution.
     */
    public Timestamp2(long seconds, int nanoseconds) {
        // The range is checked before any field is set.
        TimestampChecks.validateRange(nanoseconds, seconds);

        this.seconds = seconds;
        this.nanoseconds = nanoseconds;
    }

    // Compares by each selector in turn, the first difference decides
    public int compareTimestamps(Timestamp2 other) {
        // The selector order sets the sort priority: PrimaryKeySelector first, then
        // SecondaryKeySelector.
        Selector[] orderBy = {PrimaryKeySelector.INSTANCE, SecondaryKeySelector.INSTANCE};
        for (int i = 0; i < 2; i++) {
            Selector selector = orderBy[i];
            int res = CoreUtils.compareValues((Comparable) selector.invoke(this), (Comparable) selector.invoke(other));
            if (res != 0) {
                return res;
            }
        }
        return 0;
    }

    @Override
    public int compareTo(Object other) {
        return compareTimestamps((Timestamp2) other);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Timestamp2)) {
            return false;
        }
        Timestamp2 other = (Timestamp2) o;
        // Equality follows compareTimestamps, so equals stays consistent with compareTo.
        return compareTimestamps(other) == 0;
    }

    @Override
    public int hashCode() {
        long seconds = this.seconds;
        // Both halves of the seconds are mixed in, so values that differ only in their top 32 bits
        // hash apart.
        return ((int) seconds * 1369 + (int) (seconds >> 32)) * 37 + this.nanoseconds;
    }

    @Override
    public String toString() {
        return StringBuilders.appendAndFinish(
                new StringBuilder("Timestamp(seconds=").append(this.seconds).append(", nanoseconds="),
                this.nanoseconds,
                ')');
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match what CREATOR reads.
        dest.writeLong(seconds);
        dest.writeInt(nanoseconds);
    }
}
