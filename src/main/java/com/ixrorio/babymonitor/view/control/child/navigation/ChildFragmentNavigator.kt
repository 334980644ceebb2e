/*
 * Replaces the content of the given container with a new ChildControlFragment through the fragment
 * manager, with an optional slide animation. The screen enum has only one value, so isShowingMain
 * is always true.
 */
package com.ixrorio.babymonitor.view.control.child.navigation

import androidx.fragment.app.FragmentManager
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.view.control.child.base.ChildControlFragment

class ChildFragmentNavigator(
    private val fragmentManager: FragmentManager,
    private val containerId: Int
) {
    private var currentScreen = ChildScreen.main

    enum class ChildScreen {
        main
    }

    val isShowingMain: Boolean
        get() = when (currentScreen) {
            ChildScreen.main -> true
        }

    fun show(animate: Boolean) {
        currentScreen = ChildScreen.main
        fragmentManager.beginTransaction().apply {
            if (animate) {
                setCustomAnimations(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left)
            }
            // No addToBackStack call is made, so Back does not bring back the previous fragment.
            replace(containerId, ChildControlFragment())
        }.commit()
    }
}
