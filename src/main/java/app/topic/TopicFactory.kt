/*
 * Builds MQTT topic names of the form base/prefix/..., from a message type's base type and
 * subtype, and collects the topic lists a device listens on. Control, pairing and discovery get
 * one topic per base type, state adds the subtype value, and rtc topics end in the target or this
 * device's UUID. The list getters pass each message type through buildTopic and drop duplicate
 * names.
 */
package app.topic

import com.ixrorio.mqtt.messaging.model.Topic
import com.ixrorio.mqtt.messaging.model.types.MessageBaseType
import com.ixrorio.mqtt.messaging.model.types.MessageType
import com.ixrorio.mqtt.messaging.model.types.RTCMessageSubtypeValueEnum
import com.ixrorio.mqtt.messaging.model.types.RtcMessageSubtype

class TopicFactory(private val baseTopic: String, val deviceUUID: String) {

    // Path segment placed between the base topic and the message type
    var prefix: String = ""

    /**
     * The !! turns a type with no topic, such as an rtc one whose subtype is not an
     * RtcMessageSubtype, into a NullPointerException.
     */
    fun getCommandTopics(): List<Topic> {
        return MessageType
                .commandMessageTypes
                .map { buildTopic(it.value, deviceUUID, true)!! }
                .distinctBy { it.name }
    }

    /**
     * No target or targetTopic is passed, so an rtc type here would yield null and fail the !!.
     */
    fun getDiscoveryTopics(): List<Topic> {
        return MessageType
                .discoveryMessageTypes
                .map { buildTopic(it.value)!! }
                .distinctBy { it.name }
    }

    fun getPairingTopics(): List<Topic> {
        return MessageType
                .pairingMessageTypes
                .map { buildTopic(it.value)!! }
                .distinctBy { it.name }
    }

    fun getStateTopics(): List<Topic> {
        return MessageType
                .stateMessageTypes
                .map { buildTopic(it.value, deviceUUID, true)!! }
                .distinctBy { it.name }
    }

    /**
     * Sdp, negotiation offer and bye subtypes all map to rtc/sdp/<deviceUUID>, so for those three
     * types the list holds a single topic.
     */
    fun getSignalingTopics(): List<Topic> {
        return listOf(
                MessageType.sdpRTCMessageType,
                MessageType.negotationOfferRTCMessageType,
                MessageType.byeRTCMessageType)
                .map { buildTopic(it, deviceUUID, true)!! }
                .distinctBy { it.name }
    }

    fun buildTopic(messageType: MessageType,
                   target: String? = null,
                   targetTopic: Boolean? = null): Topic? {
        return when (messageType.type) {
            MessageBaseType.control,
            MessageBaseType.pairing,
            MessageBaseType.discovery -> {
                // For example, base home and prefix p give home/p/control. The subtype adds
                // nothing, which is why the getters drop duplicates.
                Topic(name = baseTopic + "/" + prefix + "/" + messageType.type.name, retained = messageType.subtype.retained)
            }
            MessageBaseType.state -> {
                // For example, a state subtype value x gives home/p/state/x.
                Topic(name = baseTopic + "/" + prefix + "/" + messageType.type.name + "/" + messageType.subtype.value, retained = messageType.subtype.retained)
            }
            MessageBaseType.rtc -> {
                // Without a targetTopic flag, no rtc topic is built.
                if (messageType.subtype is RtcMessageSubtype && targetTopic != null) {
                    buildRtcTopic(messageType.subtype, target, targetTopic)
                } else {
                    null
                }
            }
        }
    }

    private fun buildRtcTopic(subtype: RtcMessageSubtype,
                              target: String?,
                              targetTopic: Boolean): Topic? {
        val topic = when (subtype.value) {
            RTCMessageSubtypeValueEnum.ice.toString() -> {
                // Ice topics need a target even when targetTopic is false and the device UUID is
                // used instead.
                if (target == null) {
                    return null
                }

                if (targetTopic) {
                    baseTopic + "/" + prefix + "/" + "rtc/ice/$target"
                } else {
                    baseTopic + "/" + prefix + "/" + "rtc/ice/$deviceUUID"
                }
            }
            RTCMessageSubtypeValueEnum.sdp.toString(),
            RTCMessageSubtypeValueEnum.negotiationOffer.toString(),
            RTCMessageSubtypeValueEnum.bye.toString() -> {
                // Here targetTopic is ignored, and a null target falls back to this device's UUID.
                baseTopic + "/" + prefix + "/" + "rtc/sdp/${target ?: deviceUUID}"
            }
            else -> {
                return null
            }
        }

        return Topic(name = topic, retained = subtype.retained)
    }

}
