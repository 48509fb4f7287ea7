package com.selrivio.inappmarket.ui.navigation

/**
 * Screens state their gate through this type; onRender treats every variant other than None as a
 * reason to wrap content in SignInGate.
 */
sealed class AuthRequirement {
    data object None : AuthRequirement()

    /**
     * @param allowDeprecatedGuest Whether the deprecated guest login path is allowed.
     * @param bypass When it returns true, [SignInGate] skips sign-in for this entry.
     */
    data class Required(
        val allowDeprecatedGuest: Boolean = false,
        val bypass: () -> Boolean = { false },
    ) : AuthRequirement()
}
