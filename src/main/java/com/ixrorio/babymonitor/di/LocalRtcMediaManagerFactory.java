/*
 * Assembles a LocalRtcMediaManager from a PeerConnectionFactory and an EglBase, both drawn from
 * their providers only when get() runs. The static provideRtcMediaManager passes them to
 * WebRtcModule.provideRtcMediaManager and throws a NullPointerException on a null result. Apart
 * from the module and the two providers, the class keeps no state.
 */
package com.ixrorio.babymonitor.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;
import streaming.lib.rtc.LocalRtcMediaManager;

public final class LocalRtcMediaManagerFactory implements Factory<LocalRtcMediaManager> {
  private final WebRtcModule module;

  /**
   * Supplies the PeerConnectionFactory that the module receives as its first argument.
   */
  private final Provider<PeerConnectionFactory> factoryProvider;

  /**
   * Supplies the EglBase that the module receives as its second argument.
   */
  private final Provider<EglBase> eglBaseProvider;

  public LocalRtcMediaManagerFactory(WebRtcModule module, Provider<PeerConnectionFactory> factoryProvider,
      Provider<EglBase> eglBaseProvider) {
    this.module = module;
    this.factoryProvider = factoryProvider;
    this.eglBaseProvider = eglBaseProvider;
  }

  @Override
  public LocalRtcMediaManager get() {
    // Both providers are resolved on each call, the factory first, and nothing is reused between
    // calls.
    return provideRtcMediaManager(module, factoryProvider.get(), eglBaseProvider.get());
  }

  public static LocalRtcMediaManagerFactory create(WebRtcModule module,
      Provider<PeerConnectionFactory> factoryProvider, Provider<EglBase> eglBaseProvider) {
    return new LocalRtcMediaManagerFactory(module, factoryProvider, eglBaseProvider);
  }

  public static LocalRtcMediaManager provideRtcMediaManager(WebRtcModule instance,
      PeerConnectionFactory factory, EglBase eglBase) {
    // The argument order matches the module method, with the peer connection factory first and the
    // EglBase second.
    return Preconditions.checkNotNull(instance.provideRtcMediaManager(factory, eglBase), "Cannot return null from a non-@Nullable @Provides method");
  }
}
