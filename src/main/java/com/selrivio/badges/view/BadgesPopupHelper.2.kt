package com.selrivio.badges.view

import android.content.Context
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.selrivio.inappmarket.databinding.LeagueBadgeRevealViewBinding

/**
 * Starts nine gem views bursting upward from their resting spots, each on its own delay, so they
 * fan out at staggered times rather than together.
 */
internal fun animateWeeklyGemBursts(context: Context, binding: LeagueBadgeRevealViewBinding) {
    // Negative Y moves up and negative X moves left; offsets are in dp and become pixels through
    // dpToPx, e.g. 40dp at density 2.0 gives 80px.
    val specs = arrayOf(
        WeeklyGemSpec(
            view = binding.ivGemCenterLarge,
            endTranslationX = 0f,
            endTranslationY = -dpToPx(context, 40f),
            duration = 350,
            delay = 300,
            startScale = 1f,
            endScale = 1f
        ),
        WeeklyGemSpec(
            view = binding.ivGemLeftLarge,
            endTranslationX = -dpToPx(context, 80f),
            endTranslationY = -dpToPx(context, 110f),
            duration = 550,
            delay = 140,
            startScale = 0.9f,
            endScale = 0.8f
        ),
        WeeklyGemSpec(
            view = binding.ivGemCenterSmallLeft,
            endTranslationX = -dpToPx(context, 70f),
            endTranslationY = -dpToPx(context, 60f),
            duration = 500,
            delay = 90,
            startScale = 1f,
            endScale = 0.5f
        ),
        WeeklyGemSpec(
            view = binding.ivGemFarLeft,
            endTranslationX = -dpToPx(context, 110f),
            endTranslationY = -dpToPx(context, 180f),
            duration = 500,
            delay = 50,
            startScale = 1f,
            endScale = 0.6f
        ),
        WeeklyGemSpec(
            view = binding.ivGemTinyLeft,
            endTranslationX = -dpToPx(context, 80f),
            endTranslationY = -dpToPx(context, 240f),
            duration = 350,
            delay = 320,
            startScale = 1f,
            endScale = 0.3f
        ),
        WeeklyGemSpec(
            view = binding.ivGemRightLarge,
            endTranslationX = dpToPx(context, 80f),
            endTranslationY = -dpToPx(context, 120f),
            duration = 500,
            delay = 140,
            startScale = 0.9f,
            endScale = 0.75f
        ),
        WeeklyGemSpec(
            view = binding.ivGemCenterSmallRight,
            endTranslationX = dpToPx(context, 90f),
            endTranslationY = -dpToPx(context, 50f),
            duration = 500,
            delay = 110,
            startScale = 1f,
            endScale = 0.55f
        ),
        WeeklyGemSpec(
            view = binding.ivGemFarRight,
            endTranslationX = dpToPx(context, 120f),
            endTranslationY = -dpToPx(context, 200f),
            duration = 520,
            delay = 60,
            startScale = 1f,
            endScale = 0.5f
        ),
        WeeklyGemSpec(
            view = binding.ivGemTinyRight,
            endTranslationX = dpToPx(context, 60f),
            endTranslationY = -dpToPx(context, 230f),
            duration = 300,
            delay = 340,
            startScale = 1f,
            endScale = 0.25f
        )
    )

    // Every animation is started in the same frame; the spread in timing comes only from each
    // spec's delay, 50 to 340 ms.
    specs.forEach { spec ->
        animateWeeklyGem(spec)
    }
}

/**
 * Resets position, alpha and scale before animating so a replay starts from the rest pose instead
 * of wherever the last run stopped.
 */
private fun animateWeeklyGem(spec: WeeklyGemSpec) {
    spec.view.visibility = View.VISIBLE
    spec.view.alpha = 1f
    spec.view.translationX = 0f
    spec.view.translationY = 0f
    spec.view.scaleX = spec.startScale
    spec.view.scaleY = spec.startScale

    // Calling animate() again on the same view replaces any running animation on those properties,
    // so a quick replay does not stack motion.
    spec.view.animate()
        .translationX(spec.endTranslationX)
        .translationY(spec.endTranslationY)
        .scaleX(spec.endScale)
        .scaleY(spec.endScale)
        .setDuration(spec.duration)
        .setStartDelay(spec.delay)
        .setInterpolator(AccelerateDecelerateInterpolator())
        .start()
}

/**
 * Scales by display density only, so a dp value of zero stays zero.
 */
private fun dpToPx(context: Context, dp: Float): Float {
    return dp * context.resources.displayMetrics.density
}
