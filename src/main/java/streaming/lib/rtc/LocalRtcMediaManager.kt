package streaming.lib.rtc

import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import org.webrtc.AudioTrack
import org.webrtc.Camera1Enumerator
import org.webrtc.CameraEnumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.EglBase
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnectionFactory
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoTrack
import timber.log.Timber

/**
 * This device's own media: one microphone track and one camera track, the same objects for every
 * peer connection, the camera capture behind the video track, and the sound routing while a call
 * carries audio. The camera opens only when the video track is first asked for.
 */
class LocalRtcMediaManager(
    private val context: Context,
    private val peerConnectionFactory: PeerConnectionFactory,
    private val eglBase: EglBase
) {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val cameraEnumerator: CameraEnumerator = Camera1Enumerator(false)
    private val cameraNames = cameraEnumerator.deviceNames.toList()

    /**
     * True while the front camera is the one in use (or the one to be opened); the device starts
     * on it when it has one.
     */
    var isFrontCamera = cameraNames.any { cameraEnumerator.isFrontFacing(it) }
        private set

    private val audioTrack: AudioTrack by lazy {
        peerConnectionFactory.createAudioTrack(AUDIO_TRACK_ID, peerConnectionFactory.createAudioSource(MediaConstraints()))
    }
    private val videoSource by lazy { peerConnectionFactory.createVideoSource(false) }
    private val videoTrack: VideoTrack by lazy { peerConnectionFactory.createVideoTrack(VIDEO_TRACK_ID, videoSource) }

    private var surfaceTextureHelper: SurfaceTextureHelper? = null
    private var videoCapturer: CameraVideoCapturer? = null
    private var capturing = false
    private var captureFps = CAPTURE_FPS

    fun localAudioTrack(): AudioTrack = audioTrack

    fun localVideoTrack(): VideoTrack {
        startCapture()
        return videoTrack
    }

    fun eglBaseContext(): EglBase.Context = eglBase.eglBaseContext

    // The front camera's picture is shown as a mirror shows it
    fun isMirrored() = isFrontCamera

    /**
     * Whether the camera in use has a torch: the device's flash sits by the back camera.
     */
    fun hasTorch(): Boolean =
        !isFrontCamera && context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)

    /**
     * Sound is being sent or received: route it as a call, through the loudspeaker.
     */
    fun startCallAudio() {
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager.isSpeakerphoneOn = true
    }

    fun stopCallAudio() {
        audioManager.mode = AudioManager.MODE_NORMAL
        audioManager.isSpeakerphoneOn = false
    }

    /**
     * Night mode lowers the frame rate by its level (each frame then gets a longer exposure); off
     * goes back to the full rate. Returns true when the capture format changed.
     */
    fun applyVideoQuality(enabled: Boolean, value: Int): Boolean {
        val fps = if (enabled) CAPTURE_FPS / (value.coerceIn(0, 4) + 2) else CAPTURE_FPS
        if (fps == captureFps) {
            return false
        }
        captureFps = fps
        if (capturing) {
            videoCapturer?.changeCaptureFormat(CAPTURE_WIDTH, CAPTURE_HEIGHT, fps)
        }
        return true
    }

    /**
     * Switches to the other camera, then calls back with (front camera in use, more than one
     * camera). Before the capture runs, only the camera to open next changes.
     */
    fun switchCamera(switchCallback: (Boolean, Boolean) -> Unit) {
        val capturer = videoCapturer
        if (capturer == null) {
            if (cameraNames.any { cameraEnumerator.isFrontFacing(it) != isFrontCamera }) {
                isFrontCamera = !isFrontCamera
            }
            switchCallback(isFrontCamera, cameraNames.size > 1)
            return
        }
        capturer.switchCamera(object : CameraVideoCapturer.CameraSwitchHandler {
            override fun onCameraSwitchDone(isFrontCamera: Boolean) {
                this@LocalRtcMediaManager.isFrontCamera = isFrontCamera
                switchCallback(isFrontCamera, cameraNames.size > 1)
            }

            override fun onCameraSwitchError(errorDescription: String) {
                Timber.e("switchCamera() $errorDescription")
            }
        })
    }

    /**
     * Restarts a running capture; returns whether one was running.
     */
    fun restartCapture(): Boolean {
        val wasCapturing = capturing
        if (wasCapturing) {
            stopCapture()
            startCapture()
        }
        return wasCapturing
    }

    /**
     * Frees the camera; with resetAudio, the sound routing goes back to normal too. The tracks stay
     * usable and reopen the camera when asked for.
     */
    fun release(resetAudio: Boolean) {
        stopCapture()
        if (resetAudio) {
            stopCallAudio()
        }
    }

    /**
     * Ends the monitoring session's media. The component keeps this instance for the next
     * session, so the tracks are kept and the capturer is built again when needed.
     */
    fun dispose() {
        release(true)
        videoCapturer?.dispose()
        videoCapturer = null
        surfaceTextureHelper?.dispose()
        surfaceTextureHelper = null
    }

    private fun startCapture() {
        if (capturing) {
            return
        }
        val capturer = videoCapturer ?: createCapturer() ?: return
        capturer.startCapture(CAPTURE_WIDTH, CAPTURE_HEIGHT, captureFps)
        capturing = true
    }

    private fun stopCapture() {
        if (capturing) {
            videoCapturer?.stopCapture()
            capturing = false
        }
    }

    /**
     * Opens the camera facing as isFrontCamera says, or any camera; null when the device has none.
     */
    private fun createCapturer(): CameraVideoCapturer? {
        val name = cameraNames.firstOrNull { cameraEnumerator.isFrontFacing(it) == isFrontCamera }
            ?: cameraNames.firstOrNull() ?: return null
        val helper = SurfaceTextureHelper.create(CAPTURE_THREAD, eglBase.eglBaseContext)
        val capturer = cameraEnumerator.createCapturer(name, null)
        capturer.initialize(helper, context, videoSource.capturerObserver)
        surfaceTextureHelper = helper
        videoCapturer = capturer
        isFrontCamera = cameraEnumerator.isFrontFacing(name)
        return capturer
    }

    companion object {
        private const val AUDIO_TRACK_ID = "ARDAMSa0"
        private const val VIDEO_TRACK_ID = "ARDAMSv0"
        private const val CAPTURE_THREAD = "CaptureThread"
        private const val CAPTURE_WIDTH = 1280
        private const val CAPTURE_HEIGHT = 720
        private const val CAPTURE_FPS = 30
    }
}
