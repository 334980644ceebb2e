/*
 * Hosts the pairing and onboarding screens in R.id.container through PairingNavigator, choosing
 * the first screen from the stored group id and usedAs value. It observes PairingViewModel and an
 * activity-scoped SubscriptionViewModel, and turns their events into navigation, toasts, the
 * update overlay, stopping a control-lock service, or starting the child or parent activity with
 * request code 420. onActivityResult only stores the result for that request, and the next
 * onResume acts on it by rebuilding the screen stack and maybe showing a rate-us dialog or problem
 * info. initViewModel must run before observeViewModels, which reads the lateinit
 * monetizationViewModel.
 */
package com.ixrorio.babymonitor.view.pairing.main

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ixrorio.babymonitor.App
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper
import com.ixrorio.babymonitor.prefs.UtilsHelper
import com.ixrorio.babymonitor.flow.PairingViewModel
import com.ixrorio.babymonitor.flow.SubscriptionViewModel
import com.ixrorio.babymonitor.services.ChildControlLockService
import com.ixrorio.babymonitor.services.ParentControlLockService
import com.ixrorio.babymonitor.utils.uiComponents.dialogs2.RateUsDialog
import com.ixrorio.babymonitor.view.base.ViewModelActivity
import com.ixrorio.babymonitor.view.control.child.ChildMainActivity
import com.ixrorio.babymonitor.view.control.parent.ParentMainActivity
import com.ixrorio.babymonitor.view.onboarding.fragments.IPermissionListener
import com.ixrorio.babymonitor.view.pairing.navigation.PairingNavigator
import com.ixrorio.babymonitor.view.screen.AppScreen
import com.ixrorio.babymonitor.view.screen.OnboardingDestination
import javax.inject.Inject

