/*
 * Normalises timestamps to local midnight and counts whole calendar days between them. Every
 * public path goes through toCalendar. It puts the instant into a fresh Calendar in the default
 * time zone and zeroes the time fields, so two instants on the same day give equal midnights.
 */
package unnamed

import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.roundToLong

/**
 * Calendar-day helpers for the game's streaks and cool-downs (local time zone).
 */
object CalendarDays {

    /** Sets the time of day to midnight, so the calendar stands for its day. */
    @JvmStatic
    fun clearTime(calendar: Calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
    }

    /** The day of [millis], at midnight. */
    @JvmStatic
    fun toCalendar(millis: Long): Calendar = Calendar.getInstance().apply {
        timeInMillis = millis
        clearTime(this)
    }

    /**
     * The Date of the instant's day at local midnight.
     */
    @JvmStatic
    fun toDate(millis: Long): Date = toCalendar(millis).time

    /**
     * Calendar days from [from] to [to] (negative when [to] is earlier); a daylight-saving hour
     * does not change the count.
     */
    @JvmStatic
    fun daysBetween(from: Calendar, to: Calendar): Long =
        daysBetween(toCalendar(from.timeInMillis).timeInMillis, toCalendar(to.timeInMillis).timeInMillis)

    @JvmStatic
    fun daysBetween(from: Date, to: Date): Long =
        daysBetween(toCalendar(from.time).timeInMillis, toCalendar(to.time).timeInMillis)

    /**
     * Dividing by a nominal 24-hour day and rounding absorbs daylight-saving shifts. Midnight to
     * midnight across a spring-forward change is 23 hours: 23/24 ≈ 0.96, which rounds to 1. A
     * 25-hour day gives about 1.04, also 1.
     */
    private fun daysBetween(fromMidnight: Long, toMidnight: Long): Long =
        ((toMidnight - fromMidnight).toDouble() / TimeUnit.DAYS.toMillis(1)).roundToLong()
}
