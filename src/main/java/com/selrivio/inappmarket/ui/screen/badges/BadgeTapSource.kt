/*
 * Two constants, LIST and UNLOCKED, that tell badge taps apart.
 */
package com.selrivio.inappmarket.ui.screen.badges

enum class BadgeTapSource { LIST, UNLOCKED }
