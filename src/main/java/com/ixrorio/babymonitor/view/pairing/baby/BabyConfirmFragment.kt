/*
 * Intermediate pairing step that only navigates: Continue assigns the BabyCode destination to the
 * shared view model's navigationEvent, and back defers to the activity.
 */
package com.ixrorio.babymonitor.view.pairing.baby

import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds
import com.ixrorio.babymonitor.view.pairing.main.PairingBaseFragment
import com.ixrorio.babymonitor.view.screen.OnboardingDestination

/**
 * Confirmation step. Continue navigates to the BabyCode destination.
 */
class BabyConfirmFragment : PairingBaseFragment(R.layout.fragment_pairing_baby_confirm) {

    /**
     * No events are observed on this screen.
     */
    override fun setupObservers() {
    }

    override fun setupViews() {
        requireView().findViewById<Button>(ViewIds.continue_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                viewModel.navigationEvent.value = OnboardingDestination.BabyCode
            }
        })

        requireView().findViewById<ImageView>(ViewIds.back_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.onBackPressed()
            }
        })
    }
    /**
     * Adds nothing beyond the base class teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
