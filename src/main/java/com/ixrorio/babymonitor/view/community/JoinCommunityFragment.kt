/*
 * Shows an invitation to join the Facebook community: the confirm button opens the page in the
 * Facebook app when it is installed, otherwise the group in a browser, and the later and end
 * buttons only close the screen. The page id and group URL sit in the companion object, so every
 * instance shares them, and getPageId hands the same id to other code. Injection happens in
 * onCreate, before the view exists.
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
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper
import com.ixrorio.babymonitor.view.base.BaseFragment
import javax.inject.Inject

class JoinCommunityFragment : BaseFragment() {

    companion object {
        fun getPageId(): String = pageId

        private var pageId:String = "123456789012345"

        private var groupUrl = "https://www.facebook.com/groups/543210987654321/"
    }

    @Inject
    lateinit var sharedPreferencesHelper: SharedPreferencesHelper

    private fun buildFacebookIntent(): Intent {
        return try {
            // throws when the Facebook app is not installed, which falls back to the web page
            context?.packageManager?.getPackageInfo("com.facebook.katana", 0);
            Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/$pageId"))
        } catch (e: Exception) {
            Intent(Intent.ACTION_VIEW, Uri.parse(groupUrl))
        }
    }

    private fun initButtons() {
        requireView().findViewById<Button>(ViewIds.later_button).setOnClickListener { activity?.onBackPressed() }
        requireView().findViewById<Button>(ViewIds.confirm_button).setOnClickListener {
            startActivity(buildFacebookIntent())
            // Closes this screen right after the Facebook intent is launched.
            activity?.onBackPressed()
        }
        requireView().findViewById<View>(ViewIds.end_button).setOnClickListener { activity?.onBackPressed() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.appComponent.injectJoinCommunityFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_join_facebook_community, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initButtons()
    }
}
