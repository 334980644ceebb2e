/*
 * Sends unpair messages to the messaging service under Robolectric and checks which of them clear
 * the stored group id. unpairPushFrom turns a Message into JSON with Gson and puts it as the
 * "message" extra of a MESSAGING_EVENT intent. It then creates and starts the service and waits
 * until the service stops itself. The test reads the result through a new preferences helper after
 * each message.
 */
package com.ixrorio.babymonitor.model.network.firebase

import android.content.Intent
import com.google.gson.Gson
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper
import com.ixrorio.babymonitor.view.waitFor
import com.ixrorio.mqtt.messaging.model.Message
import com.ixrorio.mqtt.messaging.model.types.MessageType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Pushes, handed to the messaging service as the push service delivers them. */
@RunWith(RobolectricTestRunner::class)
class AmyFirebaseMessagingServiceTest {
    /**
     * This is a getter, so each access builds a new helper over the Robolectric application.
     */
    private val prefs get() = SharedPreferencesHelper(RuntimeEnvironment.getApplication())

    /** The unpair message [sender] sends (as UnpairWorker builds it), once the service has handled it. */
    private fun unpairPushFrom(sender: String) {
        val type = MessageType.unpairMessageType
        val message = Gson().toJson(Message(type, null, type.type.name, type.subtype.value, sender))
        val service = Robolectric.buildService(AmyFirebaseMessagingService::class.java,
            Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message", message)).create().startCommand(0, 1).get()
        // The service stopping itself is the sign that the message has been handled; waitFor fails
        // after 30 seconds if that never happens.
        waitFor { shadowOf(service).isStoppedBySelf }
    }

    @Test
    fun theOtherDevicesUnpairUnpairsThisDeviceItsOwnDoesNot() {
        prefs.groupId = "group"
        // This runs first, while the group is still set, because a message from the device's own
        // id must leave the group in place.
        unpairPushFrom(prefs.deviceUuid!!)
        assertEquals("group", prefs.groupId)

        unpairPushFrom("other-device")
        assertNull(prefs.groupId)
    }
}
