/*
 * Checks two utilities under Robolectric, which supplies the application context that
 * StringUtils.format takes. One test parses bank rates from JSON with Gson and sorts them by USD
 * sell rate. The other checks how numbers of several types, and a time, are turned into text.
 */
package tech.zenrerex.currency

import com.google.gson.Gson
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tech.zenrerex.currency.data.network.model.BankRate
import tech.zenrerex.currency.utils.StringUtils
import tech.zenrerex.currency.utils.sortByDescendingSell

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    @Test
    fun banksSortBySellRateAsNumbersHighestFirst() {
        val banks = Gson().fromJson(
            "{\"data\": [{\"bid\": \"a\", \"usd\": {\"sell\": 9.5}}, {\"bid\": \"b\", \"usd\": {\"sell\": 10.2}}, {\"bid\": \"c\", \"usd\": {\"sell\": 9.9}}]}",
            BankRate::class.java
        ).data
        // As text, "9.9" and "9.5" would sort above "10.2", so the expected order b, c, a shows
        // the rates are compared as numbers.
        banks.sortByDescendingSell("USD")
        assertEquals(listOf("b", "c", "a"), banks.map { it.bid })
    }

    @Test
    fun formatsDropTrailingZerosAfterADotOnly() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals("12.5", StringUtils.format(context, 12.5))
        assertEquals("3", StringUtils.format(context, 3.0))
        assertEquals("0.1695", StringUtils.format(context, 0.1695f))
        assertEquals("100", StringUtils.format(context, 100))
        // A null number still yields "0", but a null context (next line) yields null.
        assertEquals("0", StringUtils.format(context, null as Double?))
        assertNull(StringUtils.format(null, 1.0))
        // set leaves seconds and milliseconds at the current time, which the checked text doesn't
        // show.
        val time = Calendar.getInstance().apply { set(2026, Calendar.DECEMBER, 3, 14, 5) }.timeInMillis
        assertEquals("14:05, 03 Dec", StringUtils.secondsToDateAndTime(time))
    }
}
