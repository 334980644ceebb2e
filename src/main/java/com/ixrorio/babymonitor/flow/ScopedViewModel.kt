/*
 * A base ViewModel that is its own CoroutineScope. Its coroutines run on the main dispatcher under
 * one Job, and that Job is cancelled when the ViewModel is cleared.
 */
package com.ixrorio.babymonitor.flow

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

abstract class ScopedViewModel : ViewModel(), CoroutineScope {
    private var job: Job = Job()
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    override fun onCleared() {
        super.onCleared()
        job.cancel()
    }
}
