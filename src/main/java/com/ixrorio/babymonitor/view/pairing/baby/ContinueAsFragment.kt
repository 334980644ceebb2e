/*
 * Pairing screen that names the paired device and lets Continue report a result through the view
 * model's sendPairingResult. The more-actions button opens an UnpairDialog whose confirm path
 * calls handleUnpairResult. The fragment holds one dialog reference, replaces it on each open and
 * dismisses it on pause.
 */
package com.ixrorio.babymonitor.view.pairing.baby

import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds
import com.ixrorio.babymonitor.utils.uiComponents.dialogs2.UnpairDialog
import com.ixrorio.babymonitor.view.pairing.main.PairingBaseFragment

class ContinueAsFragment : PairingBaseFragment(R.layout.fragment_pairing_baby_continue_as) {

    private var dialog: UnpairDialog? = null

    override fun setupViews() {
        requireView().findViewById<Button>(ViewIds.more_actions_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showContinueDialog()
            }
        })

        requireView().findViewById<Button>(ViewIds.continue_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                viewModel.sendPairingResult(1)
            }
        })

        requireView().findViewById<TextView>(ViewIds.paired_to_text_view).text =
            getString(R.string.child_continue_as_paired_with, viewModel.getPairedDeviceName())

        requireView().findViewById<TextView>(ViewIds.header_text_view).text =
            Html.fromHtml(getString(R.string.child_continue_as_header))
    }

    override fun setupObservers() {
    }

    private fun showContinueDialog() {
        // Any open dialog is closed before a new one is built, so repeated taps don't stack
        // dialogs; with no context the field becomes null.
        dialog?.dismiss()
        dialog =
            context?.let {
                UnpairDialog(it).apply {
                    setCancelable(true)
                    setConfirmListener(DismissAndContinueListener(this, this@ContinueAsFragment))
                    setCancelListener(DismissDialogListener(this))
                    show()
                }
            }
    }

    private class DismissDialogListener(private val dialog: UnpairDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

    /**
     * Holds the fragment so the click can reach its viewModel after closing the dialog.
     */
    private class DismissAndContinueListener(
        private val dialog: UnpairDialog,
        private val fragment: ContinueAsFragment
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
            fragment.viewModel.handleUnpairResult(1)
        }
    }

    override fun onPause() {
        super.onPause()
        // Dismissed on pause so the dialog doesn't stay up while the fragment leaves the
        // foreground; the reference itself is kept.
        dialog?.dismiss()
    }
}
