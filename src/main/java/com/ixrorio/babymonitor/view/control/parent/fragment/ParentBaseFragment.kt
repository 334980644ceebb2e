package com.ixrorio.babymonitor.view.control.parent.fragment

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModelProviders
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper
import com.ixrorio.babymonitor.flow.TrialStatusViewModel
import com.ixrorio.babymonitor.flow.SubscriptionViewModel
import com.ixrorio.babymonitor.di.repository.MonitorViewModel
import com.ixrorio.babymonitor.view.base.ViewContract
import com.ixrorio.babymonitor.view.base.ViewModelFragment

/**
 * Base for parent-side screens. Binds MonitorViewModel and also exposes the subscription and
 * gift-sharing view models shared across the hosting activity.
 */
abstract class ParentBaseFragment(@LayoutRes viewLayout: Int):
    ViewModelFragment<MonitorViewModel>(MonitorViewModel::class.java, viewLayout),
    ViewContract {
    lateinit var sharedPreferencesHelper: SharedPreferencesHelper
    lateinit var monetizationViewModel: SubscriptionViewModel

    lateinit var giftSharingViewModel: TrialStatusViewModel
    private var backHandled: Boolean = false

    override fun isAutoInit() = backHandled

    /**
     * Does nothing when the fragment is not attached to an activity.
     */
    fun hideKeyboard() {
        activity?.let {
            val imm = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            //Find the currently focused view, so we can grab the correct window token from it.
            var view = it.currentFocus
            //If no view currently has focus, create a new one, just so we can grab a window token from it
            if (view == null) {
                view = View(activity)
            }
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun initViewModel() {
        super.initViewModel()
        activity?.let {
            // Scoped to the activity, so all fragments in the same activity get the same
            // instances. If activity is null, both fields stay uninitialised and reading them
            // throws.
            monetizationViewModel = ViewModelProviders.of(it, modelFactory).get(SubscriptionViewModel::class.java)
            giftSharingViewModel = ViewModelProviders.of(it, modelFactory).get(TrialStatusViewModel::class.java)
        }
    }
}
