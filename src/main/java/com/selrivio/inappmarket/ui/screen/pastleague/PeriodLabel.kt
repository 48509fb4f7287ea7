/*
 * Defines the two ways a past league period is labeled: monthly or weekly.
 */
package com.selrivio.inappmarket.ui.screen.pastleague

sealed class PeriodLabel {
    data class Monthly(val monthName: String, val year: Int) : PeriodLabel()
    data class Weekly(val weekNum: Int, val year: Int) : PeriodLabel()
}
