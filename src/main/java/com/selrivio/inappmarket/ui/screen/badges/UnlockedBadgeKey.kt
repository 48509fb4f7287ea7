/*
 * Turns an index into the item key of the matching unlocked badge row.
 */
package com.selrivio.inappmarket.ui.screen.badges

private class UnlockedBadgeKey(
    private val key: (UnlockedBadgeRowUi) -> Any,
    private val items: List<UnlockedBadgeRowUi>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = key(items[index])
}
