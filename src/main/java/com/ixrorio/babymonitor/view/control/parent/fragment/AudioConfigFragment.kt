/*
 * Shows the parent's audio threshold screen: a live WebRTC video preview, a slider showing the
 * audio level and threshold, and a save button that returns to the parent main screen. The
 * renderer is initialised when the view is created. It is attached to the shared view model only
 * when videoTrackEnabled turns true, and it is detached and released when the view is destroyed.
 * LiveData from the view model drives the slider, the video visibility and the mirroring, while
 * slider moves go back to the view model as a threshold.
 */
package com.ixrorio.babymonitor.view.control.parent.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.ixrorio.babymonitor.App
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds
import com.ixrorio.babymonitor.controlUnits.model.CameraStateData
import com.ixrorio.babymonitor.controlUnits.model.CameraStatePosition
import com.ixrorio.babymonitor.utils.uiComponents.AudioThresholdProgressBar
import com.ixrorio.babymonitor.view.screen.ParentDestination
import org.webrtc.EglBase
import org.webrtc.SurfaceViewRenderer

class AudioConfigFragment: ParentBaseFragment(R.layout.fragment_parent_audio_config) {
    /**
     * Must be assigned before onViewCreated, because initVideoRenderer reads its context there.
     */
    lateinit var eglBase: EglBase

    private fun releaseVideoRenderer() {
        // Undoes initVideoRenderer and setVideoVisible(true): the renderer is detached from the
        // view model first, then released.
        view!!.findViewById<SurfaceViewRenderer>(ViewIds.video_renderer_view).let {
            viewModel.removeRenderer(it)
            it.release()
        }
    }

    private fun initVideoRenderer() {
        view!!.findViewById<SurfaceViewRenderer>(ViewIds.video_renderer_view).init(eglBase.eglBaseContext, null)
    }

    private fun updateAudioLevel(audioLevel: Int) {
        val value = audioLevel.toFloat()
        // Maps -70 to 0 and -20 to 1; for example a value of -45 gives (-45 + 70) / 50 = 0.5, and
        // values outside that span land below 0 or above 1.
        val normalizedValue: Float = (value + 70) / 50
        view!!.findViewById<AudioThresholdProgressBar>(ViewIds.audio_threshold_progress_bar).
        updateSeek(normalizedValue, 0f)
    }

    private fun setVideoVisible(visible: Boolean) {
        val renderer = view!!.findViewById<SurfaceViewRenderer>(ViewIds.video_renderer_view)
        if (visible) {
            viewModel.addRenderer(renderer)
            // The loading layout fades out over 600 ms; the config layout and renderer wait 600
            // ms, so they fade in only after the fade-out ends.
            view!!.findViewById<LinearLayout>(ViewIds.loading_layout).animate().alpha(0f).
            setDuration(600L)
            view!!.findViewById<ConstraintLayout>(ViewIds.audio_config_layout).animate().alpha(1f).
            setStartDelay(600L).setDuration(600L)
            renderer.animate().alpha(1f).setStartDelay(600L).
            setDuration(600L)
        } else {
            viewModel.removeRenderer(renderer)
            // Clearing the image keeps the last shown frame from staying on screen once the
            // renderer is detached.
            renderer.clearImage()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseVideoRenderer()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Dependencies are injected before super.onCreate so they are set before the base class's
        // own onCreate work runs.
        App.controlComponent?.injectAudioConfigFragment(this)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The renderer is initialised before the observers are registered, because the
        // videoTrackEnabled and cameraState observers use it.
        initVideoRenderer()
        setupObservers()
        // The video is enabled 4000 ms after the view is created. The visible change goes through
        // the videoTrackEnabled observer.
        view.postDelayed({
            viewModel.setVideoEnabled(true)
        }, 4000)
    }



    override fun setupViews() {
        view!!.findViewById<Button>(ViewIds.save_button).setOnClickListener {
            viewModel.navigationEvent.value = ParentDestination.ParentMain
        }

        view!!.findViewById<AudioThresholdProgressBar>(ViewIds.audio_threshold_progress_bar).
        listener = object : AudioThresholdProgressBar.SeekListener {
            override fun onSeekChanged(progress: Float) {
                // The slider position is turned back into a volume with toVolume before it is
                // stored as the threshold.
                val volume = AudioThresholdProgressBar.toVolume(progress)
                viewModel.setThreshold(volume)
            }
        }
    }

    override fun setupObservers() {
        // The stored threshold, not the live level, sets the slider seek; every observer here
        // ignores null values.
        viewModel.threshold.observe(viewLifecycleOwner, Observer<Int> {
            if (it != null) {
                updateAudioLevel(it)
            }
        })

        viewModel.audioLevel.observe(viewLifecycleOwner, Observer<Int> {
            if (it != null) {
                view!!.findViewById<AudioThresholdProgressBar>(ViewIds.audio_threshold_progress_bar).
                volume = it
            }
        })

        viewModel.videoTrackEnabled.observe(viewLifecycleOwner, Observer<Boolean> {
            if (it != null) {
                setVideoVisible(it)
            }
        })

        viewModel.cameraState.observe(viewLifecycleOwner, Observer<CameraStateData> {
            if (it != null) {
                setMirrorForCamera(it.cameraPosition)
            }
        })
    }

    private fun setMirrorForCamera(position: CameraStatePosition) {
        val renderer = view!!.findViewById<SurfaceViewRenderer>(ViewIds.video_renderer_view)
        when (position) {
            // Only the front camera is mirrored; back and any other position render unmirrored.
            CameraStatePosition.front -> renderer.setMirror(true)
            CameraStatePosition.back -> renderer.setMirror(false)
            else -> renderer.setMirror(false)
        }
    }
}
