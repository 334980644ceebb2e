/*
 * Exposes the dependencies of a monitoring session: a TopicFactory and an RtcHelper through
 * getters, plus inject methods for the child and parent lock services and the child and parent
 * control fragments. It is obtained only through PairingComponent.createControlComponent, which
 * needs a WebRtcModule.
 */
package com.ixrorio.babymonitor.di.components

import app.topic.TopicFactory
import app.webrtc.peer.RtcHelper
import com.ixrorio.babymonitor.services.ChildControlLockService
import com.ixrorio.babymonitor.services.ParentControlLockService
import com.ixrorio.babymonitor.view.control.child.base.ChildControlFragment
import com.ixrorio.babymonitor.view.control.parent.fragment.AudioConfigFragment
import com.ixrorio.babymonitor.view.control.parent.fragment.NameChangeFragment
import com.ixrorio.babymonitor.view.control.parent.fragment.ParentControlFragment
import com.ixrorio.babymonitor.view.control.parent.fragment.WaitingForBabyFragment

interface ControlComponent {

    fun getTopicFactory(): TopicFactory

    /**
     * Services as well as fragments are injection targets, so the lock services draw from the same
     * graph as the control screens.
     */
    fun injectChildControlLockService(target: ChildControlLockService)

    fun injectParentControlLockService(target: ParentControlLockService)

    fun injectChildControlFragment(target: ChildControlFragment)

    fun injectAudioConfigFragment(target: AudioConfigFragment)

    fun injectParentControlFragment(target: ParentControlFragment)

    fun injectNameChangeFragment(target: NameChangeFragment)

    fun injectWaitingForBabyFragment(target: WaitingForBabyFragment)

    fun getRtcHelper(): RtcHelper

}
