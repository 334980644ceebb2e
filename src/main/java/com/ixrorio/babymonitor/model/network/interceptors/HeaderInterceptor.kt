/*
 * OkHttp interceptor that stamps each request with OS release, device language and device model
 * headers. The values are read on every call, so they follow the current system settings.
 */
package com.ixrorio.babymonitor.model.network.interceptors

import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.util.Locale

class HeaderInterceptor: Interceptor {
    companion object {
        private const val DEVICE_NAME = "X-Device-Name"
        private const val APP_VERSION = "X-App-Version"
        private const val DEVICE_LANGUAGE = "X-Device-Language"
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        // header() replaces any existing value; on an OS release of "13" this sends "Android 13".
        builder.header(APP_VERSION, "Android " + Build.VERSION.RELEASE)
        val locale: Locale = Locale.getDefault()
        // Three-letter ISO 639-2 code, for example "eng" for an English default locale.
        val language: String = locale.getISO3Language()
        builder.header(DEVICE_LANGUAGE, language)
        val deviceModel = Build.MODEL
        builder.header(DEVICE_NAME, deviceModel)
        return chain.proceed(builder.build())
    }
}
