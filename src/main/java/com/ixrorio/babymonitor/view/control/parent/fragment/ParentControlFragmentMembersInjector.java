package com.ixrorio.babymonitor.view.control.parent.fragment;

import org.webrtc.EglBase;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * MembersInjector: classes meant to inject dependencies into your already
 * created instances.
 */
public final class ParentControlFragmentMembersInjector implements MembersInjector<ParentControlFragment> {

  private final Provider<EglBase> eglBaseProvider;

  public ParentControlFragmentMembersInjector(Provider<EglBase> eglBaseProvider) {
    this.eglBaseProvider = eglBaseProvider;
  }

  /**
   * Method for injecting the EGL base
   *
   * @param instance the class instance
   * @param eglBase the EGL base
   */
  public static void injectEglContext(
          ParentControlFragment instance, EglBase eglBase) {
    // Only the reference is stored, so the fragment uses the same EglBase object the caller
    // passed.
    instance.eglBase = eglBase;
  }

  @Override
  public void injectMembers(ParentControlFragment instance) {
    injectEglContext(instance, eglBaseProvider.get());
  }
}
