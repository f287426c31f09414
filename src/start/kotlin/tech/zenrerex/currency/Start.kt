// The start: Robolectric hosts the app here, as Android would on a device. Run: mvn -B test -Dtest=Start
package tech.zenrerex.currency

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.google.android.material.tabs.TabLayout
import com.google.firebase.firestore.FirebaseFirestore
import com.google.gson.JsonParser
import java.io.File
import java.time.Duration
import localserver.LocalServer
import okhttp3.OkHttpClient
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import retrofit2.Retrofit
import tech.zenrerex.currency.data.network.HttpConstants
import tech.zenrerex.currency.ui.LauncherActivity
import tech.zenrerex.currency.ui.main.MainActivity

/** The host's part: the local rates servers, and the main thread that Android calls back on. */
object Host {
    private var server: LocalServer? = null

    /** Serves root's files on 127.0.0.1 as both rates servers; the first call of a run decides. */
    fun serve(root: File) {
        if (server != null) return
        server = LocalServer(root).also {
            HttpConstants.BASE_URL = it.url + "XML/"
            HttpConstants.BASE_URL_AKCHABAR = it.url
        }
        // Retrofit calls back on the main thread where java.vm.name is Android's ("Dalvik"), on a
        // worker thread elsewhere. OkHttp's own platform is taken first, as on a plain JVM.
        OkHttpClient()
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        Retrofit.Builder()
        System.setProperty("java.vm.name", vm)
    }

    /** Runs the main thread's work, and what the servers send back, until done() holds. */
    fun idleUntil(millis: Long = 10_000, done: () -> Boolean = { false }) {
        val deadline = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        } while (!done() && System.currentTimeMillis() < deadline)
    }
}

/** A chart's points, as their x-axis labels and values. */
fun LineChart.points() = data?.dataSet?.entries.orEmpty().map { xAxis.valueFormatter!!.getAxisLabel(it.x, xAxis) to it.y }

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
class Start {
    @Test
    fun start() {
        Host.serve(File("stubs/data"))
        val db = FirebaseFirestore.getInstance()
        JsonParser.parseString(File("stubs/data/firestore.json").readText()).asJsonObject.entrySet()
            .forEach { (collection, documents) ->
                documents.asJsonObject.entrySet().forEach { (id, fields) -> db.collection(collection).document(id).set(fields) }
            }

        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
        val screen = main.window.decorView
        Host.idleUntil { main.findViewById<TextView>(R.id.tv_best_updated_name)?.text?.isNotEmpty() == true }
        Host.idleUntil(1000)
        show(screen, "rates")

        // The rates tab's own tabs, one per currency, sit inside the main pager.
        main.findViewById<View>(R.id.viewPager).findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        Host.idleUntil(1000)
        show(screen, "currency")

        main.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        Host.idleUntil(1000)
        show(screen, "converter")
    }

    // Prints the texts on screen and saves a screenshot as target/<name>.png.
    private fun show(view: View, name: String) {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // A pager scrolls to its page as it is drawn: the first pass moves it, the second shows it.
        repeat(2) { view.draw(Canvas(bitmap)) }
        println("== $name")
        texts(view)
        File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun texts(view: View) {
        if (!view.isShown || view.alpha == 0f || !view.getGlobalVisibleRect(Rect())) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        // The chart stand-in draws nothing: its points are printed instead.
        if (view is LineChart) view.points().forEach { println("${it.first}: ${it.second}") }
        if (view is ViewGroup) (0 until view.childCount).forEach { texts(view.getChildAt(it)) }
    }
}
