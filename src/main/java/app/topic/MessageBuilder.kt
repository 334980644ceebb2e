/*
 * Pairs a Message with its outgoing topic, built by TopicFactory with targetTopic false, and with
 * its Gson JSON object. It returns null when no topic exists, for example for an ice message with
 * no target.
 */
package app.topic

import com.ixrorio.mqtt.messaging.model.Message
import com.ixrorio.mqtt.messaging.model.MessagingClientMessage
import com.google.gson.Gson

class MessageBuilder constructor(val topicFactory: TopicFactory,
                                 val gson: Gson) {

    fun buildMessage(message: Message, target: String? = null): MessagingClientMessage? {
        val topic = topicFactory.buildTopic(message.mType, target, false)
        return topic?.let {
            val jsonElement = gson.toJsonTree(message)

            val jsonObject = jsonElement.asJsonObject
            MessagingClientMessage(

                    topic = it,
                    messageJson = jsonObject)
        }
    }

}
