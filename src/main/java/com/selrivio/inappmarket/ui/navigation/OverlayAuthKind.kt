/*
 * Internal enum naming two sign-in kinds, Google and guest.
 */
package com.selrivio.inappmarket.ui.navigation

internal enum class OverlayAuthKind { Google, Guest }
