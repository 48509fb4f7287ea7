package unnamed

/**
 * Collector with two modes. Mode 0 forwards a value downstream only when it differs from the
 * previous one kept in [lastValue]. Mode 1 forwards every value and stores a downstream failure
 * in [lastValue] before rethrowing it.
 */
class DistinctUntilChangedCollector<T> : FlowCollector<T> {
    val mode: Int
    val downstream: FlowCollector<T>
    val lastValue: MutableStateHolder<Any?>

    constructor(flow: DistinctFlow, lastValue: MutableStateHolder<Any?>, downstream: FlowCollector<T>) {
        mode = 0
        this.lastValue = lastValue
        this.downstream = downstream
    }

    constructor(downstream: FlowCollector<T>, lastValue: MutableStateHolder<Any?>) {
        mode = 1
        this.downstream = downstream
        this.lastValue = lastValue
    }

    /**
     * In mode 0 the NULL sentinel marks that nothing has been forwarded yet, so the first value
     * always passes, even null. lastValue is set before downstream.emit, so a value whose emit
     * throws still counts as the previous one.
     */
    override suspend fun emit(value: T) {
        when (mode) {
            0 -> {
                // check if the new value is same as the previous value
                if (lastValue.value !== NULL && lastValue.value == value) return
                // set the new value as the updated previous value
                lastValue.value = value
                // continue with emitting to the downstream
                downstream.emit(value)
            }
            else -> {
                // Only failures thrown by downstream are stored. The same throwable is then
                // rethrown unchanged.
                try {
                    downstream.emit(value)
                } catch (e: Throwable) {
                    lastValue.value = e
                    throw e
                }
            }
        }
    }
}
