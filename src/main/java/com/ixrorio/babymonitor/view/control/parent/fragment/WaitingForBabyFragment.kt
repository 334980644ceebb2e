/*
 * Waits for the child unit to connect, then sends the parent to the audio setup screen by posting
 * AudioConfig to the view model's navigation event.
 */
package com.ixrorio.babymonitor.view.control.parent.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.ixrorio.babymonitor.App
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.view.screen.ParentDestination

class WaitingForBabyFragment: ParentBaseFragment(R.layout.fragment_parent_waiting_for_baby) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are registered here, once the view exists, because they are bound to
        // viewLifecycleOwner.
        setupObservers()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        App.controlComponent?.injectWaitingForBabyFragment(this)
        super.onCreate(savedInstanceState)
    }

    override fun setupViews() {}

    override fun setupObservers() {
        viewModel.childUnitConnected.observe(viewLifecycleOwner, Observer<Boolean> {
            // Only a true value navigates; false and null leave the parent on this screen.
            if (it != null && it) {
                viewModel.navigationEvent.value = ParentDestination.AudioConfig
            }
        })
    }
}
