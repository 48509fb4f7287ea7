/*
 * Maps an index to the key function's result for items[index], which is always non-null.
 */
package com.selrivio.inappmarket.ui.screen.playerprofile

class BadgeStripFirstKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
