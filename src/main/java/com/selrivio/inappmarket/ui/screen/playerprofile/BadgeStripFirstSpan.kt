/*
 * Adapts an item-based grid span lambda to index lookup by calling span on the given
 * LazyGridItemSpanScope with items[index], so the lambda can read that scope's line sizes.
 */
package com.selrivio.inappmarket.ui.screen.playerprofile

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class BadgeStripFirstSpan(
    private val span: LazyGridItemSpanScope.(Any?) -> GridItemSpan,
    private val items: List<Any?>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int,
    ): GridItemSpan = scope.span(
        items[index],
    )
}
