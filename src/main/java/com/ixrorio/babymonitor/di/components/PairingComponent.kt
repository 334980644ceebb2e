/*
 * Middle level of the injection chain: created from AppComponent with an MqttModule, it injects
 * the pairing activity and fragments and the monetization base fragment, and builds a
 * ControlComponent once a WebRtcModule is supplied.
 */
package com.ixrorio.babymonitor.di.components

import com.ixrorio.babymonitor.di.WebRtcModule
import com.ixrorio.babymonitor.view.monetization.MonetizationBaseFragment
import com.ixrorio.babymonitor.view.pairing.main.PairingBaseFragment
import com.ixrorio.babymonitor.view.pairing.main.PairingMainActivity

interface PairingComponent {

    fun createControlComponent(module: WebRtcModule): ControlComponent

    fun injectMonetizationBaseFragment(target: MonetizationBaseFragment)

    fun injectPairingMainActivity(target: PairingMainActivity)

    fun injectPairingBaseFragment(target: PairingBaseFragment)

}
