package com.ixrorio.babymonitor.view.control.child.base;

import g.b;

public final class ChildControlFragmentMembersInjector implements b<ChildControlFragment> {

  /**
   * Method for injecting the media manager
   *
   * @param instance the class instance
   * @param localRtcMediaManager the media manager
   */
  public static void injectHandler(
      ChildControlFragment instance, streaming.lib.rtc.LocalRtcMediaManager localRtcMediaManager) {
    // Any earlier manager is replaced; the field must remain reachable from this package.
    instance.localRtcMediaManager = localRtcMediaManager;
  }

}
