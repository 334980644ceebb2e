/*
 * Declares the application-wide injection contract: getters hand out the pairing repository,
 * preference helper, REST helper and analytics tracker, and the inject methods fill dependencies
 * into the app object, the rate-us dialog and the main, child, parent, help, community, gift and
 * onboarding screens. Pairing-time objects are reached only by first creating a PairingComponent
 * from this component.
 */
package com.ixrorio.babymonitor.di.components

import com.ixrorio.babymonitor.App
import com.ixrorio.babymonitor.billing.PairingRepository
import com.ixrorio.babymonitor.di.MqttModule
import com.ixrorio.babymonitor.prefs.AnalyticsTracker
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper
import com.ixrorio.babymonitor.model.network.RestHelper
import com.ixrorio.babymonitor.utils.uiComponents.dialogs2.RateUsDialog
import com.ixrorio.babymonitor.view.MainActivity
import com.ixrorio.babymonitor.view.community.HelpFragment
import com.ixrorio.babymonitor.view.community.JoinCommunityFragment
import com.ixrorio.babymonitor.view.control.child.ChildMainActivity
import com.ixrorio.babymonitor.view.control.parent.ParentMainActivity
import com.ixrorio.babymonitor.view.gift.GiftSharingFragment
import com.ixrorio.babymonitor.view.onboarding.OnBoardingActivity
import com.ixrorio.babymonitor.view.onboarding.fragments.OnboardingFragment

interface AppComponent {

    /**
     * Getters let code that has no inject method of its own pull these objects straight from the
     * graph.
     */
    fun getPairingRepository(): PairingRepository

    fun injectApp(app: App)

    fun injectUiComponent(uiComponent: RateUsDialog)

    /**
     * Next level of the chain: the returned PairingComponent in turn yields a ControlComponent, so
     * control-time objects are reached App → Pairing → Control.
     */
    fun createPairingComponent(module: MqttModule): PairingComponent

    fun injectMainActivity(target: MainActivity)

    fun injectChildMainActivity(target: ChildMainActivity)

    fun injectParentMainActivity(target: ParentMainActivity)

    fun injectHelpFragment(target: HelpFragment)

    fun injectJoinCommunityFragment(target: JoinCommunityFragment)

    fun injectGiftSharingFragment(target: GiftSharingFragment)

    fun injectOnBoardingActivity(target: OnBoardingActivity)

    fun injectOnboardingFragment(target: OnboardingFragment)

    fun getSharedPreferencesHelper(): SharedPreferencesHelper

    fun getRestHelper(): RestHelper

    fun getAnalyticsTracker(): AnalyticsTracker

}
