/*
 * Keeps media, connection and child-unit state shared by the monitoring stores as RxJava subjects,
 * and extends MessagingStateStore with its messaging state. Setters push a value with onNext.
 * Observers subscribe through observeOn on either a computation thread or the Android main thread
 * and get back a Disposable. The threshold and child name are read from SharedPreferencesHelper
 * once at construction and written back on every set, so they survive a restart. Every other value
 * starts each time from its default or from nothing.
 */
package com.ixrorio.babymonitor.datasource

import com.ixrorio.babymonitor.controlUnits.model.BatterStateData
import com.ixrorio.babymonitor.controlUnits.model.CameraStateData
import com.ixrorio.babymonitor.controlUnits.model.CameraStatePosition
import com.ixrorio.babymonitor.controlUnits.model.UnitStateData
import com.ixrorio.babymonitor.controlUnits.model.UnitStateEnum
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper
import com.ixrorio.mqtt.messaging.model.MessagingConnectionState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import org.webrtc.PeerConnection

abstract class ConnectionStateStore(private val preferences: SharedPreferencesHelper) : MessagingStateStore() {

    /**
     * Track and level events use PublishSubjects, which replay nothing, so a subscriber sees only
     * values emitted after it subscribes.
     */
    private val audioTrack: PublishSubject<Boolean> = PublishSubject.create()
    private val videoTrack: PublishSubject<Boolean> = PublishSubject.create()
    private val audioLevel: PublishSubject<Int> = PublishSubject.create()

    /**
     * Seeded from preferences once. In RxJava 2, createDefault throws on null, so
     * preferences.threshold and preferences.childName must be non-null when the store is built.
     */
    private val threshold = BehaviorSubject.createDefault(preferences.threshold)
    private val cameraState = BehaviorSubject.createDefault(CameraStateData(false, CameraStatePosition.front))
    /**
     * Starts as asleep with 0, so getChildUnitState has a value before any report arrives.
     */
    private val childUnitState = BehaviorSubject.createDefault(UnitStateData(UnitStateEnum.asleep, 0))
    private val childName = BehaviorSubject.createDefault(preferences.childName)
    /**
     * Has no default and is a separate subject from ChildUnitStore's childUnitBatteryState, so
     * setting one does not update the other.
     */
    private val batterState: BehaviorSubject<BatterStateData> = BehaviorSubject.create()

    /**
     * A mutable snapshot of every connection layer. Changing a field in place notifies nobody, so
     * a new or copied instance must go through setCurrentConnectionState to reach observers.
     */
    data class OverallConnectionState(
        var mqttGroupId: String? = null,
        var webrtcGroupId: String? = null,
        var childDeviceUUID: String? = null,
        var mqttConnectionState: MessagingConnectionState? = null,
        var iceConnectionState: PeerConnection.IceConnectionState? = null,
        var signalingState: PeerConnection.SignalingState? = null,
        var hasAudioTrack: Boolean = false,
        var hasVideoTrack: Boolean = false
    )

    private val finishView: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * A BehaviorSubject without a default, so late subscribers get the last emitted flag, but they
     * get nothing before the first emit.
     */
    private val mediaNotSupported: BehaviorSubject<Boolean> = BehaviorSubject.create()
    private val mediaConnectionState: PublishSubject<Boolean> = PublishSubject.create()
    private val currentConnectionState = BehaviorSubject.createDefault(OverallConnectionState())

    fun observeChildName(observer: Consumer<String>): Disposable {
        return childName
            .observeOn(Schedulers.computation())
            .subscribe(observer)
    }

    /**
     * Writes to preferences before emitting, so an observer that reacts to the new name already
     * finds it persisted.
     */
    fun setChildName(name: String) {
        preferences.childName = name
        childName.onNext(name)
    }

    fun getChildName(): String? = childName.value

    fun observeVideoTrack(observer: Consumer<Boolean>): Disposable {
        return videoTrack
            .observeOn(Schedulers.computation())
            .subscribe(observer)
    }

    fun emitVideoTrack(hasTrack: Boolean) {
        videoTrack.onNext(hasTrack)
    }

    fun observeAudioLevel(observer: Consumer<Int>): Disposable {
        return audioLevel
            .observeOn(Schedulers.computation())
            .subscribe(observer)
    }

    fun emitAudioLevel(value: Int) {
        audioLevel.onNext(value)
    }

    fun observeAudioTrack(observer: Consumer<Boolean>): Disposable {
        return audioTrack
            .observeOn(Schedulers.computation())
            .subscribe(observer)
    }

    fun emitAudioTrack(hasTrack: Boolean) {
        audioTrack.onNext(hasTrack)
    }

    fun observeThreshold(observer: Consumer<Int>): Disposable {
        return threshold
            .observeOn(Schedulers.computation())
            .subscribe(observer)
    }

    fun setThreshold(value: Int) {
        preferences.threshold = value
        threshold.onNext(value)
    }

    /**
     * The value is non-null because the subject was created with a default and this class never
     * completes it.
     */
    fun getThreshold() = threshold.value!!

    fun observeBatteryState(observer: Consumer<BatterStateData>): Disposable {
        return batterState
            .observeOn(Schedulers.computation())
            .subscribe(observer)
    }

    fun setBatteryState(state: BatterStateData) {
        batterState.onNext(state)
    }

    fun observeCameraState(observer: Consumer<CameraStateData>): Disposable {
        return cameraState
            .observeOn(Schedulers.computation())
            .subscribe(observer)
    }

    fun setCameraState(state: CameraStateData) {
        cameraState.onNext(state)
    }

    fun observeChildUnitState(observer: Consumer<UnitStateData>): Disposable {
        return childUnitState
            .observeOn(Schedulers.computation())
            .subscribe(observer)
    }

    /**
     * Open so subclasses can override it. ChildUnitStore.updateUnitState calls this base version
     * through super.
     */
    open fun setChildUnitState(state: UnitStateData) {
        childUnitState.onNext(state)
    }

    fun getChildUnitState(): UnitStateData? = childUnitState.value

    /**
     * Delivered on the main thread. Because this is a PublishSubject, a finish request emitted
     * with no subscriber is dropped.
     */
    fun observeFinishView(observer: Consumer<Boolean>): Disposable {
        return finishView
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun emitFinishView(finish: Boolean) {
        finishView.onNext(finish)
    }

    fun observeMediaConnectionState(observer: Consumer<Boolean>): Disposable {
        return mediaConnectionState
            .observeOn(Schedulers.computation())
            .subscribe(observer)
    }

    fun emitMediaConnectionState(progressState: Boolean) {
        mediaConnectionState.onNext(progressState)
    }

    fun observeMediaNotSupported(observer: Consumer<Boolean>): Disposable {
        return mediaNotSupported
            .observeOn(Schedulers.computation())
            .subscribe(observer)
    }

    fun emitMediaNotSupported(mediaNotSupported: Boolean) {
        this.mediaNotSupported.onNext(mediaNotSupported)
    }

    fun observeCurrentConnectionState(observer: Consumer<OverallConnectionState>): Disposable {
        return currentConnectionState
            .observeOn(Schedulers.computation())
            .subscribe(observer)
    }

    fun setCurrentConnectionState(newState: OverallConnectionState) {
        currentConnectionState.onNext(newState)
    }

    /**
     * Returns the instance the subject holds, so mutating it changes what later subscribers replay
     * without notifying current ones.
     */
    fun getCurrentConnectionState() = currentConnectionState.value!!

}
