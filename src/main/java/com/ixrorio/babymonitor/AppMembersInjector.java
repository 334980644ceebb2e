/*
 * Fills the three dependency fields of an App instance from Dagger providers. The constructor
 * keeps one provider per field. injectMembers asks each provider for a value and passes it to the
 * matching static setter, which assigns the field directly. The static setters can also be called
 * on their own with a value that is already built.
 */
package com.ixrorio.babymonitor;

import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;
import com.ixrorio.babymonitor.billing.BillingRepository;
import com.ixrorio.babymonitor.billing.ServerSettingsRepository;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class AppMembersInjector implements MembersInjector<App> {
  private final Provider<ServerSettingsRepository> serverSettingsRepositoryProvider;

  private final Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider;

  private final Provider<BillingRepository> billingRepositoryProvider;

  public AppMembersInjector(Provider<ServerSettingsRepository> serverSettingsRepositoryProvider, Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider, Provider<BillingRepository> billingRepositoryProvider) {  
    this.serverSettingsRepositoryProvider = serverSettingsRepositoryProvider;  
    this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;  
    this.billingRepositoryProvider = billingRepositoryProvider;
  }

  /**
   * Stores the argument as is, with no null check.
   */
  public static void injectServerSettingsRepository(App instance, ServerSettingsRepository serverSettingsRepository) { 
    instance.serverSettingsRepository = serverSettingsRepository;
  }

  public static void injectSharedPreferencesHelper(App instance, SharedPreferencesHelper sharedPreferencesHelper) { 
    instance.sharedPreferencesHelper = sharedPreferencesHelper;
  }

  public static void injectBillingRepository(App instance, BillingRepository billingRepository) { 
    instance.billingRepository = billingRepository;
  }

  @Override
  public void injectMembers(App instance) { 
    // Fields are set in order: server settings, then preferences, then billing. If a provider's
    // get throws, the fields after it are left unset.
    injectServerSettingsRepository(instance, serverSettingsRepositoryProvider.get());
    injectSharedPreferencesHelper(instance, sharedPreferencesHelperProvider.get());
    injectBillingRepository(instance, billingRepositoryProvider.get());
  }
}
