/*
 * Builds and shows two custom AlertDialogs on an Activity. The first is a rating prompt whose
 * buttons open the store listing, close it, or save a never-ask flag through an editor that
 * AppUtils.rateApp passes in. The second is a message dialog filled from Intent extras, with an
 * optional link button. Both dialogs are non-cancelable, so they close only through their own
 * buttons, and each button ends with cancel.
 */
package tech.zenrerex.currency.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.view.View
import android.widget.TextView
import tech.zenrerex.currency.R

class DialogManager {
    @SuppressLint("InflateParams")
    companion object {
        /**
         * editor may be null; then Never only closes the dialog and saves nothing, so the prompt
         * can come back on the next qualifying launch.
         */
        fun rateApp(activity: Activity, editor: SharedPreferences.Editor?) {
            val inflater = activity.layoutInflater
            val dialogView = inflater.inflate(R.layout.dialog_rate_app, null)
            val builder = AlertDialog.Builder(activity).apply {
                setView(dialogView)
                setCancelable(false)
            }
            val dialog = builder.create().apply {
                @SuppressLint("InflateParams")
                val btnRate = dialogView.findViewById<TextView>(R.id.btn_rate)
                @SuppressLint("InflateParams")
                val btnLater = dialogView.findViewById<TextView>(R.id.btn_rate_later)
                @SuppressLint("InflateParams")
                val btnNever = dialogView.findViewById<TextView>(R.id.btn_rate_never)
                // The market URI opens the store page for this app's own package name. If no app
                // handles it, the exception is swallowed and the dialog still closes.
                btnRate.setOnClickListener {
                    try {
                        activity.startActivity(
                                Intent(
                                        "android.intent.action.VIEW",
                                        Uri.parse("market://details?id=${activity.packageName}")
                                )
                        )
                    } catch (e: ActivityNotFoundException) {
                        // No app store to rate in; the prompt just closes.
                    }
                    cancel()
                }
                // Later writes nothing, so AppUtils.rateApp shows the prompt again on its next
                // qualifying call.
                btnLater.setOnClickListener {
                    cancel()
                }
                btnNever.setOnClickListener {
                    // AppUtils.rateApp checks this key first and skips all counting once it is
                    // true. commit writes synchronously, so the flag persists even if the app
                    // closes right away.
                    editor?.putBoolean("dontshowagain", true)
                    editor?.commit()
                    cancel()
                }
            }
            dialog.show()
        }

        fun fcmMessage(activity: Activity, intent: Intent) {
            val title = intent.getStringExtra("title")
            val body = intent.getStringExtra("body")
            val urlSource = intent.getStringExtra("url_source")
            val urlText = intent.getStringExtra("url_cta_text")
            // Both title and body extras must be present; if either is missing, the method returns
            // before inflating anything and no dialog appears.
            if (title == null || body == null) return
            val inflater = activity.layoutInflater
            @SuppressLint("InflateParams") val dialogView = inflater.inflate(R.layout.dialog_cloud_message, null).apply {
                findViewById<TextView>(R.id.dialog_title).text = title
                findViewById<TextView>(R.id.dialog_body).text = body
            }
            val builder = AlertDialog.Builder(activity).apply {
                setView(dialogView)
                setCancelable(false)
            }
            val dialog = builder.create()
            // The positive button is made visible only when url_source is present. Its label is
            // replaced only when url_cta_text also exists; otherwise the layout's own text stays.
            if (urlSource != null) {
                with(dialogView.findViewById<TextView>(R.id.dialog_btn_positive)) {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        val browserIntent = Intent(Intent.ACTION_VIEW).also {
                            it.data = Uri.parse(urlSource)
                        }
                        activity.startActivity(browserIntent)
                        dialog?.cancel()
                    }
                    if (urlText != null) text = urlText
                }
            }
            // The negative button is always wired and just closes the dialog.
            with(dialogView.findViewById<TextView>(R.id.dialog_btn_negative)) {
                setOnClickListener {
                    dialog?.cancel()
                }
            }
            dialog.show()
        }
    }
}
