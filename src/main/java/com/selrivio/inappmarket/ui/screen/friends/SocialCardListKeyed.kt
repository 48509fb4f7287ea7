/*
 * Turns a lazy-list index into a key by applying the selector to its card.
 */
package com.selrivio.inappmarket.ui.screen.friends

internal class SocialCardListKeyed(
    private val key: (SocialPlayerCard) -> Any,
    private val items: List<SocialPlayerCard>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
