/*
 * Checks the launcher's two paths. Online, it starts MainActivity at once and finishes itself.
 * Offline, it shows a snackbar whose action opens Wi-Fi settings, and it moves on to MainActivity
 * when it is resumed with a network again.
 */
package tech.zenrerex.currency

import android.content.Intent
import android.net.ConnectivityManager
import android.provider.Settings
import android.widget.TextView
import com.google.android.material.R as MaterialR
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tech.zenrerex.currency.ui.LauncherActivity
import tech.zenrerex.currency.ui.main.MainActivity

@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    private val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)

    @Test
    fun onlineOpensMainWithTheMessageExtras() {
        val extras = mapOf("title" to "T", "body" to "B", "url_source" to "U", "url_cta_text" to "C")
        val intent = Intent().putExtra("other", "O")
        extras.forEach { intent.putExtra(it.key, it.value) }
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, intent).setup().get()
        val started = shadowOf(launcher).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        // Only the four message keys are forwarded: "other", set on the launching intent, is
        // absent from the started activity's extras.
        assertEquals(extras, started.extras!!.keySet().associateWith { started.getStringExtra(it) })
        assertTrue(launcher.isFinishing)
    }

    @Test
    fun offlineOffersWifiSettingsAndMovesOnOnceOnline() {
        // The real network info is kept so it can be restored later in the test.
        val online = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val controller = Robolectric.buildActivity(LauncherActivity::class.java).setup()
        val launcher = controller.get()
        assertNull(shadowOf(launcher).nextStartedActivity)
        val bar = launcher.findViewById<TextView>(MaterialR.id.snackbar_text)
        assertEquals(launcher.getString(R.string.error_no_network), bar.text.toString())
        launcher.findViewById<TextView>(MaterialR.id.snackbar_action).performClick()
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(launcher).nextStartedActivity.action)

        shadowOf(connectivity).setActiveNetworkInfo(online)
        // Pausing and resuming makes the launcher check the network again. The network is present
        // this time, so MainActivity is started.
        controller.pause().resume()
        assertEquals(MainActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)
    }
}