@Suppress("MoveLambdaOutsideParentheses")
class PairingMainActivity : ViewModelActivity<PairingViewModel>(PairingViewModel::class.java),
    IPermissionListener {

    /**
     * After permissions are granted, the back step goes through the navigator exactly as a user's
     * back press would.
     */
    override fun onPermissionsGranted() {
        onBackPressed()
    }

    /**
     * Set for request 420 in onActivityResult, and cleared in onResume once handleResultNavigation
     * has used pendingResultCode.
     */
    private var resultPending = false
    private var pendingResultCode = 0

    @Inject
    lateinit var sharedPreferencesHelper: SharedPreferencesHelper

    @Inject
    lateinit var utilsHelper: UtilsHelper

    private lateinit var monetizationViewModel: SubscriptionViewModel
    private var rateUsDialog: Dialog? = null

    private val navigationController by lazy {
        PairingNavigator(supportFragmentManager, R.id.container)
    }

    override fun initViewModel() {
        super.initViewModel()
        // Using the activity as store owner means PairingMainFragment's
        // ViewModelProviders.of(activity, modelFactory) call returns this same instance.
        monetizationViewModel = ViewModelProviders.of(this, modelFactory)
            .get(SubscriptionViewModel::class.java)
    }

    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 420 is the request code startRoleActivity uses, and its result is only recorded here so
        // onResume can act on it. Other request codes get the default handling.
        if (requestCode == 420) {
            resultPending = true
            pendingResultCode = resultCode
        } else
            super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // The default activity back handling runs only when navigateBack() returns true.
        if (navigationController.navigateBack())
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before navigateToInitialScreen and the update button listener,
        // which read sharedPreferencesHelper and utilsHelper.
        App.pairingComponent.injectPairingMainActivity(this)
        setLayout(R.layout.activity_pairing, true)
        // Must precede observeViewModels, because reading the lateinit monetizationViewModel
        // earlier would throw UninitializedPropertyAccessException.
        initViewModel()
        setupUpdateButton()
        observeViewModels()
        navigateToInitialScreen()
        viewModel.handleStartupFlags(
            ChildControlLockService.isRunning,
            ParentControlLockService.isRunning
        )
    }

    override fun onResume() {
        super.onResume()
        // A recorded result is handled once, and the flag is then cleared so later resumes don't
        // repeat it.
        if (resultPending) {
            handleResultNavigation()
            resultPending = false
        }
        // These two calls run on every resume, not only the first.
        viewModel.refreshRemoteConfig()
        viewModel.checkPermissions()
    }

    private fun showRateUsDialog() {
        // Clears isFirstTimeAfterConnection. Any earlier dialog is dismissed so only one is kept,
        // and setCancelable(false) stops the back key or an outside tap from cancelling it.
        sharedPreferencesHelper.isFirstTimeAfterConnection = false
        rateUsDialog?.dismiss()
        val dialog = RateUsDialog(this).also { it.setCancelable(false) }
        dialog.show()
        rateUsDialog = dialog
    }

    // 1: child device, 2: parent device
    private fun stopControlLockService(lastInfoShown: Int) {
        // Any value other than 1 or 2 stops nothing.
        when (lastInfoShown) {
            1 -> stopService(
                Intent(this, ChildControlLockService::class.java)
            )
            2 -> stopService(
                Intent(this, ParentControlLockService::class.java)
            )
        }
    }

    private fun continueFlow() {
        // Example: when onboarding is completed and hasSeenInfo isn't Done, it marks Done and goes
        // up. Otherwise usedAs 2 sends pairing result 2, and any other usedAs clears the back
        // stack and opens ParentConfirm.
        if (isPairingInProgress()) {
            // hasSeenInfo is marked Done before the flow finishes.
            sharedPreferencesHelper.hasSeenInfo =
                SharedPreferencesHelper.InfoStatus.Done
            // After the Done write, isPairingInProgress() returns false for later calls.
            navigationController.navigateUp()
        } else {
            val hasPairingData = sharedPreferencesHelper.usedAs == 2
            if (hasPairingData)
                viewModel.sendPairingResult(2)
            else {
                navigationController.clearBackStack()
                navigationController.navigateTo(
                    OnboardingDestination.ParentConfirm
                )
            }
        }
    }

    private fun handleResultNavigation() {
        // Reset first, then the same choice as navigateToInitialScreen: a stored groupId with
        // usedAs 1 gives ContinueBaby, 2 gives ContinueParent and anything else gives Main, while
        // no groupId gives Main. Example: groupId set and usedAs 3 gives Main.
        navigationController.reset()
        if (sharedPreferencesHelper.groupId != null)
            when (sharedPreferencesHelper.usedAs) {
                1 ->
                    navigationController.navigateTo(
                        OnboardingDestination.ContinueBaby
                    )
                2 ->
                    navigationController.navigateTo(
                        OnboardingDestination.ContinueParent
                    )
                else -> navigationController.navigateTo(
                    OnboardingDestination.Main
                )
            }
        else navigationController.navigateTo(
            OnboardingDestination.Main
        )
        // Code 1 opens the rate-us dialog and 3 opens problem info, while other codes add nothing
        // on top of the navigation.
        when (pendingResultCode) {
            1 -> showRateUsDialog()
            3 -> monetizationViewModel.onProblemInfoClicked()
        }
        // Resetting to 0 keeps an old code from being acted on by a later result.
        pendingResultCode = 0
    }

    private fun navigateToInitialScreen() {
        navigationController.reset()
        if (sharedPreferencesHelper.groupId != null)
            when (sharedPreferencesHelper.usedAs) {
                1 ->
                    navigationController.navigateTo(
                        OnboardingDestination.ContinueBaby
                    )
                2 ->
                    navigationController.navigateTo(
                        OnboardingDestination.ContinueParent
                    )
                else -> navigationController.navigateTo(
                    OnboardingDestination.Main
                )
            }
        else navigationController.navigateTo(
            OnboardingDestination.Main
        )
        // Users onboarded before monetization see the info screens until the flow is Done.
        if (isPairingInProgress()) navigationController.navigateTo(AppScreen.ImportantToRead)
    }

    /**
     * Each observer has this activity as lifecycle owner, so LiveData delivers events only while
     * the activity is at least started.
     */
    protected fun observeViewModels() {
        viewModel.apply {
            // unpairEvent and pairingResultEvent both open the role activity, and the
            // "after_pairing" extra is true for unpair events and false for pairing results.
            unpairEvent.observe(
                this@PairingMainActivity,
                Observer { startRoleActivity(it, isUnpaired = true) })
            refreshEvent.observe(
                this@PairingMainActivity,
                Observer { showMqttErrorToast() })
            pairingResultEvent.observe(
                this@PairingMainActivity,
                Observer { startRoleActivity(it, isUnpaired = false) })
            // The emitted value goes to stopControlLockService, so only 1 or 2 stops a service.
            pairingStatusEvent.observe(
                this@PairingMainActivity,
                Observer { stopControlLockService(it) })
            updateRequiredLive.observe(
                this@PairingMainActivity,
                Observer {
                    val overlay = findViewById<FrameLayout>(ViewIds.new_version_overlay)
                    overlay.isVisible = it
                })
        }
        viewModel.navigationEvent.observe(
            this@PairingMainActivity,
            Observer {
                // Pairing navigation passes isRoot, while SubscriptionViewModel navigation relies
                // on navigateTo's default second argument.
                navigationController.navigateTo(it, it.isRoot)
            })
        monetizationViewModel.navigationEvent.observe(
            this@PairingMainActivity,
            Observer {
                navigationController.navigateTo(it)
            })
        // successEvent and closeEvent both end in continueFlow, so success and close lead to the
        // same next screen.
        monetizationViewModel.successEvent.observe(
            this@PairingMainActivity,
            Observer { continueFlow() })
        monetizationViewModel.dismissEvent.observe(
            this@PairingMainActivity,
            Observer {
                navigationController.apply {
                    clearBackStack()
                    navigateTo(AppScreen.RoadMap)
                }
            })
        monetizationViewModel.closeEvent.observe(
            this@PairingMainActivity,
            Observer { continueFlow() })
    }

    /**
     * 1 starts ChildMainActivity and 2 starts ParentMainActivity, both with request 420 so their
     * result comes back through onActivityResult. Null or any other value starts nothing, but the
     * fade transition override still runs.
     */
    private fun startRoleActivity(lastInfoShown: Int?, isUnpaired: Boolean) {
        when (lastInfoShown) {
            1 ->
                Intent(this, ChildMainActivity::class.java)
                    .putExtra("after_pairing", isUnpaired)
                    .also { startActivityForResult(it, 420) }
            2 ->
                Intent(this, ParentMainActivity::class.java)
                    .putExtra("after_pairing", isUnpaired)
                    .also { startActivityForResult(it, 420) }
        }
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    private fun showMqttErrorToast() {
        Toast.makeText(this, getString(R.string.mqtt_pairing_error), Toast.LENGTH_LONG).show()
    }

    private fun setupUpdateButton() {
        (findViewById(ViewIds.update_button) as Button).apply {
            setOnClickListener { utilsHelper.openAppInStore(this@PairingMainActivity) }
        }
    }

    /**
     * True only when onboarding is completed and hasSeenInfo isn't Done yet. It turns false once
     * continueFlow writes Done.
     */
    private fun isPairingInProgress(): Boolean =
        sharedPreferencesHelper.isOnboardingCompleted &&
                sharedPreferencesHelper.hasSeenInfo != SharedPreferencesHelper.InfoStatus.Done
}
