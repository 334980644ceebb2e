/*
 * Shows pairing screens in a container and keeps its own history of Destinations for back
 * navigation, built on FragmentNavigator. navigateTo takes one of three paths: a restart when
 * addToBackStack is true, a plain push for the first screen, or a push that first records the
 * current screen. navigateBack pops that history, and when it returns true the caller must handle
 * leaving the flow.
 */
package com.ixrorio.babymonitor.view.pairing.navigation

import androidx.fragment.app.FragmentManager
import com.ixrorio.babymonitor.view.base.navigation.FragmentNavigator
import com.ixrorio.babymonitor.view.screen.Destination

class PairingNavigator(supportFragmentManager: FragmentManager, containerId: Int) :
        FragmentNavigator(supportFragmentManager, containerId) {

    /**
     * Here the flag does not record history; true starts over from page and shows it with the
     * backward transition.
     */
    override fun navigateTo(page: Destination, addToBackStack: Boolean) {
        if (addToBackStack) {
            reset()
            currentScreen = page
            showFragmentBackward(page.createFragment(), true)
        } else if (currentScreen == null) {
            currentScreen = page
            pushFragment(page.createFragment(), false)
        } else {
            if (page.hasToolbar) {
                clearBackStack()
            }
            // Screens that disallow back are never recorded, so back skips them: with A (allows
            // back), then B (disallows), then C, back from C returns to A.
            if (currentScreen!!.allowsBack) {
                backStack.add(currentScreen!!)
            }
            currentScreen = page
            pushFragment(page.createFragment(), true)
        }
    }

    // Returns true when there is no previous screen left to return to
    fun navigateBack(): Boolean {
        var goBack = true
        if (!backStack.empty()) {
            // The restored screen gets a freshly created fragment from its Destination.
            currentScreen = backStack.pop()
            showFragmentBackward(currentScreen!!.createFragment(), true)
            goBack = false
        }
        return goBack
    }
}
