package app.webrtc.call.audio

import java.nio.ByteBuffer
import java.nio.ShortBuffer
import kotlin.math.abs
import kotlin.math.log10
import org.webrtc.voiceengine.WebRtcAudioRecord
import timber.log.Timber

/**
 * Implements both WebRtcAudioRecord callback interfaces, so one instance serves either audio
 * module.
 */
class AudioLevelMonitor(private val onAverageAudioLevelChanged: (Byte) -> Unit) :
    WebRtcAudioRecord.ExtWebRtcRecorderCallback,
    org.webrtc.audio.WebRtcAudioRecord.ExtWebRtcRecorderCallback {

    private val levels = mutableListOf<Double>()
    private var lastUpdateTime = System.currentTimeMillis()
    private var averageLevel = 0.0

    // Mean absolute amplitude of the samples, in dB relative to full scale
    private val computeLevelDb: ShortBuffer.() -> Double = {
        (0 until capacity()).sumOf { abs(get(it).toDouble()) }.run {
            // A mean of Short.MAX_VALUE gives 0 dB and a mean of about 3277 gives about -20 dB.
            // Silence gives log10(0) = -Infinity.
            20 * log10(this / capacity() / Short.MAX_VALUE)
        }
    }

    override fun onRead(byteBuffer: ByteBuffer) {
        val level = run {
            val levelDb = computeLevelDb.invoke(byteBuffer.asShortBuffer())
            // Out-of-range readings fall back to the previous level, if any
            if (levelDb > 0 || levelDb < -120) {
                try {
                    // last() throws on an empty list, so the first reading is held to the range:
                    // silence (-Infinity) counts as -120 dB, not as a level the byte cannot hold.
                    levels.last()
                } catch (_: Exception) {
                    levelDb.coerceIn(-120.0, 0.0)
                }
            } else {
                levelDb
            }
        }
        levels.add(level)

        // Readings are averaged over windows of at least 2000 ms.
        if (System.currentTimeMillis() - lastUpdateTime >= 2000L) {
            lastUpdateTime = System.currentTimeMillis()
            val tmp = mutableListOf<Double>()
            tmp.addAll(levels)
            levels.clear()
            val average = try {
                tmp.average()
            } catch (_: Exception) {
                Double.NaN
            }
            tmp.clear()

            // Averages that truncate to 0, NaN included, keep the previous level.
            averageLevel = if (average.toInt() == 0 && average != Double.NaN) averageLevel else average
            Timber.w("onRead() average normalized: $averageLevel")
            onAverageAudioLevelChanged(averageLevel.toInt().toByte())
        }
    }
}
