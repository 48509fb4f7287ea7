/*
 * Callback that copies its stored mode into the snapshot it receives, and also sets that
 * snapshot's isModeOne flag when the mode is 1.
 */
package unnamed;

public final class FlagSetter implements EventCallback {
    public final int mode;

    public FlagSetter(ClientTarget target, int mode, ElementRef el, ElementRef ed) {
        this.mode = mode;
    }

    @Override
    public final void invoke(Object holder) {
        StatsSnapshot snap = (StatsSnapshot) (StatsHolder) holder;
        int mode = this.mode;
        // isModeOne is only ever set true here and never cleared.
        if (mode == 1) {
            snap.isModeOne = true;
        }
        snap.mode = mode;
    }
}
