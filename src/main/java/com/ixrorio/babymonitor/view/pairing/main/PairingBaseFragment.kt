/*
 * Base for the pairing screens, typed to PairingViewModel. It gets SharedPreferencesHelper from
 * the pairing component before the base onCreate runs. It also gives subclasses a way to hide the
 * soft keyboard and to keep one snackbar at a time.
 */
package com.ixrorio.babymonitor.view.pairing.main

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.ixrorio.babymonitor.App
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper
import com.ixrorio.babymonitor.flow.PairingViewModel
import com.ixrorio.babymonitor.view.base.ViewContract
import com.ixrorio.babymonitor.view.base.ViewModelFragment
import com.google.android.material.snackbar.Snackbar
import javax.inject.Inject

/**
 * Base fragment for the pairing screens.
 */
abstract class PairingBaseFragment(@LayoutRes layoutResId: Int) :
    ViewModelFragment<PairingViewModel>(PairingViewModel::class.java, layoutResId),
    ViewContract {

    /**
     * Subclasses can read this, but only showSnackbar replaces it.
     */
    var snackbar: Snackbar? = null
        private set

    @Inject
    lateinit var sharedPreferencesHelper: SharedPreferencesHelper

    protected fun hideKeyboard() {
        activity?.let {
            val inputMethodManager =
                it.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            // Uses the window token of the focused view, or of a new View when nothing in the
            // activity has focus.
            inputMethodManager.hideSoftInputFromWindow(
                (it.currentFocus ?: View(activity)).windowToken,
                0
            )
        }
    }

    protected fun showSnackbar(
        mainText: String,
        actionText: String?,
        clickListener: View.OnClickListener?,
        rootView: View
    ) {
        // Dismissing the earlier snackbar first keeps at most one from this fragment on screen.
        snackbar?.dismiss()
        // Only the listener decides the duration: with one the snackbar stays until dismissed,
        // without one it times out after the long duration.
        val snackBarDuration = if (clickListener == null) Snackbar.LENGTH_LONG else Snackbar.LENGTH_INDEFINITE
        val snackbarTmp = Snackbar.make(rootView, mainText, snackBarDuration)
            .apply {
                // The green action is added only when both the text and the listener are given.
                if (clickListener != null && actionText != null) {
                    setAction(actionText, clickListener)
                    setActionTextColor(ContextCompat.getColor(context, R.color.green))
                }
            }
        snackbarTmp.show()
        snackbar = snackbarTmp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injecting before super.onCreate means sharedPreferencesHelper is set before any
        // base-class setup runs.
        App.pairingComponent.injectPairingBaseFragment(this)
        super.onCreate(savedInstanceState)
    }
}
