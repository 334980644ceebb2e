/*
 * Base for the monetization screens: binds each one to SubscriptionViewModel with the layout it
 * passes in and injects SharedPreferencesHelper from the pairing component.
 */
package com.ixrorio.babymonitor.view.monetization

import android.os.Bundle
import androidx.annotation.LayoutRes
import com.ixrorio.babymonitor.App
import com.ixrorio.babymonitor.flow.SubscriptionViewModel
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper
import com.ixrorio.babymonitor.view.base.ViewModelFragment
import javax.inject.Inject

abstract class MonetizationBaseFragment(@LayoutRes layoutId: Int) : ViewModelFragment<SubscriptionViewModel>(SubscriptionViewModel::class.java, layoutId) {

    @Inject
    lateinit var sharedPreferencesHelper: SharedPreferencesHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so members are already injected when the parent's
        // onCreate executes.
        App.pairingComponent.injectMonetizationBaseFragment(this)
        super.onCreate(savedInstanceState)
    }
}
