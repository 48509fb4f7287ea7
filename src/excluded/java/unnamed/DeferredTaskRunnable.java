/*
 * Stores a call to one of two static methods of com.inmobi.media.ub, with a captured target, flag
 * and text, so the call can run later as a Runnable.
 */
package unnamed;

public final class DeferredTaskRunnable implements Runnable {
    public final int kind;
    public final boolean flag;
    public final String text;
    public final com.inmobi.media.ub target;

    public DeferredTaskRunnable(com.inmobi.media.ub target, boolean flag, String text, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
        this.text = text;
    }

    @Override
    public final void run() {
        // Kind 0 calls ub.a; every other value calls ub.b with the same three arguments.
        switch (this.kind) {
            case 0:
                com.inmobi.media.ub.a(this.target, this.flag, this.text);
                return;
            default:
                com.inmobi.media.ub.b(this.target, this.flag, this.text);
                return;
        }
    }
}
