/*
 * Registers the app's notification channels with the system when constructed from a Context. It
 * creates a low-importance default channel, a default-importance awake-in-foreground channel, and
 * high-importance awake, disconnect and info channels. Every channel bypasses Do Not Disturb. All
 * but the default channel enable lights and vibration. The two awake channels and the disconnect
 * channel also get a sound URI built from the package name, and the companion constants hold the
 * ids of the four named channels.
 */
package com.ixrorio.babymonitor.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.ContextWrapper
import android.media.AudioAttributes
import android.net.Uri
import com.ixrorio.babymonitor.R

class NotificationChannels(base: Context) : ContextWrapper(base) {

    /**
     * getSystemService works in this initializer because the ContextWrapper superclass constructor
     * has already stored base.
     */
    private val notificationManager =
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    init {
        // Creating a channel whose id already exists only updates its name and description.
        // Changes made here to importance, sound, lights or vibration do not reach devices where
        // that channel was already created.
        NotificationChannel("", "Amy's default notifications", NotificationManager.IMPORTANCE_LOW).apply {
            setBypassDnd(true)
            lightColor = getColor(R.color.green)
            notificationManager.createNotificationChannel(this)
        }

        // Shared by the three channels with custom sounds; the usage marks playback as a
        // notification sound.
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build()

            NotificationChannel(CHANNEL_ID_AWAKE_FOREGROUND, "Amy's awake foregound notifications", NotificationManager.IMPORTANCE_DEFAULT).apply {
                setBypassDnd(true)
                enableLights(true)
                enableVibration(true)
                lightColor = getColor(R.color.red)
                setSound(Uri.parse("android.resource://" + base.packageName + ""), audioAttributes)
                notificationManager.createNotificationChannel(this)
            }

        NotificationChannel(CHANNEL_ID_AWAKE, "Amy's awake notifications", NotificationManager.IMPORTANCE_HIGH).apply {
            setBypassDnd(true)
            enableLights(true)
            enableVibration(true)
            lightColor = getColor(R.color.red)
            setSound(Uri.parse("android.resource://" + base.packageName + ""), audioAttributes)
            notificationManager.createNotificationChannel(this)
        }

        NotificationChannel(CHANNEL_ID_DISCONNECT, "Amy's disconnect notifications", NotificationManager.IMPORTANCE_HIGH).apply {
            setBypassDnd(true)
            enableLights(true)
            enableVibration(true)
            lightColor = getColor(R.color.red)
            setSound(Uri.parse("android.resource://" + base.packageName + ""), audioAttributes)
            notificationManager.createNotificationChannel(this)
        }

        NotificationChannel(CHANNEL_ID_INFO, "Amy's info channel", NotificationManager.IMPORTANCE_HIGH).apply {
            setBypassDnd(true)
            enableLights(true)
            enableVibration(true)
            lightColor = getColor(R.color.green)
            notificationManager.createNotificationChannel(this)
        }
    }

    companion object {
        /**
         * Changing an id here makes the system create a separate channel instead of editing the
         * existing one.
         */
        const val CHANNEL_ID_AWAKE = "amy awake channel"
        const val CHANNEL_ID_AWAKE_FOREGROUND = "amy awake in foreground"
        const val CHANNEL_ID_DISCONNECT = "amy disconnect channel"
        const val CHANNEL_ID_INFO = "amy info channel"
    }
}
