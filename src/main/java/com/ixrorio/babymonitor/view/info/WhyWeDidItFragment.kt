/*
 * Shows the explanation screen that ImportantToRead leads to, with three exits: back through the
 * activity, Continue to ThankYou, and a question button that logs an analytics event and then
 * opens HelpDesk. The forward moves are requests written to viewModel.navigationEvent.
 */
package com.ixrorio.babymonitor.view.info

import android.widget.Button
import android.widget.ImageView
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds
import com.ixrorio.babymonitor.view.monetization.MonetizationBaseFragment
import com.ixrorio.babymonitor.view.screen.AppScreen

class WhyWeDidItFragment : MonetizationBaseFragment(R.layout.fragment_why_we_did_it) {

    override fun setupObservers() {
    }

    override fun setupViews() {
        requireView().apply {
            requireView().findViewById<ImageView>(ViewIds.btBack).apply {
                setOnClickListener {
                    // Skipped when the fragment has no activity.
                    activity?.onBackPressed()
                }
            }
            requireView().findViewById<Button>(ViewIds.btContinue).apply {
                // Continue leads to ThankYou.
                setOnClickListener {
                    viewModel.navigationEvent.value = AppScreen.ThankYou
                }
            }
            requireView().findViewById<Button>(ViewIds.btQuestion).apply {
                setOnClickListener {
                    // Logged before navigating, so the event is recorded on each tap of the
                    // question button.
                    firebaseLogHelper.trackWhyWeDidItQuestions()
                    viewModel.navigationEvent.value = AppScreen.HelpDesk
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
