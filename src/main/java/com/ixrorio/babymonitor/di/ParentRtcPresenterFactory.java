/*
 * Connects Dagger's provider graph to the parent presenter method of WebRtcModule. The constructor
 * keeps the module and five providers. get() resolves the providers in the module method's
 * parameter order and hands them to the static method, which calls the module and rejects a null
 * result. Apart from these references the class has no state and no ordering needs.
 */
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
 * Supplies RtcPresenter through WebRtcModule.provideParentRtcPresenter. It makes the same type as
 * ChildRtcPresenterFactory, differing only in taking ChildUnitStore and in the module method called.
 */
public final class ParentRtcPresenterFactory implements Factory<RtcPresenter> {
  /**
   * Does the real construction; this factory only supplies its arguments.
   */
  private final WebRtcModule module;

  private final Provider<ChildUnitStore> childUnitStoreProvider;

  private final Provider<MessagingService> messageClientProvider;

  private final Provider<RestHelper> restHelperProvider;

  private final Provider<MessageBuilder> messageBuilderProvider;

  private final Provider<LocalRtcMediaManager> localRtcMediaManagerProvider;

  /**
   * Only stores references. No provider is asked for a value until get() runs.
   */
  public ParentRtcPresenterFactory(WebRtcModule module, Provider<ChildUnitStore> childUnitStoreProvider,
      Provider<MessagingService> messageClientProvider, Provider<RestHelper> restHelperProvider,
      Provider<MessageBuilder> messageBuilderProvider, Provider<LocalRtcMediaManager> localRtcMediaManagerProvider) {
    this.module = module;
    this.childUnitStoreProvider = childUnitStoreProvider;
    this.messageClientProvider = messageClientProvider;
    this.restHelperProvider = restHelperProvider;
    this.messageBuilderProvider = messageBuilderProvider;
    this.localRtcMediaManagerProvider = localRtcMediaManagerProvider;
  }

  @Override
  public RtcPresenter get() {
    // All five providers are resolved on each call, with the ChildUnitStore first. Whether one
    // presenter is reused or a new one is built each time depends on the module method and the
    // provider scopes, not on this class.
    return provideParentRtcPresenter(module, childUnitStoreProvider.get(), messageClientProvider.get(), restHelperProvider.get(), messageBuilderProvider.get(), localRtcMediaManagerProvider.get());
  }

  public static RtcPresenter provideParentRtcPresenter(WebRtcModule instance, ChildUnitStore childUnitStore,
      MessagingService messageClient, RestHelper restHelper, MessageBuilder messageBuilder,
      LocalRtcMediaManager localRtcMediaManager) {
    // Preconditions.checkNotNull throws a NullPointerException with this message if the module
    // returns null, so no null presenter reaches callers of this method.
    return Preconditions.checkNotNull(instance.provideParentRtcPresenter(childUnitStore, messageClient, restHelper, messageBuilder, localRtcMediaManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
