/*
 * Checks that a SingleEventLiveData value set while one observer is attached reaches that
 * observer, and is not handed again to an observer registered later on the same started activity.
 */
package com.ixrorio.babymonitor.util

import androidx.activity.ComponentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SingleEventLiveDataTest {

    @Test
    fun anEventIsDeliveredOnceAndNotReplayedToALaterObserver() {
        val owner = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val event = SingleEventLiveData<String>()
        val seen = mutableListOf<String>()

        event.observe(owner) { seen.add("first $it") }
        event.value = "stop"
        // The first observer is removed before the second is added, so a "second" entry could come
        // only from a replay.
        event.removeObservers(owner)
        event.observe(owner) { seen.add("second $it") }

        assertEquals(listOf("first stop"), seen)
    }
}
