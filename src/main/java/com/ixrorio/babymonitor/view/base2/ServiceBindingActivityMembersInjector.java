package com.ixrorio.babymonitor.view.base2;

import androidx.lifecycle.ViewModel;

import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;
import com.ixrorio.babymonitor.prefs.UtilsHelper;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Each setter writes only its own field, so they can be called independently and in either order.
 */
public final class ServiceBindingActivityMembersInjector<T extends ViewModel> implements MembersInjector<ServiceBindingActivity<T>> {

  private final Provider<SharedPreferencesHelper> sessionProvider;
  private final Provider<UtilsHelper> utilsHelperProvider;

  public ServiceBindingActivityMembersInjector(Provider<SharedPreferencesHelper> sessionProvider, Provider<UtilsHelper> utilsHelperProvider) {
    this.sessionProvider = sessionProvider;
    this.utilsHelperProvider = utilsHelperProvider;
  }

  /**
   * Method for injecting the session helper
   *
   * @param instance the class instance
   * @param session the session helper
   */
  public static <T extends ViewModel> void injectSession(
          ServiceBindingActivity<T> instance, SharedPreferencesHelper session) {
    instance.sharedPreferencesHelper = session;
  }

    /**
     * Method for injecting the utils helper
     *
     * @param instance the class instance
     * @param utilsHelper the utils helper
     */
    public static <T extends ViewModel> void injectUtilsHelper(
            ServiceBindingActivity<T> instance, UtilsHelper utilsHelper) {
        // Stored as given, with no null check.
        instance.utilsHelper = utilsHelper;
    }

  @Override
  public void injectMembers(ServiceBindingActivity<T> instance) {
    injectSession(instance, sessionProvider.get());
    injectUtilsHelper(instance, utilsHelperProvider.get());
  }
}
