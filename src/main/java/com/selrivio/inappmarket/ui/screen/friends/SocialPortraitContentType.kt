/*
 * Every portrait row gets the same content type, so all rows share one kind.
 */
package com.selrivio.inappmarket.ui.screen.friends

internal class SocialPortraitContentType(
    private val items: List<SocialPlayerCard>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        items[index]
        return "tab_card"
    }
}
