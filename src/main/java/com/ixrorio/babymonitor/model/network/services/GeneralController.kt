/*
 * Retrofit interface that posts survey answers and returns the raw HTTP response wrapped in an
 * Observable.
 */
package com.ixrorio.babymonitor.model.network.services

import com.ixrorio.babymonitor.model.network.AnswersDTO
import com.ixrorio.babymonitor.model.network.ErrorResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface GeneralController {

    // sending an answers dto
    @POST("survey")
    fun send(@Body answers: AnswersDTO): Observable<Response<ErrorResponse>>

}
