/*
 * Pairing screen where this device enters a code and sends it to the shared view model's
 * pairWithCode, then reacts to that view model's error, pairing-done and loading events. Errors
 * turn into a retry snackbar that resubmits the field's current text. The snackbar from the base
 * class is dismissed on editing, on back and on view teardown.
 */
package com.ixrorio.babymonitor.view.pairing.baby

import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.transition.TransitionManager
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds
import com.ixrorio.babymonitor.model.network.exceptions.InvalidCodeException
import com.ixrorio.babymonitor.utils.uiComponents.pinCode.CodeEditText
import com.ixrorio.babymonitor.view.pairing.main.PairingBaseFragment
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class BabyCodeFragment : PairingBaseFragment(R.layout.fragment_pairing_baby_code) {

    override fun setupViews() {
        // Editing the code again removes any pending error snackbar, so a stale retry prompt is
        // not left on screen.
        requireView().findViewById<CodeEditText>(ViewIds.code_edit_text).clearingAction = {
            snackbar?.dismiss()
        }

        requireView().findViewById<CodeEditText>(ViewIds.code_edit_text).action = { code ->
            if (code != null) {
                viewModel.pairWithCode(code)
            }
        }

        requireView().findViewById<ImageView>(ViewIds.back_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hideKeyboard()
                snackbar?.dismiss();
                activity?.onBackPressed()
            }
        })
    }

    override fun setupObservers() {
        viewModel.errorEvent.observe(viewLifecycleOwner, object : Observer<Throwable> {
            override fun onChanged(error: Throwable?) {
                // Only these three error types produce a snackbar; any other Throwable, or null,
                // leaves the screen unchanged. Each retry reads the field when clicked rather than
                // reusing the code that failed.
                when (error) {
                    is UnknownHostException -> {
                        showSnackbar(getString(R.string.no_internet), getString(R.string.retry), object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // If the field's text is null, the retry throws a
                                // NullPointerException instead of calling pairWithCode.
                                viewModel.pairWithCode(requireView().findViewById<CodeEditText>(ViewIds.code_edit_text).getText() ?: throw NullPointerException())
                            }
                        }, requireView().findViewById<FrameLayout>(ViewIds.root_layout))
                    }

                    is SocketTimeoutException -> {
                        showSnackbar(getString(R.string.no_server_connection), getString(R.string.retry), object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                viewModel.pairWithCode(requireView().findViewById<CodeEditText>(ViewIds.code_edit_text).getText() ?: throw NullPointerException())
                            }
                        }, requireView().findViewById<FrameLayout>(ViewIds.root_layout))
                    }

                    is InvalidCodeException -> {
                        showSnackbar(getString(R.string.invalid_code), getString(R.string.retry), object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                viewModel.pairWithCode(requireView().findViewById<CodeEditText>(ViewIds.code_edit_text).getText() ?: throw NullPointerException())
                            }
                        }, requireView().findViewById<FrameLayout>(ViewIds.root_layout))
                    }
                }
            }
        })

        viewModel.pairingDoneEvent.observe(viewLifecycleOwner, object : Observer<Void?> {
            override fun onChanged(v: Void?) {
                hideKeyboard()
            }
        })

        viewModel.loadingEvent.observe(viewLifecycleOwner, object : Observer<Boolean?> {
            override fun onChanged(isLoading: Boolean?) {
                // Null loading values are skipped. INVISIBLE rather than GONE keeps the
                // container's space, so the layout does not shift while the transition animates.
                if (isLoading != null) {
                    TransitionManager.beginDelayedTransition(requireView().findViewById(ViewIds.progress_container_animated))
                    requireView().findViewById<LinearLayout>(ViewIds.progress_container).visibility = if (isLoading) View.VISIBLE else View.INVISIBLE
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Stretch the subroot layout to the root layout's size once it has been laid out
        val resizeObserver = requireView().findViewById<FrameLayout>(ViewIds.root_layout)?.viewTreeObserver
        // The !! throws if root_layout is missing; if the observer is no longer alive, no listener
        // is added.
        if (resizeObserver!!.isAlive) {
            resizeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                // Runs after layout so the root has real sizes: a root laid out at 1080 by 1920
                // pixels gives the subroot fixed 1080 by 1920 params. The listener then removes
                // itself so later passes don't reapply them; if the view is gone, it stays
                // registered and tries again on the next pass.
                override fun onGlobalLayout() {
                    val v = view?.findViewById<FrameLayout>(ViewIds.root_layout)
                    if (v != null) {
                        val params = FrameLayout.LayoutParams(v.width, v.height)
                        val root = requireView().findViewById<ConstraintLayout>(ViewIds.subroot_layout)
                        root.layoutParams = params
                        v.requestLayout()
                        v.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }


            })
        }
    }

    override fun onDestroyView() {
        // Dismissed before the base teardown so the snackbar does not outlive this view.
        snackbar?.dismiss()
        super.onDestroyView()
    }
}
