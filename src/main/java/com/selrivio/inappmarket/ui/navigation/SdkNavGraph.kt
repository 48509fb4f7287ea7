/*
 * Defines horizontal slide transitions for navigation and a check for modal child routes; all four
 * slides share one tween length, and the forward and back pairs mirror each other's offsets.
 */
package com.selrivio.inappmarket.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.tween

/**
 * Changing this retimes both push and pop slides together.
 */
const val SLIDE_DURATION_MS = 200

/**
 * Substring match, so any route containing these words counts, arguments included; a null route
 * gives false.
 */
internal fun isModalChildRoute(route: String?): Boolean =
    route?.contains("createroom") == true ||
        route?.contains("joinroom") == true ||
        route?.contains("quickmatch") == true

/** Push/modal forward flows: next screen enters from the right, exits to the left. */
internal val SlideInFromRight: AnimatedContentTransitionScope<*>.() -> EnterTransition = {
    slideInHorizontally(
        animationSpec = tween(SLIDE_DURATION_MS),
        initialOffsetX = { it },
    )
}

/**
 * Offset -it is the negated full width, so the old screen leaves entirely past the left edge.
 */
internal val SlideOutToLeft: AnimatedContentTransitionScope<*>.() -> ExitTransition = {
    slideOutHorizontally(
        animationSpec = tween(SLIDE_DURATION_MS),
        targetOffsetX = { -it },
    )
}

/** Pop / modal dismiss: previous screen enters from the left, exits to the right. */
internal val SlideInFromLeft: AnimatedContentTransitionScope<*>.() -> EnterTransition = {
    slideInHorizontally(
        animationSpec = tween(SLIDE_DURATION_MS),
        initialOffsetX = { -it },
    )
}

/**
 * Mirror of SlideOutToLeft, moving a full width rightward.
 */
internal val SlideOutToRight: AnimatedContentTransitionScope<*>.() -> ExitTransition = {
    slideOutHorizontally(
        animationSpec = tween(SLIDE_DURATION_MS),
        targetOffsetX = { it },
    )
}
