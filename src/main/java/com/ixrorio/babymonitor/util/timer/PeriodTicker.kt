/*
 * Counts elapsed time from a start DateTime and reports it every second. start measures from that
 * time, or from now if none is set, to the current UTC time. It reports the result at once, and a
 * Handler then adds one second per tick. stop removes the pending tick.
 */
package com.ixrorio.babymonitor.util.timer

import android.os.Handler
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Period

class PeriodTicker {
    private lateinit var period: Period
    private var dateTime: DateTime? = null
    private var handler: Handler? = null
    private lateinit var callback: PeriodListener

    private val ticker = object : Runnable {
        override fun run() {
            period = period.plusSeconds(ONE_SECOND).normalizedStandard()
            callback.onTick(period)
            // The runnable reschedules itself, so ticking continues until stop removes it.
            handler!!.postDelayed(this, 1000)
        }
    }

    fun setDateTime(dateTime: DateTime?) {
        this.dateTime = dateTime
    }

    fun start(callback: PeriodListener) {
        // Stopping first keeps two tickers from running when start is called twice.
        stop()

        if (dateTime == null) {
            dateTime = DateTime(DateTimeZone.UTC)
        }

        this.callback = callback
        period = Period(dateTime, DateTime(DateTimeZone.UTC)).normalizedStandard()

        // Handler() binds to the calling thread's Looper, so start must run on a thread that has
        // one.
        handler = Handler()
        callback.onTick(period)
        handler!!.postDelayed(ticker, 1000)
    }

    fun stop() {
        if (handler != null) {
            handler!!.removeCallbacks(ticker)
            handler = null
        }
    }

    interface PeriodListener {
        fun onTick(period: Period)
    }

    companion object {
        private const val ONE_SECOND = 1
    }
}
