package unnamed;

import com.google.android.gms.internal.play_billing.zzcu;
import com.google.android.gms.internal.play_billing.zzdk;

/**
 * This runnable is used to propagate the asynchronous completion of {@code value} to
 * {@code future}
 */
public final class FutureCompletionRunnable implements Runnable {
    public final zzcu future;
    public final zzdk value;

    public FutureCompletionRunnable(zzcu future, zzdk value) {
        this.future = future;
        this.value = value;
    }

    @Override
    public void run() {
        // Does nothing unless future still has this runnable as its pending value, so a stale or
        // replaced runnable has no effect.
        if (this.future.a == this) {

            Object result = zzcu.i(this.value);
            // Completes the future only when the CAS succeeds; otherwise another thread has
            // already set the value.
            if (FutureHelpers.ATOMIC_HELPER.compareAndSetValue(this.future, this, result)) {
                zzcu.k(this.future);
            }
        }
    }
}
