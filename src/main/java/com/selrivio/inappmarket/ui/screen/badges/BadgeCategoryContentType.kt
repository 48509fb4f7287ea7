/*
 * Turns an index into its category row, then into that row's content type.
 */
package com.selrivio.inappmarket.ui.screen.badges

private class BadgeCategoryContentType(
    private val contentType: (BadgeCategoryRowUi) -> Any?,
    private val items: List<BadgeCategoryRowUi>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = contentType(items[index])
}
