/*
 * Defers a call to one of four static ib methods on a stored target. Action 0, 1 and 2 pick a, c
 * and b, and any other value picks e.
 */
package unnamed;

public final class IbActionRunnable implements Runnable {
    public final com.inmobi.media.ib target;
    public final int action;

    public IbActionRunnable(com.inmobi.media.ib target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0 -> com.inmobi.media.ib.a(target);
            case 1 -> com.inmobi.media.ib.c(target);
            case 2 -> com.inmobi.media.ib.b(target);
            default -> com.inmobi.media.ib.e(target);
        }
    }
}
