/*
 * Turns integers into grouped or compact count text, and turns the stored last-refresh time into a
 * short age label. All methods sit in the companion, so they are called on the class with no
 * instance. formatTimeAgo reads the time_last_refresh value from Hawk, which is 0 when it was
 * never stored.
 */
package unnamed

import com.orhanobut.hawk.Hawk
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CountFormatter {

    companion object {

        /**
         * Groups digits by the default locale, so 1234567 becomes '1,234,567' with comma
         * separators.
         */
        fun formatCount(count: Int): String {
            return DecimalFormat("###,###,###").format(count)
        }

        /**
         * Below 1000 the count is only grouped. Exact thousands drop the decimal, so 2000 gives
         * '2K'. Other counts are divided by 1000.0f and keep one rounded decimal, so 1500 gives
         * '1.5K' and 1234 gives '1.2K'. Large values stay in thousands, so 1250000 gives '1,250K'.
         */
        fun formatCompactCount(count: Int): String {
            val decimalFormat = DecimalFormat("###,###,###.#")
            return if (count >= 1000) {
                if (count % 1000 == 0) {
                    "${count / 1000}K"
                } else {
                    decimalFormat.format(count / 1000.0f) + "K"
                }
            } else {
                DecimalFormat("###,###,###").format(count)
            }
        }

        // Compares calendar fields of the last refresh time with now, from year down to second.
        fun formatTimeAgo(): String {
            // With no stored time the default 0 is the epoch, so the year branch reports the years
            // since then.
            val previousMillis = Hawk.get<Long>("time_last_refresh", 0L)
            val previousYear = SimpleDateFormat("yyyy", Locale.US).format(previousMillis).toInt()
            val previousMonth = SimpleDateFormat("MM", Locale.US).format(previousMillis).toInt()
            val previousDay = SimpleDateFormat("dd", Locale.US).format(previousMillis).toInt()
            val previousHour = SimpleDateFormat("HH", Locale.US).format(previousMillis).toInt()
            val previousMinute = SimpleDateFormat("mm", Locale.US).format(previousMillis).toInt()
            val previousSecond = SimpleDateFormat("ss", Locale.US).format(previousMillis).toInt()
            val currentMillis = Calendar.getInstance().getTime().time
            val currentYear = SimpleDateFormat("yyyy", Locale.US).format(currentMillis).toInt()
            val currentMonth = SimpleDateFormat("MM", Locale.US).format(currentMillis).toInt()
            val currentDay = SimpleDateFormat("dd", Locale.US).format(currentMillis).toInt()
            val currentHour = SimpleDateFormat("HH", Locale.US).format(currentMillis).toInt()
            val currentMinute = SimpleDateFormat("mm", Locale.US).format(currentMillis).toInt()
            val currentSecond = SimpleDateFormat("ss", Locale.US).format(currentMillis).toInt()
            // Only the first field that differs decides the unit, and the result is the absolute
            // difference of that field alone. For example, 10:15 and 12:05 on the same day give
            // '2h'.
            if (previousYear == currentYear) {
                if (previousMonth == currentMonth) {
                    if (previousDay == currentDay) {
                        if (previousHour == currentHour) {
                            return if (previousMinute == currentMinute) {
                                if (previousSecond == currentSecond) {
                                    "just now"
                                } else {
                                    "${Math.abs(previousSecond - currentSecond)}s"
                                }
                            } else {
                                "${Math.abs(previousMinute - currentMinute)}m"
                            }
                        }
                        return "${Math.abs(previousHour - currentHour)}h"
                    }
                    val daysDiff = Math.abs(previousDay - currentDay)
                    return if (daysDiff > 1) "${daysDiff}days" else "${daysDiff}day"
                }
                val monthsDiff = Math.abs(previousMonth - currentMonth)
                return if (monthsDiff > 1) "${monthsDiff}months" else "${monthsDiff}month"
            }
            val yearsDiff = Math.abs(previousYear - currentYear)
            return if (yearsDiff > 1) "${yearsDiff}years" else "${yearsDiff}year"
        }
    }
}
