package com.ixrorio.babymonitor

import android.app.Application
import android.content.Context
import android.os.Build
import androidx.multidex.MultiDex
import androidx.work.Configuration
import com.ixrorio.babymonitor.billing.BillingRepository
import com.ixrorio.babymonitor.billing.ServerSettingsRepository
import com.ixrorio.babymonitor.di.components.AppComponent
import com.ixrorio.babymonitor.di.components.ControlComponent
import com.ixrorio.babymonitor.di.components.AppComponentImpl
import com.ixrorio.babymonitor.di.components.PairingComponent
import com.ixrorio.babymonitor.di.AppModule
import com.ixrorio.babymonitor.di.DatabaseModule
import com.ixrorio.babymonitor.di.MqttModule
import com.ixrorio.babymonitor.di.RestModule
import com.ixrorio.babymonitor.di.WebRtcModule
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper
import com.ixrorio.babymonitor.util.NotificationChannels
import com.ixrorio.babymonitor.util.log.CrashlyticsTree
import com.ixrorio.babymonitor.util.log.StackTraceTagTree
import com.facebook.FacebookSdk
import com.google.android.play.core.missingsplits.MissingSplitsManagerFactory
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.iid.FirebaseInstanceId
import org.webrtc.PeerConnection
import timber.log.Timber
import java.lang.ref.WeakReference
import java.util.UUID

// The system property rest.url points the app at another REST server (scripts/services.sh sets it)
private val serverUrl = System.getProperty("rest.url", "https://controller-eu.service-host.example/api/")

class App : Application(), Configuration.Provider {
    lateinit var sharedPreferencesHelper:SharedPreferencesHelper
    lateinit var serverSettingsRepository:ServerSettingsRepository
    lateinit var billingRepository:BillingRepository

    /**
     * WorkManager's init provider never runs either (AAR manifests are not merged): WorkManager
     * starts itself from this configuration on its first use, once a process. Work runs in the
     * app's own process, named after the package as Android names it.
     */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().setDefaultProcessName(packageName).build()

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        // Play Core missing-splits check
        if(MissingSplitsManagerFactory.create(this).disableAppIfMissingRequiredSplits() ) return
        // Returning before this point skips all setup, so every lateinit field and companion
        // component stays unset.
        super.onCreate()
        FacebookSdk.sdkInitialize(this, null)
        // AAR manifests are not merged, so Firebase's init provider never runs: the app starts it,
        // once a process, with its options in code (there is no google-services.json).
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, FirebaseOptions.Builder()
                .setApplicationId("1:000000000000:android:babymonitor")
                .setProjectId("babymonitor")
                .setApiKey("Ababymonitor-local-api-key-000000000000")
                .build())
        }

        // This must be set before initComponents, because setIceServers reads it with !! to build
        // the WebRTC module.
        contextReference = WeakReference(this)

        initLogging()

        initComponents()

        // billingRepository is filled in by injectApp inside initComponents, so start() must come
        // after it.
        billingRepository.start()

        // Notification channels exist only from API 26 (O); older versions have no channels to
        // create.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannels(this)
        }

        FirebaseInstanceId.getInstance()
            .instanceId.addOnSuccessListener {
                sharedPreferencesHelper.token = it.token
            }
    }

    /**
     * The UUID is generated once and stored in preferences. Later launches reuse it, so the MQTT
     * client identity stays the same.
     */
    private fun getOrCreateDeviceId(): String {
        if(sharedPreferencesHelper.deviceUuid == null) {
            sharedPreferencesHelper.deviceUuid = UUID.randomUUID().toString()
        }

        return sharedPreferencesHelper.deviceUuid!!
    }

    private fun initComponents() {
        appComponent = AppComponentImpl
            .builder()
            .setDatabaseModule(DatabaseModule(this))
            .setAppModule(AppModule(this))
            .setRestModule(RestModule(serverUrl))
            .build()

        // The device UUID is stored first: injectApp builds the analytics tracker, which reads it.
        sharedPreferencesHelper = appComponent.getSharedPreferencesHelper()
        val deviceUuid = getOrCreateDeviceId()

        // This fills sharedPreferencesHelper, serverSettingsRepository and billingRepository.
        // Nothing below may read the other two before this call.
        appComponent.injectApp(this)

        val server = serverSettingsRepository.defaultMqttServer

        // pairingComponent must exist before setIceServers, which builds the control component
        // from it.
        pairingComponent = appComponent.createPairingComponent(
            MqttModule(
                server.hostname,
                server.username,
                server.password,
                server.sslPort,
                deviceUuid
            ))

        // An empty ICE server list leaves controlComponent null.
        setIceServers(serverSettingsRepository.getIceServers())

        // This runs only when a groupId is stored and a control component was created.
        sharedPreferencesHelper.groupId?.let {
            controlComponent?.getTopicFactory()?.prefix = it
        }
    }

    private fun initLogging() {
        Timber.plant(StackTraceTagTree(), CrashlyticsTree())
    }

    companion object {
        lateinit var appComponent:AppComponent
        lateinit var pairingComponent:PairingComponent
        var controlComponent:ControlComponent? = null
        lateinit var contextReference: WeakReference<Context>

        /**
         * The previous control component is always dropped first. Requires pairingComponent to
         * be initialised and the App still reachable through contextReference.
         */
        fun setIceServers(iceServers:List<PeerConnection.IceServer>) {
            clearControlComponent()
            if(iceServers.isNotEmpty()) {
                controlComponent = pairingComponent.createControlComponent(
                    WebRtcModule(contextReference.get()!!,
                        iceServers
                    )
                )
            }
        }

        fun clearControlComponent() {
            controlComponent = null
        }
    }
}
