/*
 * Gives an already created BaseFragment its analytics tracker: each injectMembers call asks the
 * constructor's Provider for a value and the static setter writes it into the fragment's field.
 */
package com.ixrorio.babymonitor.view.base;

import com.ixrorio.babymonitor.prefs.AnalyticsTracker;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BaseFragmentMembersInjector implements MembersInjector<BaseFragment> {

  private final Provider<AnalyticsTracker> firebaseLogHelperProvider;

  public BaseFragmentMembersInjector(Provider<AnalyticsTracker> firebaseLogHelperProvider) {
    this.firebaseLogHelperProvider = firebaseLogHelperProvider;
  }

  /**
   * Method for injecting the analytics tracker
   *
   * @param instance the class instance
   * @param firebaseLogHelper the analytics tracker
   */
  public static void injectFirebaseLogHelper(
          BaseFragment instance, AnalyticsTracker firebaseLogHelper) {
    instance.firebaseLogHelper = firebaseLogHelper;
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    // The provider is queried first, so a null instance still triggers get() before the
    // NullPointerException.
    injectFirebaseLogHelper(instance, firebaseLogHelperProvider.get());
  }
}
