/*
 * Five messaging connection states; constants are lowercase, so toString gives them as written.
 */
package com.ixrorio.mqtt.messaging.model

enum class MessagingConnectionState {
    initial,
    connecting,
    connected,
    disconnected,
    reconnected
}
