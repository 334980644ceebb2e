/*
 * Wraps the get-started action's id in NavDirections that carry no arguments; each call returns a
 * new instance.
 */
package com.ixrorio.babymonitor.view.onboarding.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.ixrorio.babymonitor.R

/**
 * The onboarding graph's actions.
 */
object OnboardingDirections {
    fun actionGetStarted(): NavDirections =
        ActionOnlyNavDirections(R.id.action_getStartedFragment_to_permissionsFragment)
}
