/*
 * Adapts a single-method controller callback to one of two static Wb handlers, choosing by the
 * constructor's integer and casting the stored argument to the type that handler expects.
 */
package unnamed;

import android.app.Activity;

import com.ironsource.C8;
import com.ironsource.Wb;

public final class ControllerCallback implements com.ironsource.sdk.controller.l.a {
    // Selects which Wb callback this instance forwards to.
    public final int classId;
    public final Wb controller;
    public final Object argument;

    public ControllerCallback(Wb wb, Object obj, int i) {
        this.classId = i;
        this.controller = wb;
        this.argument = obj;
    }

    @Override // com.ironsource.sdk.controller.l.a
    public final void a(com.ironsource.sdk.controller.f.a result) {
        switch (this.classId) {
            case 0:
                Wb.g(this.controller, (Activity) this.argument, result);
                break;
            // Every id other than 0 lands here, so the argument must then be a C8 or the cast
            // throws ClassCastException.
            default:
                Wb.e(this.controller, (C8) this.argument, result);
                break;
        }
    }
}
