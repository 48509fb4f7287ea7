/*
 * Runs one suspending call on node.queue per invocation as a two-step state machine in label: step
 * 0 makes the call, and step 1 is reached only when that call resumes this continuation. Kinds 0
 * to 2 take amount from the constructor, while kind 3 unpacks it from invoke's first argument, a
 * LongValue. invoke builds a fresh instance and runs that, so the receiver keeps label 0 and can
 * be invoked again.
 */
package unnamed

/**
 * Coroutine body shared by several [InputManager] actions; [kind] selects which one runs.
 */
class InputTimeoutCoroutine : SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * This is 0 before the first step and 1 once the queue call has been made; any other value
     * makes invokeSuspend throw.
     */
    var label = 0
    val kind: Int
    val node: InputManager
    var amount: Long = 0L

    constructor(node: InputManager, amount: Long, completion: Continuation<*>?, kind: Int) : super(2, completion) {
        this.kind = kind
        this.node = node
        this.amount = amount
    }

    constructor(node: InputManager, completion: Continuation<*>?) : super(2, completion) {
        kind = 3
        this.node = node
    }

    /**
     * Kinds 0 to 2 ignore value and copy amount. Kind 3 reads amount from value, so value must be
     * a LongValue there or the cast throws.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<*> {
        return when (kind) {
            0 -> InputTimeoutCoroutine(node, amount, completion, 0)
            1 -> InputTimeoutCoroutine(node, amount, completion, 1)
            2 -> InputTimeoutCoroutine(node, amount, completion, 2)
            else -> {
                val coroutine = InputTimeoutCoroutine(node, completion)
                coroutine.amount = (value as LongValue).value
                coroutine
            }
        }
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
            0 -> (create(p1, p2 as Continuation<*>) as InputTimeoutCoroutine).invokeSuspend(Unit)
            1 -> (create(p1, p2 as Continuation<*>) as InputTimeoutCoroutine).invokeSuspend(Unit)
            2 -> (create(p1, p2 as Continuation<*>) as InputTimeoutCoroutine).invokeSuspend(Unit)
            else -> {
                val packed = (p1 as LongValue).value
                val coroutine = InputTimeoutCoroutine(node, p2 as Continuation<*>)
                coroutine.amount = packed
                coroutine.invokeSuspend(Unit)
            }
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        when (kind) {
            0 -> {
                when (label) {
                    0 -> {
                        Checks2.throwOnFailure(result)
                        val queue = node.queue
                        val action = PendingInputAction(amount, null)
                        // label is set before the call so that, if the call suspends, the later
                        // resume enters branch 1 instead of repeating the call.
                        label = 1
                        // Returning the suspension marker hands control back to the caller.
                        // Otherwise the call finished at once and execution falls through to
                        // return Unit.
                        if (queue.runWithPriority(InputPriority.UserInput, action, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> Checks2.throwOnFailure(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            1 -> {
                when (label) {
                    0 -> {
                        Checks2.throwOnFailure(result)
                        val queue = node.queue
                        val amount = this.amount
                        label = 1
                        // Kinds 1 and 2 differ only in the Boolean passed to dispatch: false here,
                        // and true for kind 2.
                        if (queue.dispatch(amount, false, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> Checks2.throwOnFailure(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            2 -> {
                when (label) {
                    0 -> {
                        Checks2.throwOnFailure(result)
                        val queue = node.queue
                        val amount = this.amount
                        label = 1
                        if (queue.dispatch(amount, true, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> Checks2.throwOnFailure(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            else -> {
                // this action returns the forwarded call's result instead of Unit
                when (label) {
                    0 -> {
                        Checks2.throwOnFailure(result)
                        val amount = this.amount
                        val queue = node.queue
                        label = 1
                        // The forward result is returned as it is, whether it is the suspension
                        // marker or a finished value, so this kind never falls through to Unit.
                        return InputQueues.forward(queue, amount, this)
                    }
                    1 -> {
                        Checks2.throwOnFailure(result)
                        // On resume, the value delivered to the continuation becomes this
                        // coroutine's result.
                        return result
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
        }
    }
}
