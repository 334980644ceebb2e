/*
 * Hosts the onboarding navigation graph and switches to the pairing screen once permissions are
 * granted. onCreate sets the layout, finds the NavController, initializes the view model and sets
 * up extras before it inflates and assigns the graph. PermissionsFragment reaches
 * onPermissionsGranted by casting its activity to IPermissionListener.
 */
package com.ixrorio.babymonitor.view.onboarding

import android.content.Intent
import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.ixrorio.babymonitor.App
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.flow.DefaultViewModel
import com.ixrorio.babymonitor.view.base.ViewModelActivity
import com.ixrorio.babymonitor.view.onboarding.fragments.IPermissionListener
import com.ixrorio.babymonitor.view.pairing.main.PairingMainActivity

class OnBoardingActivity : ViewModelActivity<DefaultViewModel>(DefaultViewModel::class.java), IPermissionListener {

    private lateinit var navController: NavController

    override fun onPermissionsGranted() {
        // finish runs first, yet the new activity still starts, and onboarding leaves the back
        // stack, so Back from pairing does not return here.
        finish()
        startActivity(Intent(this, PairingMainActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.appComponent.injectOnBoardingActivity(this)
        setLayout(R.layout.activity_onboarding, false)
        // Needs the layout set just above, since nav_host_fragment must already exist in it.
        navController = Navigation.findNavController(this, R.id.nav_host_fragment)
        initViewModel()
        setupExtras()
        val navGraph = navController.navInflater.inflate(R.navigation.onboarding_nav_graph)
        navController.graph = navGraph
    }

    protected fun setupExtras() {
        // empty
    }

}
