/*
 * Keeps the CPU and Wi-Fi awake for the whole life of a service. onCreate first asks the user to
 * exempt the app from battery optimization, then takes a partial wake lock and a high-performance
 * Wi-Fi lock. onDestroy releases them in reverse order. Each acquire and release step guards its
 * state with check, which throws IllegalStateException if a lock is already held or missing, so
 * each must run only once per create/destroy pair.
 */
package com.ixrorio.babymonitor.services.base

import android.annotation.SuppressLint
import android.app.Service
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.PowerManager
import android.provider.Settings

import com.ixrorio.babymonitor.R
import timber.log.Timber

abstract class WakeLockService : Service() {

    private var wifiLock: WifiManager.WifiLock? = null

    private var wakeLock: PowerManager.WakeLock? = null

    @SuppressLint("WakelockTimeout")
    private fun acquireWakeLock() {
        check(wakeLock == null)
        val powerManager = getSystemService(POWER_SERVICE) as PowerManager
        val wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getString(R.string.app_name))
        // Not reference counted, so a single release undoes any number of acquires.
        wakeLock.setReferenceCounted(false)
        // No timeout is given, so the lock stays held until releaseWakeLock runs.
        wakeLock.acquire()
        check(wakeLock.isHeld)
        this.wakeLock = wakeLock
    }

    private fun acquireWifiLock() {
        check(wifiLock == null)
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, getString(R.string.app_name))
        wifiLock.setReferenceCounted(false)
        wifiLock.acquire()
        check(wifiLock.isHeld)
        this.wifiLock = wifiLock
    }

    /**
     * Applies only on API 23 and later, and only when the app is not already exempt. The
     * per-package request screen is tried first, then the general settings list; if neither
     * exists, the failure is only logged.
     */
    private fun requestBatteryOptimizationExemption() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val powerManager = getSystemService(POWER_SERVICE) as PowerManager
            val isIgnoringBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations(packageName)
            if (!isIgnoringBatteryOptimizations) {
                val action = "android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS"
                try {
                    val intent: Intent = Intent(action)
                            .setData(Uri.parse("package:$packageName"))
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Timber.e(e)
                    try {
                        val intent: Intent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    } catch (e2: ActivityNotFoundException) {
                        Timber.e(e2)
                    }

                }

            }
        }
    }

    private fun releaseWakeLock() {
        // Throws if the lock was never acquired, for example if onCreate failed before
        // acquireWakeLock.
        val wakeLock = checkNotNull(wakeLock)
        check(wakeLock.isHeld)
        wakeLock.release()
        check(!wakeLock.isHeld)
        this.wakeLock = null
    }

    private fun releaseWifiLock() {
        val wifiLock = checkNotNull(wifiLock)
        check(wifiLock.isHeld)
        wifiLock.release()
        check(!wifiLock.isHeld)
        this.wifiLock = null
    }

    @SuppressLint("WakelockTimeout")
    override fun onCreate() {
        super.onCreate()
        requestBatteryOptimizationExemption()
        acquireWakeLock()
        acquireWifiLock()
    }

    /**
     * Both locks are released before the superclass teardown runs.
     */
    override fun onDestroy() {
        releaseWifiLock()
        releaseWakeLock()
        super.onDestroy()
    }
}
