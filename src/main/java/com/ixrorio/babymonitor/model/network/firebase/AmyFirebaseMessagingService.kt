/*
 * Receives Firebase Cloud Messaging pushes and token refreshes for the app. Each push's data
 * payload carries a JSON Message under the "message" key. Gson turns it into a Message, and
 * messages this device sent itself are dropped. An unpair message makes the shared pairing
 * repository unpair this device, and every other type is only logged. A refreshed token is written
 * into the app's shared preferences, so the latest token is always the one stored there.
 */
package com.ixrorio.babymonitor.model.network.firebase

import android.annotation.TargetApi
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.ixrorio.babymonitor.App
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.util.NotificationChannels
import com.ixrorio.babymonitor.view.control.parent.ParentMainActivity
import com.ixrorio.mqtt.messaging.model.Message
import com.ixrorio.mqtt.messaging.model.types.MessageType
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import timber.log.Timber

/**
 * handles Firebase messages and Firebase token registration events
 */
class AmyFirebaseMessagingService: FirebaseMessagingService() {

    private val awakeSoundUri by lazy { Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + packageName + "/" + R.raw.awake) }
    /**
     * Lazy so the app component is only reached on first use, after the service has started, not
     * while the class is built.
     */
    private val pairingRepository by lazy { App.appComponent.getPairingRepository() }
    private val sharedPreferencesHelper by lazy { App.appComponent.getSharedPreferencesHelper() }

    @TargetApi(26)
    private fun getAwakeNotification(): NotificationCompat.Builder {
        val builder = NotificationCompat.Builder(this, NotificationChannels.CHANNEL_ID_AWAKE)
        builder.setSmallIcon(R.drawable.ic_notifcation)
        builder.color = ContextCompat.getColor(this, R.color.red)
        builder.setContentTitle(getString(R.string.parent_control_service_awake_title_text, App.appComponent.getSharedPreferencesHelper().childName))
        builder.setContentText(getString(R.string.parent_control_service_awake_text))
        builder.priority = 4
        builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS or NotificationCompat.DEFAULT_VIBRATE)
        builder.setSound(awakeSoundUri)
        builder.setContentIntent(PendingIntent.getActivity(this, 0, Intent(this, ParentMainActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT))
        return builder
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Timber.d("message: " + remoteMessage.data)
        // The payload is a map of strings, so the Message arrives as JSON text under the "message"
        // key and is parsed here.
        val message = Gson().fromJson(remoteMessage.data["message"], Message::class.java)
        // Called before sender and mType are read below, so both checks see the message after this
        // step.
        message.resolveType()
        // The device's own broadcasts come back to it too, so a match with the stored deviceUuid
        // stops here before any unpair can run.
        if (message.sender == sharedPreferencesHelper.deviceUuid) { // ignore my own messages
            return
        }
        // Only unpair messages cause an action; any other type just falls through to the log line.
        if(message.mType == MessageType.unpairMessageType) {
            pairingRepository.unpair()
        }
        Timber.d("message: $message")
    }

    override fun onNewToken(token: String) {
        Timber.d("token: $token")
        // Overwrites any earlier token, so the preferences always hold the newest one.
        App.appComponent.getSharedPreferencesHelper().token = token
    }
}
