/*
 * Lists the parent-side control screens as Destination values, and each createFragment call
 * creates a new fragment. AudioConfig and Waiting are the only two that disallow back, and none is
 * root or has a toolbar.
 */
package com.ixrorio.babymonitor.view.screen

import com.ixrorio.babymonitor.view.control.parent.fragment.AudioConfigFragment
import com.ixrorio.babymonitor.view.control.parent.fragment.NameChangeFragment
import com.ixrorio.babymonitor.view.control.parent.fragment.ParentControlFragment
import com.ixrorio.babymonitor.view.control.parent.fragment.WaitingForBabyFragment
import com.ixrorio.babymonitor.view.community.JoinCommunityFragment

enum class ParentDestination : Destination {
    ParentMain {
        override fun createFragment(): ParentControlFragment = ParentControlFragment()
    },
    AudioConfig {
        override fun createFragment(): AudioConfigFragment = AudioConfigFragment()
        override val allowsBack: Boolean
            get() = false
    },
    Waiting {
        override fun createFragment(): WaitingForBabyFragment = WaitingForBabyFragment()
        override val allowsBack: Boolean
            get() = false
    },
    NameChange {
        override fun createFragment(): NameChangeFragment = NameChangeFragment()
    },
    Community {
        // Community takes its fragment from the community package, the same package as the
        // HelpDesk screen's HelpFragment.
        override fun createFragment(): JoinCommunityFragment = JoinCommunityFragment()
    }
}
