/*
 * Turns an index into the content type of the matching unlocked badge row.
 */
package com.selrivio.inappmarket.ui.screen.badges

private class UnlockedBadgeListContentType(
    private val contentType: (UnlockedBadgeRowUi) -> Any?,
    private val items: List<UnlockedBadgeRowUi>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = contentType(items[index])
}
