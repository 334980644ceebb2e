/*
 * Bridges a child unit store and an optional session controller to the UI. On construction it
 * subscribes to the store's streams and reposts each value into a LiveData field. User actions go
 * either to the store or to the current session. The open* helpers log an analytics event and then
 * emit a destination as a single event. The session stays null until setSession supplies one, and
 * onCleared sets it back to null. While it is null, every session command is skipped and the track
 * queries return false.
 */
package com.ixrorio.babymonitor.di.repository

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.ixrorio.babymonitor.prefs.AnalyticsTracker
import com.ixrorio.babymonitor.datasource.ChildUnitStore
import com.ixrorio.babymonitor.datasource.ConnectionStateStore.OverallConnectionState
import com.ixrorio.babymonitor.connection.ChildMonitorController
import com.ixrorio.babymonitor.controlUnits.model.BatterStateData
import com.ixrorio.babymonitor.controlUnits.model.CameraStateData
import com.ixrorio.babymonitor.controlUnits.model.CameraStatePosition
import com.ixrorio.babymonitor.controlUnits.model.NightModeData
import com.ixrorio.babymonitor.controlUnits.model.UnitStateEnum
import com.ixrorio.babymonitor.util.SingleEventLiveData
import com.ixrorio.babymonitor.view.screen.AppScreen
import com.ixrorio.babymonitor.view.screen.Destination
import com.ixrorio.babymonitor.view.screen.GiftDestination
import com.ixrorio.babymonitor.view.screen.ParentDestination
import com.ixrorio.mqtt.messaging.model.MessagingConnectionState

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import org.joda.time.DateTime

import org.webrtc.SurfaceViewRenderer

/**
 * Exposes the child unit's state from childUnitStore as LiveData and sends navigation requests
 * as one-shot events through navigationEvent.
 */
