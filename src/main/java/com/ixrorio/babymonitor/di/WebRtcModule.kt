/*
 * Wires the WebRTC side in four steps. One EglBase feeds both the peer connection factory's video
 * codecs and the local media manager. The factory then backs the media manager and the RtcHelper,
 * which gets the module's ICE servers. Last, the media manager joins the messaging, REST and
 * message-building objects in an RtcPresenter for either the child or the parent role. The call
 * order is provideEglBase, then providePeerConnectionFactory, then the media manager or helper,
 * and a presenter last.
 */
package com.ixrorio.babymonitor.di

import android.content.Context
import com.ixrorio.babymonitor.datasource.ChildUnitStore
import com.ixrorio.babymonitor.datasource.NightModeStore
import com.ixrorio.babymonitor.presenter.rtc.RtcPresenter
import com.ixrorio.babymonitor.model.network.RestHelper
import messaging.client.MessagingService
import app.topic.MessageBuilder
import streaming.lib.rtc.LocalRtcMediaManager
import app.webrtc.peer.RtcHelper
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory

class WebRtcModule(private val context: Context, private val iceServers: List<PeerConnection.IceServer>) {

    fun providePeerConnectionFactory(eglBase: EglBase): PeerConnectionFactory {

        // WebRTC's global setup has to run before any factory is built. This method runs it again
        // on every call.
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions.builder(context)
                .createInitializationOptions()
        )

        // The two true flags turn on the Intel VP8 encoder and H.264 High Profile in the hardware
        // encoder factory.
        val encoderFactory = DefaultVideoEncoderFactory(
            eglBase.eglBaseContext,
            true,
            true
        )
        val decoderFactory = DefaultVideoDecoderFactory(eglBase.eglBaseContext)

        return PeerConnectionFactory.builder()
            .setVideoEncoderFactory(encoderFactory)
            .setVideoDecoderFactory(decoderFactory)
            .setOptions(PeerConnectionFactory.Options())
            .createPeerConnectionFactory()
    }

    fun provideEglBase(): EglBase {
        // Each call makes a new EGL context. Pass the same returned instance to
        // providePeerConnectionFactory and provideRtcMediaManager so that both use one context.
        return EglBase.create()
    }

    fun provideRtcMediaManager(
        peerConnectionFactory: PeerConnectionFactory,
        eglBase: EglBase
    ): LocalRtcMediaManager {
        return LocalRtcMediaManager(
            context,
            peerConnectionFactory,
            eglBase
        )
    }

    fun provideRtcHelper(peerConnectionFactory: PeerConnectionFactory): RtcHelper {
        return RtcHelper(
            peerConnectionFactory,
            iceServers
        )
    }

    fun provideChildRtcPresenter(
        childStateEngine: NightModeStore,
        messagingClient: MessagingService,
        restHelper: RestHelper,
        msmFactory: MessageBuilder,
        localRtcMediaManager: LocalRtcMediaManager
    ): RtcPresenter {
        return RtcPresenter(
            childStateEngine,
            messagingClient,
            restHelper,
            msmFactory,
            localRtcMediaManager
        )
    }

    /**
     * Takes ChildUnitStore (the parent's store) where the child variant takes NightModeStore; the
     * remaining dependencies are the same.
     */
    fun provideParentRtcPresenter(
        parentStateEngine: ChildUnitStore,
        messagingClient: MessagingService,
        restHelper: RestHelper,
        msmFactory: MessageBuilder,
        localRtcMediaManager: LocalRtcMediaManager
    ): RtcPresenter {
        return RtcPresenter(
            parentStateEngine,
            messagingClient,
            restHelper,
            msmFactory,
            localRtcMediaManager
        )
    }
}
