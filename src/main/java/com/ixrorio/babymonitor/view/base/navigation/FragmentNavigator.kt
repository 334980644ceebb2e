/*
 * Abstract navigator that swaps fragments into a single container view and tracks the current
 * Destination plus a stack of earlier ones. Subclasses implement navigateTo and use pushFragment
 * for forward moves and showFragmentBackward for backward moves; the two differ only in slide
 * direction.
 */
package com.ixrorio.babymonitor.view.base.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.view.screen.Destination
import java.util.Stack

abstract class FragmentNavigator(
    private val supportFragmentManager: FragmentManager,
    private val containerId: Int
) {
    //Represents the screen currently shown
    var currentScreen: Destination? = null
    protected var backStack = Stack<Destination>()


    abstract fun navigateTo(destination: Destination, animate: Boolean = false)

    fun reset() {
        currentScreen = null
        backStack.clear()
    }

    /**
     * Pops the whole stack, which leaves currentScreen at the oldest entry, then resets and shows
     * that screen without animation. For example, with stack [A, B] and current C, it pops B and
     * then A and shows A. With an empty stack it shows the current screen again.
     */
    fun navigateUp() {
        clearBackStack()
        currentScreen?.let {
            reset()
            navigateTo(it)
        }
    }

    fun clearBackStack() {
        while (backStack.size > 0) {
            currentScreen = backStack.pop()
        }
    }

    protected fun pushFragment(fragment: Fragment, animate: Boolean) {
        supportFragmentManager.beginTransaction().apply {
            if (animate) setCustomAnimations(
                R.anim.anim_slide_in_right,
                R.anim.anim_slide_out_left
            )
            replace(containerId, fragment)
            commit()
        }
    }

    protected fun showFragmentBackward(fragment: Fragment, animate: Boolean) {
        supportFragmentManager.beginTransaction().apply {
            if (animate) setCustomAnimations(
                R.anim.anim_slide_in_left,
                R.anim.anim_slide_out_right
            )
            replace(containerId, fragment)
            commit()
        }
    }
}
