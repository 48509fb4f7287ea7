/*
 * Looks up the unlocked badge row at a grid index and asks the wrapped function for its span. The
 * grid's span scope is passed through.
 */
package com.selrivio.inappmarket.ui.screen.badges

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class UnlockedBadgeSpan(
    private val span: (LazyGridItemSpanScope, UnlockedBadgeRowUi) -> GridItemSpan,
    private val items: List<UnlockedBadgeRowUi>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {

    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}
