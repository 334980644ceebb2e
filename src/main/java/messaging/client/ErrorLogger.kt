package messaging.client

import i.a.t.e_2

class ErrorLogger<T> : e_2<Throwable> {
    override fun a(e: Throwable) {
        n.a.a.a(e)
    }

    companion object {
        /**
         * One shared instance serves every observer since it holds no state.
         */
        val instance = ErrorLogger<Any>()
    }
}
