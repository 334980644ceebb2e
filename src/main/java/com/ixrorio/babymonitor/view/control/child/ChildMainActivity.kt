/*
 * Screen that hosts the child-side monitoring fragments. It keeps the screen on, shows the
 * navigator's screen and binds to ChildControlLockService, whose controlUnit is passed to the view
 * model once the connection is made. View model events then drive the service: monitoring starts
 * through the bound instance, and a stop event stops the service and closes the activity.
 */
package com.ixrorio.babymonitor.view.control.child

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.WindowManager
import androidx.lifecycle.Observer
import com.ixrorio.babymonitor.App
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.di.repository.ChildStateViewModel
import com.ixrorio.babymonitor.services.ChildControlLockService
import com.ixrorio.babymonitor.view.base2.ServiceBindingActivity
import com.ixrorio.babymonitor.view.control.child.navigation.ChildFragmentNavigator

/**
 * Activity that holds the fragments for the monitoring
 */
class ChildMainActivity : ServiceBindingActivity<ChildStateViewModel>(ChildStateViewModel::class.java) {


    //Controller that manages the fragment navigation in this activity
    val navigationController by lazy {
        // Built on first access, which happens in lockNavigation after setLayout has put
        // R.id.container in place.
        ChildFragmentNavigator(
            supportFragmentManager,
            R.id.container
        )

    }

    private var controlLockService: ChildControlLockService? = null

    override fun onBackPressed() {
        // Back is consumed here because super is never called. When the main screen is shown it
        // only calls clearValue on showStopDialogEvent; otherwise it does nothing.
        if (navigationController.isShowingMain) viewModel.showStopDialogEvent.clearValue()

    }

    override val serviceIntent by lazy { Intent(this, ChildControlLockService::class.java) }

    override val serviceConnection: ServiceConnection = object : ServiceConnection {
        // Runs only after the bind made in onResume connects. Until then controlLockService is
        // null, and a start-monitoring event does nothing.
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // Bound to the service: cast the IBinder and get the service instance
            controlLockService = (service as ChildControlLockService.LocalBinder).getService()

            //Hand the service's controller to the view model
            controlLockService?.let { viewModel.setChildUnitController(it.controlUnit) }
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            controlLockService = null
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection comes after super.onCreate but before initViewModel, which reads modelFactory.
        App.appComponent.injectChildMainActivity(this)

        setLayout(R.layout.activity_baby_main, true)
        initViewModel()

        lockNavigation()

        observeEvents()

        // The keep-screen-on flag applies only while this window is visible.
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

    }

    override fun onDestroy() {
        super.onDestroy()

    }


    protected fun observeEvents() {

        viewModel.run {
            startMonitoringEvent.observe(this@ChildMainActivity, Observer {
                controlLockService?.startMonitoring()
            })

            stopMonitoringEvent.observe(this@ChildMainActivity, Observer {
                stopLockAndFinish()
            })

            finishViewEvent.observe(this@ChildMainActivity, Observer {
                // Result code 0 is the value of RESULT_CANCELED.
                setResult(0)
                finish()
            })

        }
    }

    /**
     * The running flag is cleared before stopService, so a later check of
     * ChildControlLockService.isRunning already reads false.
     */
    private fun stopLockAndFinish() {
        ChildControlLockService.isRunning = false
        stopService(serviceIntent)
        setResult(0)
        finish()


    }


    private fun lockNavigation() = navigationController.show(false)


    companion object {


    }
}
