package com.ixrorio.babymonitor.di.repository

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixrorio.babymonitor.controlUnits.model.CameraStatePosition
import com.ixrorio.babymonitor.controlUnits.model.NightModeData
import com.ixrorio.babymonitor.controlUnits.model.UnitStateEnum
import com.ixrorio.babymonitor.prefs.AnalyticsTracker
import com.ixrorio.babymonitor.datasource.NightModeStore
import com.ixrorio.babymonitor.role.switchmap.ChildUnitController
import com.ixrorio.babymonitor.util.SingleEventLiveData
import com.ixrorio.mqtt.messaging.model.MessagingConnectionState
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import org.joda.time.DateTime

/**
 * Mirrors the child unit's state into LiveData for the view and forwards commands to the
 * controller.
 */
class ChildStateViewModel constructor(private val childStateEngine: NightModeStore,
                                      private val logHelper: AnalyticsTracker): ViewModel() {

    /**
     * Null until it is set by the view. While it is null, commands are no-ops.
     */
    private var childUnitController: ChildUnitController? = null

    private val disposables: CompositeDisposable = CompositeDisposable()

    val batteryLevel = MutableLiveData<Int>()
    val signalStrength = MutableLiveData<Int>()
    val connectionState = MutableLiveData<MessagingConnectionState>()
    val cameraPosition = MutableLiveData<CameraStatePosition>()
    val unitState = MutableLiveData<UnitStateEnum>()
    val streamUrl = MutableLiveData<String>()
    val timestamp = MutableLiveData<DateTime>()
    val nightMode = MutableLiveData<NightModeData>()
    val readyLive = MutableLiveData<Boolean>()
    val startEvent = SingleEventLiveData<Void>()
    val stopEvent = SingleEventLiveData<Void>()
    val cameraStopEvent = SingleEventLiveData<Void>()
    val cameraChangeEvent = SingleEventLiveData<Void>()

    init {
        // Becomes true only when a started controller is set or endSession runs.
        readyLive.value = false

        observeChildState()

        // Seeded after subscribing, so the view has a connection state before the next emission.
        connectionState.value = childStateEngine.getMessagingConnectionState()
    }

    private fun observeChildState() {
        disposables.addAll(
            // The store delivers these on the computation scheduler: they are posted to the main
            // thread. Connection state and finish arrive on the main thread.
            childStateEngine.observeAudioLevel(Consumer { batteryLevel.postValue(it) }),
            childStateEngine.observeThreshold(Consumer { signalStrength.postValue(it) }),
            childStateEngine.observeMessagingConnectionState(Consumer { connectionState.value = it }),
            childStateEngine.observeCameraState(Consumer { cameraPosition.postValue(it.cameraPosition) }),
            childStateEngine.observeChildUnitState(Consumer { unitState.postValue(it.unitState) }),
            childStateEngine.observeChildName(Consumer { streamUrl.postValue(it) }),
            childStateEngine.observeFinishView(Consumer { cameraChangeEvent.clearValue() }),
            childStateEngine.observeDateTime(Consumer { timestamp.postValue(it) }),
            childStateEngine.observeNightMode(Consumer { nightMode.postValue(it) })
        )
    }

    fun setChildUnitController(controller: ChildUnitController?) {
        childUnitController = controller

        // Only ever sets readyLive to true. A null or stopped controller leaves it unchanged.
        if (childUnitController?.isStarted == true) {
            readyLive.value = true
        }
    }

    fun setStreamEnabled(streamEnabled: Boolean) {
        childUnitController?.updateNightMode(streamEnabled, 0)
    }

    fun endSession() {
        logHelper.trackBabyStartMonitoring()

        // Emits stopEvent and then marks the unit ready, regardless of controller state.
        stopEvent.clearValue()

        readyLive.value = true
    }

    fun resumeSession() {
        logHelper.trackBabySwitchCamera()

        childUnitController?.toggleCamera()
    }

    override fun onCleared() {
        super.onCleared()

        // Drops the controller reference so no command reaches it after clearing.
        setChildUnitController(null)

        disposables.dispose()
    }
}
