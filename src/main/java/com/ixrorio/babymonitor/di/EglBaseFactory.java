/*
 * Hands out the EglBase produced by WebRtcModule.provideEglBase, which takes no inputs, and turns
 * a null result into a NullPointerException. get() and the static helper follow the same path, so
 * injected and direct callers get the same check.
 */
package com.ixrorio.babymonitor.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import org.webrtc.EglBase;

/**
 * Supplies EglBase from WebRtcModule. LocalRtcMediaManagerFactory and PeerConnectionFactoryProvider both
 * take this type as input.
 */
public final class EglBaseFactory implements Factory<EglBase> {
  private final WebRtcModule module;

  public EglBaseFactory(WebRtcModule module) {
    this.module = module;
  }

  @Override
  public EglBase get() {
    // No EglBase is stored here, and each request reaches the module again.
    return provideEglBase(module);
  }

  public static EglBaseFactory create(WebRtcModule module) {
    return new EglBaseFactory(module);
  }

  public static EglBase provideEglBase(WebRtcModule instance) {
    return Preconditions.checkNotNull(instance.provideEglBase(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
