/*
 * Passes the binder, descriptor and int unchanged to vi7 and adds the zu7 type.
 */
package unnamed;

import android.os.IBinder;

public final class BinderSessionProxy extends vi7 implements zu7 {
    public BinderSessionProxy(IBinder binder, String descriptor, int i) {
        super(binder, descriptor, i);
    }
}
