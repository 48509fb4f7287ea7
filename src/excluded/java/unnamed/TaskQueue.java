/*
 * Lock-free task queue built from a chain of Segment objects, with the current segment held in a
 * volatile field that changes only through Unsafe compare-and-swap. Each operation works on the
 * current segment. When the segment reports that it cannot serve the request, the queue moves the
 * field to cur.next() and retries.
 */
package unnamed;

public class TaskQueue {
    public static final long valueOffset;
    private volatile Object _cur$volatile = new Segment(8, false);

    static {
        try {
            // The field's offset is computed once, so all later Unsafe reads and swaps can address
            // the field directly.
            valueOffset = UnsafeHolder.UNSAFE.objectFieldOffset(TaskQueue.class.getDeclaredField("_cur$volatile"));
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    public final boolean addTask(Runnable task) {
        while (true) {
            Segment cur = (Segment) UnsafeHolder.UNSAFE.getObjectVolatile(this, valueOffset);
            // Result 0 means the task was added and 2 means it is refused. Result 1 moves the
            // queue to the next segment and tries again.
            switch (cur.tryAdd(task)) {
                case 0:
                    return true;
                case 1:
                    Segment next = cur.next();
                    do {
                    } while (!UnsafeHolder.UNSAFE.compareAndSwapObject(this, valueOffset, cur, next) && UnsafeHolder.UNSAFE.getObjectVolatile(this, valueOffset) == cur);
                    break;
                case 2:
                    return false;
            }
        }
    }

    public final void close() {
        while (true) {
            Segment cur = (Segment) UnsafeHolder.UNSAFE.getObjectVolatile(this, valueOffset);
            // Keeps moving to the next segment until some segment's close returns true.
            if (!cur.close()) {
                do {
                } while (!UnsafeHolder.UNSAFE.compareAndSwapObject(this, valueOffset, cur, cur.next()) && UnsafeHolder.UNSAFE.getObjectVolatile(this, valueOffset) == cur);
            } else {
                return;
            }
        }
    }

    public final int size() {
        Segment curVolatile = (Segment) UnsafeHolder.UNSAFE.getObjectVolatile(this, valueOffset);
        curVolatile.getClass();
        long state = UnsafeHolder.UNSAFE.getLongVolatile(curVolatile, Segment.STATE);
        // Bits 30..59 and 0..29 of the state word hold two indices; the size is their difference.
        return 0x3fffffff & (int) ((state & 0xfffffffc0000000L) >> 30) - (int) (0x3fffffffL & state);
    }

    public final Object removeFirstOrNull() {
        while (true) {
            Segment cur = (Segment) UnsafeHolder.UNSAFE.getObjectVolatile(this, valueOffset);
            Object removed = cur.tryRemoveFirst();
            // CLOSED means this segment is finished, so the queue advances and retries. Any other
            // result, null included, is returned to the caller.
            if (removed != Segment.CLOSED) {
                return removed;
            }
            Segment next = cur.next();
            do {
            } while (!UnsafeHolder.UNSAFE.compareAndSwapObject(this, valueOffset, cur, next) && UnsafeHolder.UNSAFE.getObjectVolatile(this, valueOffset) == cur);
        }
    }
}
