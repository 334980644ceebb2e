package com.ixrorio.babymonitor.prefs

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar
import com.ixrorio.babymonitor.R

/**
 * Leaves the app for the pages the screens link to: the store page, the support and feedback
 * e-mails and the app's settings screen. Also builds the snackbars that carry one action.
 */
class UtilsHelper {

    /**
     * Opens the app's page in the store app, or in the browser where no store app is installed.
     */
    fun openStorePage(activity: Activity) {
        val packageName = activity.packageName
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    fun openAppInStore(activity: Activity) = openStorePage(activity)

    fun sendEmail(activity: Activity) = sendSupportEmail(activity, activity.getString(R.string.support_email_subject))

    fun sendFeedbackEmail(activity: Activity) = sendSupportEmail(activity, activity.getString(R.string.feedback_email_subject))

    /**
     * Lets the user pick a mail app, with the support address and the subject filled in.
     */
    fun sendSupportEmail(activity: Activity, subject: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(activity.getString(R.string.support_email)))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
        activity.startActivity(Intent.createChooser(intent, subject))
    }

    /**
     * The app's own details screen, where a permission denied for good can be granted.
     */
    fun openSettings(activity: Activity) {
        activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", activity.packageName, null)))
    }

    /**
     * The caller shows the snackbar; the action also dismisses it.
     */
    fun showSnackbar(view: View, @StringRes text: Int, duration: Int, @StringRes action: Int,
                     onAction: () -> Unit): Snackbar {
        return Snackbar.make(view, text, duration).setAction(action) { onAction() }
    }
}
