/*
 * Keeps a WebRtcModule and a PeerConnectionFactory provider. Each get() resolves the provider and
 * passes the factory to the module through the static method, which throws on a null result.
 */
package com.ixrorio.babymonitor.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import org.webrtc.PeerConnectionFactory;
import app.webrtc.peer.RtcHelper;

/**
 * Supplies RtcHelper, built by WebRtcModule.provideRtcHelper from the
 * PeerConnectionFactory binding.
 */
public final class RtcHelperFactory implements Factory<RtcHelper> {
  private final WebRtcModule module;

  private final Provider<PeerConnectionFactory> factoryProvider;

  public RtcHelperFactory(WebRtcModule module, Provider<PeerConnectionFactory> factoryProvider) {
    this.module = module;
    this.factoryProvider = factoryProvider;
  }

  @Override
  public RtcHelper get() {
    // The PeerConnectionFactory provider is resolved on each call. Any sharing of the helper is
    // decided by the module method.
    return provideRtcHelper(module, factoryProvider.get());
  }

  public static RtcHelperFactory create(WebRtcModule module,
      Provider<PeerConnectionFactory> factoryProvider) {
    return new RtcHelperFactory(module, factoryProvider);
  }

  public static RtcHelper provideRtcHelper(WebRtcModule instance,
      PeerConnectionFactory factory) {
    // A null RtcHelper from the module becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideRtcHelper(factory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
