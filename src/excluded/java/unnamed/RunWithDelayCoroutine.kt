/*
 * Packs its five arguments into a DelayedRunBlock and hands that block to
 * CoroutineScopes.runScoped.
 */
package unnamed

suspend fun runWithDelayCoroutine(
    owner: Any?,
    waitMs: Any?,
    initialDelayMs: RunState,
    maxRetries: RunSpec,
    backoffMultiplier: Float,
) {
    CoroutineScopes.runScoped(
        DelayedRunBlock(
            owner,
            waitMs,
            initialDelayMs,
            maxRetries,
            backoffMultiplier,
            null,
        ),
    )
}
