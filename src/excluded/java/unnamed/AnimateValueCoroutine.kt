/*
 * Animates one axis of a two-component value. The offset's X or Y, chosen by orientation, is
 * adjusted and run by an AnimationBlock on the runner's context. The result is adjusted again and
 * stored with the other axis set to zero.
 */
package unnamed

import kotlinx.coroutines.withContext

suspend fun animateValueCoroutine(
    pipeline: Pipeline,
    targetAnimationState: ValueHolder,
    offset: Long,
    animationInput: AnimationInput
) {
    val animationValueReceiver = AnimationReceiver(pipeline, animationInput)
    val runner = pipeline.runner
    // Read before the suspension, so the result is built from the value held when the animation
    // began.
    val originalValue = targetAnimationState.value
    val start = pipeline.adjust(
        if (pipeline.orientation == AxisDirection.Horizontal) {
            InlineResult.getX(offset)
        } else {
            InlineResult.getY(offset)
        },
    )
    val delta = withContext(
        runner.context,
        AnimationBlock(
            start,
            runner,
            animationValueReceiver,
            null,
        ),
    )
    val v: Float = pipeline.adjust((delta as Number).toFloat())
    val animated =
        if (pipeline.orientation == AxisDirection.Horizontal) InlineResult.copy(
            v,
            0f,
            2,
            originalValue,
        ) else InlineResult.copy(0f, v, 1, originalValue)
    targetAnimationState.value = animated
}
