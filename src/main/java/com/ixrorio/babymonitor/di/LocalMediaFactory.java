package com.ixrorio.babymonitor.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import org.webrtc.PeerConnectionFactory;
import app.webrtc.peer.PeerConnectionManager;

/**
 * Supplies PeerConnectionManager, built by WebRtcModule.provideRtcConnectionFactory from the
 * PeerConnectionFactory binding.
 */
public final class LocalMediaFactory implements Factory<PeerConnectionManager> {
  private final WebRtcModule module;

  private final Provider<PeerConnectionFactory> factoryProvider;

  public LocalMediaFactory(WebRtcModule module, Provider<PeerConnectionFactory> factoryProvider) {
    this.module = module;
    this.factoryProvider = factoryProvider;
  }

  @Override
  public PeerConnectionManager get() {
    // The factory is resolved before the module call, so its failures surface from this get().
    return provideLocalMedia(module, factoryProvider.get());
  }

  public static LocalMediaFactory create(WebRtcModule module,
      Provider<PeerConnectionFactory> factoryProvider) {
    return new LocalMediaFactory(module, factoryProvider);
  }

  public static PeerConnectionManager provideLocalMedia(WebRtcModule instance,
      PeerConnectionFactory factory) {
    // A null result throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideRtcConnectionFactory(factory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
