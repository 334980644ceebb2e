package com.ixrorio.babymonitor.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import org.webrtc.PeerConnectionFactory;
import app.webrtc.peer.PeerConnectionManager;

/**
 * Supplies PeerConnectionManager, built by WebRtcModule.providePeerConnectionManager from the
 * PeerConnectionFactory binding.
 */
public final class PeerConnectionManagerFactory implements Factory<PeerConnectionManager> {
  private final WebRtcModule module;

  private final Provider<PeerConnectionFactory> factoryProvider;

  public PeerConnectionManagerFactory(WebRtcModule module, Provider<PeerConnectionFactory> factoryProvider) {
    this.module = module;
    this.factoryProvider = factoryProvider;
  }

  @Override
  public PeerConnectionManager get() {
    // The factory is resolved before the module call, so its failures surface from this get().
    return providePeerConnectionManager(module, factoryProvider.get());
  }

  public static PeerConnectionManagerFactory create(WebRtcModule module,
      Provider<PeerConnectionFactory> factoryProvider) {
    return new PeerConnectionManagerFactory(module, factoryProvider);
  }

  public static PeerConnectionManager providePeerConnectionManager(WebRtcModule instance,
      PeerConnectionFactory factory) {
    // A null result throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providePeerConnectionManager(factory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
