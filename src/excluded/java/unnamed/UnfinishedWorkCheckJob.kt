/*
 * A four-argument suspending callback that runs when checking for unfinished work fails. It logs
 * the failure, waits a delay that grows linearly with the attempt count up to MAX_DELAY_MILLIS,
 * and then answers TRUE.
 */
package unnamed

class UnfinishedWorkCheckJob(arity: Int, completion: CompletionContinuation?) :
    SuspendingLambda(arity, completion), QuadFunction {
    @JvmField var label: Int = 0
    @JvmField var cause: Throwable? = null
    @JvmField var attempt: Long = 0L

    /**
     * The first argument is ignored. Each call builds a new job carrying the throwable and attempt
     * count, then runs it at once.
     */
    override fun invoke(obj: Any?, th: Any?, count: Any?, continuation: Any?): Any? {
        val error = th as Throwable?
        val longValue = (count as Number).toLong()
        val completion = continuation as CompletionContinuation?
        val unfinishedWorkCheckJob = UnfinishedWorkCheckJob(4, completion)
        unfinishedWorkCheckJob.cause = error
        unfinishedWorkCheckJob.attempt = longValue
        return unfinishedWorkCheckJob.invokeSuspend(UnitResult.INSTANCE)
    }

    override fun invokeSuspend(obj: Any?): Any? {
        val i = this.label
        if (i != 0) {
            if (i != 1) {
                ErrorLog.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            CoroutineResults.checkResult(obj)
        } else {
            CoroutineResults.checkResult(obj)
            val th = this.cause
            val j = this.attempt
            SessionSettings.logger().e(UnfinishedWorkChecks.TAG, "Cannot check for unfinished work", th)
            // Each attempt adds 30 seconds; for example, attempt 3 gives 90,000 ms unless the cap
            // is lower, and attempt 0 gives no wait.
            val min = Math.min(j * 30000L, UnfinishedWorkChecks.MAX_DELAY_MILLIS)
            // Label 1 is set before delaying, so after a resume the job goes straight to returning
            // TRUE.
            this.label = 1
            val delayed = CoroutineTiming.delayFor(min, this)
            val suspended = CoroutineState.COROUTINE_SUSPENDED
            if (delayed === suspended) {
                return suspended
            }
        }
        return java.lang.Boolean.TRUE
    }
}
