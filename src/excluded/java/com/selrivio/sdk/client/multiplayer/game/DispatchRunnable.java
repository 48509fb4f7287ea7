/*
 * Runs one of three receiver handlers on a target object, chosen by the integer kind given with
 * it. The target is cast to the type that the chosen handler expects.
 */
package com.selrivio.sdk.client.multiplayer.game;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        Object obj = this.target;
        // Kind 0 and 1 go to the V3 receivers, and any other value goes to the V4 handler. A
        // target whose type does not match its kind throws ClassCastException at the cast.
        switch (kind) {
            case 0:
                GamePlayManagerV3.EventReceiver.handleReceive((GamePlayManagerV3.EventReceiver) obj);
                return;
            case 1:
                GamePlayManagerV3.NetworkChangeReceiver.handleNetworkChange((GamePlayManagerV3.NetworkChangeReceiver) obj);
                return;
            default:
                GamePlayManagerV4.NetworkChangeReceiver.handleNetworkChange((GamePlayManagerV4) obj);
                return;
        }
    }
}
