/*
 * Lists the layout resources of the how-to-play pages; a page's place in the list is its place in
 * reading order.
 */
package unnamed

import com.selrivio.bead12.R

/**
 * The how-to-play pages, in reading order: each entry is the layout of one page (the goal, moving,
 * beating, chained beats, and how a game ends).
 */
object HowToPlayPages {
    @JvmField
    val pages: List<Int> = listOf(
        R.layout.how_to_play_page_1,
        R.layout.how_to_play_page_2,
        R.layout.how_to_play_page_3,
        R.layout.how_to_play_page_4,
        R.layout.how_to_play_page_5
    )
}
