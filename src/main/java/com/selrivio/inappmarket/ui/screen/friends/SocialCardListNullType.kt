package com.selrivio.inappmarket.ui.screen.friends

/** Default content type: none for every item. */
internal object SocialCardListNullType : (Any?) -> Nothing? {
    /**
     * Null for every item, so all items share one content type.
     */
    override fun invoke(@Suppress("UNUSED_PARAMETER") item: Any?): Nothing? = null
}
