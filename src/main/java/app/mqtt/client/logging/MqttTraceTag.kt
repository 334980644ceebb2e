package app.mqtt.client.logging

import org.eclipse.paho.client.mqttv3.logging.JSR47Logger
import timber.log.Timber
import java.text.MessageFormat

/**
 * Paho's logger, installed by class name (MqttConnection): the records Paho's level lets through go
 * to Timber, tagged with the Paho class that wrote them.
 */
class MqttTraceTag : JSR47Logger() {

    override fun log(level: Int, sourceClass: String?, sourceMethod: String?, msg: String?,
                     inserts: Array<Any?>?, thrown: Throwable?) {
        if (isLoggable(level)) {
            val text = MessageFormat.format(formatMessage(msg, inserts), *(inserts ?: arrayOf()))
            Timber.tag(sourceClass).d(thrown, "%s: %s", sourceMethod, text)
        }
    }

    override fun trace(level: Int, sourceClass: String?, sourceMethod: String?, msg: String?,
                       inserts: Array<Any?>?, thrown: Throwable?) {
        log(level, sourceClass, sourceMethod, msg, inserts, thrown)
    }
}
