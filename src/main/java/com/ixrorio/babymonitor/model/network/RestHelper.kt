/*
 * Wraps four Retrofit service interfaces behind one class, so callers pass plain values instead of
 * building request bodies. Each service is created once in the constructor from the given Retrofit
 * instance and kept for the object's lifetime. Every method forwards to exactly one service call
 * and returns that call's result unchanged, adding no logic of its own.
 */
package com.ixrorio.babymonitor.model.network

import com.ixrorio.babymonitor.controlUnits.model.DeviceRole
import com.ixrorio.babymonitor.model.network.services.GeneralController
import com.ixrorio.babymonitor.model.network.services.NotificationController
import com.ixrorio.babymonitor.model.network.services.PairingController
import com.ixrorio.babymonitor.model.network.services.SettingsController
import com.ixrorio.mqtt.messaging.model.Message

import retrofit2.Retrofit

class RestHelper(retrofit: Retrofit) {

    companion object {
        const val VERSION = "v1"
    }

    private val pairingController: PairingController =
        retrofit.create(PairingController::class.java)

    private val settingsController: SettingsController =
        retrofit.create(SettingsController::class.java)

    private val notificationController: NotificationController =
        retrofit.create(NotificationController::class.java)

    private val generalController: GeneralController =
        retrofit.create(GeneralController::class.java)

    fun deleteCode(code: String) =
        pairingController.deleteCode(code)

    /**
     * The three arguments are packed into one SubjectDTO, with deviceId filling its clientId
     * field.
     */
    fun generateCode(boy: Boolean, name: String, deviceId: String) =
        pairingController.generateCode(
            SubjectDTO(
                boy,
                name,
                deviceId
            )
        )

    /**
     * The message is wrapped in StatusRequestDTO, so the body carries it under a message field.
     */
    fun sendNotification(groupId: String, message: Message) =
        notificationController.send(groupId, StatusRequestDTO(message))

    fun settings() =
        settingsController.settings()

    fun submitCode(code: String) =
        pairingController.submitCode(code)

    /**
     * Only this call includes the device role; the unsubscribe and unpair subscriptions send the
     * token alone.
     */
    fun subscribeTo(groupId: String, token: String, role: DeviceRole) =
        notificationController.subscribe(
            groupId,
            NotificationRequestDTO(token, role)
        )

    /**
     * Goes to the pairing service, not the notification service, despite the similar request body.
     */
    fun subscribeToUnpair(groupId: String, token: String) =
        pairingController.subscribeToUnpair(
            groupId, NotificationRequestDTO(
                token
            )
        )

    fun unpair(groupId: String, message: Message) =
        pairingController.unpair(groupId, StatusRequestDTO(message))

    fun unsubscribeFrom(groupId: String, token: String) =
        notificationController.unsubscribe(
            groupId,
            NotificationRequestDTO(token)
        )
}
