/*
 * Turns an index into the item key of the matching badge row.
 */
package com.selrivio.inappmarket.ui.screen.badges

private class BadgeRowKey(
    private val key: (BadgeRowUi) -> Any,
    private val items: List<BadgeRowUi>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = key(items[index])
}
