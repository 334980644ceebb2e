package com.ixrorio.babymonitor.di;

import com.ixrorio.babymonitor.presenter.rtc.RtcPresenter;
import com.ixrorio.babymonitor.datasource.ChildUnitStore;
import com.ixrorio.babymonitor.model.network.RestHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import messaging.client.MessagingService;
import app.topic.MessageBuilder;
import streaming.lib.rtc.LocalRtcMediaManager;

/**
 * Supplies RtcPresenter through WebRtcModule.provideParentStateMachine. It makes the same type as
 * CallTrackFactory, differing only in taking ChildUnitStore and in the module method called.
 */
public final class ChannelTrackFactory implements Factory<RtcPresenter> {
  private final WebRtcModule module;

  private final Provider<ChildUnitStore> deviceRepoProvider;

  private final Provider<MessagingService> messageClientProvider;

  private final Provider<RestHelper> restHelperProvider;

  private final Provider<MessageBuilder> msmProvider;

  private final Provider<LocalRtcMediaManager> localRtcSessionProvider;

  public ChannelTrackFactory(WebRtcModule module, Provider<ChildUnitStore> deviceRepoProvider,
      Provider<MessagingService> messageClientProvider, Provider<RestHelper> restHelperProvider,
      Provider<MessageBuilder> msmProvider, Provider<LocalRtcMediaManager> localRtcSessionProvider) {
    this.module = module;
    this.deviceRepoProvider = deviceRepoProvider;
    this.messageClientProvider = messageClientProvider;
    this.restHelperProvider = restHelperProvider;
    this.msmProvider = msmProvider;
    this.localRtcSessionProvider = localRtcSessionProvider;
  }

  @Override
  public RtcPresenter get() {
    // All five providers are resolved in argument order on each call, then the module runs, so no
    // presenter is reused by this class.
    return provideChannelTrack(module, deviceRepoProvider.get(), messageClientProvider.get(), restHelperProvider.get(), msmProvider.get(), localRtcSessionProvider.get());
  }

  public static RtcPresenter provideChannelTrack(WebRtcModule instance, ChildUnitStore deviceRepo,
      MessagingService messageClient, RestHelper restHelper, MessageBuilder msm,
      LocalRtcMediaManager localRtcSession) {
    // A null presenter throws NullPointerException with this message rather than being injected.
    return Preconditions.checkNotNull(instance.provideParentStateMachine(deviceRepo, messageClient, restHelper, msm, localRtcSession), "Cannot return null from a non-@Nullable @Provides method");
  }
}
