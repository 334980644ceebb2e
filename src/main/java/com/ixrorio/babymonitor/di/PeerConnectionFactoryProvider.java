/*
 * Creates a PeerConnectionFactory by fetching an EglBase from its provider and passing it to
 * WebRtcModule.providePeerConnectionFactory. get() and the static providePeerConnectionFactory
 * share one path, so a null from the module always becomes a NullPointerException.
 */
package com.ixrorio.babymonitor.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;

/**
 * Supplies PeerConnectionFactory, built from an EglBase. RtcHelperFactory and LocalRtcMediaManagerFactory
 * take this type as input.
 */
public final class PeerConnectionFactoryProvider implements Factory<PeerConnectionFactory> {
  private final WebRtcModule module;

  /**
   * Read only inside get() and never in the constructor, so the EglBase is looked up only when a
   * factory is requested.
   */
  private final Provider<EglBase> eglBaseProvider;

  public PeerConnectionFactoryProvider(WebRtcModule module, Provider<EglBase> eglBaseProvider) {
    this.module = module;
    this.eglBaseProvider = eglBaseProvider;
  }

  @Override
  public PeerConnectionFactory get() {
    // Each call looks up the EglBase again, and this class stores no factory between calls.
    return providePeerConnectionFactory(module, eglBaseProvider.get());
  }

  public static PeerConnectionFactoryProvider create(WebRtcModule module,
      Provider<EglBase> eglBaseProvider) {
    return new PeerConnectionFactoryProvider(module, eglBaseProvider);
  }

  public static PeerConnectionFactory providePeerConnectionFactory(WebRtcModule instance,
      EglBase eglBase) {
    // The module receives exactly the EglBase passed in, and a null result throws with the
    // @Provides message.
    return Preconditions.checkNotNull(instance.providePeerConnectionFactory(eglBase), "Cannot return null from a non-@Nullable @Provides method");
  }
}
