/*
 * Lets the host activity react when onboarding permissions are granted.
 */
package com.ixrorio.babymonitor.view.onboarding.fragments

interface IPermissionListener {
    fun onPermissionsGranted()
}
