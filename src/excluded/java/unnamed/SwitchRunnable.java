/*
 * Runnable that carries six untyped arguments and a mode, and casts them to the parameter types of
 * whichever task the mode selects. Mode 0 measures the minimum and maximum intrinsic widths of
 * styled text inside a nested mutable snapshot, under a trace section, and then applies and
 * disposes that snapshot. Any other mode passes the six arguments to
 * com.ironsource.mediationsdk.j.b. Callers must supply the expected types in the expected order,
 * because a mismatch fails with ClassCastException only when run is called.
 */
package unnamed;

import android.content.Context;
import android.os.Trace;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;

import java.util.List;

public final class SwitchRunnable implements Runnable {
    // Arguments of the selected task
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    // 0 - background text measurement, otherwise - ironSource banner call
    public final int mode;

    public SwitchRunnable(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, Object obj6, int i) {
        this.mode = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
        this.fifth = obj5;
        this.sixth = obj6;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Object sixth = this.sixth;
        Object fifth = this.fifth;
        Object fourth = this.fourth;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;

        switch (mode) {
            // measures the text inside a nested mutable snapshot
            case 0: {
                TextStyleSpec style = (TextStyleSpec) first;
                LayoutDir direction = (LayoutDir) second;
                List list = (List) third;
                StyledText text = (StyledText) fourth;
                ScreenDensity density = (ScreenDensity) fifth;
                FontResolver fontResolver = (FontResolver) sixth;
                // The matching endSection sits in the outer finally, so the trace section closes
                // on success and on exceptions alike.
                Trace.beginSection("BackgroundTextMeasurement");
                try {
                    StateSnapshot current = Snapshots.current();
                    // Only a mutable current snapshot can create a nested mutable one. Any other
                    // current snapshot leads to the exception below.
                    MutableStateSnapshot parent = current instanceof MutableStateSnapshot ? (MutableStateSnapshot) current : null;
                    MutableStateSnapshot snapshot;
                    // A null from takeNestedMutable is handled the same way as having no mutable
                    // parent.
                    if (parent == null || (snapshot = parent.takeNestedMutable(null, null)) == null) {
                        throw new IllegalStateException("Cannot create a mutable snapshot of an read-only snapshot");
                    }
                    try {
                        // makeCurrent returns the previously current snapshot, and the finally
                        // block restores it even if measuring throws.
                        StateSnapshot oldSnapshot = snapshot.makeCurrent();
                        try {
                            TextStyleSpec derivedLayoutInput = TextStyles.resolveDefaults(style, direction);
                            // A null list is replaced by the shared empty list, so TextIntrinsics
                            // always receives a list.
                            if (list == null) {
                                list = EmptyList.INSTANCE;
                            }
                            TextIntrinsics intrinsics = new TextIntrinsics(text, derivedLayoutInput, list, density, fontResolver);
                            // Measures the minimum width and then the maximum width while the
                            // nested snapshot is current.
                            intrinsics.measureMinWidth();
                            intrinsics.measureMaxWidth();
                        } finally {
                            StateSnapshot.restore(oldSnapshot);
                        }
                    } catch (Throwable th) {
                        snapshot.dispose();
                        throw th;
                    }
                    // Applies the changes made during measurement, checks the outcome, and then
                    // disposes the snapshot.
                    snapshot.apply().check();
                    snapshot.dispose();
                } finally {
                    Trace.endSection();
                }
                return;
            }
            // => com.ironsource.mediationsdk.j.b(...)
            default:
                // Casts the arguments positionally to the parameter types of this call.
                com.ironsource.mediationsdk.j.b((com.ironsource.mediationsdk.o) first, (View) second, (ISBannerSize) third,
                        (Context) fourth, (FrameLayout.LayoutParams) fifth, (com.ironsource.u3) sixth);
                break;
        }
    }
}
