/*
 * Drives the parent's confirm step: the continue button asks the shared view model to pair with
 * the server, and the fragment reacts to the events that come back. A pairing code opens a code
 * dialog whose close button unpairs, and a success event dismisses it. Errors show a retry
 * snackbar chosen by exception type, and the loading event shows or hides a progress overlay. The
 * dialog and snackbar are dismissed when the view is destroyed so neither outlives it.
 */
package com.ixrorio.babymonitor.view.pairing.parent

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds
import com.ixrorio.babymonitor.utils.uiComponents.dialogs2.GeneratedCodeDialog
import com.ixrorio.babymonitor.view.pairing.main.PairingBaseFragment
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class ParentConfirmFragment : PairingBaseFragment(R.layout.fragment_pairing_parent_confirm) {

    /**
     * Kept so a success event or teardown can dismiss the dialog; stays null when no context is
     * attached.
     */
    private var codeDialog: GeneratedCodeDialog? = null

    private fun showCodeDialog(pairingCode: String) {
        // Dismiss any earlier dialog first, so a repeated code event leaves only one dialog on
        // screen.
        codeDialog?.dismiss()
        codeDialog = context?.let {
            GeneratedCodeDialog(it).apply {
                setCode(pairingCode)
                // Not cancelable, so the dialog closes only through the close button, which also
                // unpairs, or through a success event.
                setCancelable(false)
                setCloseListener(View.OnClickListener {
                    viewModel.unpair()
                    dismiss()
                })
                show()
            }
        }
    }

    override fun onDestroyView() {
        // Both popups are dismissed before the view goes, so none is left showing over a destroyed
        // view.
        snackbar?.dismiss()
        codeDialog?.dismiss()
        super.onDestroyView()
    }

    override fun setupViews() {
        view!!.findViewById<Button>(ViewIds.continue_button).setOnClickListener {
            // Clear any earlier error snackbar before retrying.
            snackbar?.dismiss()
            viewModel.pairWithServer()
        }
        view!!.findViewById<ImageView>(ViewIds.back_button).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    override fun setupObservers() {
        viewModel.pairingCodeEvent.observe(viewLifecycleOwner,
                Observer { pairingCode ->
                    showCodeDialog(pairingCode)
                })

        viewModel.errorEvent.observe(viewLifecycleOwner,
                Observer { error ->
                    if (error is UnknownHostException) {
                        showSnackbar(getString(R.string.no_internet), getString(R.string.retry),
                                View.OnClickListener {
                                    viewModel.pairWithServer()
                                },
                                view!!.findViewById<RelativeLayout>(ViewIds.root_layout)
                        )
                    } else if (error is SocketTimeoutException) {
                        showSnackbar(getString(R.string.no_server_connection), getString(R.string.retry),
                                View.OnClickListener {
                                    viewModel.pairWithServer()
                                },
                                view!!.findViewById<RelativeLayout>(ViewIds.root_layout)
                        )
                    } else {
                        showSnackbar(getString(R.string.unknown_error), getString(R.string.retry),
                                View.OnClickListener {
                                    viewModel.pairWithServer()
                                },
                                view!!.findViewById<RelativeLayout>(ViewIds.root_layout)
                        )
                    }
                })
        viewModel.pairingSuccessEvent.observe(viewLifecycleOwner, Observer {
            codeDialog?.dismiss()
        })
        viewModel.loadingEvent.observe(viewLifecycleOwner, Observer { isLoading ->
            isLoading?.let {
                view!!.findViewById<FrameLayout>(ViewIds.progress_bar).setVisibility(if (it) View.VISIBLE else View.GONE)
            }

        })
    }
}
