/*
 * Builds suspend lambdas that wrap a caller's transform or block. One freezes the snapshot the
 * transform returns, one gives the transform a mutable copy and returns that copy whatever the
 * transform yields, and two run a scope block and return Unit.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

object ConfigCopySuspendLambda {

    // Applies the transform and freezes the snapshot it returns.
    fun freezingUpdate(transform: suspend (ConfigSnapshot) -> ConfigSnapshot): suspend (ConfigSnapshot) -> ConfigSnapshot =
        { snapshot ->
            val updated = transform(snapshot)
            updated.frozen.flag.set(true)
            updated
        }

    // Lets the transform edit a mutable copy and returns that copy.
    fun copyingEdit(transform: suspend (ConfigSnapshot) -> Any?): suspend (ConfigSnapshot) -> ConfigSnapshot =
        { snapshot ->
            val copy = ConfigSnapshot(LinkedHashMap(snapshot.asMap()), false)
            transform(copy)
            copy
        }

    /**
     * The block's result is discarded, so a block with any return type fits a Unit-returning scope
     * lambda.
     */
    fun inScope(block: suspend (CoroutineScope) -> Any?): suspend (CoroutineScope) -> Unit =
        { scope ->
            block(scope)
        }

    /**
     * The SDK call runs first on every invocation; if it throws, block never runs.
     */
    fun inScopeAfterAdsSdkCall(block: suspend (CoroutineScope) -> Any?): suspend (CoroutineScope) -> Unit =
        { scope ->
            ads_mobile_sdk.hh3.a(ads_mobile_sdk.hh3.b(), null)
            block(scope)
        }
}
