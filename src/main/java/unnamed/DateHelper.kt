/*
 * Turns dates into yyyyMMdd integers for today, this week's Monday, and the first and last days of
 * this month. The numeric order of these integers matches calendar order, and all values use the
 * default time zone.
 */
package unnamed

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class DateHelper {

    companion object {

        fun getToday(): Int {
            val cal = Calendar.getInstance()
            val date = Date(cal.time.time)
            val text = SimpleDateFormat("yyyyMMdd").format(date)
            return text.toInt()
        }


        fun toDateInt(timeInMilliseconds: Long): Int {
            val date = Date(timeInMilliseconds)
            val text = SimpleDateFormat("yyyyMMdd").format(date)
            return text.toInt()
        }


        fun getMondayOfWeek(): Int {
            val cal = Calendar.getInstance()
            // Steps back one day at a time, at most six times. On a Monday it returns today.
            while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                cal.add(Calendar.DAY_OF_MONTH, -1) // Substract 1 day until first day of week.
            }
            return toDateInt(cal.time.time)
        }


        fun getFirstDayOfMonth(): Int {
            val cal = Calendar.getInstance()
            cal.set(Calendar.HOUR_OF_DAY, 0)
            cal.clear(Calendar.MINUTE)
            cal.clear(Calendar.SECOND)
            cal.clear(Calendar.MILLISECOND)

            cal.set(Calendar.DAY_OF_MONTH, 1)
            return toDateInt(cal.time.time)
        }


        fun getLastDayOfMonth(): Int {
            val cal = Calendar.getInstance()
            cal.set(Calendar.HOUR_OF_DAY, 0)
            cal.clear(Calendar.MINUTE)
            cal.clear(Calendar.SECOND)
            cal.clear(Calendar.MILLISECOND)

            // Adding a month, moving to that month's 1st and stepping back one day finds the last
            // day whatever the month's length. On the 31st of a 31-day month, the add clamps to
            // the next month's end, the set moves to its 1st, and minus one day gives the 31st
            // again.
            cal.add(Calendar.MONTH, 1)
            cal.set(Calendar.DAY_OF_MONTH, 1)
            cal.add(Calendar.DAY_OF_MONTH, -1)
            return toDateInt(cal.time.time)
        }

    }

}
