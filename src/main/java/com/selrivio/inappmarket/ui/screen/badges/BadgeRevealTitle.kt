/*
 * Four title variants: available or unlocked, each as one or a count.
 */
package com.selrivio.inappmarket.ui.screen.badges

enum class BadgeRevealTitle {
    AVAILABLE_ONE,
    AVAILABLE_COUNT,
    UNLOCKED_ONE,
    UNLOCKED_COUNT,
}
