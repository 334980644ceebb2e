/*
 * Mirrors a night-mode store's child-unit streams into LiveData fields for a view, and forwards
 * night-mode and camera actions to an optional child unit controller. The constructor subscribes
 * to the store's streams once and keeps all those subscriptions in one composite, which onCleared
 * disposes. The connection state is also seeded from the store's current value. The readiness flag
 * starts false and is raised either by setting an already started controller or by
 * startMonitoring. Clearing the view model drops the controller.
 */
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

class ChildStateViewModel(private val nightModeStore: NightModeStore,
                          private val logHelper: AnalyticsTracker): ViewModel() {

    /**
     * Nullable: calls made through it are skipped while no controller is set, as after onCleared.
     */
    private var childUnitController: ChildUnitController? = null

    private val disposables: CompositeDisposable = CompositeDisposable()

    val audioLevel = MutableLiveData<Int>()
    val threshold = MutableLiveData<Int>()
    val connectionState = MutableLiveData<MessagingConnectionState>()
    val cameraPosition = MutableLiveData<CameraStatePosition>()
    val unitState = MutableLiveData<UnitStateEnum>()
    val childName = MutableLiveData<String>()
    val timestamp = MutableLiveData<DateTime>()
    val nightMode = MutableLiveData<NightModeData>()
    val readyLive = MutableLiveData<Boolean>()
    val stopMonitoringEvent = SingleEventLiveData<Void>()
    val startMonitoringEvent = SingleEventLiveData<Void>()
    val showStopDialogEvent = SingleEventLiveData<Void>()
    val finishViewEvent = SingleEventLiveData<Void>()

    init {
        // Becomes true only when a started controller is set or startMonitoring runs.
        readyLive.value = false

        observeChildState()

        // Seeds the field with the store's current value instead of waiting for the stream to
        // emit.
        connectionState.value = nightModeStore.getMessagingConnectionState()
    }

    private fun observeChildState() {
        disposables.addAll(
            // The store delivers these on the computation scheduler: they are posted to the main
            // thread. Connection state and finish arrive on the main thread.
            nightModeStore.observeAudioLevel(Consumer { audioLevel.postValue(it) }),
            nightModeStore.observeThreshold(Consumer { threshold.postValue(it) }),
            nightModeStore.observeMessagingConnectionState(Consumer { connectionState.value = it }),
            nightModeStore.observeCameraState(Consumer { cameraPosition.postValue(it.cameraPosition) }),
            nightModeStore.observeChildUnitState(Consumer { unitState.postValue(it.unitState) }),
            nightModeStore.observeChildName(Consumer { childName.postValue(it) }),
            nightModeStore.observeFinishView(Consumer { finishViewEvent.clearValue() }),
            nightModeStore.observeDateTime(Consumer { timestamp.postValue(it) }),
            nightModeStore.observeNightMode(Consumer { nightMode.postValue(it) })
        )
    }

    /**
     * Passing null or a controller that is not started leaves readyLive as it was; this method
     * never sets it back to false.
     */
    fun setChildUnitController(controller: ChildUnitController?) {
        childUnitController = controller

        if (childUnitController?.isStarted == true) {
            readyLive.value = true
        }
    }

    fun setNightMode(enabled: Boolean) {
        // The 0 is passed through unchanged; its meaning is decided by the controller.
        childUnitController?.updateNightMode(enabled, 0)
    }

    fun startMonitoring() {
        logHelper.trackBabyStartMonitoring()

        // Emits startMonitoringEvent and then marks the unit ready, regardless of controller state.
        startMonitoringEvent.clearValue()

        readyLive.value = true
    }

    fun switchCamera() {
        logHelper.trackBabySwitchCamera()

        childUnitController?.toggleCamera()
    }

    override fun onCleared() {
        super.onCleared()

        // Drops the controller so any later setNightMode or switchCamera call does nothing;
        // readyLive is untouched because the argument is null.
        setChildUnitController(null)

        // Ends every store subscription added in observeChildState, so no further posts reach the
        // LiveData fields.
        disposables.dispose()
    }
}
