/*
 * Hands an already created ChildControlFragment its local RTC media manager: injectMembers asks
 * the stored Provider for one instance per call and passes it to the static setter, which assigns
 * the fragment's field directly.
 */
package com.ixrorio.babymonitor.view.control.child.base;

import dagger.MembersInjector;
import javax.inject.Provider;
import streaming.lib.rtc.LocalRtcMediaManager;

public final class ChildControlFragmentMembersInjector implements MembersInjector<ChildControlFragment> {

  private final Provider<LocalRtcMediaManager> localRtcMediaManagerProvider;

  public ChildControlFragmentMembersInjector(Provider<LocalRtcMediaManager> localRtcMediaManagerProvider) {
    this.localRtcMediaManagerProvider = localRtcMediaManagerProvider;
  }

  /**
   * Method for injecting the media manager
   *
   * @param instance the class instance
   * @param localRtcMediaManager the media manager
   */
  public static void injectLocalRtcMediaManager(
      ChildControlFragment instance, LocalRtcMediaManager localRtcMediaManager) {
    instance.localRtcMediaManager = localRtcMediaManager;
  }

  @Override
  public void injectMembers(ChildControlFragment instance) {
    // Calling this twice on one fragment asks the provider twice, and the second result replaces
    // the first.
    injectLocalRtcMediaManager(instance, localRtcMediaManagerProvider.get());
  }
}
