/*
 * A ViewModel with no fields; its initializer only constructs a SingleEventLiveData.
 */
package com.ixrorio.babymonitor.flow

import androidx.lifecycle.ViewModel
import com.ixrorio.babymonitor.util.SingleEventLiveData

class DefaultViewModel : ViewModel() {
    init {
        SingleEventLiveData<Any>()
    }
}
