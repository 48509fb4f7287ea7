/*
 * Three text sizes, from SMALL to LARGE, for an unlocked badge count.
 */
package com.selrivio.inappmarket.ui.screen.badges

enum class CountTextSize {
    SMALL,
    MEDIUM,
    LARGE,
}
