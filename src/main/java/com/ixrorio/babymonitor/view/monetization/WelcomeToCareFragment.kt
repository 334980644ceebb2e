/*
 * Shows a closing welcome screen. The subtitle is filled with the stored child name, and a
 * continue button hands closing to the view model. When the views are set up, confetti falls from
 * just above the top edge. The confetti is configured entirely in startConfetti and plays once per
 * setupViews call.
 */
package com.ixrorio.babymonitor.view.monetization

import android.util.DisplayMetrics
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixrorio.babymonitor.R
import nl.dionsegijn.konfetti.KonfettiView
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size

class WelcomeToCareFragment : MonetizationBaseFragment(R.layout.fragment_monetization_welcome_to_care) {

    private fun startConfetti() {
        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        // Stays 0 when there is no activity, but the let below then skips the animation anyway.
        val width = displayMetrics.widthPixels

        activity?.let {
            val confetti = requireView().findViewById<KonfettiView>(R.id.vKonfetti)
            val particleSystem = confetti.build()
            particleSystem.addColors(
                *intArrayOf(
                    ContextCompat.getColor(it, R.color.lt_orange),
                    ContextCompat.getColor(it, R.color.lt_pink),
                    ContextCompat.getColor(it, R.color.lt_purple),
                    ContextCompat.getColor(it, R.color.lt_yellow)
                )
            )
            // The 0 to 359 degree range lets particles leave the spawn line in any direction.
            particleSystem.setDirection(
                0.0,
                359.0
            )
            particleSystem.setSpeed(
                3f,
                6f
            )
            particleSystem.setFadeOutEnabled(
                true
            )
            particleSystem.setTimeToLive(
                2000L
            )
            particleSystem.addShapes(
                Shape.RECT
            )
            particleSystem.addSizes(
                Size(8),
                Size(8, 6f)
            )
            particleSystem.setPosition(
                -50f,
                width + 50f,
                -50f,
                -50f
            )
            // Emits 80 particles per second for 2500 ms, and each particle lives 2000 ms and fades
            // out.
            particleSystem.stream(
                80,
                2500L
            )
        }
    }

    override fun setupViews() {
        requireView().findViewById<Button>(R.id.btContinue).setOnClickListener {
            viewModel.onCloseClicked()
        }

        requireView().findViewById<TextView>(R.id.tvSubTitle).text =
            getString(R.string.welcome_to_amy_subtitle, sharedPreferencesHelper.childName)

        startConfetti()
    }

    /**
     * Observes nothing, so the screen does not change after setup.
     */
    override fun setupObservers() {
    }
}
