/*
 * Runs two zzyq actions in order through a(): first.a() and then second.a(), and the finally block
 * runs second even when first throws.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzyq;

public final class ChainedAction extends zzyq {
    public final zzyq first;
    public final zzyq second;

    public ChainedAction(zzyq first, zzyq second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void a() {
        zzyq last = this.second;
        try {
            first.a();
        } finally {
            last.a();
        }
    }
}
