/*
 * Holds app-wide constants and two helpers. One counts launches in the app_prefs shared
 * preferences and, once enough launches and time have passed, hands its open editor to
 * DialogManager.rateApp to show a rating prompt. The other reports whether the active network uses
 * a Wi-Fi, cellular or Ethernet transport.
 */
package tech.zenrerex.currency.utils

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

class AppUtils {
    companion object {

        //Cost in diamonds
        const val costDeleteLetter = 8
        const val costOpenLetter = 6
        const val defaultDiamonds = 60

        /**
         * Each call adds one to launch_count, so the prompt comes back on every later call that
         * meets both thresholds, until the never flag is set.
         */
        fun rateApp(activity: Activity) {
            // Initialize the preference and its editor
            val preference =
                activity.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
            // If the user clicks on the “Never” button
            if (preference.getBoolean("dontshowagain", false)) {
                return
            }
            val editor = preference.edit()
            // Get the number of launches
            var launchCount = preference.getLong("launch_count", 0) + 1
            editor.putLong("launch_count", launchCount)
            // Getting the date of the first launch
            var dateFirstLaunch = preference.getLong("date_firstlaunch", 0)
            if (dateFirstLaunch == 0L) {
                dateFirstLaunch = System.currentTimeMillis()
                editor.putLong("date_firstlaunch", dateFirstLaunch)
            }
            // Wait for at least 3 launches and 3 days
            if (launchCount >= 3) {
                // 259,200,000 ms is 3 × 24 × 3,600 × 1,000, which is three days after the stored
                // first launch.
                if (System.currentTimeMillis() >= dateFirstLaunch + 259_200_000) {
                    DialogManager.rateApp(activity, editor)
                }
            }
            // apply runs after the dialog is shown, so the new count and first-launch date are
            // saved even when the prompt appears.
            editor.apply()
        }

        fun isInternetAvailable(context: Context) : Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Below API 23 the older NetworkInfo type check is used. No active network or no
            // capabilities gives false, and so does any other transport, such as Bluetooth.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val activeNetwork = connectivityManager.activeNetwork ?: return false
                val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
                when {
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                    else -> false
                }
            } else {
                val networkInfo = connectivityManager.activeNetworkInfo ?: return false
                networkInfo.type == ConnectivityManager.TYPE_WIFI || networkInfo.type == ConnectivityManager.TYPE_MOBILE || networkInfo.type == ConnectivityManager.TYPE_ETHERNET
            }
        }
    }
}
