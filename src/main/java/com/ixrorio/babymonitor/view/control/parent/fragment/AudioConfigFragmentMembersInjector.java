package com.ixrorio.babymonitor.view.control.parent.fragment;

import org.webrtc.EglBase;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class AudioConfigFragmentMembersInjector implements MembersInjector<AudioConfigFragment> {

  private final Provider<EglBase> eglBaseProvider;

  public AudioConfigFragmentMembersInjector(Provider<EglBase> eglBaseProvider) {
    this.eglBaseProvider = eglBaseProvider;
  }

  /**
   * Method for injecting the EGL base
   *
   * @param instance the class instance
   * @param eglBase the EGL base
   */
  public static void injectEglContext(
          AudioConfigFragment instance, EglBase eglBase) {
    // Stores the given EglBase reference; a later call replaces it.
    instance.eglBase = eglBase;
  }

  @Override
  public void injectMembers(AudioConfigFragment instance) {
    injectEglContext(instance, eglBaseProvider.get());
  }
}
