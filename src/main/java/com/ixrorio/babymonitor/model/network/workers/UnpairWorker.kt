/*
 * Sends an unpair message for a group through the REST helper once a network connection is
 * available. The group ID and device UUID travel as WorkManager input data under the two companion
 * keys. A missing group ID fails the work for good. A 404 answer asks WorkManager to retry later,
 * and any other status code counts as success.
 */
package com.ixrorio.babymonitor.model.network.workers

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.ixrorio.babymonitor.App
import com.ixrorio.mqtt.messaging.model.Message
import com.ixrorio.mqtt.messaging.model.types.MessageType

class UnpairWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    @TargetApi(Build.VERSION_CODES.O)
    override fun doWork(): Result { // is done on background thread
        val groupID = inputData.getString(GROUP_ID_KEY)
        if (groupID != null) {
            val unpairMessageType = MessageType.unpairMessageType
            // If no device UUID was stored, getString returns null and toString() turns it into
            // the text "null", which is then sent as the last argument.
            val message = Message(unpairMessageType, null, unpairMessageType.type.name, unpairMessageType.subtype.value, inputData.getString(DEVICE_UUID_KEY).toString())
            // blockingFirst holds this worker thread until the first response arrives. An error
            // from the stream is thrown out of doWork instead of mapping to a Result.
            val response = App.appComponent.getRestHelper().unpair(groupID, message).blockingFirst()
            val statusCode = response.code()
            // Only 404 leads to a retry. For example, 200 and 500 both end the work as success.
            return if (statusCode != 404)
                Result.success()
            else
                Result.retry()
        } else {
            return Result.failure()
        }
    }

    companion object {
        const val GROUP_ID_KEY = "groupID"
        const val DEVICE_UUID_KEY = "deviceUUID"

        /**
         * Either ID may be null. A null groupID makes doWork return failure, and the CONNECTED
         * constraint keeps the work from running until a network is available.
         */
        fun schedule(groupID: String?, deviceUUID: String?, context: Context) {
            val request = OneTimeWorkRequest.Builder(UnpairWorker::class.java).setInputData(workDataOf(GROUP_ID_KEY to groupID, DEVICE_UUID_KEY to deviceUUID)).setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()).build()
            WorkManager.getInstance(context).enqueue(request)
        }
    }
}
