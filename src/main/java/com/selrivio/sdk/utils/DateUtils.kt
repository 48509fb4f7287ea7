package com.selrivio.sdk.utils

import com.selrivio.SelriVioSDK
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone
import kotlin.math.roundToLong

/**
 * Date helpers. "Client time zone" is the time zone of the game client (Client.timeZone()), in
 * which league weeks and months are counted; "server time" is the device clock corrected by the
 * offset saved when the server time was last fetched (pref_server_time_offset).
 *
 * Weeks are pairs of (ISO week number, week-based year): weeks start on Monday and week 1 is the
 * week with the year's first Thursday. Months are pairs of (Calendar.MONTH, 0-based, year).
 */
object DateUtils {

    private const val DAY_MILLIS = 24 * 60 * 60 * 1000L
    private const val HOUR_MILLIS = 60 * 60 * 1000L
    private const val ASIA_TIME_ZONE = "Asia/Kolkata"

    @JvmStatic
    fun currentDateTimeMillis(): Long = System.currentTimeMillis()

    /** Today at 00:00 in the device time zone. */
    @JvmStatic
    fun currentDate(): Calendar = Calendar.getInstance().apply { clearTime(this) }

    /**
     * Calendar days from [fromMillis] to [toMillis] in the device time zone; negative when
     * [toMillis] is the earlier day. Rounded, so 23- and 25-hour days still count as one.
     */
    @JvmStatic
    fun daysBetween(fromMillis: Long, toMillis: Long): Long {
        val from = Calendar.getInstance().apply { timeInMillis = fromMillis; clearTime(this) }
        val to = Calendar.getInstance().apply { timeInMillis = toMillis; clearTime(this) }
        return ((to.timeInMillis - from.timeInMillis).toDouble() / DAY_MILLIS).roundToLong()
    }

    @JvmStatic
    fun currentServerTimeClientTimeZone(): Calendar = timeFromMillisClientTimeZone(serverTimeMillis())

    @JvmStatic
    fun timeFromMillisClientTimeZone(millis: Long): Calendar = leagueCalendar(millis, clientTimeZone())

    @JvmStatic
    fun getDateWeek(calendar: Calendar): Pair<Int, Int> {
        val cal = leagueCalendar(calendar.timeInMillis, calendar.timeZone)
        return Pair(cal.get(Calendar.WEEK_OF_YEAR), cal.weekYear)
    }

    @JvmStatic
    fun getDateMonth(calendar: Calendar): Pair<Int, Int> =
        Pair(calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR))

    @JvmStatic
    fun getCurrentWeek(): Pair<Int, Int> = getDateWeek(currentServerTimeClientTimeZone())

    @JvmStatic
    fun getCurrentMonth(): Pair<Int, Int> = getDateMonth(currentServerTimeClientTimeZone())

    @JvmStatic
    fun getLastWeek(): Pair<Int, Int> = getLastWeek(currentServerTimeClientTimeZone())

    @JvmStatic
    fun getLastMonth(): Pair<Int, Int> = getLastMonth(currentServerTimeClientTimeZone())

    @JvmStatic
    fun getLastWeek(calendar: Calendar): Pair<Int, Int> = getDateWeek(shifted(calendar, Calendar.WEEK_OF_YEAR, -1))

    @JvmStatic
    fun getNextWeek(calendar: Calendar): Pair<Int, Int> = getDateWeek(shifted(calendar, Calendar.WEEK_OF_YEAR, 1))

    @JvmStatic
    fun getLastMonth(calendar: Calendar): Pair<Int, Int> = getDateMonth(shifted(calendar, Calendar.MONTH, -1))

    @JvmStatic
    fun getNextMonth(calendar: Calendar): Pair<Int, Int> = getDateMonth(shifted(calendar, Calendar.MONTH, 1))

    // Property forms of the four functions above; the JVM names keep them apart from getXxx().
    val currentWeek: Pair<Int, Int>
        @JvmName("currentWeekValue") get() = getCurrentWeek()

    val currentMonth: Pair<Int, Int>
        @JvmName("currentMonthValue") get() = getCurrentMonth()

    val lastWeek: Pair<Int, Int>
        @JvmName("lastWeekValue") get() = getLastWeek()

    val lastMonth: Pair<Int, Int>
        @JvmName("lastMonthValue") get() = getLastMonth()

    /** Monday 00:00 of the given (week, week-year), client time zone. */
    @JvmStatic
    fun calendarWeekClientTimeZone(week: Pair<Int, Int>): Calendar =
        leagueCalendar(0L, clientTimeZone()).apply {
            clear()
            setWeekDate(week.second, week.first, Calendar.MONDAY)
        }

    /** The 1st of the given (month, year) at 00:00, client time zone. */
    @JvmStatic
    fun calendarMonthClientTimeZone(month: Pair<Int, Int>): Calendar =
        leagueCalendar(0L, clientTimeZone()).apply {
            clear()
            set(month.second, month.first, 1, 0, 0, 0)
        }

    /** The last millisecond of the current league week (Sunday 23:59:59.999, client time zone). */
    @JvmStatic
    fun endOfWeek(): Calendar = currentServerTimeClientTimeZone().apply {
        clearTime(this)
        // Back to this week's Monday, then on to next Monday.
        add(Calendar.DAY_OF_MONTH, -((get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7))
        add(Calendar.DAY_OF_MONTH, 7)
        add(Calendar.MILLISECOND, -1)
    }

    /** The last millisecond of the current league month, client time zone. */
    @JvmStatic
    fun endOfMonth(): Calendar = currentServerTimeClientTimeZone().apply {
        clearTime(this)
        set(Calendar.DAY_OF_MONTH, 1)
        add(Calendar.MONTH, 1)
        add(Calendar.MILLISECOND, -1)
    }

    /**
     * Whole hours between the device time zone and Asia/Kolkata right now (device minus Asia),
     * truncated toward zero: a UTC device gives -5, a Kolkata device 0.
     */
    @JvmStatic
    fun getHourDifferenceWithAsiaTimeZone(): Int {
        val now = currentDateTimeMillis()
        val diff = TimeZone.getDefault().getOffset(now) - TimeZone.getTimeZone(ASIA_TIME_ZONE).getOffset(now)
        return (diff / HOUR_MILLIS).toInt()
    }

    private fun serverTimeMillis(): Long {
        val offset = try {
            PrefDao.getLongValue(SelriVioSDK.getInstance().getAppContext(), SDKConstants.PREF_SERVER_TIME_OFFSET)
        } catch (notReady: UninitializedPropertyAccessException) {
            0L
        }
        return currentDateTimeMillis() + offset
    }

    private fun clientTimeZone(): TimeZone = try {
        SelriVioSDK.getInstance().getClient().timeZone()
    } catch (notReady: UninitializedPropertyAccessException) {
        TimeZone.getDefault()
    }

    private fun leagueCalendar(millis: Long, zone: TimeZone): Calendar =
        GregorianCalendar(zone).apply {
            firstDayOfWeek = Calendar.MONDAY
            minimalDaysInFirstWeek = 4
            timeInMillis = millis
        }

    private fun shifted(calendar: Calendar, field: Int, amount: Int): Calendar =
        leagueCalendar(calendar.timeInMillis, calendar.timeZone).apply { add(field, amount) }

    private fun clearTime(calendar: Calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
    }
}
