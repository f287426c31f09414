/*
 * Checks that a start records the day's USD rate in nbkr_history under today's UTC date, and does
 * it only once. The first start stores 87.45 from the served "87,4500" and charts no point from
 * that single day. A second start that serves 90,0000 leaves the stored value unchanged.
 */
package tech.zenrerex.currency

import com.github.mikephil.charting.charts.LineChart
import com.google.firebase.firestore.FirebaseFirestore
import java.time.LocalDate
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tech.zenrerex.currency.data.network.model.ChartDto

/** A store of its own: what a first start finds. */
@RunWith(RobolectricTestRunner::class)
class DailyHistoryTest {
    @Test
    fun storesTodaysRatesOnceAndChartsASingleDay() {
        val db = FirebaseFirestore.getInstance()
        val today = LocalDate.now(ZoneOffset.UTC).toString()
        fun stored() = db.collection("nbkr_history").get().result.singleOrNull { it.id == today }?.toObject(ChartDto::class.java)
        db.collection("currencies_v1").document("latest")
            .set(mapOf("timestamp" to 1, "data" to listOf(mapOf("bid" to "kicb", "usd" to mapOf("buy" to 87.3, "sell" to 87.8)))))
        assertNull(stored())

        serveDaily("USD" to "87,4500")
        val main = startMain()
        Host.idleUntil { stored() != null }
        assertEquals(87.45, stored()!!.USD)
        val chart = ratePages(main)!!.getItem(0).requireView().find<LineChart>(R.id.chart)
        Host.idleUntil { chart.data != null }
        assertEquals(emptyList<Any>(), chart.points())

        serveDaily("USD" to "90,0000")
        val again = startMain()
        Host.idleUntil { ratePages(again)?.getItem(0)?.view != null }
        // The second start gets 500 ms after its first page exists, so a second write, if one were
        // made, would show in the check below.
        Host.idleUntil(500)
        assertEquals(87.45, stored()!!.USD)
    }
}
