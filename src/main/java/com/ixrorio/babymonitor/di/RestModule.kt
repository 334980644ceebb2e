/*
 * Assembles the REST stack in three steps. First comes an OkHttp client with header, logging and
 * basic-auth interceptors. Next comes a Retrofit instance on that client for the configured base
 * URL, and last a RestHelper wrapping the Retrofit. The calls go in that order, each result passed
 * to the next provider.
 */
package com.ixrorio.babymonitor.di

import com.ixrorio.babymonitor.model.network.RestHelper
import com.ixrorio.babymonitor.model.network.interceptors.BasicAuthInterceptor
import com.ixrorio.babymonitor.model.network.interceptors.HeaderInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class RestModule(private val restApiUrl: String) {

    fun provideRestHelper(retrofit: Retrofit): RestHelper {
        return RestHelper(retrofit)
    }

    fun provideRetrofit(okHttpClient: OkHttpClient): Retrofit {
        val builder = Retrofit.Builder()
        // Retrofit rejects a base URL whose path does not end in a slash, so this call throws for
        // such a restApiUrl.
        builder.baseUrl(restApiUrl)
        builder.client(okHttpClient)
        builder.addConverterFactory(GsonConverterFactory.create())
        // Calls made through this adapter subscribe on the io scheduler by default, so the
        // returned streams need no subscribeOn of their own.
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
        return builder.build()
    }

    fun provideOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()

        // Application interceptors run in the order they are added. The logger therefore sees each
        // request after HeaderInterceptor has run and before BasicAuthInterceptor runs.
        builder.addInterceptor(HeaderInterceptor())

        val loggingInterceptor = HttpLoggingInterceptor(NetworkLogger())

        // BODY sends the full headers and bodies of every request and response to Timber at debug
        // level.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
        builder.addInterceptor(loggingInterceptor)

        builder.addInterceptor(BasicAuthInterceptor("YOUR_API_USERNAME", "YOUR_API_PASSWORD"))

        return builder.build()
    }

    private class NetworkLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            Timber.d(message)
        }
    }
}
