/*
 * Checks the rates tab against banks seeded into currencies_v1 and the served daily rates. The tab
 * has one page per currency, and each page shows the best bank with the other banks below it.
 * Banks rank by their numeric buy rate. History charts are drawn from stored days and from served
 * per-currency files. startRates seeds three banks, waits until the fourth page's view exists and
 * then allows 500 ms more, so that every page is laid out.
 */
package tech.zenrerex.currency

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import com.google.android.material.tabs.TabLayout
import com.google.firebase.firestore.FirebaseFirestore
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tech.zenrerex.currency.data.network.model.BankRate
import tech.zenrerex.currency.ui.adapters.RateBankAdapter
import tech.zenrerex.currency.ui.main.MainActivity
import tech.zenrerex.currency.ui.rate.single.RateSingleTabFragment

@RunWith(RobolectricTestRunner::class)
class RatesTest {
    private val db = FirebaseFirestore.getInstance()
    /**
     * One timestamp serves both the seeded data and the expected "Updated at" text, formatted as
     * HH:mm.
     */
    private val updated = System.currentTimeMillis()

    /** A bank with the same buy and sell rates for every currency. */
    private fun bank(bid: String, buy: Any, sell: Any) =
        mapOf("buy" to buy, "sell" to sell).let { mapOf("bid" to bid, "usd" to it, "eur" to it, "rub" to it, "kzt" to it) }

    private fun startRates(): MainActivity {
        db.collection("currencies_v1").document("latest").set(
            mapOf("timestamp" to updated, "data" to listOf(bank("kicb", 87.3, 87.8), bank("nobank", 87.5, 87.9), bank("demirbank", 87.1, 87.6)))
        )
        serveDaily()
        val main = startMain()
        Host.idleUntil { ratePages(main)?.getItem(3)?.view != null }
        Host.idleUntil(500)
        return main
    }

    @Test
    fun ratesTabShowsAPagePerCurrency() {
        val main = startRates()
        val page = ratePages(main)!!.getItem(0).requireView()
        val tabs = rateTab(main).find<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("USD", "EUR", "RUB", "KZT"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        // The USD rate is shown with its trailing zeros dropped, as 87.45.
        assertEquals("87.45", page.find<TextView>(R.id.tv_value).text.toString())
        assertEquals("$", page.find<TextView>(R.id.tv_sign).text.toString())
        assertEquals("17 Dec, 2026", page.find<TextView>(R.id.tv_date).text.toString())
    }

    @Test
    fun failedLoadShowsNoPageAndDoesNotCrash() {
        serve("XML/daily.xml", null)
        val main = startMain()
        Host.idleUntil(1000)
        // With null served for the daily file, the load ends in failure and no currency tab is
        // built.
        assertEquals(0, rateTab(main).find<TabLayout>(R.id.tabLayout).tabCount)
    }

    @Test
    fun everyPageShowsTheBestBankAndTheOthers() {
        val pages = ratePages(startRates())!!
        for (i in 0 until pages.count) {
            val page = pages.getItem(i).requireView()
            // nobank has the highest buy rate, 87.5 against 87.3 and 87.1, so it is the best bank
            // on every page.
            assertEquals("87.5", page.find<TextView>(R.id.tv_best_course_buy).text.toString())
            assertEquals("87.9", page.find<TextView>(R.id.tv_best_course_sell).text.toString())
            // nobank has no logo
            assertEquals(View.VISIBLE, page.find<View>(R.id.iv_bank_logo).visibility)
            val time = SimpleDateFormat("HH:mm", Locale.ENGLISH).format(updated)
            assertEquals("Updated at $time", page.find<TextView>(R.id.tv_best_updated_name).text.toString())
            val list = page.find<RecyclerView>(R.id.my_recycler_view)
            // The two remaining banks are listed in falling buy order: kicb at 87.3 before
            // demirbank at 87.1.
            assertEquals(listOf("87.3" to "87.8", "87.1" to "87.6"), (0 until list.adapter!!.itemCount).map {
                val row = list.findViewHolderForAdapterPosition(it)!!.itemView
                row.find<TextView>(R.id.tv_value_buy).text.toString() to row.find<TextView>(R.id.tv_value_sell).text.toString()
            })
        }
    }

    @Test
    fun banksRankByBuyRateAsNumbers() {
        val banks = listOf(bank("a", 9.5, 9.9), bank("b", 10.2, 10.6), bank("c", 9.8, 10.0), bank("d", "n/a", "n/a"))
        val rates = Gson().run { fromJson(toJson(mapOf("data" to banks)), BankRate::class.java) }
        var best: BankRate.Bank? = null
        // The adapter reports the best bank through the callback and leaves the other banks in
        // rates.data, reordered.
        RateBankAdapter(rates, "USD") { best = it }
        assertEquals("b", best!!.bid)
        // Compared as numbers, 10.2 is the highest, while as strings "10.2" would sort below
        // "9.5". The rest fall by buy rate, 9.8 then 9.5, and d, whose rate is not a number, comes
        // last.
        assertEquals(listOf("c", "a", "d"), rates.data.map { it.bid })
    }

    @Test
    fun historyChartPlotsTheStoredDays() {
        // Seven days, from 2026-12-01 to 2026-12-07, with USD rising from 87.1 to 87.7.
        val days = (1..7).associate { "2026-12-0$it" to 87 + it / 10.0 }
        days.forEach { (day, usd) -> db.collection("nbkr_history").document(day).set(mapOf("USD" to usd)) }
        val chart = ratePages(startRates())!!.getItem(0).requireView().find<LineChart>(R.id.chart)
        Host.idleUntil { chart.data != null }
        // Each label is the date's month-and-day part with the dash made a dot, so "2026-12-01"
        // gives "12.01". Every stored day appears as a point.
        assertEquals(days.map { it.key.substring(5).replace("-", ".") to it.value.toFloat() }, chart.points())
    }

    /** The history chart's points on a page of its own for isoCode, once it has them. */
    private fun servedHistoryChart(isoCode: String): List<Pair<String?, Float>> {
        val page = RateSingleTabFragment.newInstance(1, "91,8520", isoCode, "17 Dec, 2026")
        Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val chart = page.requireView().find<LineChart>(R.id.chart)
        Host.idleUntil { chart.data != null }
        return chart.points()
    }

    @Test
    fun currencyPageChartsItsServedHistory() {
        // a whole rate comes as a JSON integer
        serve("media/rates/euro.js", "{\"data\": [[1796904000000, 91.5], [1796990400000, 92], [1797076800000, 91.7]]}")
        // the last day is dropped, as for the stored history
        assertEquals(listOf("12.10" to 91.5f, "12.11" to 92f), servedHistoryChart("EUR"))
        // no history yet
        serve("media/rates/usd.js", "{\"data\": []}")
        // An empty data array charts no points, yet the chart still gets data, which ends the
        // wait.
        assertEquals(emptyList<Any>(), servedHistoryChart("USD"))
    }
}
