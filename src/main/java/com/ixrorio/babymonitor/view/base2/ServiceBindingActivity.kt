/*
 * Base activity that keeps a service running and bound while it is shown. On every resume it
 * starts the subclass's serviceIntent if neither the parent nor the child lock service reports
 * itself running, then binds with BIND_AUTO_CREATE. The binding is released only in onDestroy.
 */
package com.ixrorio.babymonitor.view.base2

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import androidx.lifecycle.ViewModel
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper
import com.ixrorio.babymonitor.prefs.UtilsHelper
import com.ixrorio.babymonitor.services.ChildControlLockService
import com.ixrorio.babymonitor.services.ParentControlLockService
import com.ixrorio.babymonitor.view.base.ViewModelActivity
import javax.inject.Inject

abstract class ServiceBindingActivity<T : ViewModel>(modelClass: Class<T>) : ViewModelActivity<T>(modelClass) {

    protected abstract val serviceIntent: Intent
    protected abstract val serviceConnection: ServiceConnection


    @Inject
    lateinit var  sharedPreferencesHelper : SharedPreferencesHelper
    @Inject
    lateinit var utilsHelper: UtilsHelper


    /**
     * Holds the result of bindService, so unbindService is called only after a bind that
     * succeeded.
     */
    private var isBound = false

    private fun bindLockService() {
        isBound = this.bindService(
            serviceIntent,
            serviceConnection,
            Context.BIND_AUTO_CREATE
        )

    }

    private fun unbindLockService() {
        if (isBound) {
            isBound = false
            unbindService(serviceConnection)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unbindLockService()
    }

    override fun onResume() {
        super.onResume()


        /**
         * Logic if the Child/Parent services are not running in background
         */
        if (!ParentControlLockService.isRunning && !ChildControlLockService.isRunning) {
            // From Android O onward, a service started from the background must use
            // startForegroundService, and the service then has to call startForeground shortly
            // afterwards.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) startForegroundService(serviceIntent)
            else startService(serviceIntent)
        }

        bindLockService()
    }
}
