/*
 * Turns each received Firebase Cloud Messaging message into a system notification that opens
 * MainActivity. onMessageReceived passes the notification payload and the data map to
 * sendNotification. That method copies the title, the body and the url_source and url_cta_text
 * data keys into the launch intent, and builds the notification. It then optionally downloads
 * picture_url as a big picture, creates the channel on Android O and later, and posts the result.
 */
package tech.zenrerex.currency.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import tech.zenrerex.currency.R
import tech.zenrerex.currency.ui.main.MainActivity
import java.io.IOException
import java.net.URL

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // This is null for data-only messages, and then the title and body are null everywhere
        // below.
        val notification = remoteMessage.notification
        val extraData = remoteMessage.data


        sendNotification(notification, extraData)
    }

    private fun sendNotification(notification: RemoteMessage.Notification?, extraData: Map<String, String>) {
        val icon = BitmapFactory.decodeResource(resources, R.drawable.logo)


        val intent = Intent(this, MainActivity::class.java)
        // If MainActivity is already in the task, the activities above it are cleared so the
        // extras reach that instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("title", notification?.title)
        intent.putExtra("body", notification?.body)
        Log.d("Zenrerex", "${notification?.title} ${notification?.body}")
        intent.putExtra("url_source", extraData["url_source"])
        intent.putExtra("url_cta_text", extraData["url_cta_text"])
        // FLAG_ONE_SHOT lets this pending intent fire only once.
        val pendingIntent: PendingIntent = PendingIntent.getActivity(
            this, 0, intent, PendingIntent.FLAG_ONE_SHOT
        )

        val defaultSoundUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)


        // "channel_id" must match the channel created below, or the notification is not shown on
        // Android O and later.
        val notificationBuilder: NotificationCompat.Builder = NotificationCompat.Builder(this, "channel_id")
            .setContentTitle(notification?.title)
            .setContentText(notification?.body)
            .setAutoCancel(true) // dismisses the notification on click
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)
            .setContentInfo(notification?.title)
            .setLargeIcon(icon)
            .setColor(ContextCompat.getColor(this, R.color.green))
            .setLights(ContextCompat.getColor(this, R.color.green), 1000, 300)
            .setDefaults(Notification.DEFAULT_VIBRATE)

        // A small icon is required for the notification to be posted.
        notificationBuilder.setSmallIcon(R.drawable.logo)

        try {
            val pictureUrl = extraData["picture_url"]
            // A missing or empty picture_url leaves the default text style.
            if (pictureUrl != null && pictureUrl != "") {
                val url: URL = URL(pictureUrl)
                // The download is synchronous. FCM calls onMessageReceived off the main thread, so
                // blocking network access is allowed here. decodeStream returns null for data it
                // cannot decode.
                val bigPicture: Bitmap? =
                    url.openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
                notificationBuilder.setStyle(
                    NotificationCompat.BigPictureStyle().bigPicture(bigPicture)
                        .setSummaryText(notification?.body)
                )

            }

        } catch (exception: IOException) {
            // Only IOException is caught, and the notification is still posted without the
            // picture.
            exception.printStackTrace()
        }

        val notificationManager: NotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Notification channels exist only from Android O. Creating a channel whose id already
        // exists does not change its importance, so later edits here do not affect devices that
        // already have the channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("channel_id", "channel_name",
                NotificationManager.IMPORTANCE_DEFAULT)
            channel.description = "channel description"
            channel.setShowBadge(true)
            channel.canShowBadge()
            channel.enableLights(true)
            channel.lightColor = Color.RED
            channel.enableVibration(true)
            channel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500)
            notificationManager.createNotificationChannel(channel)
        }

        // The fixed id 0 makes each new message replace the previously shown notification.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())

    }
}
