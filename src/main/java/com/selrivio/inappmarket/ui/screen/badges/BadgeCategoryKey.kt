/*
 * Turns an index into its category row, then into that row's item key.
 */
package com.selrivio.inappmarket.ui.screen.badges

private class BadgeCategoryKey(
    private val key: (BadgeCategoryRowUi) -> Any,
    private val items: List<BadgeCategoryRowUi>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = key(items[index])
}
