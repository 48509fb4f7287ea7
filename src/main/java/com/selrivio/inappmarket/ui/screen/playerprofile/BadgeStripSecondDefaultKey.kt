/*
 * Key function that returns null for every item, whatever its value.
 */
package com.selrivio.inappmarket.ui.screen.playerprofile

object BadgeStripSecondDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
