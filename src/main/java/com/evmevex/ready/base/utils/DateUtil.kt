/*
 * Converts between epoch milliseconds and calendar fields in the default time zone and formats
 * them as numeric dates, relative labels taken from Ready string resources, and hh:mm:ss
 * durations. millisPerDay, 86,400,000, is the shared day threshold for formatRelativeDate,
 * isWithinOneDay and formatTimeAgo. Formatters are created per call.
 */
package com.evmevex.ready.base.utils

import com.evmevex.ready.R
import com.evmevex.ready.Ready
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DateUtil {
    companion object {
        private val millisPerDay = 24 * 60 * 60 * 1000
        private val millisPerYear = 365 * millisPerDay

        fun getMillisPerDay(): Int {
            return millisPerDay
        }

        /**
         * Month is zero-based as in Calendar, so 0 is January; the time of day keeps the current
         * clock values because only date fields are set.
         */
        fun toMillis(day: Int, month: Int, year: Int): Long {
            val calender = Calendar.getInstance()
            calender.set(Calendar.YEAR, year)
            calender.set(Calendar.MONTH, month)
            calender.set(Calendar.DATE, day)
            return calender.timeInMillis
        }

        fun formatDateSlash(millis: Long): String {
            // Zero means no date and gives an empty string; other values print unpadded, so the
            // fifth of March gives "5/3/" followed by the year.
            if (millis == 0L) {
                return ""
            }
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = millis
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH) + 1
            val date = calendar.get(Calendar.DATE)
            return "$date/$month/$year"
        }

        /**
         * Same fields as formatDateSlash with any separator and either order, and no special case
         * for zero.
         */
        fun formatDateWithSeparator(millis: Long, segmentation: String, yearFirst: Boolean): String {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = millis
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH) + 1
            val date = calendar.get(Calendar.DATE)
            return if (yearFirst) {
                "$year$segmentation$month$segmentation$date"
            } else {
                "$date$segmentation$month$segmentation$year"
            }
        }

        fun getYearsSince(time: Long?): Int {
            if (time != null && time != 0L) {
                val now = Calendar.getInstance()
                val currentYear = now.get(Calendar.YEAR)
                val currentMonth = now.get(Calendar.MONTH)
                val currentDatOfMonth = now.get(Calendar.DATE)

                val calendar = Calendar.getInstance()
                calendar.timeInMillis = time
                val year = calendar.get(Calendar.YEAR)
                val month = calendar.get(Calendar.MONTH)
                val datOfMonth = calendar.get(Calendar.DATE)

                // Takes the difference in calendar years and subtracts one if the anniversary has
                // not come yet this year: from month 5 day 11 thirty years back to today's month 5
                // day 10 gives 29.
                var yearAge = currentYear - year
                if (currentMonth < month || currentMonth == month && currentDatOfMonth < datOfMonth) {
                    yearAge -= 1
                }
                return yearAge
            } else {
                return 0
            }
        }

        fun formatRelativeDate(millis: Long): String {
            // isWithinOneDay uses the absolute gap, so any time up to 24 hours before or after now
            // shows as HH:mm.
            return if (isWithinOneDay(millis, System.currentTimeMillis())) {
                val format = SimpleDateFormat("HH:mm", Locale.ENGLISH)
                val date = Date(millis)
                format.format(date)
            } else if (System.currentTimeMillis() - millis in 0L..2L * millisPerDay) {
                Ready.getString(R.string.TimeTips_Yesterday)!!
            } else {
                val format = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                val date = Date(millis)
                format.format(date)
            }
        }

        fun isWithinOneDay(a: Long, b: Long): Boolean {
            return Math.abs(a - b) <= millisPerDay
        }

        /**
         * display human readable format of the last modified
         */
        fun formatTimeAgo(time: Long?): String {
            // Null or non-positive times get the LongLongAgo string instead of a computed
            // interval.
            if (time == null || time < 1) {
                return Ready.getString(R.string.TimeTips_LongLongAgo)!!
            }
            var int3 = 0

            val current = System.currentTimeMillis()
            val data = current - time

            Logger.logInfo("current = $current, time = $time, data = $data")
            // Each branch divides by its unit and truncates: a gap of 5,400,000 ms (90 minutes)
            // falls in the hour branch and formats 1 into the HourAgo pattern.
            if (data >= millisPerDay) {
                val day = (data / getMillisPerDay()).toInt()
                Logger.logInfo("big than day  day =" + millisPerDay + " ,result =" + day)
                val s = Ready.getString(R.string.TimeTips_DayAgo)!!
                return String.format(s, day)
            } else if (data < millisPerDay && data >= 60 * 60 * 1000) {
                int3 = (data / (60 * 60 * 1000)).toInt()
                Logger.logInfo("int one   day =" + millisPerDay + " ,result =" + int3)
                val s = Ready.getString(R.string.TimeTips_HourAgo)!!
                return String.format(s, int3)
            } else if (data < 60 * 60 * 1000 && data >= 60 * 1000) {
                int3 = (data / (60 * 1000)).toInt()
                val s = Ready.getString(R.string.TimeTips_MinuteAgo)!!
                return String.format(s, int3)
            } else {
                // Only a future time gives a negative count here, and it returns an empty string.
                int3 = (data / 1000).toInt()
                return if (int3 < 0) {
                    ""
                } else {
                    val s = Ready.getString(R.string.TimeTips_SecondAgo)!!
                    String.format(s, int3)
                }

            }

        }

        fun getNowMillis(): Long {
            return System.currentTimeMillis()
        }

        fun formatDate(millis: Long, pattern: String): String {
            val simpleDateFormat = SimpleDateFormat(pattern, Locale.ENGLISH)
            val date = Date()
            date.time = millis
            return simpleDateFormat.format(date)
        }

        fun formatHourMinute(millis: Long): String {
            return formatDate(millis, "HH:mm")
        }

        /**
         * Splits seconds into zero-padded hours, minutes and seconds: 3725 gives 01:02:05, while
         * hours above 99 print in full, so 360000 gives 100:00:00.
         */
        fun formatDuration(seconds: Long): String {
            val h = seconds / 3600
            val hhStr = if (h > 9) "$h" else "0$h"
            val m = seconds % 3600 / 60
            val mmStr = if (m > 9) "$m" else "0$m"
            val s = (seconds % 3600) % 60
            val ssStr = if (s > 9) "$s" else "0$s"
            return "$hhStr:$mmStr:$ssStr"
        }
    }
}
