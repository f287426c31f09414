/*
 * Drives the converter tab against the served daily rates. Each test selects the second main tab,
 * finds the converter fragment's list and waits until the fifth card is bound, so all five cards
 * can be read by position. submit types into one card's field, presses Done and lets the main
 * thread run. Results are then read back from the same five positions.
 */
package tech.zenrerex.currency

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.zenrerex.currency.ui.adapters.ConverterAdapter
import tech.zenrerex.currency.ui.converter.ConverterTabFragment

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class ConverterTest {
    private lateinit var list: RecyclerView

    @Before
    fun startConverter() {
        serveDaily()
        val main = startMain()
        main.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        list = main.supportFragmentManager.fragments.filterIsInstance<ConverterTabFragment>().single()
            .requireView().find(R.id.recyclerView)
        // texts() below reads positions 0 to 4, and card() throws on a position with no bound view
        // holder, so the wait is for the last one.
        Host.idleUntil { list.findViewHolderForAdapterPosition(4) != null }
    }

    private fun card(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

    private fun texts(id: Int) = (0 until 5).map { card(it).find<TextView>(id).text.toString() }

    /** Types the amount in the card at position and submits it with the Done key. */
    private fun submit(position: Int, amount: String) {
        card(position).find<EditText>(R.id.et_value).apply {
            setText(amount)
            onEditorAction(EditorInfo.IME_ACTION_DONE)
        }
        Host.idleUntil(300)
    }

    @Test
    fun converterListsKgsThenEachCurrencyWithItsRate() {
        assertEquals(listOf("KGS", "USD", "EUR", "RUB", "KZT"), texts(R.id.tv_currency_name))
        assertEquals(listOf("Kyrgyz som", "US dollar", "Euro", "Russian ruble", "Kazakh tenge"), texts(R.id.tv_currency_description))
        // The som card holds "0" as its rate, and the other cards carry the served rates as
        // strings, in som per unit.
        assertEquals(listOf("0", "87.4500", "91.8520", "1.1070", "0.1695"),
            (list.adapter as ConverterAdapter).itemList!!.map { it.currency.value })
        assertEquals(1f, card(0).find<View>(R.id.layout_active).alpha)
    }

    @Test
    fun anAmountIsShownInEveryCurrencyCutToTwoDecimals() {
        submit(0, "100")
        // Converted values are cut, not rounded. 100 / 87.45 = 1.1435 gives 1.14, and 100 / 91.852
        // = 1.0887 gives 1.08, where rounding would give 1.09.
        assertEquals(listOf("100", "1.14", "1.08", "90.33", "589.97"), texts(R.id.tv_converted_value))
        // no amount, or a lone separator, is zero
        listOf("", ".").forEach {
            submit(0, it)
            assertEquals(List(5) { "0" }, texts(R.id.tv_converted_value))
        }
    }

    @Test
    fun anAmountTypedInAnyCardIsConvertedAtThatCardsRate() {
        submit(0, "100")
        // while the som field has focus, the euro card's button focuses the euro field and submits nothing
        card(0).find<EditText>(R.id.et_value).requestFocus()
        card(2).find<View>(R.id.iv_btn_submit_edit).performClick()
        Host.idleUntil(300)
        assertTrue(card(2).find<EditText>(R.id.et_value).isFocused)
        assertEquals("100", texts(R.id.tv_converted_value)[0])
        // 1 euro, typed in the euro card below the top one, is 91.85 som
        submit(2, "1")
        // Other currencies are reached through som. 91.852 / 87.45 = 1.0503 gives 1.05, and 91.852
        // / 0.1695 = 541.899 gives 541.89. The euro card's own "1" shows without decimals.
        assertEquals(listOf("91.85", "1.05", "1", "82.97", "541.89"), texts(R.id.tv_converted_value))
    }

    @Test
    fun aTappedCardBecomesTheActiveTopCard() {
        card(1).performClick()
        Host.idleUntil(1000)
        assertEquals(listOf("USD", "KGS", "EUR", "RUB", "KZT"), texts(R.id.tv_currency_name))
        assertEquals(listOf(1f, 0f), listOf(0, 1).map { card(it).find<View>(R.id.layout_active).alpha })
        // 2 dollars are 174.9 som, and 1.9 euro
        submit(0, "2")
        // 2 × 87.45 = 174.9 som, and 174.9 / 91.852 = 1.904 is cut to 1.90, which is shown without
        // its trailing zero.
        assertEquals(listOf("174.9", "1.9"), texts(R.id.tv_converted_value).subList(1, 3))
    }
}
