package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/** Collects [flow] into a [CollectorWrapper] whose mode depends on [type]. */
class FlowCollectorCoroutine(
    val flow: Flow<Any?>,
    val sourceValue: SourceValue,
    val type: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A type of 0 collects with mode 1; every other type uses mode 3.
        return if (type == 0) flow.collect(CollectorWrapper(sourceValue, 1)) else flow.collect(
            CollectorWrapper(sourceValue, 3)
        )
    }
}
