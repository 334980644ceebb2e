/*
 * Holds one message: its JSON payload, type and subtype names, sender and creation time.
 */
package com.ixrorio.mqtt.messaging.model

import com.ixrorio.mqtt.messaging.model.types.MessageType
import com.google.gson.JsonObject

data class Message(
        @Transient var mType: MessageType,
        val data: JsonObject?,
        val type: String,
        val subtype: String,
        val sender: String,
        val createdAt: Long = System.currentTimeMillis()
) {

    /**
     * Gson skips the transient mType field, so this rebuilds it from the type and subtype strings
     * and throws on unknown names.
     */
    fun resolveType() {
        mType = MessageType.getMessageType(type, subtype)
    }
}
