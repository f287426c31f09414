package tech.zenrerex.currency

import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import java.io.File
import java.nio.file.Files
import org.robolectric.Robolectric
import tech.zenrerex.currency.ui.main.MainActivity
import tech.zenrerex.currency.ui.rate.RatePagerAdapter
import tech.zenrerex.currency.ui.rate.RateTabFragment

/** The folder whose files the local rates servers serve in this test JVM. */
val served: File by lazy { Files.createTempDirectory("served").toFile().also(Host::serve) }

val dailyRates = arrayOf("USD" to "87,4500", "EUR" to "91,8520", "RUB" to "1,1070", "KZT" to "0,1695")

/** Serves the file path (below the servers' root) with text, or takes it away for null. */
fun serve(path: String, text: String?) {
    val file = File(served, path)
    file.parentFile.mkdirs()
    if (text == null) file.delete() else file.writeText(text)
}

/** Serves an NBKR daily rates file with these ISO codes and values. */
fun serveDaily(vararg rates: Pair<String, String> = dailyRates) = serve(
    "XML/daily.xml",
    rates.joinToString("", "<CurrencyRates Name=\"Daily Exchange Rates\" Date=\"17.12.2026\">", "</CurrencyRates>") {
        "<Currency ISOCode=\"${it.first}\"><Nominal>1</Nominal><Value>${it.second}</Value></Currency>"
    }
)

fun startMain(intent: Intent? = null): MainActivity {
    served
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
}

fun rateTab(main: MainActivity) =
    main.supportFragmentManager.fragments.filterIsInstance<RateTabFragment>().single().requireView()

/** The rates tab's pages, one per currency, once they are made. */
fun ratePages(main: MainActivity) = rateTab(main).find<ViewPager>(R.id.viewPager).adapter as RatePagerAdapter?

fun <T : View> View.find(id: Int): T = findViewById(id)
