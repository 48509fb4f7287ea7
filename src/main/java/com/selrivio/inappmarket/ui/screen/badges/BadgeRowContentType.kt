/*
 * Turns an index into its badge row, then into that row's content type.
 */
package com.selrivio.inappmarket.ui.screen.badges

private class BadgeRowContentType(
    private val contentType: (BadgeRowUi) -> Any?,
    private val items: List<BadgeRowUi>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = contentType(items[index])
}
