/*
 * Runs pairing and unpairing for this device, and records whether it acts as the child unit (1) or
 * the parent unit (2). One path asks the pairing controller for a code to display, and the other
 * sends a typed code. In both cases the controller's completion callback ends in updateState,
 * which stores the role and posts it. At startup, handleStartupFlags either asks the view for
 * pairing status or replays a stored pairing result. Results reach the view as single-event
 * LiveData, with screen changes going through navigationEvent. The latest request subscription and
 * all earlier ones are disposed in onCleared.
 */
package com.ixrorio.babymonitor.flow

import android.Manifest
import android.text.Editable
import androidx.lifecycle.MutableLiveData
import androidx.work.WorkManager
import com.ixrorio.babymonitor.prefs.AnalyticsTracker
import com.ixrorio.babymonitor.prefs.PermissionRequester
import com.ixrorio.babymonitor.prefs.RemoteConfigHelper
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper
import com.ixrorio.babymonitor.billing.BillingRepository
import com.ixrorio.babymonitor.billing.PairingRepository
import com.ixrorio.babymonitor.inject.MqttPairingController
import com.ixrorio.babymonitor.datasource.MessagingStateStore
import com.ixrorio.babymonitor.datasource.NightModeStore
import com.ixrorio.babymonitor.model.network.ErrorResponse
import com.ixrorio.babymonitor.model.network.PairingResponse
import com.ixrorio.babymonitor.util.SingleEventLiveData
import com.ixrorio.babymonitor.view.screen.AppScreen
import com.ixrorio.babymonitor.view.screen.Destination
import com.ixrorio.babymonitor.view.screen.GiftDestination
import com.ixrorio.babymonitor.view.screen.OnboardingDestination
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import retrofit2.Response
import timber.log.Timber

