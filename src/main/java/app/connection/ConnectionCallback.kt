/*
 * Receives connection events: state changes, with a reconnect flag, and connection losses.
 */
package app.connection

interface ConnectionCallback {
    fun onConnectionStateChanged(isReconnect: Boolean)

    fun onConnectionLost()
}
