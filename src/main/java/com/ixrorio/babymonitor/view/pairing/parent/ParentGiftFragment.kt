/*
 * Gift screen for the parent: the start-trial button navigates to RoadMap by setting the shared
 * view model's navigation event, and the back button defers to the activity. A confetti burst
 * plays each time the views are set up, and the screen registers no observers.
 */
package com.ixrorio.babymonitor.view.pairing.parent

import android.util.DisplayMetrics
import android.widget.Button
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds
import com.ixrorio.babymonitor.view.pairing.main.PairingBaseFragment
import com.ixrorio.babymonitor.view.screen.AppScreen
import nl.dionsegijn.konfetti.KonfettiView
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size

class ParentGiftFragment : PairingBaseFragment(R.layout.fragment_pairing_parent_gift) {

    private fun showConfetti() {
        val displayMetrics = DisplayMetrics()
        // With no activity or display the metrics stay zero, so width is 0 and the emitter spans
        // only x -50 to 50.
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        val width: Int = displayMetrics.widthPixels
        // The emitter line sits 50 px above the top and runs 50 px past each side, so on a 1080 px
        // wide display x runs from -50 to 1130. Pieces fly in all directions from 0 to 359
        // degrees, with 80 emitted per second for 2.5 s, each living 2 s and fading out.
        activity?.let { activity ->
            view!!.findViewById<KonfettiView>(ViewIds.vKonfetti).build()
                    .addColors(*intArrayOf(ContextCompat.getColor(activity, R.color.lt_orange), ContextCompat.getColor(activity, R.color.lt_pink), ContextCompat.getColor(activity, R.color.lt_purple), ContextCompat.getColor(activity, R.color.lt_yellow)))
                    .setDirection(0.0, 359.0)
                    .setSpeed(3f, 6f)
                    .setFadeOutEnabled(true)
                    .setTimeToLive(2000L)
                    .addShapes(Shape.RECT)
                    .addSizes(Size(8), Size(8, 6f))
                    .setPosition(-50f, width + 50f, -50f, -50f)
                    .stream(80, 2500L)
        }
    }

    override fun setupViews() {
        view!!.findViewById<Button>(ViewIds.btStartTrial).setOnClickListener {
            // Navigation is requested by assigning the view model's event value, which happens on
            // the main thread here as LiveData setValue requires.
            viewModel.navigationEvent.value = AppScreen.RoadMap
        }
        view!!.findViewById<ImageView>(ViewIds.btBack).setOnClickListener {
            activity?.onBackPressed()
        }
        // Runs from setupViews, so the burst plays again whenever the view is recreated.
        showConfetti()

    }

    override fun setupObservers() {

    }
}
