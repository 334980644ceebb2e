package com.ixrorio.babymonitor.billing

import com.ixrorio.babymonitor.datasource.MessagingStateStore
import com.ixrorio.babymonitor.di.RestModule
import com.ixrorio.babymonitor.model.network.exceptions.InvalidCodeException
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Against the local REST server (scripts/services.sh start), reached through rest.url.
 */
@RunWith(RobolectricTestRunner::class)
class PairingRepositoryTest {

    private fun repository(): PairingRepository {
        val prefs = SharedPreferencesHelper(RuntimeEnvironment.getApplication())
        prefs.deviceUuid = "parent-device"
        val rest = RestModule(System.getProperty("rest.url")!!).run { provideRestHelper(provideRetrofit(provideOkHttpClient())) }
        return PairingRepository(MessagingStateStore(), rest, prefs, ServerSettingsRepository(rest, prefs))
    }

    @Test
    fun codeRequestedByParentIsConfirmedByBabyInTheSameGroup() {
        val parent = repository()
        val baby = repository()

        val code = parent.requestCode().blockingFirst()
        val confirmed = baby.verifyCode2(code.code).blockingFirst()

        assertEquals(code.groupUUID, confirmed.groupUUID)
        assertEquals(confirmed.settingsResponse.mqttServer, baby.serverSettings.defaultMqttServer)
    }

    @Test
    fun deletedCodeIsInvalid() {
        val parent = repository()
        val code = parent.requestCode().blockingFirst().code
        parent.deletePairingCode(code)!!.blockingFirst()

        repository().verifyCode2(code).test().await().assertError(InvalidCodeException::class.java)
    }
}
