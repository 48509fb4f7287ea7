/*
 * Implements o78's atomic operations on d1 and e1 objects through five reflective field updaters
 * that are handed in at construction. f0 and e0 write a waiter's thread and next fields with
 * lazySet. w, u and v compare-and-set the waiters, listeners and value fields of an e1. Q and R
 * swap in marker objects and return what was there. The class keeps no state of its own beyond the
 * updaters.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class AtomicReferenceHelper extends o78 {
    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater waitersUpdater;
    public final AtomicReferenceFieldUpdater listenersUpdater;
    public final AtomicReferenceFieldUpdater valueUpdater;

    public AtomicReferenceHelper(
            AtomicReferenceFieldUpdater threadUpdater,
            AtomicReferenceFieldUpdater nextUpdater,
            AtomicReferenceFieldUpdater waitersUpdater,
            AtomicReferenceFieldUpdater listenersUpdater,
            AtomicReferenceFieldUpdater valueUpdater) {
        this.threadUpdater = threadUpdater;
        this.nextUpdater = nextUpdater;
        this.waitersUpdater = waitersUpdater;
        this.listenersUpdater = listenersUpdater;
        this.valueUpdater = valueUpdater;
    }

    @Override
    public final void f0(d1 waiter, Thread newValue) {
        // lazySet orders this write after earlier writes but does not force other threads to see
        // it at once, unlike a volatile set; e0 writes the next field the same way.
        threadUpdater.lazySet(waiter, newValue);
    }

    @Override
    public final void e0(d1 waiter, d1 newValue) {
        nextUpdater.lazySet(waiter, newValue);
    }

    @Override
    public final boolean w(e1 future, d1 expect, d1 update) {
        // Retries only while the field still holds expect by identity, so false comes back only
        // once another thread has put something else there; u and v use the same loop on their own
        // fields.
        while (!waitersUpdater.compareAndSet(future, expect, update)) {
            if (waitersUpdater.get(future) != expect) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean u(e1 future, v0 expect, v0 update) {
        while (!listenersUpdater.compareAndSet(future, expect, update)) {
            if (listenersUpdater.get(future) != expect) {
                return false;
            }
        }
        return true;
    }

    // Swaps in the v0.d marker and returns the previous listeners.
    @Override
    public final v0 Q(e1 future) {
        return (v0) listenersUpdater.getAndSet(
                future,
                v0.d);
    }

    // Swaps in the d1.c marker and returns the previous waiters.
    @Override
    public final d1 R(e1 future) {
        return (d1) waitersUpdater.getAndSet(
                future,
                d1.c);
    }

    @Override
    public final boolean v(e1 future, Object expect, Object update) {
        while (!valueUpdater.compareAndSet(future, expect, update)) {
            if (valueUpdater.get(future) != expect) {
                return false;
            }
        }
        return true;
    }
}
