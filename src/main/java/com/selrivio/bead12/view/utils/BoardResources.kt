/*
 * Exposes three resource ids as static fields through @JvmField, so Java callers read them without
 * getters.
 */
package com.selrivio.bead12.view.utils

import com.selrivio.bead12.R

/** Resources the board's helper views use (the tutorial hand, its Skip label, a view tag key). */
object BoardResources {
    @JvmField val tutorialHand: Int = R.drawable.tutorial_hand
    @JvmField val skipText: Int = R.string.skip
    @JvmField val animatorTag: Int = R.id.view_animator_tag
}
