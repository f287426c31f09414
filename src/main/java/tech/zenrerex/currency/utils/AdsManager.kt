package tech.zenrerex.currency.utils

import android.app.Activity
import android.provider.Settings
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import java.security.MessageDigest

object AdsManager {

    /**
     * Registers this device as an AdMob test device: its id is the upper-case MD5 hex of ANDROID_ID.
     */
    fun setTestDevices(activity: Activity) {
        val androidId = Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID)
        val deviceId = MessageDigest.getInstance("MD5").digest("$androidId".toByteArray())
            .joinToString("") { "%02X".format(it) }
        MobileAds.setRequestConfiguration(
            RequestConfiguration.Builder().setTestDeviceIds(listOf(deviceId)).build()
        )
    }

    /** Requests an interstitial for adUnitId, shown as soon as it has loaded. */
    fun loadInterstitialAd(activity: Activity, adUnitId: String) = InterstitialAd(activity).apply {
        this.adUnitId = adUnitId
        adListener = object : AdListener() {
            override fun onAdLoaded() {
                show()
            }
        }
        loadAd(AdRequest.Builder().build())
    }
}
