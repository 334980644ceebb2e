package com.ixrorio.babymonitor.view.onboarding.fragments

import android.Manifest
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds
import com.ixrorio.babymonitor.prefs.PermissionRequester
import com.google.android.material.snackbar.Snackbar

class PermissionsFragment : OnboardingFragment(R.layout.fragment_onboarding_permissions), PermissionRequester.PermissionCallback {

    private lateinit var permissionHelper: PermissionRequester
    private var snackbar: Snackbar? = null

    /**
     * Dismisses the previous snackbar first, because indefinite snackbars would otherwise stack.
     */
    private fun showSettingsSnackbar() {
        snackbar?.dismiss()
        activity?.let { act ->
            snackbar = utilsHelper.showSnackbar(requireView().findViewById<RelativeLayout>(ViewIds.root_container),
                    R.string.camera_audio_permissions,
                    Snackbar.LENGTH_INDEFINITE,
                    R.string.go_to_settings) {
                utilsHelper.openSettings(act)
            }
            snackbar?.show()
        }
    }

    private fun showTryAgainSnackbar() {
        snackbar?.dismiss()
        snackbar = utilsHelper.showSnackbar(requireView().findViewById<RelativeLayout>(ViewIds.root_container),
                R.string.camera_audio_permissions,
                Snackbar.LENGTH_INDEFINITE,
                R.string.try_again) {
                    // Asks for both permissions again after the user was shown the rationale.
                    permissionHelper.requestPermissions2(this)
                }
        snackbar?.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // An indefinite snackbar would outlive the view it is attached to, so it is dismissed
        // here.
        snackbar?.dismiss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Built here because it needs the activity. activity!! throws if the fragment is detached.
        permissionHelper = PermissionRequester(
                REQUEST_CODE_PERMISSIONS,
                listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA),
                activity!!,
                this
        )
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The request code is not checked here. Every result goes to the helper.
        permissionHelper.onRequestPermissionsResult2(permissions, grantResults)
    }

    override fun onRationaleNeeded(pendingPermissions: List<String>) {
        showTryAgainSnackbar()
    }

    override fun onPermissionsGranted() {
        // The completion flag is saved before the host activity takes over and finishes.
        sharedPreferencesHelper.isNewOnboardingCompleted = true
        (activity as IPermissionListener).onPermissionsGranted()
    }

    /**
     * Both here and on permanent denial, the only remaining route is the system settings screen.
     */
    override fun onPermissionsNotRequired() {
        showSettingsSnackbar()
    }

    override fun onPermissionsPermanentlyDenied() {
        showSettingsSnackbar()
    }

    override fun setupViews() {
        requireView().findViewById<Button>(ViewIds.btAllow).setOnClickListener { permissionHelper.requestPermissions2(this) }
        requireView().findViewById<ImageView>(ViewIds.ivBack).setOnClickListener { activity?.onBackPressed() }
    }

    override fun setupObservers() {
        // empty
    }

    companion object {

        private const val REQUEST_CODE_PERMISSIONS = 10002

    }
}
