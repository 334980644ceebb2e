/*
 * Explains how the subscription works, filling the second point with a date seven days ahead, and
 * moves on to the subscription screen by posting to the shared view model's navigation event.
 */
package com.ixrorio.babymonitor.view.monetization

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds
import com.ixrorio.babymonitor.view.screen.AppScreen
import org.joda.time.DateTime

class HowItWorksFragment : MonetizationBaseFragment(R.layout.fragment_monetization_how_it_works) {

    override fun setupViews() {
        val tvPoint1 = requireView().findViewById<TextView>(ViewIds.tvReason2)
        // The date is today plus seven days in Joda's "d MMMM" pattern, day number then full month
        // name: a run on 1 March shows "8 March".
        tvPoint1.text = getString(R.string.how_it_works_point2, DateTime.now().plusDays(7).toString("d MMMM"))

        requireView().findViewById<ImageView>(ViewIds.btBack).setOnClickListener { activity?.onBackPressed() }

        requireView().findViewById<Button>(ViewIds.btContinue).setOnClickListener {
            viewModel.navigationEvent.value = AppScreen.AmyCareSubscription
        }
    }

    override fun setupObservers() {
    }
}
