/*
 * Retrofit interface for the pairing lifecycle. A code is generated for a subject, confirmed by
 * its code and deleted by its code. A group can subscribe to unpair events and can be unpaired.
 * Every call returns an Observable of the whole Retrofit Response. With that return type, a
 * non-2xx status reaches the subscriber as a Response, so callers must check its code. A network
 * failure still ends the stream with an error.
 */
package com.ixrorio.babymonitor.model.network.services

import com.ixrorio.babymonitor.model.network.ErrorResponse
import com.ixrorio.babymonitor.model.network.NotificationRequestDTO
import com.ixrorio.babymonitor.model.network.PairingResponse
import com.ixrorio.babymonitor.model.network.StatusRequestDTO
import com.ixrorio.babymonitor.model.network.SubjectDTO
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.POST
import retrofit2.http.Path

interface PairingController {

    // generates a new pairing code
    @POST("pairing_codes/generate")
    fun generateCode(@Body subject: SubjectDTO): Observable<Response<PairingResponse>>

    // confirms a pairing code
    @POST("pairing_codes/{pairingCode}/confirm")
    fun submitCode(@Path("pairingCode") pairingCode: String): Observable<Response<PairingResponse>>

    // deletes a pairing code
    @DELETE("pairing_codes/{pairingCode}")
    fun deleteCode(@Path("pairingCode") pairingCode: String): Observable<Response<ErrorResponse>>

    // subscribes for an unpair event
    @POST("groups/{groupId}/unpair/subscribe")
    fun subscribeToUnpair(@Path("groupId") groupId: String, @Body notificationRequest: NotificationRequestDTO): Observable<Response<ErrorResponse>>

    // unpairs a group of devices
    @POST("groups/{groupId}/unpair")
    fun unpair(@Path("groupId") groupId: String, @Body statusRequest: StatusRequestDTO): Observable<Response<ErrorResponse>>
}
