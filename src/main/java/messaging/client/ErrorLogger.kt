/*
 * Rx consumer of Throwable that logs each error through Timber, shared as one instance.
 */
package messaging.client

import io.reactivex.functions.Consumer
import timber.log.Timber

class ErrorLogger<T> : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Timber.e(e)
    }

    companion object {
        val instance = ErrorLogger<Any>()
    }
}
