package com.ixrorio.babymonitor.model.network.services

import com.ixrorio.babymonitor.model.network.ErrorResponse
import com.ixrorio.babymonitor.model.network.NotificationRequestDTO
import com.ixrorio.babymonitor.model.network.StatusRequestDTO
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Every call is keyed by the group id in the path. subscribe uses the v2 prefix while the other
 * two do not. Non-2xx replies come back as a Response, so callers check the status themselves.
 */
interface NotificationController {

    // subscribes to the notifications of a group
    @POST("v2/groups/{groupId}/notifications/subscribe")
    fun subscribe(@Path("groupId") groupId: String, @Body notificationRequest: NotificationRequestDTO): Observable<Response<ErrorResponse>>

    // unsubscribes from the notifications of a group
    @POST("groups/{groupId}/notifications/unsubscribe")
    fun unsubscribe(@Path("groupId") groupId: String, @Body notificationRequest: NotificationRequestDTO): Observable<Response<ErrorResponse>>

    // sends a status notification to a group
    @POST("groups/{groupId}/notifications/send")
    fun send(@Path("groupId") groupId: String, @Body statusRequest: StatusRequestDTO): Observable<Response<ErrorResponse>>
}
