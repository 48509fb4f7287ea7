/*
 * Maps an index to contentType of items[index]; an index outside the list throws.
 */
package com.selrivio.inappmarket.ui.screen.playerprofile

class BadgeStripSecondContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
