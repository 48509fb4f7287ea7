package unnamed

import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope

// Registers a holder for the current job, then runs block on receiver while holding the guard's mutex.
suspend fun <T, R> runExclusive(
    priority: LockPriority,
    guard: OwnedMutex,
    block: suspend T.() -> R,
    receiver: T,
): R = coroutineScope {
    // coroutineScope always provides a Job, so the non-null assertion holds here.
    val holder = LockHolder(priority, coroutineContext[Job]!!)
    // The holder is claimed before waiting on the mutex, so it is visible while this call is still
    // waiting for the lock.
    guard.claim(holder)
    val mutex = guard.mutex
    mutex.lock()
    try {
        try {
            receiver.block()
        } finally {
            // clear the holder slot only while it still points to this holder
            val current = guard.currentHolder
            // Retries until either the slot is cleared or it holds another holder, whose claim is
            // left untouched.
            while (!current.compareAndSet(holder, null) && current.get() === holder) {
            }
        }
    } finally {
        mutex.unlock()
    }
}
