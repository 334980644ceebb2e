/*
 * Lists the monetization and info screens as Destination values, and each createFragment call
 * builds a fresh fragment instance. Only WelcomeToAmyCare changes the flags: it shows a toolbar
 * and blocks back. Every other screen, and every screen for isRoot, keeps the Destination defaults
 * of no toolbar, not root and back allowed. The info flow is reached through these values via
 * viewModel.navigationEvent: ImportantToRead, then WhyWeDidIt, then ThankYou, with HelpDesk off to
 * the side.
 */
package com.ixrorio.babymonitor.view.screen

import com.ixrorio.babymonitor.view.info.ImportantToReadFragment
import com.ixrorio.babymonitor.view.info.ThankYouFragment
import com.ixrorio.babymonitor.view.info.WhyWeDidItFragment
import com.ixrorio.babymonitor.view.monetization.HowItWorksFragment
import com.ixrorio.babymonitor.view.monetization.MonetizationInfoFragment
import com.ixrorio.babymonitor.view.monetization.MonetizationRoadmapFragment
import com.ixrorio.babymonitor.view.monetization.SubscriptionFragment
import com.ixrorio.babymonitor.view.monetization.WelcomeToCareFragment
import com.ixrorio.babymonitor.view.community.HelpFragment

enum class AppScreen : Destination {
    RoadMap {
        override fun createFragment(): MonetizationRoadmapFragment =
            MonetizationRoadmapFragment()
    },
    HowItWorks {
        override fun createFragment(): HowItWorksFragment = HowItWorksFragment()
    },
    AmyCareSubscription {
        override fun createFragment(): SubscriptionFragment = SubscriptionFragment()
    },
    WelcomeToAmyCare {
        // Each override narrows the return type from Fragment to the concrete class, which Kotlin
        // allows for overrides.
        override fun createFragment(): WelcomeToCareFragment = WelcomeToCareFragment()
        override val hasToolbar: Boolean
            get() = true
        override val allowsBack: Boolean
            get() = false
    },
    ProblemInfo {
        override fun createFragment(): MonetizationInfoFragment = MonetizationInfoFragment()
    },
    HelpDesk {
        override fun createFragment(): HelpFragment = HelpFragment()
    },
    ImportantToRead {
        override fun createFragment(): ImportantToReadFragment = ImportantToReadFragment()
    },
    WhyWeDidIt {
        override fun createFragment(): WhyWeDidItFragment = WhyWeDidItFragment()
    },
    ThankYou {
        override fun createFragment(): ThankYouFragment = ThankYouFragment()
    }
}
