/*
 * Feeds MyFirebaseMessagingService messages built directly from a Bundle and reads back the one
 * notification it posts. A notification message carries its title and body in the gcm.n keys, and
 * gcm.n.e set to "1" marks it as a notification. The posted notification's tap opens MainActivity
 * with the title, body and link extras. A data-only message still posts a notification that
 * carries its data.
 */
package tech.zenrerex.currency

import android.app.Notification
import android.app.NotificationManager
import android.graphics.Bitmap
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tech.zenrerex.currency.data.network.HttpConstants
import tech.zenrerex.currency.services.MyFirebaseMessagingService
import tech.zenrerex.currency.ui.main.MainActivity

@RunWith(RobolectricTestRunner::class)
class MessagingServiceTest {
    @Test
    fun messagePostsANotificationThatOpensMainWithItsExtras() {
        // picture_url points at the local server through BASE_URL_AKCHABAR, so the logo is copied
        // into the served folder under that name for the service to download.
        File("src/main/res/drawable/logo.png").copyTo(File(served, "picture.png"), true)
        val data = mapOf("url_source" to "https://example.com/rates", "url_cta_text" to "Read",
            "picture_url" to HttpConstants.BASE_URL_AKCHABAR + "picture.png")
        val message = RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Rates")
            putString("gcm.n.body", "New rates")
            data.forEach { putString(it.key, it.value) }
        })
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(message)

        val notification = shadowOf(service.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Rates", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("New rates", notification.extras.getString(Notification.EXTRA_TEXT))
        // The fetched image becomes the notification's expanded picture, and its width shows that
        // it is the served file.
        assertEquals(96, notification.extras.getParcelable<Bitmap>(Notification.EXTRA_PICTURE)!!.width)
        val opened = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        // picture_url is not forwarded: only the title, the body and the two link extras reach
        // MainActivity.
        assertEquals(mapOf("title" to "Rates", "body" to "New rates", "url_source" to "https://example.com/rates", "url_cta_text" to "Read"),
            opened.extras!!.keySet().associateWith { opened.getStringExtra(it) })
    }

    @Test
    fun dataOnlyMessageStillPostsANotification() {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("url_source", "https://example.com/rates") }))
        val notification = shadowOf(service.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("https://example.com/rates", shadowOf(notification.contentIntent).savedIntent.getStringExtra("url_source"))
    }
}
