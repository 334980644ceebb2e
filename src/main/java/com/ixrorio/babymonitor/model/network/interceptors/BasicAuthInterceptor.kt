/*
 * OkHttp interceptor that attaches HTTP Basic credentials to every outgoing request.
 */
package com.ixrorio.babymonitor.model.network.interceptors

import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class BasicAuthInterceptor(user: String, password: String): Interceptor {
    /**
     * Encoded once at construction, so each request reuses the same header value.
     */
    private val credentials: String = Credentials.basic(user, password)

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        // addHeader appends, so an Authorization header already on the request stays beside this
        // one.
        builder.addHeader("Authorization", credentials)
        return chain.proceed(builder.build())
    }
}
