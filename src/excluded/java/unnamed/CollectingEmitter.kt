package unnamed

import kotlinx.coroutines.flow.FlowCollector

/** Forwards each emitted value, tagged with [index], to [type] and then yields. */
class CollectingEmitter(val type: ResultChannel, val index: Int) :
    FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Each value is tagged with this collector's index so the channel can tell its sources
        // apart.
        type.collect(EmitPayload(index, value))
        // Yields after each value so other coroutines can run between emissions.
        delay()
    }
}
