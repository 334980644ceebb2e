/*
 * Holds the live state reported for the child unit as RxJava subjects, adding it to the connection
 * and messaging state inherited from ConnectionStateStore. Each value has a set method that pushes
 * into its subject and an observe method that subscribes a Consumer on a chosen scheduler. The
 * observe method returns a Disposable that the caller must dispose to stop delivery. Behavior
 * subjects hand their latest value to each new subscriber, while the microphone subject reaches
 * only subscribers already present. The ready, awake and unitDateTime fields are plain fields that
 * notify no one when they change.
 */
package com.ixrorio.babymonitor.datasource

import com.ixrorio.babymonitor.controlUnits.model.BatterStateData
import com.ixrorio.babymonitor.controlUnits.model.NightModeData
import com.ixrorio.babymonitor.controlUnits.model.UnitStateData
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import org.joda.time.DateTime

class ChildUnitStore(sharedPreferencesHelper: SharedPreferencesHelper) : ConnectionStateStore(sharedPreferencesHelper) {
    /**
     * Starts at false, so getAwareOfAwakeState returns false rather than null before any set call.
     */
    private val awareOfAwakeState: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private val childUnitConnectionState: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * Has no default, so subscribers receive nothing and no value is held until the first
     * setChildUnitStateStartTime.
     */
    private val childUnitStateStartTime: BehaviorSubject<DateTime> = BehaviorSubject.create()
    private val childUnitBatteryState: BehaviorSubject<BatterStateData> = BehaviorSubject.create()
    /**
     * A PublishSubject, so a value set before observeChildUnitReceivingMicrophone subscribes never
     * reaches that subscriber.
     */
    private val childUnitReceivingMicrophone: PublishSubject<Boolean> = PublishSubject.create()
    private val childNightModeState: BehaviorSubject<NightModeData> = BehaviorSubject.create()
    /**
     * Starts at true, so observers see a valid license until setValidAmyCareLicense(false) is
     * called.
     */
    private val validAmyCareLicense: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(true)

    private var ready = true
    private var awake = false
    private var unitDateTime: DateTime? = null

    fun getAwareOfAwakeState(): Boolean? = awareOfAwakeState.value

    fun setAwareOfAwakeState(state: Boolean) {
        awareOfAwakeState.onNext(state)
    }

    fun observeAwareOfAwakeState(observer: Consumer<Boolean>): Disposable {
        return awareOfAwakeState
            .observeOn(Schedulers.computation())
            .subscribe(observer)
    }

    fun observeChildNightModeState(observer: Consumer<NightModeData>): Disposable {
        return childNightModeState
            .observeOn(Schedulers.computation())
            .subscribe(observer)
    }

    fun setChildNightModeState(state: NightModeData) {
        childNightModeState.onNext(state)
    }

    fun observeChildUnitReceivingMicrophone(observer: Consumer<Boolean>): Disposable {
        return childUnitReceivingMicrophone
            .observeOn(Schedulers.computation())
            .subscribe(observer)
    }

    fun setChildUnitReceivingMicrophone(state: Boolean) {
        childUnitReceivingMicrophone.onNext(state)
    }

    fun observeChildUnitBatteryState(observer: Consumer<BatterStateData>): Disposable {
        return childUnitBatteryState
            .observeOn(Schedulers.computation())
            .subscribe(observer)
    }

    fun setChildUnitBatteryState(state: BatterStateData) {
        childUnitBatteryState.onNext(state)
    }

    fun observeChildUnitStateStartTime(observer: Consumer<DateTime>): Disposable {
        return childUnitStateStartTime
            .observeOn(Schedulers.computation())
            .subscribe(observer)
    }

    fun setChildUnitStateStartTime(time: DateTime) {
        childUnitStateStartTime.onNext(time)
    }

    /**
     * Unlike most observers here, this one delivers on the Android main thread, so the Consumer
     * may touch views but must not block.
     */
    fun observeChildUnitConnectionState(observer: Consumer<Boolean>): Disposable {
        return childUnitConnectionState
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun setChildUnitConnectionState(state: Boolean) {
        childUnitConnectionState.onNext(state)
    }

    fun observeValidAmyCareLicense(observer: Consumer<Boolean>): Disposable {
        return validAmyCareLicense
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun setValidAmyCareLicense(state: Boolean) {
        validAmyCareLicense.onNext(state)
    }

    fun getChildUnitConnectionState(): Boolean? = childUnitConnectionState.value

    /**
     * Returns null until the first setChildNightModeState, because the subject has no default.
     */
    fun getChildNightModeState(): NightModeData? = childNightModeState.value

    fun setUnitDateTime(time: DateTime?) {
        unitDateTime = time
    }

    fun getUnitDateTime() = unitDateTime

    fun isReady() = ready

    fun setReady(ready: Boolean) {
        this.ready = ready
    }

    /**
     * Updates the aware flag before it pushes the unit state into the inherited childUnitState
     * subject. The super call runs the base setChildUnitState directly.
     */
    fun updateUnitState(unitState: UnitStateData, aware: Boolean) {
        setAwareOfAwakeState(aware)
        super.setChildUnitState(unitState)
    }

    fun isAwake() = awake

    fun setAwake(awake: Boolean) {
        this.awake = awake
    }
}
