package com.selrivio.inappmarket.ui.screen.friends

internal class SocialPortraitKeyed(
    private val key: (Int, SocialPlayerCard) -> Any,
    private val items: List<SocialPlayerCard>,
) : (Int) -> Any {
    /**
     * Keys each item from its index and its card together, so position can affect keys.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
