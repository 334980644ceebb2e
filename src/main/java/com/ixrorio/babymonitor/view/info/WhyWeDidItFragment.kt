package com.ixrorio.babymonitor.view.info

import android.widget.Button
import android.widget.ImageView
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds
import com.ixrorio.babymonitor.flow.SubscriptionViewModel
import com.ixrorio.babymonitor.view.monetization.MonetizationBaseFragment
import com.ixrorio.babymonitor.view.screen.AppScreen

class WhyWeDidItFragment : MonetizationBaseFragment(R.layout.fragment_why_we_did_it) {

    override fun setupObservers() {
    }

    override fun setupViews() {
        requireView().apply {
            requireView().findViewById<ImageView>(ViewIds.btBack).apply {
                setOnClickListener {
                    // Does nothing when the fragment is detached, because activity is null.
                    activity?.onBackPressed()
                }
            }
            requireView().findViewById<Button>(ViewIds.btContinue).apply {
                // Both buttons cast to SubscriptionViewModel and throw if the view model is of
                // another type. Continue leads to ThankYou.
                setOnClickListener {
                    (viewModel as SubscriptionViewModel).navigationEvent.value = AppScreen.ThankYou
                }
            }
            requireView().findViewById<Button>(ViewIds.btQuestion).apply {
                setOnClickListener {
                    // The click is logged before navigating to HelpDesk.
                    firebaseLogHelper.trackWhyWeDidItQuestions()
                    (viewModel as SubscriptionViewModel).navigationEvent.value = AppScreen.HelpDesk
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
