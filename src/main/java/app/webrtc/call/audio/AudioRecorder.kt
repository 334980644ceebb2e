/*
 * Captures 16-bit mono microphone audio at 44100 Hz and hands each filled buffer to a WebRTC
 * recorder callback, with echo cancellation on and noise suppression off. startRecording stores
 * the callback, starts the AudioRecord and queues a read loop on a single worker thread.
 * stopRecording ends that loop by stopping the record. Because the executor has one thread, a
 * restart's new loop waits until the old loop has exited. Call release last, since the record, the
 * effects and the shut-down executor are not used again.
 */
package app.webrtc.call.audio

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Process
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.Executors
import org.webrtc.voiceengine.WebRtcAudioEffects
import org.webrtc.voiceengine.WebRtcAudioRecord

class AudioRecorder {

    private var callback: WebRtcAudioRecord.ExtWebRtcRecorderCallback? = null

    private val audioRecord: AudioRecord = AudioRecord(
        MediaRecorder.AudioSource.MIC,
        SAMPLE_RATE_HZ,
        AudioFormat.CHANNEL_IN_MONO,
        AudioFormat.ENCODING_PCM_16BIT,
        BUFFER_SIZE_BYTES,
    )
    /**
     * 8820 bytes hold 4410 16-bit samples, which is 100 ms at 44100 Hz; the same buffer is
     * refilled and passed to the callback on every read.
     */
    private val buffer = ByteBuffer.allocateDirect(BUFFER_SIZE_BYTES).apply {
        order(ByteOrder.nativeOrder())
    }
    private val effects = WebRtcAudioEffects.create()
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * Both values are read once at construction, so the getters below return that snapshot rather
     * than the state after later start or stop calls.
     */
    private val state: Int = audioRecord.state
    private val recordingState: Int = audioRecord.recordingState
    private val recordingTask: () -> Unit = {
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO)
        while (audioRecord.recordingState == AudioRecord.RECORDSTATE_RECORDING && audioRecord.read(
                buffer, buffer.capacity()
            ) >= 0
        ) {
            callback?.onRead(buffer)
        }
    }

    init {
        check(audioRecord.state == AudioRecord.STATE_INITIALIZED && buffer.isDirect)
        effects.setAEC(true)
        effects.setNS(false)
        effects.enable(audioRecord.audioSessionId)
    }

    fun release() {
        callback = null
        executor.shutdownNow()
        audioRecord.stop()
        audioRecord.release()
        effects.release()
    }

    fun restartRecording(audioCallback: WebRtcAudioRecord.ExtWebRtcRecorderCallback) {
        stopRecording()
        startRecording(audioCallback)
    }

    fun getRecordingState(): Int = recordingState

    fun getState(): Int = state

    fun startRecording(audioCallback: WebRtcAudioRecord.ExtWebRtcRecorderCallback) {
        callback = audioCallback
        audioRecord.startRecording()
        executor.submit(InvokeRunnable(recordingTask))
    }

    fun stopRecording() {
        audioRecord.stop()
        callback = null
    }

    companion object {
        private const val BUFFER_SIZE_BYTES = 8820
        private const val SAMPLE_RATE_HZ = 44100
    }
}
