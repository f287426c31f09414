/*
 * Gates app entry on connectivity. Each time the screen resumes, it starts MainActivity and
 * finishes if AppUtils reports internet access. Otherwise it shows a persistent snackbar that
 * links to Wi-Fi settings. Because the check runs in onResume, it repeats when the user returns
 * from settings.
 */
package tech.zenrerex.currency.ui

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar
import tech.zenrerex.currency.R
import tech.zenrerex.currency.ui.main.MainActivity
import tech.zenrerex.currency.utils.AppUtils

class LauncherActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.launcher_activity)
    }

    override fun onResume() {
        super.onResume()

        if (AppUtils.isInternetAvailable(this)) {


            startActivity(getMyIntent())
            // Finishing removes the launcher from the back stack, so Back from MainActivity does
            // not return here.
            finish()
        } else {
            // LENGTH_INDEFINITE keeps the message up until it is dismissed or its action is used.
            val snackbar = Snackbar.make(findViewById(R.id.launcher_layout),
                getString(R.string.error_no_network),
                Snackbar.LENGTH_INDEFINITE)

            snackbar.setAction(getString(R.string.action_settings)) {
                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }
            snackbar.show()
        }


    }

    // Forwards the notification extras of the launching intent to MainActivity
    private fun getMyIntent(): Intent {
        val intent = Intent(this, MainActivity::class.java)

        if (getIntent().extras != null) {
            val bundle = getIntent().extras!!
            for (key in bundle.keySet()) {
                // getString yields null for keys whose value is not a String. Only the four keys
                // listed below are copied, and all others are dropped.
                val data = bundle.getString(key)
                when (key) {
                    "title" -> intent.putExtra("title", data)
                    "url_source" -> intent.putExtra("url_source", data)
                    "url_cta_text" -> intent.putExtra("url_cta_text", data)
                    "body" -> intent.putExtra("body", data)

                }
            }

        }
        return intent
    }
}
