/*
 * Adds media streaming and battery reporting to the unit controller. start clears the store's
 * media-not-supported flag. Once the messaging connection is up, onConnectionEstablished starts
 * the RtcPresenter and registers a battery broadcast receiver. Each battery broadcast is turned
 * into a percent and a status, and changes go to notifyBatteryState. disconnect unregisters the
 * receiver and closes every peer connection before the base class disconnects.
 */
package com.ixrorio.babymonitor.presenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

import com.ixrorio.babymonitor.App
import com.ixrorio.babymonitor.billing.BillingRepository
import com.ixrorio.babymonitor.controlUnits.model.BatterStateData
import com.ixrorio.babymonitor.controlUnits.model.BatteryStatus
import com.ixrorio.babymonitor.controlUnits.model.License
import com.ixrorio.babymonitor.datasource.ConnectionStateStore
import com.ixrorio.babymonitor.model.network.RestHelper
import com.ixrorio.babymonitor.presenter.rtc.BaseUnitController
import com.ixrorio.babymonitor.presenter.rtc.RtcPresenter
import app.topic.MessageBuilder
import messaging.client.MessagingService

abstract class StreamingPresenter<T : ConnectionStateStore>(
  engine: T,
  messagingClient: MessagingService,
  restHelper: RestHelper,
  msmFactory: MessageBuilder,
  val mediaStreamingManager: RtcPresenter,
  protected val billingRepository: BillingRepository
) : BaseUnitController<T>(engine, messagingClient, restHelper, msmFactory) {
  override fun start() {
    engine.emitMediaNotSupported(false)
    super.start()
  }

  override fun onConnectionEstablished() {
    super.onConnectionEstablished()
    // Reconnects and connection changes reach this controller's onReconnected and
    // onConnectionStateChanged.
    subscribeToConnectionState()
    // onMediaReady becomes the RtcPresenter's stored mic-restart callback, which it runs only when
    // remote audio is removed while its store is a NightModeStore.
    mediaStreamingManager.start { onMediaReady() }
    // If the context reference yields null, no receiver is registered.
    App.contextReference.get()?.let {
      it.registerReceiver(
        batteryReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED)
      )
    }
  }

  open fun onMediaReady() {}

  private val batteryReceiver = object : BroadcastReceiver() {
    // It starts at level -1, so the first broadcast with a non-negative percent is always
    // reported. The same instance is changed and passed on with every report.
    private val batteryState = BatterStateData(-1, BatteryStatus.unknown)

    override fun onReceive(context: Context, intent: Intent) {
      val level: Int = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
      val scale: Int = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 1)
      // For example, level 45 with scale 200 gives 45 / 200 × 100 = 22.5, which truncates to 22.
      val levelPercent = (level / scale.toFloat() * 100f).toInt()

      val batteryStatus: BatteryStatus
      // DISCHARGING and NOT_CHARGING both map to unplugged, and any unlisted code maps to unknown.
      when (intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)) {
        BatteryManager.BATTERY_STATUS_CHARGING -> batteryStatus = BatteryStatus.charging
        BatteryManager.BATTERY_STATUS_DISCHARGING-> batteryStatus = BatteryStatus.unplugged
        BatteryManager.BATTERY_STATUS_FULL -> batteryStatus= BatteryStatus.full
        BatteryManager.BATTERY_STATUS_UNKNOWN -> batteryStatus = BatteryStatus.unknown
        BatteryManager.BATTERY_STATUS_NOT_CHARGING -> batteryStatus = BatteryStatus.unplugged
        else -> batteryStatus = BatteryStatus.unknown
      }
      // Only report when level or status actually changed
      if (levelPercent != batteryState.level || batteryStatus != batteryState.state) {
        batteryState.state = batteryStatus
        batteryState.level = levelPercent
        notifyBatteryState(batteryState)
      }
    }
  }

  override fun disconnect(clearSession: Boolean) {
    if (clearSession) {
      engine.emitMediaNotSupported(false)
    }
    // unregisterReceiver throws IllegalArgumentException for a receiver that was never registered,
    // such as when disconnect runs before onConnectionEstablished. The empty catch lets teardown
    // continue.
    try {
      App.contextReference.get()?.unregisterReceiver(
        batteryReceiver
      )
    } catch (e: Exception) {
    }
    mediaStreamingManager.closeAllConnections()
    super.disconnect(clearSession)
  }

  protected open fun notifyBatteryState(batteryStateData: BatterStateData) {
    engine.setBatteryState(batteryStateData)
  }

  protected fun applyLicense(license: License?, licenseOwner: String) {
    billingRepository.handleLicenseTransfer(license, licenseOwner)
  }
}
