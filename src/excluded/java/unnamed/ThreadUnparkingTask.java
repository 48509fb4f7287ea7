/*
 * Task that, on completion, unparks the thread recorded at construction so that it can resume from
 * LockSupport.park.
 */
package unnamed;

import java.util.concurrent.locks.LockSupport;

public final class ThreadUnparkingTask extends CompletableTask {
    public final Thread thread;
    public final EventQueue block;

    public ThreadUnparkingTask(TaskContext context, Thread thread, EventQueue block) {
        super(context, true);
        this.thread = thread;
        this.block = block;
    }

    @Override
    public final void afterCompletion(Object obj) {
        // Wake the waiting thread unless completion runs on that thread itself
        if (!NullChecks.areEqual(Thread.currentThread(), this.thread)) {
            // An unpark that arrives before the park isn't lost: the permit makes the next park
            // return at once.
            LockSupport.unpark(this.thread);
        }
    }
}
