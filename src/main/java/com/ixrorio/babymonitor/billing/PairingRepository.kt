package com.ixrorio.babymonitor.billing

import com.ixrorio.babymonitor.controlUnits.model.DeviceRole
import com.ixrorio.babymonitor.datasource.MessagingStateStore
import com.ixrorio.babymonitor.model.network.ErrorResponse
import com.ixrorio.babymonitor.model.network.PairingResponse
import com.ixrorio.babymonitor.model.network.RestHelper
import com.ixrorio.babymonitor.model.network.exceptions.InvalidCodeException
import com.ixrorio.babymonitor.model.network.workers.UnpairWorker
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper
import io.reactivex.Observable
import retrofit2.HttpException
import retrofit2.Response
import timber.log.Timber

/**
 * Pairing through the REST server: the parent requests a code, the child confirms it, and both
 * keep the group and the server settings the answer brings and subscribe to the group's push
 * messages. Unpairing drops the group and tells the other device.
 */
class PairingRepository(
    private val messagingStateStore: MessagingStateStore,
    private val restHelper: RestHelper,
    private val sharedPreferencesHelper: SharedPreferencesHelper,
    val serverSettings: ServerSettingsRepository
) {

    /**
     * The model name of the device paired with.
     */
    var modelName: String?
        get() = sharedPreferencesHelper.pairedWithModelName
        set(value) {
            sharedPreferencesHelper.pairedWithModelName = value
        }

    /**
     * A new code for this device's child; the app keeps no gender, so the subject is no boy.
     */
    fun requestCode(): Observable<PairingResponse> =
        restHelper.generateCode(false, sharedPreferencesHelper.childName, sharedPreferencesHelper.deviceUuid!!)
            .map { pairingAnswer(it) }

    /**
     * Confirms a code the other device shows; a code the server does not know ends in
     * InvalidCodeException.
     */
    fun verifyCode(code: String): Observable<PairingResponse> =
        restHelper.submitCode(code)
            .map { if (it.code() == 404) throw InvalidCodeException("Invalid pairing code $code") else pairingAnswer(it) }

    fun deletePairingCode(code: String): Observable<Response<ErrorResponse>>? = restHelper.deleteCode(code)

    fun storeGroupAndSubscribe(groupUuid: String, fakeGroupId: String?) {
        sharedPreferencesHelper.groupId = groupUuid
        sharedPreferencesHelper.fakeGroupId = fakeGroupId
        sharedPreferencesHelper.token?.let {
            restHelper.subscribeToUnpair(groupUuid, it).subscribe({ logAnswer(it) }, { Timber.e(it) })
        }
    }

    /**
     * Subscribes the parent unit to the group's notifications.
     */
    fun ensureSubscribed() {
        val groupId = sharedPreferencesHelper.groupId ?: return
        val token = sharedPreferencesHelper.token ?: return
        restHelper.subscribeTo(groupId, token, DeviceRole.parent).subscribe({ logAnswer(it) }, { Timber.e(it) })
    }

    fun unsubscribe(): Observable<Response<ErrorResponse>>? {
        val groupId = sharedPreferencesHelper.groupId ?: return null
        val token = sharedPreferencesHelper.token ?: return null
        return restHelper.unsubscribeFrom(groupId, token)
    }

    /**
     * Drops the group, tells the other device (UnpairWorker, once online) and the rest of the app
     * through the unpair signal.
     */
    fun unpair() {
        val groupId = sharedPreferencesHelper.groupId ?: return
        UnpairWorker.schedule(groupId, sharedPreferencesHelper.deviceUuid, sharedPreferencesHelper)
        unsubscribe()?.subscribe({ logAnswer(it) }, { Timber.e(it) })
        sharedPreferencesHelper.groupId = null
        sharedPreferencesHelper.fakeGroupId = null
        messagingStateStore.emitUnpairSignal(true)
    }

    private fun pairingAnswer(response: Response<PairingResponse>): PairingResponse {
        val answer = response.body()
        if (!response.isSuccessful || answer == null) throw HttpException(response)
        serverSettings.store(answer.settingsResponse)
        return answer
    }

    private fun logAnswer(response: Response<ErrorResponse>) {
        if (!response.isSuccessful) Timber.w("REST answer ${response.code()}")
    }
}
