/*
 * Hosts the app's tabbed screen and its side tasks. onCreate asks for a review prompt, initialises
 * Firebase and Mobile Ads, wires the TabLayout to the ViewPager and sets Remote Config defaults.
 * It may also load an interstitial, loads an adaptive banner and hands the launch intent to
 * DialogManager.fcmMessage. On every onResume it fetches Remote Config and compares the latest and
 * supported version numbers with the installed version code. Depending on the result it shows a
 * forced or an optional update dialog that leads to the Play Store. checkForUpdate relies on
 * initRemoteConfig having set mFirebaseRemoteConfig in onCreate, which runs before the first
 * onResume.
 */
package tech.zenrerex.currency.ui.main

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.tabs.TabLayout
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import kotlin.random.Random
import kotlin.random.nextInt
import tech.zenrerex.currency.R
import tech.zenrerex.currency.utils.AdsManager
import tech.zenrerex.currency.utils.DialogManager
import tech.zenrerex.currency.utils.AppUtils

class MainActivity : AppCompatActivity() {
    /**
     * Installed version code, filled in by initRemoteConfig; it stays 0 until then or if the
     * package lookup fails.
     */
    private var currentVersion = 0

    var tabLayout: TabLayout? = null
    var viewPager: ViewPager? = null

    private var mFirebaseRemoteConfig: FirebaseRemoteConfig? = null
    /**
     * Lets the optional update dialog appear at most once per activity instance; a forced update
     * ignores this flag.
     */
    private var appFirstOpen = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Devices above API 21 get the in-app review flow; others fall back to AppUtils.rateApp.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            showReview()
        } else {
            AppUtils.rateApp(this)
        }

        FirebaseApp.initializeApp(this)
        MobileAds.initialize(this)

        initApp()
        initRemoteConfig()

        AdsManager.setTestDevices(this)

        // nextInt(0..5) draws from six values, so the interstitial loads on about one launch in
        // six.
        if (Random.nextInt(0..5) == 1) {
            AdsManager.loadInterstitialAd(this, this@MainActivity.getString(R.string.admob_interstitial))
        }
        showBannerAd()

        DialogManager.fcmMessage(this, intent)
    }

    /**
     * Requests ReviewInfo asynchronously and launches the in-app review flow only if that request
     * succeeded; a failed request and the flow's outcome are ignored.
     */
    private fun showReview() {
        val manager = ReviewManagerFactory.create(applicationContext)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener({ task ->
            if (task.isSuccessful) {
                // We got the ReviewInfo object
                val reviewInfo = task.result

                val flow = manager.launchReviewFlow(this, reviewInfo)
                flow.addOnCompleteListener({
                    // The flow has finished.
                })
            }
        })
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including the first one right after onCreate, so the version check
        // repeats each time the activity returns to the foreground.
        checkForUpdate()
    }

    private fun showBannerAd() {
        val layout = findViewById<FrameLayout>(R.id.ad_view_container)

        val adView = AdView(this)
        adView.adUnitId = this@MainActivity.getString(R.string.admob_banner)
        layout.addView(adView)

        adView.adListener = object:AdListener(){
            override fun onAdLoaded() {
                // The container is made visible only once an ad has loaded, so a failed request
                // leaves its visibility as it was.
                layout.visibility = View.VISIBLE
            }
        }

        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density
        // Screen width in dp for the adaptive size; for example, 1080 px at density 2.625 gives
        // 411.
        val adWidth = (outMetrics.widthPixels / density).toInt()

        val adRequest = AdRequest.Builder().build()

        adView.adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            this,
            adWidth
        )
        adView.loadAd(adRequest)
    }

    private fun initApp() {
        tabLayout = findViewById(R.id.tabLayout)
        viewPager = findViewById(R.id.viewPager)
        // Exactly two tabs are added, matching the adapter's count of 2.
        tabLayout!!.addTab(tabLayout!!.newTab().setText(R.string.tab_exchange_rates))
        tabLayout!!.addTab(tabLayout!!.newTab().setText(R.string.tab_converter))
        tabLayout!!.tabGravity = TabLayout.GRAVITY_FILL
        val adapter = FragmentPagerAdapter(supportFragmentManager)
        viewPager!!.adapter = adapter
        // Swipes on the pager move the tab indicator here, and the tab listener below moves the
        // pager on tap, so both stay in step.
        viewPager!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))

        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager!!.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun initRemoteConfig() {
        currentVersion = versionCode
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val map: MutableMap<String, Any> =
            HashMap()
        val rcKeyAppLatestVersion = getString(R.string.rc_key_app_latest_version)
        // Both keys default to the installed version, so without server values neither comparison
        // in checkForUpdate finds a newer version and no dialog appears.
        map[rcKeyAppLatestVersion] = Integer.valueOf(currentVersion)
        val rcKeyAppSupportedVersion = getString(R.string.rc_key_app_supported_version)
        map[rcKeyAppSupportedVersion] = Integer.valueOf(currentVersion)
        mFirebaseRemoteConfig!!.setDefaultsAsync(map)
        val configSettings =
            FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(10).build()
        mFirebaseRemoteConfig!!.setConfigSettingsAsync(configSettings)
        mFirebaseRemoteConfig!!.activate()
    }

    private val versionCode: Int
        get() {
            var versionCode = 0
            try {
                // The catch leaves 0 when the lookup fails, so any positive supported version then
                // counts as newer and forces the update dialog.
                versionCode = packageManager.getPackageInfo(packageName, 0).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return versionCode
        }

    private fun checkForUpdate() {
        // получаем настройки
        mFirebaseRemoteConfig!!.fetch()
            .addOnCompleteListener(OnCompleteListener<Void> { task ->
                if (task.isSuccessful) {
                    try {
                        var stringVersion =
                            mFirebaseRemoteConfig!!.getString(getString(R.string.rc_key_app_latest_version))
                        // A value that is not an integer throws here, and the catch below silently
                        // drops the whole check.
                        val latestVersion = stringVersion.toInt()
                        stringVersion =
                            mFirebaseRemoteConfig!!.getString(getString(R.string.rc_key_app_supported_version))
                        val supportedVersion = stringVersion.toInt()
                        // For example, installed 5 with supported 6 forces the update, while
                        // installed 5, supported 4 and latest 7 offers it once.
                        if (currentVersion < supportedVersion) {
                            updateApp(true)
                        } else {
                            if (currentVersion < latestVersion) {
                                if (appFirstOpen) {
                                    updateApp(false)
                                    // Flipping the flag to false stops later resumes from offering
                                    // the optional dialog again.
                                    appFirstOpen = !appFirstOpen
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            })
    }

    private fun updateApp(forceUpdate: Boolean) {
        val dialogUpdateApp = layoutInflater.inflate(R.layout.dialog_update_app, null)
        val btnPositive = dialogUpdateApp.findViewById<Button>(R.id.dialog_btn_positive)

        val dialog = android.app.AlertDialog.Builder(this)
        dialog.setView(dialogUpdateApp)
        // Because the dialog is not cancelable, a back press or an outside tap cannot close it;
        // only its buttons can.
        dialog.setCancelable(false)
        val finalDialog = dialog.create()

        btnPositive.setOnClickListener {
            openPlayStore()
            finalDialog.cancel()
        }
        // The negative button is shown only for optional updates, so a forced dialog can be left
        // only through the Play Store button.
        if (!forceUpdate) {
            val btnNegative: Button = dialogUpdateApp.findViewById(R.id.dialog_btn_negative)
            btnNegative.visibility = View.VISIBLE
            btnNegative.setOnClickListener { finalDialog.cancel() }
        }
        finalDialog.show()
    }

    private fun openPlayStore() {
        val appPackageName = packageName
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }
    }
}
