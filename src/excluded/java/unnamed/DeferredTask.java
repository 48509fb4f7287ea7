/*
 * A Runnable whose mode wraps one of three abstract actions supplied by a subclass. The type that
 * target is cast to depends on mode. Mode 0 treats target as a SinkWriter: it calls performWrite
 * only when the sink is present, and it passes any exception to errorHandler instead of throwing.
 * Mode 1 runs performScoped between enter and exit on a ScopeHolder. Every other mode runs
 * runLocked while holding the zaar's lock b.
 */
package unnamed;

import android.os.Handler;

import com.google.android.gms.common.api.internal.zaar;

import java.io.IOException;
import java.util.concurrent.locks.Lock;

public abstract class DeferredTask implements Runnable {

    public final int mode;
    public final Object target;

    public DeferredTask(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                SinkWriter client = (SinkWriter) target;
                try {
                    if (client.sink == null) {
                        throw new IOException("Unable to perform write due to unavailable sink.");
                    }
                    performWrite();
                    return;
                } catch (Exception e) {
                    client.errorHandler.report(e);
                    return;
                }
            }
            case 1: {
                ScopeHolder ice = (ScopeHolder) target;
                // The value returned by enter is handed back to exit in the finally block, so the
                // scope is left even if performScoped throws.
                ScopeHolder weak = ice.enter();
                try {
                    performScoped();
                } finally {
                    ice.exit(weak);
                }
                return;
            }
            default: {
                zaar owner = (zaar) target;
                Lock lock2 = owner.b;
                lock2.lock();
                try {
                    // Thread.interrupted also clears the interrupt flag. An interrupted thread
                    // skips runLocked but still releases the lock.
                    if (!Thread.interrupted()) {
                        runLocked();
                    }
                } catch (RuntimeException e) {
                    // A RuntimeException is not rethrown; it is posted as message 2, carrying the
                    // exception, to the handler reached through owner.a. The finally block then
                    // releases the lock.
                    Handler handler = owner.a.e;
                    handler.sendMessage(handler.obtainMessage(2, e));
                } finally {
                    lock2.unlock();
                }
                return;
            }
        }
    }

    public abstract void runLocked();

    public abstract void performWrite();

    public abstract void performScoped();

}
