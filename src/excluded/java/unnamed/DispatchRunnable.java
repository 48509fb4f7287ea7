/*
 * Runnable that defers a call on the Da owner with the Aa request. It picks Da.c when mode is 0
 * and Da.s for any other mode.
 */
package unnamed;

import com.ironsource.Aa;
import com.ironsource.Da;

public final class DispatchRunnable implements Runnable {
    public final Aa request;
    public final Da owner;
    // 0 - Da.c, otherwise - Da.s
    public final int mode;


    /**
     * The constructor takes the owner first, then the request, then the mode.
     */
    public DispatchRunnable(Da da, Aa aaVar, int i) {
        this.mode = i;
        this.owner = da;
        this.request = aaVar;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Aa request = this.request;
        Da owner = this.owner;

        // Both branches pass the same owner and request, so the mode alone chooses the target.
        switch (mode) {
            // => Da.c(owner, request)
            case 0:
                Da.c(owner, request);
                break;
            // => Da.s(owner, request)
            default:
                Da.s(owner, request);
                break;
        }
    }
}
