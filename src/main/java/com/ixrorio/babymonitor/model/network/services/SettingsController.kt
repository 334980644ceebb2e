/*
 * Retrofit interface fetching app settings as an Observable of the full HTTP response.
 */
package com.ixrorio.babymonitor.model.network.services

import com.ixrorio.babymonitor.model.network.SettingsResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET

interface SettingsController {
    @GET("settings")
    fun settings(): Observable<Response<SettingsResponse>>
}
