package com.ixrorio.babymonitor;

import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;
import com.ixrorio.babymonitor.billing.BillingRepository;
import com.ixrorio.babymonitor.billing.ServerSettingsRepository;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills App's three fields by direct assignment, so those fields cannot be private to App. Each
 * provider is read once per injectMembers call.
 */
public final class AppMembersInjector implements MembersInjector<App> {
  private final Provider<ServerSettingsRepository> sessionStoreProvider;

  private final Provider<SharedPreferencesHelper> messageBrokerProvider;

  private final Provider<BillingRepository> connectionManagerProvider;

  public AppMembersInjector(Provider<ServerSettingsRepository> sessionStoreProvider, Provider<SharedPreferencesHelper> messageBrokerProvider, Provider<BillingRepository> connectionManagerProvider) {  
    this.sessionStoreProvider = sessionStoreProvider;  
    this.messageBrokerProvider = messageBrokerProvider;  
    this.connectionManagerProvider = connectionManagerProvider;
  }

  /**
   * The static setters let callers assign a single field without going through a provider.
   */
  public static void injectSessionStore(App instance, ServerSettingsRepository sessionStore) { 
    instance.serverSettingsRepository = sessionStore;
  }

  public static void injectMessageBroker(App instance, SharedPreferencesHelper messageBroker) { 
    instance.sharedPreferencesHelper = messageBroker;
  }

  public static void injectConnectionManager(App instance, BillingRepository connectionManager) { 
    instance.billingRepository = connectionManager;
  }

  @Override
  public void injectMembers(App instance) { 
    // Fields are set in the order listed; a provider that throws leaves the later fields unset.
    injectSessionStore(instance, sessionStoreProvider.get());
    injectMessageBroker(instance, messageBrokerProvider.get());
    injectConnectionManager(instance, connectionManagerProvider.get());
  }
}
