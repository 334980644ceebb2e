package com.ixrorio.babymonitor.view.screen

import androidx.fragment.app.Fragment

/**
 * Defines a navigable screen destination in the app.
 */
interface Destination {

    /**
     * Creates the Fragment instance associated with this screen.
     */
    fun createFragment(): Fragment

    /**
     * False unless a screen overrides it.
     */
    val hasToolbar: Boolean
        get() = false

    /**
     * False unless a screen overrides it.
     */
    val isRoot: Boolean
        get() = false

    /**
     * True unless a screen overrides it.
     */
    val allowsBack: Boolean
        get() = true
}
