package com.ixrorio.babymonitor.view.control.parent.fragment;

import org.webrtc.EglBase;

import g.b;

public final class AudioConfigFragmentMembersInjector implements b<AudioConfigFragment> {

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

}
