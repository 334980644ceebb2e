/*
 * Lists the pairing and onboarding screens as Destination values, and each createFragment call
 * creates a new fragment. Main is the only screen marked as root, and WelcomeGift is the only one
 * that disallows back. No screen here shows a toolbar, and the rest use the Destination defaults.
 */
package com.ixrorio.babymonitor.view.screen

import com.ixrorio.babymonitor.view.onboarding.fragments.PermissionsFragment
import com.ixrorio.babymonitor.view.pairing.main.PairingMainFragment
import com.ixrorio.babymonitor.view.pairing.baby.BabyCodeFragment
import com.ixrorio.babymonitor.view.pairing.baby.BabyConfirmFragment
import com.ixrorio.babymonitor.view.pairing.baby.BabyNameFragment
import com.ixrorio.babymonitor.view.pairing.baby.ContinueAsFragment
import com.ixrorio.babymonitor.view.pairing.parent.ParentConfirmFragment
import com.ixrorio.babymonitor.view.pairing.parent.ParentContinueAsFragment
import com.ixrorio.babymonitor.view.pairing.parent.ParentGiftFragment

enum class OnboardingDestination : Destination {
    Main {
        override fun createFragment(): PairingMainFragment = PairingMainFragment()
        override val isRoot: Boolean
            get() = true
    },
    ContinueBaby {
        // The baby and parent sides have separate continue and confirm screens. ContinueBaby and
        // BabyConfirm build fragments from the baby package, and ContinueParent and ParentConfirm
        // build them from the parent package.
        override fun createFragment(): ContinueAsFragment = ContinueAsFragment()
    },
    ContinueParent {
        override fun createFragment(): ParentContinueAsFragment = ParentContinueAsFragment()
    },
    ParentConfirm {
        override fun createFragment(): ParentConfirmFragment = ParentConfirmFragment()
    },
    BabyConfirm {
        override fun createFragment(): BabyConfirmFragment = BabyConfirmFragment()
    },
    BabyName {
        override fun createFragment(): BabyNameFragment = BabyNameFragment()
    },
    BabyCode {
        override fun createFragment(): BabyCodeFragment = BabyCodeFragment()
    },
    WelcomeGift {
        override fun createFragment(): ParentGiftFragment = ParentGiftFragment()
        override val allowsBack: Boolean
            get() = false
    },
    PermissionsPage {
        // PermissionsPage is the only fragment here taken from the onboarding package rather than
        // pairing.
        override fun createFragment(): PermissionsFragment = PermissionsFragment()
    }
}
