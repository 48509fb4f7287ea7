package unnamed

/**
 * Runs every queued action against a fresh [StepScope], then reports the resulting
 * value together with its hash and the repository's current count.
 */
class SuspendLambdaAction(
    val repository: GameRepository,
    val binding: ActionQueue
) : suspend () -> StepResult {
    override suspend fun invoke(): StepResult {
        val lock: AsyncLock = AsyncLockImpl()
        val context = StepContext()
        val holder = ValueHolder()
        // The holder starts from the repository's launched data, so actions that never write it
        // still report that value.
        holder.value = repository.launch(true).data
        val scope = StepScope(lock, context, holder, repository)
        @Suppress("UNCHECKED_CAST")
        val actions = binding.actions as List<suspend (StepScope) -> Any?>?
        if (actions != null) {
            for (action in actions) {
                action(scope)
            }
        }
        // Clearing the queue stops a second invoke from rerunning the same actions.
        binding.actions = null
        // The done flag is only set while holding the lock.
        lock.lock()
        try {
            context.done = true
        } finally {
            lock.unlock(null)
        }
        val value = holder.value
        // A null value reports a hash of 0.
        val hash = value?.hashCode() ?: 0
        val count = (repository.counter().invoke() as Number).toInt()
        return StepResult(hash, count, value)
    }
}
