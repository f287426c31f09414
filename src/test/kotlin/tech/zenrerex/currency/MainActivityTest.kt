/*
 * Exercises MainActivity's surroundings: the tab and pager sync, the message dialog built from
 * launch extras, and update prompts from published remote config values. It also covers
 * test-device ads and the rate prompt from AppUtils.rateApp. Dialogs are read as
 * ShadowAlertDialog's latest one. Tests therefore reset it before any step whose dialog matters,
 * so that an earlier dialog is not mistaken for a new one.
 */
package tech.zenrerex.currency

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.tabs.TabLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.security.MessageDigest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import tech.zenrerex.currency.ui.main.MainActivity
import tech.zenrerex.currency.utils.AdsManager
import tech.zenrerex.currency.utils.AppUtils

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Returns null when no alert dialog has been shown since the last reset.
     */
    private fun dialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()

    private fun AlertDialog.view(id: Int) = findViewById<TextView>(id)

    private fun nextStarted() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun tabsAndPagesSelectEachOther() {
        val main = startMain()
        val tabs = main.findViewById<TabLayout>(R.id.tabLayout)
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(listOf("Exchange rates", "Converter"), (0..1).map { tabs.getTabAt(it)!!.text })
        tabs.getTabAt(1)!!.select()
        assertEquals(1, pager.currentItem)
        pager.currentItem = 0
        assertEquals(0, tabs.selectedTabPosition)
    }

    @Test
    fun messageDialogShowsTheMessageAndOpensItsLink() {
        startMain(Intent().putExtra("title", "Rates").putExtra("body", "New rates")
            .putExtra("url_source", "https://example.com/rates").putExtra("url_cta_text", "Read"))
        val dialog = dialog()!!
        assertEquals(listOf("Rates", "New rates", "Read"),
            listOf(R.id.dialog_title, R.id.dialog_body, R.id.dialog_btn_positive).map { dialog.view(it).text.toString() })
        dialog.view(R.id.dialog_btn_positive).performClick()
        // The positive button starts an activity with url_source as its data and closes the
        // dialog.
        assertEquals(Uri.parse("https://example.com/rates"), nextStarted().data)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun messageDialogWithoutLinkOnlyCloses() {
        startMain(Intent().putExtra("title", "Rates").putExtra("body", "New rates"))
        val dialog = dialog()!!
        assertEquals(View.GONE, dialog.view(R.id.dialog_btn_positive).visibility)
        dialog.view(R.id.dialog_btn_negative).performClick()
        assertFalse(dialog.isShowing)
        // no dialog without a body
        startMain(Intent().putExtra("title", "Rates"))
        // The latest dialog is still the one from the first start, which shows that the start with
        // a title but no body opened no dialog.
        assertEquals(dialog, dialog())
    }

    private lateinit var second: ActivityController<MainActivity>

    /** Publishes the versions and starts twice: a start's fetch applies on the next start. */
    private fun startTwice(vararg published: Pair<String, String>): AlertDialog? {
        // Clearing first makes each call start from exactly the pairs it is given.
        FirebaseRemoteConfig.published.run {
            clear()
            putAll(published)
        }
        startMain()
        Host.idleUntil(300)
        // The reset drops any dialog from the first start, so the returned dialog can only come
        // from the second one.
        ShadowAlertDialog.reset()
        // second is kept so a test can pause and resume this same activity.
        second = Robolectric.buildActivity(MainActivity::class.java).setup()
        Host.idleUntil(300)
        return dialog()
    }

    @Test
    fun plainStartShowsNoDialog() {
        // nothing published, and the in-app review flow ends unsuccessfully without a Play Store
        assertNull(startTwice())
    }

    @Test
    fun newerVersionOffersAnUpdateOnce() {
        val dialog = startTwice("app_latest_version" to "2")!!
        dialog.view(R.id.dialog_btn_negative).performClick()
        assertFalse(dialog.isShowing)
        ShadowAlertDialog.reset()
        // Dismissing with the negative button is remembered: resuming the same activity brings no
        // new offer.
        second.pause().resume()
        Host.idleUntil(300)
        assertNull(dialog())
    }

    @Test
    fun unsupportedVersionForcesTheUpdate() {
        val dialog = startTwice("app_latest_version" to "3", "app_supported_version" to "2")!!
        // The forced prompt hides its negative button, leaving only the positive one, which opens
        // the app's store page.
        assertEquals(View.GONE, dialog.view(R.id.dialog_btn_negative).visibility)
        dialog.view(R.id.dialog_btn_positive).performClick()
        assertEquals(Uri.parse("market://details?id=tech.zenrerex.currency"), nextStarted().data)
    }

    @Test
    fun adsAreTestAdsForThisDevice() {
        val main = startMain()
        val container = main.findViewById<FrameLayout>(R.id.ad_view_container)
        assertEquals(main.getString(R.string.admob_banner), (container.getChildAt(0) as AdView).adUnitId)
        // The banner is attached to its container, but the container stays hidden in this run.
        assertEquals(View.GONE, container.visibility)
        val androidId = Settings.Secure.getString(main.contentResolver, Settings.Secure.ANDROID_ID)
        // The expected id is built as in AdsManager.setTestDevices: the MD5 of the ANDROID_ID
        // string, as upper-case hex with two digits per byte.
        val device = MessageDigest.getInstance("MD5").digest("$androidId".toByteArray()).joinToString("") { "%02X".format(it) }
        assertEquals(listOf(device), MobileAds.getRequestConfiguration().testDeviceIds)
        val interstitial = AdsManager.loadInterstitialAd(main, main.getString(R.string.admob_interstitial))
        assertEquals(main.getString(R.string.admob_interstitial), interstitial.adUnitId)
        // loadInterstitialAd returns the ad with its load already started, and the ad is shown
        // from onAdLoaded.
        assertTrue(interstitial.isLoading)
    }

    @Test
    fun ratePromptFromTheThirdLaunchAfterThreeDaysUntilNever() {
        val main = startMain()
        val prefs = main.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        ShadowAlertDialog.reset()
        // These launches bring the count to at least three. The first launch was only just now, so
        // the three-day wait still keeps the prompt away.
        repeat(3) { AppUtils.rateApp(main) }
        assertNull(dialog())
        // Moving the first launch 259_200_001 ms back, one millisecond past three days, satisfies
        // now >= first + 259_200_000 on the next call.
        prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 259_200_001).commit()
        AppUtils.rateApp(main)
        dialog()!!.view(R.id.btn_rate).performClick()
        assertEquals(Uri.parse("market://details?id=tech.zenrerex.currency"), nextStarted().data)
        // with no app for store links, Rate only closes the prompt
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        AppUtils.rateApp(main)
        dialog()!!.run {
            view(R.id.btn_rate).performClick()
            assertFalse(isShowing)
        }
        AppUtils.rateApp(main)
        // Never is what stops the prompt: after the reset, a further launch shows no dialog.
        dialog()!!.view(R.id.btn_rate_never).performClick()
        ShadowAlertDialog.reset()
        AppUtils.rateApp(main)
        assertNull(dialog())
    }
}
