package com.ixrorio.mqtt.messaging.model

import com.ixrorio.mqtt.messaging.model.types.MessageType
import com.google.gson.l_2

data class Message(
        @Transient var mType: MessageType,
        val data: l_2?,
        val type: String,
        val subtype: String,
        val sender: String,
        val createdAt: Long = System.currentTimeMillis()
) {

    fun resolveType() {
        mType = MessageType.getMessageType(type, subtype)
    }
}
