/*
 * Holds the messaging connection state and an unpair signal, both delivered to observers on the
 * Android main thread. It is the base class of ConnectionStateStore.
 */
package com.ixrorio.babymonitor.datasource

import com.ixrorio.mqtt.messaging.model.MessagingConnectionState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

open class MessagingStateStore {

    /**
     * Starts at initial, so getMessagingConnectionState returns initial rather than null before
     * any report.
     */
    private val messagingConnectionState: BehaviorSubject<MessagingConnectionState> = BehaviorSubject
        .createDefault(MessagingConnectionState.initial)
    /**
     * Unpair requests are not replayed, so only observers already subscribed when emitUnpairSignal
     * runs receive them.
     */
    private val unpairSignal: PublishSubject<Boolean> = PublishSubject.create()

    fun observeMessagingConnectionState(observer: Consumer<MessagingConnectionState>): Disposable {
        return messagingConnectionState
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun getMessagingConnectionState(): MessagingConnectionState? = messagingConnectionState.value

    fun setMessagingConnectionState(stateMessaging: MessagingConnectionState) {
        messagingConnectionState.onNext(stateMessaging)
    }

    fun observeUnpairSignal(observer: Consumer<Boolean>): Disposable {
        return unpairSignal
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun emitUnpairSignal(unpair: Boolean) {
        unpairSignal.onNext(unpair)
    }

    /**
     * A monitoring service starts from nothing connected; the controller then reports the real
     * state.
     */
    fun start() {
        // Observers already subscribed receive initial again even when the state is already
        // initial, because BehaviorSubject does not skip repeated values.
        messagingConnectionState.onNext(MessagingConnectionState.initial)
    }
}
