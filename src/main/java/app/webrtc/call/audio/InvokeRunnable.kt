/*
 * Adapts a Kotlin function to Runnable so an executor can run it.
 */
package app.webrtc.call.audio

internal class InvokeRunnable(private val action: () -> Unit) : Runnable {
    override fun run() {
        action()
    }
}
