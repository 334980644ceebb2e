/*
 * Posts a red trial-ended reminder from a WorkManager background job, after asking the app's
 * billing repository to refresh. schedule queues one run seven units of the given time unit later,
 * under the tag that CancelSubscriptionWorker.schedule cancels. When the job runs, the billing
 * calls are handed to the main thread and the notification is posted from the worker thread. The
 * notification shares id 908 with the cancel-subscription reminder.
 */
package com.ixrorio.babymonitor.model.network.workers

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.ixrorio.babymonitor.App
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.util.NotificationChannels
import java.util.concurrent.TimeUnit

class TrialHasEndedWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    @TargetApi(Build.VERSION_CODES.O)
    override fun doWork(): Result { // is done on background thread
        // The billing state learns the trial ended before the reminder is posted. It is refreshed
        // on the main thread, where its LiveData is set.
        (applicationContext as App).billingRepository.let {
            // post only queues the block, so this thread goes on to build and post the
            // notification at once. The purchase refresh and then the prompt update run, in that
            // order, whenever the main looper reaches them.
            Handler(Looper.getMainLooper()).post { it.refreshPurchaseInfo(); it.updatePromptState() }
        }
        val notification = NotificationCompat.Builder(applicationContext, NotificationChannels.CHANNEL_ID_INFO)
        notification.setSmallIcon(R.drawable.ic_notifcation)
        notification.setContentTitle(applicationContext.getString(R.string.reminder_trial_ended_title))
        notification.setContentText(applicationContext.getString(R.string.reminder_trial_ended_description))
        notification.color = ContextCompat.getColor(applicationContext, R.color.red)
        notification.priority = 4
        notification.setAutoCancel(true)
        val notificationManagerCompat = NotificationManagerCompat.from(applicationContext)
        // This uses the same id 908 as CancelSubscriptionWorker, so this notification replaces
        // that one if it is still shown.
        notificationManagerCompat.notify(908, notification.build())
        return Result.success()
    }

    companion object {
        fun schedule(context: Context, timeUnit: TimeUnit) {
            // The delay is seven units of the given TimeUnit. Existing work with this tag is not
            // cancelled first, so each call adds another pending reminder.
            val request = OneTimeWorkRequest.Builder(TrialHasEndedWorker::class.java).setInitialDelay(7, timeUnit).addTag("trial_ended_notification").build()
            WorkManager.getInstance(context).enqueue(request)
        }
    }
}
