/*
 * Wraps a LevelPlayAdInfo, a Da handler and a kind number so they can run later as a Runnable. run
 * picks one static Da method by kind and passes it info first, then handler.
 */
package unnamed;

import com.ironsource.Da;
import com.unity3d.mediation.LevelPlayAdInfo;

public final class LevelPlayAdInfoTask implements Runnable {
    public final int kind;
    public final Da handler;
    public final LevelPlayAdInfo info;

    public LevelPlayAdInfoTask(LevelPlayAdInfo info, Da handler, int kind) {
        this.kind = kind;
        this.info = info;
        this.handler = handler;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Da handler = this.handler;
        LevelPlayAdInfo info = this.info;
        // Kinds 1 to 4 each have their own method; 0 and every other value, including negatives,
        // reach Da.q.
        switch (kind) {
            case 4:
                Da.h(info, handler);
                return;
            case 3:
                Da.g(info, handler);
                return;
            case 2:
                Da.r(info, handler);
                return;
            case 1:
                Da.l(info, handler);
                return;
            case 0:
            default:
                Da.q(info, handler);
        }
    }
}
