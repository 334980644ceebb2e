/*
 * Shows the monetization onboarding page, where either of two buttons moves on to the next step. A
 * read-more group is hidden once the user scrolls near the end of the content. setupViews
 * registers a scroll listener on the tree observer, and onDestroyView removes it.
 */
package com.ixrorio.babymonitor.view.onboarding.fragments

import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ScrollView
import androidx.constraintlayout.widget.Group
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds

class GetStartedFragment : OnboardingFragment(R.layout.fragment_onboarding_monetization) {

    private lateinit var scrollListener: ViewTreeObserver.OnScrollChangedListener

    override fun setupViews() {
        // Both buttons navigate with the same action.
        requireView().findViewById<Button>(ViewIds.btStartWithAmy1).setOnClickListener { navController.navigate(OnboardingDirections.actionGetStarted()) }
        requireView().findViewById<Button>(ViewIds.btStartWithAmy2).setOnClickListener { navController.navigate(OnboardingDirections.actionGetStarted()) }

        val scrollView = requireView().findViewById<ScrollView>(ViewIds.scrollView2)
        // Measures how far the content bottom lies below a point one fifth of the way down the
        // viewport. For example, with height 1000 and content bottom 2400, scrollY 1300 gives diff
        // 2400 - (200 + 1300) = 900, which is at most 1000, so the group hides. scrollY 0 gives
        // 2200, so it shows again.
        scrollListener = ViewTreeObserver.OnScrollChangedListener {
            val view = scrollView.getChildAt(0)
            val diff = view.bottom - (scrollView.height / 5 + scrollView.scrollY)
            if (diff <= scrollView.height) {
                updateReadMoreVisibility(View.GONE)
            } else {
                updateReadMoreVisibility(View.VISIBLE)
            }
        }
        scrollView.viewTreeObserver.addOnScrollChangedListener(scrollListener)
    }

    private fun updateReadMoreVisibility(newVisibility: Int) {
        requireView().findViewById<Group>(ViewIds.gReadMore).let { group ->
            if(group.visibility != newVisibility) {
                group.visibility = newVisibility
            }
        }
    }

    override fun setupObservers() {
        // empty
    }

    override fun onDestroyView() {
        // The view has left the window by now, so the listener comes off the window's observer
        requireActivity().window.decorView.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
        super.onDestroyView()
    }
}
