/*
 * Posts a reminder notification from a WorkManager background job, queued to run five units of a
 * caller-chosen time unit after schedule is called. Before queuing, schedule cancels any pending
 * work tagged "trial_ended_notification", which is the tag TrialHasEndedWorker.schedule uses. The
 * notification uses id 908, the same id as the trial-ended reminder, so whichever is posted later
 * replaces the other on screen.
 */
package com.ixrorio.babymonitor.model.network.workers

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.util.NotificationChannels
import java.util.concurrent.TimeUnit

class CancelSubscriptionWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    @TargetApi(Build.VERSION_CODES.O)
    override fun doWork(): Result { // is done on background thread
        val notification = NotificationCompat.Builder(applicationContext, NotificationChannels.CHANNEL_ID_INFO)
        notification.setSmallIcon(R.drawable.ic_notifcation)
        notification.setContentTitle(applicationContext.getString(R.string.reminder_title))
        notification.setContentText(applicationContext.getString(R.string.reminder_description))
        notification.color = ContextCompat.getColor(applicationContext, R.color.green)
        notification.priority = 4
        notification.setAutoCancel(true)
        val notificationManagerCompat = NotificationManagerCompat.from(applicationContext)
        // Id 908 is shared with TrialHasEndedWorker, so posting here replaces its notification if
        // that one is still shown.
        notificationManagerCompat.notify(908, notification.build())
        return Result.success()
    }

    companion object {
        fun schedule(context: Context, timeUnit: TimeUnit) {
            // The delay is five of whatever unit the caller passes; for example, TimeUnit.DAYS
            // gives five days.
            val request = OneTimeWorkRequest.Builder(CancelSubscriptionWorker::class.java).setInitialDelay(5, timeUnit).addTag("cancel_subscription_notification").build()
            // This matches the tag set in TrialHasEndedWorker.schedule, so a pending trial-ended
            // reminder is dropped in favour of this one.
            WorkManager.getInstance(context).cancelAllWorkByTag("trial_ended_notification")
            WorkManager.getInstance(context).enqueue(request)
        }

    }

}
