/*
 * Formats numbers through string resources, trims trailing fractional zeros, and turns millisecond
 * timestamps into short date text.
 */
package tech.zenrerex.currency.utils

import android.annotation.SuppressLint
import android.content.Context
import android.text.format.DateFormat
import java.util.Calendar
import java.util.Locale
import tech.zenrerex.currency.R

object StringUtils {
    fun format(context: Context?, value: Float?): String? {
        // A null value is formatted as zero, and a null context gives null.
        return format(context?.resources?.getString(R.string.float_format, value ?: 0f))
    }

    fun format(context: Context?, value: Double?): String? {
        return format(context?.resources?.getString(R.string.float_format, value ?: 0.0))
    }

    fun format(context: Context?, value: Int?): String? {
        return format(context?.resources?.getString(R.string.int_format, value ?: 0))
    }

    /**
     * Trimming runs only when a dot is present: "12.500" becomes "12.5", and "3.000" becomes "3."
     * and then "3". A string with no dot, such as "100", keeps its zeros.
     */
    private fun format(value: String?): String? {
        var result: String? = value
        if (!result.isNullOrEmpty()) {
            if (result.indexOf('.') >= 0) {
                result = result.replace("0*$".toRegex(), "")
                result = result.replace("\\.$".toRegex(), "")
            }
        }
        return result
    }

    @SuppressLint("SimpleDateFormat")
    fun secondsToDayAndMonth(timeStamp: Long): String {
        // The timestamp is set as timeInMillis in the default time zone. On any exception the
        // method returns the exception's text instead of a date.
        return try {
            val dateFormat = "dd.MM"
            DateFormat.format(dateFormat, Calendar.getInstance(Locale.ENGLISH).apply {
                this.timeInMillis = timeStamp
            }).toString()
        } catch (e: Exception) {
            e.toString()
        }
    }
    @SuppressLint("SimpleDateFormat")
    fun secondsToDateAndTime(timeStamp: Long): String {
        return try {
            val dateFormat = "HH:mm, dd MMM"
            DateFormat.format(dateFormat, Calendar.getInstance(Locale.ENGLISH).apply {
                this.timeInMillis = timeStamp
            }).toString()
        } catch (e: Exception) {
            e.toString()
        }
    }
}