class PairingViewModel constructor(private val sharedPreferencesHelper: SharedPreferencesHelper,
                                   private val logHelper: AnalyticsTracker,
                                   private val pairingRepository: PairingRepository,
                                   private val childStateEngine: NightModeStore,
                                   baseStateEngine: MessagingStateStore,
                                   private val pairingManager: MqttPairingController,
                                   private val firebaseRemoteConfigHelper: RemoteConfigHelper,
                                   private val billingRepository: BillingRepository): ScopedViewModel() {

    /**
     * Holds the most recent pairing or unpair subscription; earlier ones go to disposables. All are
     * disposed in onCleared.
     */
    private var pairingDisposable: Disposable? = null
    /**
     * Holds the unpair-signal subscription plus every pairing subscription replaced by a newer
     * request.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    val pairingCodeEvent = SingleEventLiveData<String>()
    val pairingDoneEvent = SingleEventLiveData<Void>()
    val pairingResultEvent = SingleEventLiveData<Int>()
    /**
     * Set to the requested role, 1 or 2, when the startup flags ask for a role but no group id is
     * stored yet.
     */
    val pairingStatusEvent = SingleEventLiveData<Int>()
    /**
     * Carries the role posted by updateState; handleUnpairResult takes the same numbers.
     */
    val unpairEvent = SingleEventLiveData<Int>()
    val refreshEvent = SingleEventLiveData<Void>()
    val errorEvent = SingleEventLiveData<Throwable>()
    val loadingEvent = SingleEventLiveData<Boolean>()
    val pairingSuccessEvent = SingleEventLiveData<Void>()
    /**
     * Starts false and changes only when refreshRemoteConfig runs.
     */
    val updateRequiredLive = MutableLiveData<Boolean>()
    val navigationEvent = SingleEventLiveData<Destination>()

    fun getPairedDeviceName(): String? {
        return pairingRepository.modelName
    }

    /**
     * Callbacks are registered right after initialize, so a completion or cancel reaches this
     * instance through updateState or refreshEvent. They run on the messaging threads, so their
     * events are posted.
     */
    init {
        pairingManager.subscribeToConnectionState()

        pairingManager.completionCallback = {
            updateState()
        }

        pairingManager.cancelCallback = {
            refreshEvent.clearPostedValue()
        }

        updateRequiredLive.value = false

        disposables.addAll(
            baseStateEngine.observeUnpairSignal(Consumer {
                // A false signal is ignored. The value is set directly rather than posted, so the
                // signal must arrive on the main thread.
                if (it) {
                    navigationEvent.value = OnboardingDestination.Main
                }
            })
        )
    }

    /**
     * The role follows host mode. A non-host device is stored and posted as 2, and a host device
     * as 1. For example, in host mode both usedAs and unpairEvent become 1.
     */
    private fun updateState() {
        logHelper.setGroupId(sharedPreferencesHelper.fakeGroupId)

        // 1: used as child unit, 2: used as parent unit
        if (!pairingManager.isHostMode) {
            logHelper.trackParentPairingSuccessful()

            sharedPreferencesHelper.usedAs = 2

            unpairEvent.postValue(2)
        } else {
            logHelper.trackBabyPairingSuccessful()

            sharedPreferencesHelper.usedAs = 1

            unpairEvent.postValue(1)
        }

        pairingSuccessEvent.clearPostedValue()
    }

    fun checkPermissions() {
        // Navigates only when at least one of the two permissions is missing; nothing is posted
        // when both are granted.
        if (!PermissionRequester.arePermissionsGranted(listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA))) {
            navigationEvent.postValue(OnboardingDestination.PermissionsPage)
        }
    }

    fun pairWithServer() {
        // The previous subscription is moved into the composite rather than disposed, so a request
        // still in flight keeps running until onCleared.
        pairingDisposable?.let { disposables.add(it) }
        pairingDisposable = pairingManager.generateCode()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe({
                logHelper.trackParentGenerateCode()

                loadingEvent.value = true
            })
            .doFinally{ loadingEvent.value = false }
            .subscribe(
                Consumer { registerResponse ->
                    logHelper.trackParentCodeGenerated()

                    // True shows the code. False cancels pending trial-ended work and sends the
                    // view to the problem screen.
                    if (isPairingRequired(registerResponse)) {
                        pairingCodeEvent.value = registerResponse.code

                    } else {
                        // The tag must match the one TrialHasEndedWorker enqueues the work with.
                        WorkManager.getInstance(sharedPreferencesHelper.getBaseContext()).cancelAllWorkByTag("trial_ended_notification")
                        navigationEvent.postValue(AppScreen.ProblemInfo)
                    }
                },
                Consumer { throwable ->
                    logHelper.trackParentPairingError()

                    errorEvent.value = throwable
                }
            )
    }

    fun pairWithCode(code: String) {
        pairingDisposable?.let { disposables.add(it) }
        pairingDisposable = pairingManager.requestPairing(code)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe({
                logHelper.trackBabyEnterCode()

                loadingEvent.value = true
            })
            .doFinally{ loadingEvent.value = false }
            .subscribe(
                Consumer {
                    logHelper.trackBabyCodeValidated()

                    pairingDoneEvent.clearValue()
                },
                Consumer { throwable ->
                    logHelper.trackBabyPairingError()

                    errorEvent.value = throwable
                }
            )
    }

    fun refreshRemoteConfig() {
        updateRequiredLive.value = firebaseRemoteConfigHelper.isUpdateRequired()
    }

    fun openSharingGift() {
        logHelper.trackGiftContinueAsParentOpen()

        navigationEvent.postValue(GiftDestination.SharingGift)
    }

    /**
     * Nothing happens when an update is required or when neither flag is set. The child flag is
     * checked first, so both flags set behaves like the child case.
     */
    fun handleStartupFlags(isFromChild: Boolean, isFromParent: Boolean) {
        if (!firebaseRemoteConfigHelper.isUpdateRequired()) {
            if (isFromChild) {
                if (sharedPreferencesHelper.groupId == null) {
                    pairingStatusEvent.value = 1
                } else {
                    sendPairingResult(1)
                }
            } else if (isFromParent) {
                if (sharedPreferencesHelper.groupId == null) {
                    pairingStatusEvent.value = 2
                } else {
                    sendPairingResult(2)
                }
            }
        }
    }

    /**
     * Values other than 1 or 2 skip the analytics calls, but the repository is still unpaired.
     */
    fun handleUnpairResult(unpairEvent: Int) {
        if (unpairEvent == 1) {
            logHelper.setGroupId(null)

            logHelper.trackBabyUnpair()
        } else if (unpairEvent == 2) {
            logHelper.setGroupId(null)

            logHelper.trackParentUnpair()
        }

        pairingRepository.unpair()
    }

    fun unpair() {
        pairingDisposable?.let { disposables.add(it) }
        // When sendByeDiscovery returns null, pairingDisposable becomes null and nothing is
        // subscribed. The outcome is only logged; no event reaches the view.
        pairingDisposable = pairingManager.sendByeDiscovery()
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(UnpairSuccessCallback, UnpairErrorCallback)
    }

    /**
     * The non-null assertion requires a stored group id, which handleStartupFlags checks before
     * calling. Values other than 1 or 2 do nothing.
     */
    fun sendPairingResult(usedAs: Int) {
        if (usedAs == 1) {
            pairingManager.setGroupUuid(sharedPreferencesHelper.groupId!!)

            logHelper.setGroupId(sharedPreferencesHelper.fakeGroupId)

            pairingResultEvent.value = 1
        } else if (usedAs == 2) {
            pairingManager.setGroupUuid(sharedPreferencesHelper.groupId!!)

            logHelper.setGroupId(sharedPreferencesHelper.fakeGroupId)

            pairingResultEvent.value = 2
        }
    }

    fun onChildNameEntered(editable: Editable?) {
        if (editable != null && !editable.isBlank()) {
            logHelper.trackBabyNameFilled(editable.toString())
        }

        // The name is stored and navigation happens even for a null or blank entry; only the
        // analytics call is skipped in that case.
        childStateEngine.setChildName(editable.toString())

        navigationEvent.postValue(OnboardingDestination.BabyConfirm)
    }

    /**
     * With no registration time, pairing is required. Otherwise the trial is started from that
     * time, and pairing is required only when the trial is not both over and unpaid. For example,
     * an ended, unpaid trial returns false, which leads to the problem screen.
     */
    private fun isPairingRequired(pairingResponse: PairingResponse): Boolean {
        return if (pairingResponse.clientRegisteredAt == null) {
            true

        } else {
            billingRepository.startTrial(pairingResponse.clientRegisteredAt!!)

            !billingRepository.isTrialOverAndUnpaid()
        }
    }

    override fun onCleared() {
        super.onCleared()

        disposables.dispose()

        // Disposed separately because the latest subscription is never added to the composite.
        pairingDisposable?.dispose()
    }

    /**
     * Only logs; the response body is not inspected.
     */
    private object UnpairSuccessCallback : Consumer<Response<ErrorResponse>> {
        override fun accept(response: Response<ErrorResponse>?) {
            Timber.d("unPairingSuccessful()")
        }
    }

    private object UnpairErrorCallback : Consumer<Throwable> {
        override fun accept(throwable: Throwable?) {
            Timber.e(throwable)
        }
    }
}
