/*
 * Offers two Facebook-based rewards, opening the page to like it and posting a link share, and
 * each is followed by a thank-you dialog that shows a day count taken from the view model.
 * onCreate builds the share content, the share dialog with its callback and the day formatter, and
 * setupViews and showThankYouDialog rely on all three later. Results from both the like intent and
 * the share dialog come back through onActivityResult. That method must pass them on to
 * callbackManager, or the share callback never fires. Observers disable the share button once
 * subscribed is true and the like button once the trial has expired.
 */
package com.ixrorio.babymonitor.view.gift

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.ixrorio.babymonitor.App
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds
import com.ixrorio.babymonitor.flow.TrialStatusViewModel
import com.ixrorio.babymonitor.utils.uiComponents.RewardButton
import com.ixrorio.babymonitor.view.base.ViewModelFragment
import com.ixrorio.babymonitor.view.community.JoinCommunityFragment
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareHashtag
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import org.joda.time.Days
import org.joda.time.format.PeriodFormatter
import org.joda.time.format.PeriodFormatterBuilder
import timber.log.Timber

class GiftSharingFragment : ViewModelFragment<TrialStatusViewModel>(TrialStatusViewModel::class.java, R.layout.fragment_gift_sharing) {

    /**
     * Every activity result is passed on to this manager from onActivityResult, and the share
     * dialog's callback is registered on it, so onSuccess depends on that hand-off.
     */
    private lateinit var callbackManager: CallbackManager
    private lateinit var shareLinkContent: ShareLinkContent
    /**
     * Nullable and created in onCreate, so the share click in setupViews reaches it through a safe
     * call.
     */
    private var shareDialog: ShareDialog? = null
    private lateinit var dayFormatter: PeriodFormatter
    /**
     * Holds the thank-you dialog now shown, so a new one can cancel it and onDestroyView can
     * dismiss it.
     */
    private var dialog: androidx.appcompat.app.AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        App.appComponent.injectGiftSharingFragment(this)
        super.onCreate(savedInstanceState)
        callbackManager = CallbackManager.Factory.create()
        shareLinkContent = ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(SHARE_CONTENT_URL))
                .setShareHashtag(ShareHashtag.Builder().setHashtag(FACEBOOK_HASHTAG).build())
                .build()

        // The dialog is bound to this fragment, so its result comes back through this fragment's
        // onActivityResult.
        shareDialog = ShareDialog(this)
        shareDialog?.registerCallback(callbackManager, object : FacebookCallback<Sharer.Result> {
            override fun onSuccess(result: Sharer.Result) {
                Timber.d("onSuccess() $result")
                // A successful share asks the view model to restore purchases, then shows the
                // dialog with trialDuration as the day count.
                viewModel.restorePurchases()
                showThankYouDialog(viewModel.trialDuration)
            }

            override fun onCancel() {
                Timber.d("onCancel()")
            }

            // Errors lead to no log entry and no dialog.
            override fun onError(error: FacebookException?) {
                // empty
            }
        })
        // Prints a Days period as the number followed by the singular or plural string resource: 1
        // gets R.string.day and 7 gets R.string.days.
        dayFormatter = PeriodFormatterBuilder()
                .appendDays()
                .appendSuffix(context?.getString(R.string.day), context?.getString(R.string.days))
                .toFormatter()
    }

    override fun setupViews() {
        // The two labels come from different view model values: trialStartTime for the like button
        // and trialDuration for the share button.
        requireView().findViewById<RewardButton>(ViewIds.btLike).rewardText = getString(R.string.sharing_gift_like_button_reward, viewModel.trialStartTime)
        requireView().findViewById<RewardButton>(ViewIds.btShare).rewardText = getString(R.string.sharing_gift_share_button_reward, viewModel.trialDuration)
        requireView().findViewById<RewardButton>(ViewIds.btLike).setOnClickListener {
            val facebookIntent = Intent(Intent.ACTION_VIEW, Uri.parse(resolveFacebookUrl(it.context)))
            // Launched for result so that returning lands in onActivityResult with
            // FACEBOOK_LIKE_REQUEST_CODE; startPurchase runs right after the launch, without
            // waiting for that result.
            startActivityForResult(facebookIntent, FACEBOOK_LIKE_REQUEST_CODE)
            viewModel.startPurchase()
        }
        requireView().findViewById<RewardButton>(ViewIds.btShare).setOnClickListener {
            // When the share dialog cannot show link content, the click does nothing.
            if (ShareDialog.canShow(ShareLinkContent::class.java)) {
                shareDialog?.show(shareLinkContent)
            }
        }
        requireView().findViewById<ImageView>(ViewIds.btBack).setOnClickListener { activity?.onBackPressed() }
    }

    override fun setupObservers() {
        // Both observers are bound to viewLifecycleOwner, so they only receive values while the
        // view exists and requireView inside them has a view.
        viewModel.subscribed.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<RewardButton>(ViewIds.btShare).isEnabled = !it
        })
        viewModel.trialExpired.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<RewardButton>(ViewIds.btLike).isEnabled = !it
        })
    }

    /**
     * Returns one of three targets. If the Facebook app is installed with versionCode of at least
     * FACEBOOK_MIN_VERSION_CODE, it returns a facewebmodal link that wraps the page URI. If the
     * app is older, it returns a page link built from JoinCommunityFragment.getPageId(). If the
     * lookup throws, for example when the app is not installed, it returns the plain page URI for
     * a browser.
     */
    private fun resolveFacebookUrl(context: Context): String {
        val packageManager = context.packageManager
        return try {
            val facebookInfo = packageManager.getPackageInfo(FACEBOOK_PACKAGE, 0)
            if (facebookInfo.versionCode >= FACEBOOK_MIN_VERSION_CODE) "fb://facewebmodal/f?href=$FACEBOOK_PAGE_URI"
            else "fb://page/${JoinCommunityFragment.getPageId()}"
        } catch (e: Exception) {
            FACEBOOK_PAGE_URI
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on, not only share results, so the SDK can pick out its own
        // request codes.
        callbackManager.onActivityResult(requestCode, resultCode, data)
        // The like dialog appears for any result code, including when the user backs out of the
        // page without liking it.
        if (requestCode == FACEBOOK_LIKE_REQUEST_CODE) {
            showThankYouDialog(viewModel.trialStartTime)
        }
    }

    /**
     * Does nothing without an activity; otherwise it cancels any earlier dialog, so only one
     * thank-you dialog is held at a time.
     */
    private fun showThankYouDialog(days: Long) {
        activity?.let { activity ->
            dialog?.cancel()
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(R.string.sharing_gift_dialog_title)
            // days is narrowed to Int for Days.days; for example, 3 prints as "3" with the plural
            // suffix inside sharing_gift_dialog_body.
            builder.setMessage(getString(R.string.sharing_gift_dialog_body, dayFormatter.print(Days.days(days.toInt()))))
            builder.setPositiveButton(R.string.ok, null)
            dialog = builder.create()
            dialog?.show()
        }
    }

    override fun onDestroyView() {
        // Dismissed before the view is torn down, so the dialog does not outlive the fragment's
        // view.
        dialog?.dismiss()
        super.onDestroyView()
    }

    companion object {

        /**
         * Package name looked up in resolveFacebookUrl to detect the installed app and its
         * version.
         */
        private const val FACEBOOK_PACKAGE = "com.facebook.katana"
        private const val FACEBOOK_PAGE_URI = "https://www.facebook.com/samplevendorpage/"
        private const val SHARE_CONTENT_URL = "https://appvendor.example/en/"
        private const val FACEBOOK_MIN_VERSION_CODE = 3002850
        /**
         * Request code of the like intent, which onActivityResult matches to show the dialog.
         */
        private const val FACEBOOK_LIKE_REQUEST_CODE = 1425
        private const val FACEBOOK_HASHTAG = "#ExampleApp"
    }
}
