/*
 * Runs PairingRepository against a live REST server. A code one repository requests is verified by
 * a second repository into the same group, a deleted code is refused, and unpair's worker must
 * reach SUCCEEDED. Every repository() builds a fresh client from rest.url and sets the device id
 * to parent-device. The unpair test installs its own WorkManager before building the repository,
 * so the scheduled worker runs there.
 */
package com.ixrorio.babymonitor.billing

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.work.WorkInfo
import com.ixrorio.babymonitor.datasource.MessagingStateStore
import com.ixrorio.babymonitor.TestWorkManager
import com.ixrorio.babymonitor.di.RestModule
import com.ixrorio.babymonitor.model.network.exceptions.InvalidCodeException
import com.ixrorio.babymonitor.model.network.workers.UnpairWorker
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Against the local REST server (scripts/services.sh start), reached through rest.url.
 */
@RunWith(RobolectricTestRunner::class)
class PairingRepositoryTest {

    private fun repository(): PairingRepository {
        val prefs = SharedPreferencesHelper(RuntimeEnvironment.getApplication())
        prefs.deviceUuid = "parent-device"
        // If rest.url is unset, this throws NullPointerException before any request is made.
        val rest = RestModule(System.getProperty("rest.url")!!).run { provideRestHelper(provideRetrofit(provideOkHttpClient())) }
        return PairingRepository(MessagingStateStore(), rest, prefs, ServerSettingsRepository(rest, prefs))
    }

    @Test
    fun codeRequestedByParentIsConfirmedByBabyInTheSameGroup() {
        val parent = repository()
        val baby = repository()

        // blockingFirst waits for the first answer and rethrows the request's error, so the test
        // fails if the server refuses.
        val code = parent.requestCode().blockingFirst()
        val confirmed = baby.verifyCode(code.code).blockingFirst()

        assertEquals(code.groupUUID, confirmed.groupUUID)
        // The MQTT server the confirmation names must equal the default in the baby's own server
        // settings.
        assertEquals(confirmed.settingsResponse.mqttServer, baby.serverSettings.defaultMqttServer)
    }

    @Test
    fun deletedCodeIsInvalid() {
        val parent = repository()
        val code = parent.requestCode().blockingFirst().code
        // The delete call is asserted non-null and awaited, so the code is gone before the
        // verification below.
        parent.deletePairingCode(code)!!.blockingFirst()

        // A fresh repository verifies the deleted code. await blocks until the call ends, and the
        // error must be InvalidCodeException.
        repository().verifyCode(code).test().await().assertError(InvalidCodeException::class.java)
    }

    @Test
    fun unpairSendsTheUnpairMessageToTheGroup() {
        // The phone is online (a validated network), as the worker's network constraint asks
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) })
        // This runs before the repository is built, so unpair schedules its worker on this test's
        // WorkManager.
        val work = TestWorkManager.ofThisTest()
        val parent = repository()
        // Storing the requested group gives unpair a group to send its message to.
        parent.storeGroupAndSubscribe(parent.requestCode().blockingFirst().groupUUID, null)
        parent.unpair()

        val end = System.currentTimeMillis() + 20_000
        // singleOrNull gives null while there is no tagged work or more than one, so the loop
        // keeps polling until a single one succeeds or 20 s pass.
        while (work.getWorkInfosByTag(UnpairWorker::class.java.name).get().singleOrNull()?.state != WorkInfo.State.SUCCEEDED) {
            check(System.currentTimeMillis() < end) { "the unpair message was not sent " + work.getWorkInfosByTag(UnpairWorker::class.java.name).get() }
            // Idling the main looper lets callbacks posted there run between polls.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }
}
