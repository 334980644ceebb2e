/*
 * Reads feature flags and numeric settings from Firebase Remote Config, starting from in-app XML
 * defaults. Each getter first starts an asynchronous fetch and then returns the currently active
 * value, so a value fetched now takes effect only on a later call, after activation.
 */
package com.ixrorio.babymonitor.prefs

import com.ixrorio.babymonitor.BuildConfig
import com.ixrorio.babymonitor.R
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

class RemoteConfigHelper {

    private val remoteConfig = FirebaseRemoteConfig.getInstance()

    /**
     * Debug builds enable developer mode; the defaults make getters return the XML values before
     * any fetch succeeds.
     */
    init {
        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(BuildConfig.DEBUG)
                .build()
        remoteConfig.setConfigSettings(configSettings)
        remoteConfig.setDefaults(R.xml.remote_config_defaults)
    }

    private fun fetchConfig() {
        // 12 * 60 * 60 = 43200 seconds, so a cached fetch younger than 12 hours is reused instead
        // of going to the network.
        val cacheExpiration: Long = 12 * 60 * 60
        remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(object : OnCompleteListener<Void> {
                    override fun onComplete(task: Task<Void>) {
                        // Fetched values stay pending until activated; a failed fetch leaves the
                        // active values, possibly the defaults, in place.
                        if (task.isSuccessful) remoteConfig.activateFetched()
                    }
                })
    }

    fun getLikeGiftDays(): Long {
        fetchConfig()
        return remoteConfig.getLong("like_gift_days")
    }

    fun getShareGiftDays(): Long {
        fetchConfig()
        return remoteConfig.getLong("share_gift_days")
    }

    fun isPresentFeatureEnabled(): Boolean {
        fetchConfig()
        return remoteConfig.getBoolean("present_feature")
    }

    fun isUpdateRequired(): Boolean {
        fetchConfig()
        val newAvailableVersion = remoteConfig.getLong("newest_version").toInt()
        // Compares against a fixed 58: a newest_version of 59 gives true, 58 or below gives false.
        return newAvailableVersion > 58
    }
}
