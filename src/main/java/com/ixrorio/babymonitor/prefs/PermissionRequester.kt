package com.ixrorio.babymonitor.prefs

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ixrorio.babymonitor.App
import timber.log.Timber

/**
 * Helper class for getting Android prompting permission requests in easy and consistent manner.
 * It uses callbacks to notify the caller of different outcomes of the permission prompt.
 */
class PermissionRequester(
    private val requestCode: Int,
    private val neededPermissions: List<String>,
    private val activity: FragmentActivity,
    private val callback: PermissionCallback?
) {

    companion object {
        /**
         * Checks if authorized by inspecting necessary permissions.
         */
        fun arePermissionsGranted(neededPermissions: List<String>): Boolean {
            Timber.d("checkPermissions()")

            // If the application context is no longer alive, this reports not granted rather than
            // throwing.
            val context: Context = App.contextReference.get() ?: return false

            // Runtime permissions exist only from API 23 (M). Below that, install-time grants
            // count as granted, and so does an empty list.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || neededPermissions.isEmpty() || let {
                val notGrantedPermissions: MutableList<String> = ArrayList()
                for (permission in neededPermissions) {
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        notGrantedPermissions.add(permission)
                    }
                }
                notGrantedPermissions
            }.isEmpty()
        }
    }

    fun requestPermissions(fragment: Fragment?) {
        Timber.d("checkAndRequestPermission()")
        // In this branch the callback fires synchronously and no prompt is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || neededPermissions.isEmpty()) {
            // None permissions needed OR lower then 23 - granted
            callback?.onPermissionsGranted()

        } else {
            // make a list from needed SDK safe permissions
            val notGrantedPermissions: MutableList<String> = ArrayList()
            for (permission in neededPermissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    notGrantedPermissions.add(permission)
                }
            }
            if (notGrantedPermissions.isEmpty()) {
                // All granted. No purpose to warn the user
                callback?.onPermissionsGranted()
            } else {
                // Some needed permissions are missing. Request them
                requestPermissionsWith(notGrantedPermissions, requestCode, fragment)
            }
        }
    }

    /**
     * permissions and grantResults are read by index, so they must be the matching arrays, in the
     * same order, from the platform callback.
     */
    fun onRequestPermissionsResult(permissions: Array<String>, grantResults: IntArray) {
        Timber.d("onRequestPermissionsResult($grantResults)")
        // Android delivers empty result arrays when the request is interrupted, and that case is
        // reported as onPermissionsNotRequired.
        if (grantResults.isNotEmpty()) {

            // Check if negative results are only of common denied (they need rationale)
            // or there are at least one which is 'Do not show again'
            val rationales: MutableList<String> = ArrayList()

            for (index in permissions.indices
                .filter { grantResults[it] != PackageManager.PERMISSION_GRANTED }) {
                // After a denial, false here means the user chose not to be asked again. The first
                // such permission ends the loop and reports permanent denial, so any rationales
                // collected so far are dropped.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[index])) {
                    rationales.add(permissions[index])
                } else {
                    callback?.onPermissionsPermanentlyDenied()
                    return
                }
            }

            if (rationales.isNotEmpty()) {

                // Let the caller explain the denied permissions
                callback?.onRationaleNeeded(rationales)
            } else {
                // all granted
                callback?.onPermissionsGranted()
            }
        } else {
            callback?.onPermissionsNotRequired()
        }
    }

    private fun requestPermissionsWith(
        permissions: List<String>,
        requestCode: Int,
        fragment: Fragment?
    ) {
        Timber.d("requestPermissions($permissions, $requestCode")
        // With a fragment, the result arrives in that fragment's onRequestPermissionsResult,
        // otherwise in the activity's. The caller must match requestCode there and forward the
        // arrays to onRequestPermissionsResult.
        fragment?.requestPermissions(permissions.toTypedArray(), requestCode)
            ?: ActivityCompat.requestPermissions(
                activity,
                permissions.toTypedArray(),
                requestCode
            )
    }

    /**
     * The interface the caller activity must implement in order to get the callback result.
     */
    interface PermissionCallback {
        fun onPermissionsNotRequired()
        fun onPermissionsGranted()

        /**
         * Called if one or more permissions are permanently not granted by the user.
         * The only option for the user in this case is to try change each one in the App's settings screen.
         */
        fun onPermissionsPermanentlyDenied()

        /**
         * Called on cases where at least one request denied. The user has an option to allow, but he must learn
         * why these permissions are needed. Therefore app should warn him and call this again when ready.
         *
         * @param rationales - list of rationales permissions that needs explanation.
         */
        fun onRationaleNeeded(rationales: List<String>)
    }
}
