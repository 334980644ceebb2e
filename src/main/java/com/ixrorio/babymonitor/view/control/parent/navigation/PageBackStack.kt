package com.ixrorio.babymonitor.view.control.parent.navigation

import androidx.fragment.app.FragmentManager
import com.ixrorio.babymonitor.view.base.navigation.FragmentNavigator
import com.ixrorio.babymonitor.view.screen.Destination
import timber.log.Timber

/**
 * Keeps its own stack of pages alongside the fragment container, so going back recreates the
 * previous page's fragment.
 */
class PageBackStack constructor(supportFragmentManager: FragmentManager, containerId: Int) : FragmentNavigator(supportFragmentManager, containerId) {

    /**
     * Shows [page].
     * With [resetStack] the back stack is reset first; otherwise the current page is put on the
     * back stack if it allows going back to it.
     *
     * @param page the page to be displayed
     */
    override fun navigateTo(page: Destination, resetStack: Boolean) {

        if (resetStack) {
            reset()
            currentScreen = page
            val fragment = page.createFragment()
            showFragmentBackward(fragment, true)
        } else if (currentScreen == null || currentScreen != page) {
            if (currentScreen == null) {
                currentScreen = page
                val fragment = page.createFragment()
                // The first page is not added to the fragment back stack.
                pushFragment(fragment, false)
            } else if (currentScreen != page) {
                if (page.hasToolbar) clearBackStack()
                // Pages that disallow going back are dropped instead of stacked, so goBack skips
                // over them.
                if (currentScreen!!.allowsBack) backStack.push(currentScreen)
                currentScreen = page
                val fragment = page.createFragment()
                pushFragment(fragment, true)
            } else {
                Timber.d("Same page was being added $currentScreen, $page")
            }
        }
    }

    /**
     * Returns true if there are no more pages to go back to on the Pages stack.
     */
    fun goBack(): Boolean {
        if (!backStack.empty()) {
            // The popped page becomes current before its fragment is recreated.
            currentScreen = backStack.pop()
            val fragment = currentScreen!!.createFragment()
            showFragmentBackward(fragment, true)
            return false
        }
        // An empty stack is reported to the caller instead of being handled here.
        return true
    }

}
