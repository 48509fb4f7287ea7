/*
 * Wraps a String callback as a no-argument click handler bound to one category's key.
 */
package com.selrivio.inappmarket.ui.screen.badges

internal class BadgeCategoryClickAction(
    private val onCategoryClick: (String) -> Unit,
    private val category: BadgeCategoryRowUi
) : () -> Unit {

    override fun invoke() {
        onCategoryClick(category.categoryKey)
    }
}
