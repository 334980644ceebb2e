/*
 * Base for onboarding pages that ties each page to DefaultViewModel and a layout. It injects the
 * preference and utility helpers in onCreate and exposes the NavController of the enclosing
 * NavHostFragment.
 */
package com.ixrorio.babymonitor.view.onboarding.fragments

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.ixrorio.babymonitor.App
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper
import com.ixrorio.babymonitor.prefs.UtilsHelper
import com.ixrorio.babymonitor.flow.DefaultViewModel
import com.ixrorio.babymonitor.view.base.ViewContract
import com.ixrorio.babymonitor.view.base.ViewModelFragment

abstract class OnboardingFragment(@LayoutRes layout: Int) : ViewModelFragment<DefaultViewModel>(DefaultViewModel::class.java, layout), ViewContract {

    protected val navController: NavController
        get() = NavHostFragment.findNavController(this)

    /**
     * Both helpers are lateinit and set by injection before super.onCreate, so reading them before
     * onCreate throws.
     */
    lateinit var sharedPreferencesHelper: SharedPreferencesHelper
    lateinit var utilsHelper: UtilsHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        App.appComponent.injectOnboardingFragment(this)
        super.onCreate(savedInstanceState)
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
    }
    
}
