/*
 * Shows a closing thank-you screen with two actions: the back image goes through the activity's
 * back handling, and Continue hands off to viewModel.onDismiss.
 */
package com.ixrorio.babymonitor.view.info

import android.widget.Button
import android.widget.ImageView
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds
import com.ixrorio.babymonitor.view.monetization.MonetizationBaseFragment

class ThankYouFragment : MonetizationBaseFragment(R.layout.fragment_thank_you) {

    override fun setupObservers() {
    }

    override fun setupViews() {
        requireView().apply {
            requireView().findViewById<ImageView>(ViewIds.btBack).apply {
                setOnClickListener {
                    // When the fragment has no attached activity, this call is skipped.
                    activity?.onBackPressed()
                }
            }
            requireView().findViewById<Button>(ViewIds.btContinue).apply {
                setOnClickListener {
                    viewModel.onDismiss()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