class MonitorViewModel(
        private val childUnitStore: ChildUnitStore,
        private val logHelper: AnalyticsTracker) : ViewModel() {

    /**
     * Current controller; every use goes through ?., so a null session turns commands into no-ops.
     */
    private var session: ChildMonitorController? = null
    /**
     * Holds every store subscription made in observeEngine so that onCleared can release them all
     * in one call.
     */
    private val disposables = CompositeDisposable()

    val batteryState = MutableLiveData<BatterStateData>()
    val batteryHistory = MutableLiveData<BatterStateData>()
    val audioLevel = MutableLiveData<Int>()
    val threshold = MutableLiveData<Int>()
    val cameraState = MutableLiveData<CameraStateData>()
    val nightMode = MutableLiveData<NightModeData>()
    val unitState = MutableLiveData<UnitStateEnum>()
    val awareOfAwake = MutableLiveData<Boolean>()
    val snoozeAlarmEvent = SingleEventLiveData<Void>()
    val resumeAlarmEvent = SingleEventLiveData<Void>()
    val childUnitConnected = MutableLiveData<Boolean>()
    val unitStateStartTime = MutableLiveData<DateTime>()
    val videoTrackEnabled = SingleEventLiveData<Boolean>()
    val audioTrackEnabled = SingleEventLiveData<Boolean>()
    val childReceivingMicrophone = SingleEventLiveData<Boolean>()
    val childName = MutableLiveData<String>()
    val mediaNotSupported = MutableLiveData<Boolean>()
    val mediaConnected = MutableLiveData<Boolean>()
    val overallConnectionState = MutableLiveData<OverallConnectionState>()
    val connectionState = MutableLiveData<MessagingConnectionState>()
    val stopMonitoringEvent = SingleEventLiveData<Void>()
    val showStopDialogEvent = SingleEventLiveData<Void>()
    val finishViewEvent = SingleEventLiveData<Boolean>()
    val onRoadMap = SingleEventLiveData<Void>()
    val navigationEvent = SingleEventLiveData<Destination>()

    /**
     * Reads the store on each access rather than caching, so it reflects setReadyState
     * immediately.
     */
    val isReady
        get() = childUnitStore.isReady()

    /**
     * Subscribing here means values start arriving as soon as the ViewModel exists, before any
     * session is set.
     */
    init {
        observeEngine()
    }

    private fun observeEngine() {
        // postValue lets the store's callbacks run on any thread; LiveData delivers on the main
        // thread, and if several posts arrive before delivery only the latest is kept.
        disposables.addAll(
            childUnitStore.observeVideoTrack(Consumer { videoTrackEnabled.postValue(it) }),
            childUnitStore.observeAudioTrack(Consumer { audioTrackEnabled.postValue(it) }),
            childUnitStore.observeChildUnitReceivingMicrophone(Consumer { childReceivingMicrophone.postValue(it) }),
            // The live level moves the threshold bar's volume, the threshold its thumb.
            childUnitStore.observeAudioLevel(Consumer { audioLevel.postValue(it) }),
            childUnitStore.observeThreshold(Consumer { threshold.postValue(it) }),
            childUnitStore.observeMessagingConnectionState(Consumer { connectionState.postValue(it) }),
            childUnitStore.observeCameraState(Consumer { cameraState.postValue(it) }),
            childUnitStore.observeChildNightModeState(Consumer { nightMode.postValue(it) }),
            childUnitStore.observeChildUnitState(Consumer { unitState.postValue(it.unitState) }),
            childUnitStore.observeAwareOfAwakeState(Consumer { awareOfAwake.postValue(it) }),
            childUnitStore.observeChildUnitConnectionState(Consumer { childUnitConnected.postValue(it) }),
            childUnitStore.observeChildUnitStateStartTime(Consumer { unitStateStartTime.postValue(it) }),
            childUnitStore.observeChildName(Consumer { childName.postValue(it) }),
            childUnitStore.observeChildUnitBatteryState(Consumer { batteryState.postValue(it) }),
            childUnitStore.observeBatteryState(Consumer { batteryHistory.postValue(it) }),
            childUnitStore.observeFinishView(Consumer { finishViewEvent.postValue(it) }),
            childUnitStore.observeMediaNotSupported(Consumer { mediaNotSupported.postValue(it) }),
            childUnitStore.observeMediaConnectionState(Consumer { mediaConnected.postValue(it) }),
            childUnitStore.observeCurrentConnectionState(Consumer { overallConnectionState.postValue(it) })
        )
    }

    /**
     * Assigning value directly requires the main thread, so these open* methods must be called
     * from the UI.
     */
    fun openCommunity() {
        logHelper.trackParentFacebookGroupOpen()
        navigationEvent.value = ParentDestination.Community
    }

    fun openHelpDesk() {
        logHelper.trackParentGiveFeedbackOpen()
        navigationEvent.value = AppScreen.HelpDesk
    }

    fun openSharingGift() {
        logHelper.trackGiftParentSessionOpen()
        navigationEvent.value = GiftDestination.SharingGift
    }

    fun openNameChange() {
        logHelper.trackParentOpenNameBaby()
        navigationEvent.value = ParentDestination.NameChange
    }

    fun openRoadMap() {
        logHelper.trackParentTrialOpen()
        navigationEvent.value = AppScreen.RoadMap
    }

    /**
     * True only when a session exists and it currently holds a remote audio track.
     */
    fun hasAudioTrack(): Boolean {
        return session?.remoteAudioTrack != null
    }

    fun hasVideoTrack(): Boolean {
        return session?.remoteVideoTrack != null
    }

    fun closeSession() {
        session?.configureLocalView()
    }

    /**
     * With a back camera and night mode data whose enable is false, this returns true. With no
     * night mode value yet, it returns false. An unknown camera state counts as not front.
     */
    fun isNightModeActive(): Boolean {
        return (cameraState.value?.cameraPosition != CameraStatePosition.front)
                && ((nightMode.value)?.let { !it.enable } ?: false)
    }

    /**
     * Swapping the controller also drops any pending onRoadMap event, so a new session never sees
     * a stale one.
     */
    fun setSession(controller: ChildMonitorController?) {
        session = controller
        onRoadMap.clearValue()
    }

    fun setAwake(awake: Boolean) {
        childUnitStore.setAwake(awake)
    }

    fun setReadyState(ready: Boolean) {
        childUnitStore.setReady(ready)
    }

    fun setAudioEnabled(enabled: Boolean) {
        session?.sendAudioCommand(enabled)
    }

    /**
     * Setting the video to null will mute/unmute for the current state
     */
    fun setVideoEnabled(enabled: Boolean?) {
        // Null inverts the current track presence; for example, with a remote video track present
        // this sends sendVideoCommand(false).
        if (enabled == null) {
            session?.sendVideoCommand(!hasVideoTrack())
        } else {
            session?.sendVideoCommand(enabled)
        }
    }

    /**
     * Setting listening to null will enable/disable listening(audio) for the current state
     */
    fun setListening(enabled: Boolean?) {
        // For example, with no remote audio track yet, null becomes setListening(true).
        if (enabled == null) {
            // With null this keys off the remote audio track.
            session?.setListening(!hasAudioTrack())
        } else {
            session?.setListening(enabled)
        }
    }

    /**
     * The renderer is attached only if the track exists at call time; a track that appears later
     * is not attached by this method.
     */
    fun addRenderer(renderer: SurfaceViewRenderer) {
        session?.remoteVideoTrack?.addSink(renderer)
    }

    fun removeRenderer(renderer: SurfaceViewRenderer) {
        session?.remoteVideoTrack?.removeSink(renderer)
    }

    /**
     * Clearing the session and disposing the subscriptions stops store callbacks from posting into
     * this ViewModel once it is gone.
     */
    override fun onCleared() {
        super.onCleared()
        setSession(null)
        disposables.dispose()
    }

    /**
     * A value of -1 means use the store's current night mode value, or 0 if the store has none.
     * For example, setNightMode(true) with a stored value of 5 sends (true, 5), while
     * setNightMode(true, 3) sends (true, 3).
     */
    fun setNightMode(enabled: Boolean, value: Int = -1) {
        // A local copy allows the smart cast, because session is a mutable var.
        val currentSession = session
        if (currentSession != null) {
            val nightModeValue: Int = if (value == -1) {
                childUnitStore.getChildNightModeState()?.value ?: 0
            } else {
                value
            }
            currentSession.sendNightMode(enabled, nightModeValue)
        }
    }

    /**
     * The threshold LiveData is not touched here; it changes only through the store's threshold
     * stream.
     */
    fun setThreshold(value: Int) {
        session?.sendThreshold(value)
    }

    fun setChildName(childNewName: String) {
        // The rename is logged even when no session exists, in which case nothing is sent.
        logHelper.trackParentBabyNameChanged(childNewName)
        session?.renameChild(childNewName)
    }

}
