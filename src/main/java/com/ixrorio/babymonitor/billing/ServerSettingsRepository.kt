package com.ixrorio.babymonitor.billing

import android.os.Handler
import android.os.Looper
import com.ixrorio.babymonitor.App
import com.ixrorio.babymonitor.model.network.RestHelper
import com.ixrorio.babymonitor.model.network.ServerResponse
import com.ixrorio.babymonitor.model.network.SettingsResponse
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper
import org.webrtc.PeerConnection
import timber.log.Timber

/**
 * The servers the app talks to, as the REST server last gave them (its settings, fetched when
 * this is built, or a pairing answer), kept in preferences.
 */
class ServerSettingsRepository(private val restHelper: RestHelper, private val sharedPreferencesHelper: SharedPreferencesHelper) {

    init {
        restHelper.settings().subscribe({ response ->
            response.body()?.takeIf { response.isSuccessful }?.let { store(it) }
        }, { Timber.e(it) })
    }

    /**
     * The stored MQTT server; before the REST server has given one, a server with no host.
     */
    val defaultMqttServer: ServerResponse
        get() = sharedPreferencesHelper.mqttServer ?: ServerResponse("", "", 0, 0, "")

    fun getIceServers(): List<PeerConnection.IceServer> =
        sharedPreferencesHelper.stunServers.orEmpty().map {
            PeerConnection.IceServer.builder("stun:${it.hostname}:${it.port}").createIceServer()
        } + sharedPreferencesHelper.turnServers.orEmpty().map {
            PeerConnection.IceServer.builder("turn:${it.hostname}:${it.port}")
                .setUsername(it.username).setPassword(it.password).createIceServer()
        }

    fun store(settings: SettingsResponse) {
        sharedPreferencesHelper.mqttServer = settings.mqttServer
        sharedPreferencesHelper.turnServers = settings.turnServers
        sharedPreferencesHelper.stunServers = settings.stunServers
        // The control component is rebuilt with the new ICE servers on the main thread, where App
        // builds it at start (the answers arrive on an OkHttp thread)
        Handler(Looper.getMainLooper()).post { App.setIceServers(getIceServers()) }
    }
}
