package com.ixrorio.babymonitor.view.monetization

import android.util.DisplayMetrics
import android.widget.Button
import android.widget.TextView
import com.ixrorio.babymonitor.R
import nl.dionsegijn.konfetti.KonfettiView

class WelcomeToCareFragment : MonetizationBaseFragment(R.layout.fragment_monetization_welcome_to_care) {

    private fun startConfetti() {
        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        // Stays 0 when there is no activity, but the block below is then skipped as well.
        val width = displayMetrics.widthPixels

        activity?.let {
            val confetti = requireView().findViewById<KonfettiView>(R.id.vKonfetti)
            val particleSystem = confetti.a()
            particleSystem.a(
                *intArrayOf(
                    e.h.e.a.a(it, R.color.lt_orange),
                    e.h.e.a.a(it, R.color.lt_pink),
                    e.h.e.a.a(it, R.color.lt_purple),
                    e.h.e.a.a(it, R.color.lt_yellow)
                )
            )
            particleSystem.a(
                0.0,
                359.0
            )
            particleSystem.a(
                3f,
                6f
            )
            particleSystem.a(
                true
            )
            particleSystem.a(
                2000L
            )
            particleSystem.a(
                nl.dionsegijn.konfetti.f.b.RECT
            )
            particleSystem.a(
                nl.dionsegijn.konfetti.f.c(8),
                nl.dionsegijn.konfetti.f.c(8, 6f)
            )
            // Derived from width: on a 1080 px wide display the first two arguments are -50 and
            // 1130.
            particleSystem.a(
                -50f,
                width + 50f,
                -50f,
                -50f
            )
            particleSystem.a(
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
            getString(R.string.welcome_to_amy_subtitle, sharedPreferencesHelper.getUserName())

        // Called from setupViews, so the confetti starts again each time the view is created.
        startConfetti()
    }

    override fun setupObservers() {
    }
}
