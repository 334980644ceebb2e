/*
 * Adds night-mode data and a start time to the shared connection state. Observers are notified on
 * a computation thread, and the time can be formatted for display.
 */
package com.ixrorio.babymonitor.datasource

import com.ixrorio.babymonitor.controlUnits.model.NightModeData
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

class NightModeStore(sharedPreferencesHelper: SharedPreferencesHelper) : ConnectionStateStore(sharedPreferencesHelper) {
    /**
     * Has no default, so its value is null until setDateTime. Before then, getStartedAtText falls
     * back to the current time without storing it, so repeated calls show different times.
     */
    private val dateTime: BehaviorSubject<DateTime> = BehaviorSubject.create()
    /**
     * Null until the first setNightMode. After that, each new observer receives the latest value
     * immediately.
     */
    private val nightMode: BehaviorSubject<NightModeData> = BehaviorSubject.create()

    fun observeNightMode(observer: Consumer<NightModeData>): Disposable {
        return nightMode
            .observeOn(Schedulers.computation())
            .subscribe(observer)
    }

    fun setNightMode(state: NightModeData) {
        nightMode.onNext(state)
    }

    fun observeDateTime(observer: Consumer<DateTime>): Disposable {
        return dateTime
            .observeOn(Schedulers.computation())
            .subscribe(observer)
    }

    fun setDateTime(time: DateTime) {
        dateTime.onNext(time)
    }

    /**
     * The monitoring start time in local short form; before the first setDateTime, the time now.
     */
    fun getStartedAtText(): String =
        (dateTime.value ?: DateTime.now()).withZone(DateTimeZone.getDefault()).toString(DateTimeFormat.shortTime())

}
