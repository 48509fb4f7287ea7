/*
 * Turns a lazy-list index into that card's content type using the supplied selector.
 */
package com.selrivio.inappmarket.ui.screen.friends

internal class SocialCardListContentType(
    private val contentType: (SocialPlayerCard) -> Any?,
    private val items: List<SocialPlayerCard>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
