package unnamed;

/**
 * An input that is added to a {@link BackDispatcher} and can be removed from it again.
 */
public abstract class BackCallback {
    /**
     * Set to false after unregistering.
     */
    public boolean enabled;
    public BackDispatcher dispatcher;

    /**
     * Removes this input from the dispatcher to which it has been added.
     */
    public final void unregisterCallback() {
        BackDispatcher dispatcher = this.dispatcher;
        if (dispatcher != null) {
            if (this.enabled) {
                dispatcher.removeInput(this, null);
            }
            BackEventState lifecycle = dispatcher.eventState;
            FallbackHolder fallback = dispatcher.fallback;
            // If this input owns the in-progress event at priority -1, the event is finished now.
            // It goes to the pending handler, then to any handler found for -1, and only then to
            // the fallback runnable.
            if (equals(lifecycle.activeInput) && -1 == lifecycle.activePriority) {
                BackHandler event = lifecycle.pendingHandler;
                if (event == null) {
                    event = lifecycle.findHandler(-1);
                }
                // Active state is cleared before the handler runs, so the handler sees no active
                // input.
                lifecycle.pendingHandler = null;
                lifecycle.activePriority = 0;
                lifecycle.activeInput = null;
                if (event == null) {
                    ((FallbackAction) fallback.target).runnable.run();
                } else {
                    event.handle();
                }
                lifecycle.state.update(null, BackStates.IDLE);
            }
            this.enabled = false;
            return;
        }
        ErrorLog.illegalState("This input is not added to any dispatcher.");
    }

    public void onEnabledChanged(boolean enabled) {
    }
}
