/*
 * Shows a help screen with three buttons: one opens a Facebook page in the Facebook app or a
 * Facebook group in the browser, one starts an email through the injected UtilsHelper, and one
 * just closes the screen. Injection runs in onCreate, so utilsHelper is set before onViewCreated
 * wires the buttons that use it. Every button handler ends with the activity's onBackPressed, so
 * the screen closes after whichever action was taken.
 */
package com.ixrorio.babymonitor.view.community

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.ixrorio.babymonitor.App
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds
import com.ixrorio.babymonitor.prefs.UtilsHelper
import com.ixrorio.babymonitor.view.base.BaseFragment
import javax.inject.Inject

class HelpFragment : BaseFragment() {

    companion object

    @Inject
    lateinit var utilsHelper: UtilsHelper

    /**
     * The package lookup's result is thrown away; only whether it throws decides between the app
     * deep link and the web URL. When context is null the safe call skips the lookup, nothing
     * throws, and the deep link is returned.
     */
    private fun buildFacebookIntent(): Intent {
        return try {
            // throws when the Facebook app is not installed, which falls back to the web page
            context?.packageManager?.getPackageInfo("com.facebook.katana", 0);
            Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/123456789012345"))
        } catch (e: Exception) {
            Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/543210987654321/"))
        }
    }

    private fun initButtons() {
        requireView().findViewById<Button>(ViewIds.facebook_button).setOnClickListener {
            // If starting the Facebook intent throws, for example because nothing handles it, the
            // user is offered email instead.
            try {
                startActivity(buildFacebookIntent())
            } catch (e: Exception) {
                activity?.let { utilsHelper.sendEmail(it) }
            }
            // Runs after either the Facebook intent or the email fallback, so the screen closes in
            // both cases.
            activity?.onBackPressed()
        }

        requireView().findViewById<Button>(ViewIds.email_button).setOnClickListener {
            // With no activity attached, neither the email nor the back navigation happens.
            activity?.let { utilsHelper.sendEmail(it); it.onBackPressed() }
        }

        requireView().findViewById<View>(ViewIds.end_button).setOnClickListener { activity?.onBackPressed() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onViewCreated, because the button handlers read the lateinit
        // utilsHelper.
        App.appComponent.injectHelpFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_help, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initButtons()
    }
}
