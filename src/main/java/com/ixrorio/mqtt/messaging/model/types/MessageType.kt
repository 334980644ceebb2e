/*
 * Defines the fixed set of known message kinds and maps incoming type and subtype strings back to
 * them. Each kind pairs a MessageBaseType with a subtype object. The companion builds one shared
 * instance per kind and groups the instances into one HashMap per base type, keyed by subtype
 * name. getMessageType picks the map by base-type name, then the entry by subtype name. Because
 * the class defines no equals, kinds compare reliably only against these shared instances.
 */
package com.ixrorio.mqtt.messaging.model.types

/**
 * Without equals or hashCode, two MessageType objects are equal only if they are the same
 * instance, so MessageType(MessageBaseType.state, StateMessageSubtype("audio")) does not equal
 * audioStateMessageType.
 */
class MessageType(val type: MessageBaseType, val subtype: MessageSubType) {

    /**
     * Companion properties initialize top to bottom, so each instance must be declared above the
     * maps that reference it; a map placed earlier would store null for instances not yet built.
     */
    companion object {

        /**
         * Subtype strings come from enum toString, which yields the constant's name, here request,
         * so renaming a constant changes the string getMessageType accepts.
         */
        val requestPairingMessageType = MessageType(
                type = MessageBaseType.pairing,
                subtype = PairingMessageSubtype(PairingSubtypeValueEnum.request.toString())
        )
        val responsePairingMessageType = MessageType(
                type = MessageBaseType.pairing,
                subtype = PairingMessageSubtype(PairingSubtypeValueEnum.response.toString())
        )
        val responseAcknowledgmentPairingMessageType = MessageType(
                type = MessageBaseType.pairing,
                subtype = PairingMessageSubtype(PairingSubtypeValueEnum.responseAcknowledgment.toString())
        )
        val unpairMessageType = MessageType(
                type = MessageBaseType.pairing,
                subtype = PairingMessageSubtype(PairingSubtypeValueEnum.unpair.toString())
        )

        /**
         * Command kinds use base type control, and the string control is what getMessageType
         * matches for them, though the subtype class and map are named after commands.
         */
        val audioCommandMessageType = MessageType(
                MessageBaseType.control,
                CommandMessageSubtype(CommandMessageSubtypeValueEnum.audio.toString())
        )
        val videoCommandMessageType = MessageType(
                MessageBaseType.control,
                CommandMessageSubtype(CommandMessageSubtypeValueEnum.video.toString())
        )
        val thresholdCommandMessageType = MessageType(
                MessageBaseType.control,
                CommandMessageSubtype(CommandMessageSubtypeValueEnum.threshold.toString())
        )
        val cameraCommandStateMessageType = MessageType(
                MessageBaseType.control,
                CommandMessageSubtype(CommandMessageSubtypeValueEnum.cameraSwitch.toString())
        )
        val nameEditCommandMessageType = MessageType(
                MessageBaseType.control,
                CommandMessageSubtype(CommandMessageSubtypeValueEnum.childName.toString())
        )
        val nightModeCommandMessageType = MessageType(
                MessageBaseType.control,
                CommandMessageSubtype(CommandMessageSubtypeValueEnum.nightMode.toString())
        )

        /**
         * State kinds reuse subtype names that control kinds also use: audio, threshold, childName
         * and nightMode; only the base type keeps them distinct.
         */
        val audioStateMessageType = MessageType(
                MessageBaseType.state,
                StateMessageSubtype(StateMessageSubtypeValueEnum.audio.toString())
        )
        val nightModeStateMessageType = MessageType(
                MessageBaseType.state,
                StateMessageSubtype(StateMessageSubtypeValueEnum.nightMode.toString())
        )
        val thresholdStateMessageType = MessageType(
                MessageBaseType.state,
                StateMessageSubtype(StateMessageSubtypeValueEnum.threshold.toString())
        )
        val unitStateStateMessageType = MessageType(
                MessageBaseType.state,
                StateMessageSubtype(StateMessageSubtypeValueEnum.unitState.toString())
        )
        val cameraStateStateMessageType = MessageType(
                MessageBaseType.state,
                StateMessageSubtype(StateMessageSubtypeValueEnum.cameraState.toString())
        )
        val activeDeviceStateMessageType = MessageType(
                MessageBaseType.state,
                StateMessageSubtype(StateMessageSubtypeValueEnum.activeDevice.toString())
        )
        val childNameStateMessageType = MessageType(
                MessageBaseType.state,
                StateMessageSubtype(StateMessageSubtypeValueEnum.childName.toString())
        )
        val batteryStateMessageType = MessageType(
                MessageBaseType.state,
                StateMessageSubtype(StateMessageSubtypeValueEnum.batteryState.toString())
        )
        val receivingAudioMessageType = MessageType(
                MessageBaseType.state,
                StateMessageSubtype(StateMessageSubtypeValueEnum.receivingAudio.toString())
        )

        /**
         * RTC kinds; bye also exists as a discovery subtype, and the two resolve to different
         * instances because type rtc searches only rtcMessageTypes.
         */
        val sdpRTCMessageType = MessageType(
                MessageBaseType.rtc,
                RtcMessageSubtype(RTCMessageSubtypeValueEnum.sdp.toString())
        )
        val iceRTCMessageType = MessageType(
                MessageBaseType.rtc,
                RtcMessageSubtype(RTCMessageSubtypeValueEnum.ice.toString())
        )
        val negotationOfferRTCMessageType = MessageType(
                MessageBaseType.rtc,
                RtcMessageSubtype(RTCMessageSubtypeValueEnum.negotiationOffer.toString())
        )
        val byeRTCMessageType = MessageType(
                MessageBaseType.rtc,
                RtcMessageSubtype(RTCMessageSubtypeValueEnum.bye.toString())
        )

        /**
         * Discovery request and response share names with the pairing request and response
         * subtypes and are kept apart the same way, by base type.
         */
        val requestDiscoveryMessageType = MessageType(
                MessageBaseType.discovery,
                DiscoveryMessageSubtype(DiscoveryMessageSubtypeValueEnum.request.toString())
        )
        val responseDiscoveryMessageType = MessageType(
                MessageBaseType.discovery,
                DiscoveryMessageSubtype(DiscoveryMessageSubtypeValueEnum.response.toString())
        )
        val byeDiscoveryMessageType = MessageType(
                MessageBaseType.discovery,
                DiscoveryMessageSubtype(DiscoveryMessageSubtypeValueEnum.bye.toString())
        )

        /**
         * There is one map per base type, keyed by subtype name, so repeated names never collide.
         * If an enum constant has no instance and entry here, getMessageType throws for it.
         */
        val pairingMessageTypes = hashMapOf(
                PairingSubtypeValueEnum.request.toString() to requestPairingMessageType,
                PairingSubtypeValueEnum.response.toString() to responsePairingMessageType,
                PairingSubtypeValueEnum.responseAcknowledgment.toString() to responseAcknowledgmentPairingMessageType,
                PairingSubtypeValueEnum.unpair.toString() to unpairMessageType
        )

        /**
         * Covers all six CommandMessageSubtypeValueEnum constants.
         */
        val commandMessageTypes = hashMapOf(
                CommandMessageSubtypeValueEnum.audio.toString() to audioCommandMessageType,
                CommandMessageSubtypeValueEnum.video.toString() to videoCommandMessageType,
                CommandMessageSubtypeValueEnum.cameraSwitch.toString() to cameraCommandStateMessageType,
                CommandMessageSubtypeValueEnum.threshold.toString() to thresholdCommandMessageType,
                CommandMessageSubtypeValueEnum.childName.toString() to nameEditCommandMessageType,
                CommandMessageSubtypeValueEnum.nightMode.toString() to nightModeCommandMessageType
        )

        /**
         * Nine state subtypes; for example, subtype unitState under type state yields
         * unitStateStateMessageType.
         */
        val stateMessageTypes = hashMapOf(
                StateMessageSubtypeValueEnum.audio.toString() to audioStateMessageType,
                StateMessageSubtypeValueEnum.threshold.toString() to thresholdStateMessageType,
                StateMessageSubtypeValueEnum.unitState.toString() to unitStateStateMessageType,
                StateMessageSubtypeValueEnum.cameraState.toString() to cameraStateStateMessageType,
                StateMessageSubtypeValueEnum.activeDevice.toString() to activeDeviceStateMessageType,
                StateMessageSubtypeValueEnum.childName.toString() to childNameStateMessageType,
                StateMessageSubtypeValueEnum.batteryState.toString() to batteryStateMessageType,
                StateMessageSubtypeValueEnum.receivingAudio.toString() to receivingAudioMessageType,
                StateMessageSubtypeValueEnum.nightMode.toString() to nightModeStateMessageType
        )

        val rtcMessageTypes = hashMapOf(
                RTCMessageSubtypeValueEnum.sdp.toString() to sdpRTCMessageType,
                RTCMessageSubtypeValueEnum.ice.toString() to iceRTCMessageType,
                RTCMessageSubtypeValueEnum.negotiationOffer.toString() to negotationOfferRTCMessageType,
                RTCMessageSubtypeValueEnum.bye.toString() to byeRTCMessageType
        )

        /**
         * Covers all three DiscoveryMessageSubtypeValueEnum constants: request, response and bye.
         */
        val discoveryMessageTypes = hashMapOf(
                DiscoveryMessageSubtypeValueEnum.request.toString() to requestDiscoveryMessageType,
                DiscoveryMessageSubtypeValueEnum.response.toString() to responseDiscoveryMessageType,
                DiscoveryMessageSubtypeValueEnum.bye.toString() to byeDiscoveryMessageType
        )

        // Looks up the message type by base type and subtype name; unknown names throw
        fun getMessageType(type: String, subtype: String): MessageType {
            // Matching against the base type names is exact and case-sensitive, so type State or
            // an empty string reaches else and throws.
            return when (type) {
                // Each branch looks up the subtype in its base type's map. A missing key gives
                // null, and the elvis throws a RuntimeException with no message; pairing with
                // audio throws even though audio is valid under state.
                MessageBaseType.pairing.toString() -> pairingMessageTypes[subtype] ?: throw RuntimeException()
                MessageBaseType.state.toString() -> stateMessageTypes[subtype] ?: throw RuntimeException()
                // The string control selects commandMessageTypes: control with audio returns
                // audioCommandMessageType, while state with audio returns audioStateMessageType.
                MessageBaseType.control.toString() -> commandMessageTypes[subtype] ?: throw RuntimeException()
                MessageBaseType.rtc.toString() -> rtcMessageTypes[subtype] ?: throw RuntimeException()
                MessageBaseType.discovery.toString() -> discoveryMessageTypes[subtype] ?: throw RuntimeException()
                else -> throw RuntimeException()
            }
        }

    }



}
