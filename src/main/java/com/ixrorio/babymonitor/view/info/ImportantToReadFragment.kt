/*
 * Shows a screen whose hand image, title, description and Why button fade in one after another
 * once the layout is ready. The Why button logs an analytics event and then asks the shared view
 * model to open the WhyWeDidIt screen. Navigation goes through viewModel.navigationEvent, not
 * through a fragment transaction here.
 */
package com.ixrorio.babymonitor.view.info

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds
import com.ixrorio.babymonitor.view.monetization.MonetizationBaseFragment
import com.ixrorio.babymonitor.view.screen.AppScreen

class ImportantToReadFragment : MonetizationBaseFragment(R.layout.fragment_important_to_read) {

    override fun setupObservers() {
    }

    override fun setupViews() {
        requireView().apply {
            // The listener is attached right away, so the button works as soon as it shows. Each
            // click logs first and then posts the navigation event.
            requireView().findViewById<Button>(ViewIds.btWhy).apply {
                setOnClickListener {
                    firebaseLogHelper.trackOldUsersImportantToRead()
                    viewModel.navigationEvent.value = AppScreen.WhyWeDidIt
                }
            }
            findViewById<ConstraintLayout>(ViewIds.clRoot).apply {
                // Deferred with post so the transition runs after the root has been attached and
                // laid out, not during view setup.
                post {
                    // Each view fades in 800 ms after the previous one
                    val activateHand = Fade()
                    activateHand.startDelay = 0
                    activateHand.duration = 500
                    activateHand.addTarget(requireView().findViewById<ImageView>(ViewIds.ivHand))
                    val activateTitle = Fade()
                    // Staggered schedule: hand 0 to 500 ms, title 800 to 1300 ms, description 1600
                    // to 2100 ms, button 2400 to 2900 ms. The whole sequence takes 2.9 s.
                    activateTitle.startDelay = 800
                    activateTitle.duration = 500
                    activateTitle.addTarget(requireView().findViewById<TextView>(ViewIds.tvTitle))
                    val activateDescription = Fade()
                    activateDescription.startDelay = (1600)
                    activateDescription.duration = 500
                    activateDescription.addTarget(requireView().findViewById<TextView>(ViewIds.tvDescription))
                    val activateButton = Fade()
                    activateButton.startDelay = (2400)
                    activateButton.duration = 500
                    activateButton.addTarget(requireView().findViewById<Button>(ViewIds.btWhy))

                    val transitionSet = TransitionSet()
                    transitionSet.addTransition(activateHand)
                    transitionSet.addTransition(activateTitle)
                    transitionSet.addTransition(activateDescription)
                    transitionSet.addTransition(activateButton)

                    // This call must come before the visibility changes below. It records the
                    // current state of clRoot and animates whatever changes next, so setting
                    // VISIBLE first would skip the fades. The four views must start out not
                    // visible for anything to fade in.
                    TransitionManager.beginDelayedTransition(
                        requireView().findViewById(ViewIds.clRoot),
                        transitionSet
                    )

                    requireView().findViewById<ImageView>(ViewIds.ivHand).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(ViewIds.tvTitle).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(ViewIds.tvDescription).visibility = View.VISIBLE
                    requireView().findViewById<Button>(ViewIds.btWhy).visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
