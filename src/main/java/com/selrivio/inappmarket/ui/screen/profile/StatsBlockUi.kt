/*
 * Holds an ordered list of stats rows displayed together as one block.
 */
package com.selrivio.inappmarket.ui.screen.profile

data class StatsBlockUi(val rows: List<StatsRowUi>)
