/*
 * Reports time elapsed since boot in nanoseconds: clockType 0 reads the nanosecond clock, and any
 * other value scales the millisecond clock, so 1500 ms becomes 1,500,000,000.
 */
package unnamed;

import android.os.SystemClock;

import com.google.android.gms.internal.play_billing.zzbq;

public final class ElapsedRealtimeClock extends zzbq {
    public final int clockType;

    public ElapsedRealtimeClock(int clockType) {
        this.clockType = clockType;
    }

    @Override 
    public final long a() {
        if (clockType != 0) {
            return SystemClock.elapsedRealtime() * 1000000;
        }
        
        return SystemClock.elapsedRealtimeNanos();
    }
}
