/*
 * Sets the analytics tracker field of an already created BaseActivity, taking the tracker from a
 * Provider held since construction; injectMembers fetches one value and hands it to the static
 * setter.
 */
package com.ixrorio.babymonitor.view.base;

import com.ixrorio.babymonitor.prefs.AnalyticsTracker;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BaseActivityMembersInjector implements MembersInjector<BaseActivity> {

  private final Provider<AnalyticsTracker> firebaseLogHelperProvider;

  public BaseActivityMembersInjector(Provider<AnalyticsTracker> firebaseLogHelperProvider) {
    this.firebaseLogHelperProvider = firebaseLogHelperProvider;
  }

  /**
   * Method for injecting the analytics tracker
   *
   * @param instance the class instance
   * @param firebaseLogHelper the analytics tracker
   */
  public static void injectFirebaseLogHelper(
      BaseActivity instance, AnalyticsTracker firebaseLogHelper) {
    // Overwrites any tracker already stored; a null instance throws NullPointerException here.
    instance.firebaseLogHelper = firebaseLogHelper;
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    injectFirebaseLogHelper(instance, firebaseLogHelperProvider.get());
  }
}
