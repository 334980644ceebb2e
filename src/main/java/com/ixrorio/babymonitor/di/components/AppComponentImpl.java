package com.ixrorio.babymonitor.di.components;

import androidx.lifecycle.ViewModel;

import com.ixrorio.babymonitor.App;
import com.ixrorio.babymonitor.AppMembersInjector;
import com.ixrorio.babymonitor.billing.PurchaseApiFactory;
import com.ixrorio.babymonitor.billing.BillingRepository;
import com.ixrorio.babymonitor.billing.TrialRepository;
import com.ixrorio.babymonitor.billing.PurchaseUseCaseFactory;
import com.ixrorio.babymonitor.datasource.ChildUnitStore;
import com.ixrorio.babymonitor.billing.PurchaseControllerFactory;
import com.ixrorio.babymonitor.billing.PurchaseDaoFactory;
import com.ixrorio.babymonitor.billing.PairingRepository;
import com.ixrorio.babymonitor.billing.ServerSettingsRepository;
import com.ixrorio.babymonitor.billing.SessionLogRepository;
import com.ixrorio.babymonitor.role.switchmap.ChildUnitController;
import messaging.client.MessagingService;
import com.ixrorio.babymonitor.datasource.NightModeStore;
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;
import com.ixrorio.babymonitor.inject.PairingController2;
import com.ixrorio.babymonitor.inject.ServiceFactory;
import com.ixrorio.babymonitor.connection.ChildMonitorController;
import com.ixrorio.babymonitor.presenter.rtc.RtcPresenter;
import com.ixrorio.babymonitor.di.RetrofitFactory;
import com.ixrorio.babymonitor.di.HttpClientFactory;
import com.ixrorio.babymonitor.di.AppModule;
import com.ixrorio.babymonitor.di.DatabaseFactory;
import com.ixrorio.babymonitor.di.CallTrackFactory;
import com.ixrorio.babymonitor.di.ChannelConfigFactory;
import com.ixrorio.babymonitor.di.ChannelTrackFactory;
import com.ixrorio.babymonitor.di.SignalerFactory;
import com.ixrorio.babymonitor.di.DatabaseModule;
import com.ixrorio.babymonitor.di.DeviceInfoFactory;
import com.ixrorio.babymonitor.di.ApiRepositoryFactory;
import com.ixrorio.babymonitor.di.ApiServiceFactory;
import com.ixrorio.babymonitor.di.ApiDataFactory;
import com.ixrorio.babymonitor.di.ApiModelFactory;
import com.ixrorio.babymonitor.di.MqttModule;
import com.ixrorio.babymonitor.di.DeviceRepositoryFactory;
import com.ixrorio.babymonitor.di.GsonFactory;
import com.ixrorio.babymonitor.di.StateMachineFactory;
import com.ixrorio.babymonitor.di.AppSettingsFactory;
import com.ixrorio.babymonitor.di.RestHelperFactory;
import com.ixrorio.babymonitor.di.RestModule;
import com.ixrorio.babymonitor.di.DataStoreFactory;
import com.ixrorio.babymonitor.di.CallConfigFactory;
import com.ixrorio.babymonitor.di.WebRtcModule;
import com.ixrorio.babymonitor.di.EglBaseFactory;
import com.ixrorio.babymonitor.di.RtcSessionFactory;
import com.ixrorio.babymonitor.di.LocalMediaFactory;
import com.ixrorio.babymonitor.di.PeerConnectionFactoryProvider;
import com.ixrorio.babymonitor.viewmodel.ViewModelFactory;
import com.ixrorio.babymonitor.viewmodel.ViewModelFactoryProvider;
import com.ixrorio.babymonitor.prefs.AnalyticsTracker;
import com.ixrorio.babymonitor.prefs.RemoteConfigHelper;
import com.ixrorio.babymonitor.datasource.MessagingStateStore;
import com.ixrorio.babymonitor.prefs.UtilsHelper;
import com.ixrorio.babymonitor.flow.DefaultViewModel;
import com.ixrorio.babymonitor.flow.PurchaseStoreFactory;
import com.ixrorio.babymonitor.flow.PairingViewModel;
import com.ixrorio.babymonitor.flow.PurchaseInteractorFactory;
import com.ixrorio.babymonitor.flow.SubscriptionViewModel;
import com.ixrorio.babymonitor.flow.PurchaseHandlerProvider;
import com.ixrorio.babymonitor.flow.TrialStatusViewModel;
import com.ixrorio.babymonitor.flow.PurchaseViewModelProvider;
import com.ixrorio.babymonitor.di.repository.ChildStateViewModel;
import com.ixrorio.babymonitor.di.repository.SubscriptionRepositoryFactory;
import com.ixrorio.babymonitor.di.repository.MonitorViewModel;
import com.ixrorio.babymonitor.di.repository.SessionRepositoryFactory;
import com.ixrorio.babymonitor.model.database.AppRoomDatabase;
import com.ixrorio.babymonitor.model.network.RestHelper;
import com.ixrorio.babymonitor.services.ChildControlLockInjector;
import com.ixrorio.babymonitor.services.ChildControlLockService;
import com.ixrorio.babymonitor.services.ParentControlLockInjector;
import com.ixrorio.babymonitor.services.ParentControlLockService;
import com.ixrorio.babymonitor.services.base.StateMachineInjector;
import com.ixrorio.babymonitor.utils.uiComponents.dialogs2.PromptInjector;
import com.ixrorio.babymonitor.utils.uiComponents.dialogs2.RateUsDialog;
import com.ixrorio.babymonitor.view.MainActivity;
import com.ixrorio.babymonitor.view.MainActivityMembersInjector;
import com.ixrorio.babymonitor.view.base.BaseActivityMembersInjector;
import com.ixrorio.babymonitor.view.base.BaseFragmentMembersInjector;
import com.ixrorio.babymonitor.view.base.ViewModelActivityMembersInjector;
import com.ixrorio.babymonitor.view.base.ViewModelFragmentMembersInjector;
import com.ixrorio.babymonitor.view.base2.ServiceBindingActivityMembersInjector;
import com.ixrorio.babymonitor.view.community.HelpFragment;
import com.ixrorio.babymonitor.view.community.HelpFragmentMembersInjector;
import com.ixrorio.babymonitor.view.community.JoinCommunityFragment;
import com.ixrorio.babymonitor.view.community.JoinCommunityFragmentMembersInjector;
import com.ixrorio.babymonitor.view.control.child.ChildMainActivity;
import com.ixrorio.babymonitor.view.control.child.base.ChildControlFragment;
import com.ixrorio.babymonitor.view.control.child.base.ChildControlFragmentMembersInjector;
import com.ixrorio.babymonitor.view.control.parent.ParentMainActivity;
import com.ixrorio.babymonitor.view.control.parent.fragment.AudioConfigFragment;
import com.ixrorio.babymonitor.view.control.parent.fragment.AudioConfigFragmentMembersInjector;
import com.ixrorio.babymonitor.view.control.parent.fragment.NameChangeFragment;
import com.ixrorio.babymonitor.view.control.parent.fragment.ParentControlFragment;
import com.ixrorio.babymonitor.view.control.parent.fragment.ParentControlFragmentMembersInjector;
import com.ixrorio.babymonitor.view.control.parent.fragment.ParentBaseFragmentMembersInjector;
import com.ixrorio.babymonitor.view.control.parent.fragment.WaitingForBabyFragment;
import com.ixrorio.babymonitor.view.gift.GiftSharingFragment;
import com.ixrorio.babymonitor.view.monetization.MonetizationBaseFragment;
import com.ixrorio.babymonitor.view.monetization.MonetizationBaseFragmentMembersInjector;
import com.ixrorio.babymonitor.view.onboarding.OnBoardingActivity;
import com.ixrorio.babymonitor.view.onboarding.fragments.OnboardingFragment;
import com.ixrorio.babymonitor.view.onboarding.fragments.OnboardingFragmentMembersInjector;
import com.ixrorio.babymonitor.view.pairing.main.PairingBaseFragment;
import com.ixrorio.babymonitor.view.pairing.main.PairingFragmentMembersInjector;
import com.ixrorio.babymonitor.view.pairing.main.PairingMainActivity;
import com.ixrorio.babymonitor.view.pairing.main.PairingMainActivityMembersInjector;

import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import messaging.client.MessagingService;
import app.connection.MqttConnection;
import app.topic.MessageBuilder;
import app.topic.TopicFactory;
import streaming.lib.rtc.LocalRtcMediaManager;
import app.webrtc.peer.PeerConnectionManager;

import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;

import retrofit2.Retrofit;

/**
 * Root of the object graph. Providers wrapped in DoubleCheck yield one instance per
 * AppComponentImpl. Providers used bare, such as the view model factories, build a new object on
 * every get(). Instances are made only through Builder, so the three modules are always present
 * when initialize runs.
 */
public final class AppComponentImpl implements AppComponent {
    private Provider<OkHttpClient> provideOkHttpClientProvider;

    private Provider<SubscriptionViewModel> parentSubscriptionViewModelProvider;

    private Provider<AppRoomDatabase> provideAppRoomDatabaseProvider;

    private Provider<PairingRepository> providePairingRepositoryProvider;

    private Provider<RestHelper> provideRestHelperProvider;

    private Provider<UtilsHelper> providePreferenceHelperProvider;

    private Provider<SharedPreferencesHelper> provideDeviceInfoStoreProvider;

    private Provider<ChildStateViewModel> childUnitViewModelProvider;

    private Provider<ChildUnitStore> provideMessagingServiceProvider;

    private Provider<SessionLogRepository> provideEventLoggerRepositoryProvider;

    private Provider<NightModeStore> provideStreamRepositoryProvider;

    private Provider<TrialRepository> provideSyncManagerProvider;

    private Provider<ServerSettingsRepository> providePurchaseApiProvider;

    private Provider<BillingRepository> provideUnitRepositoryProvider;

    private Provider<AnalyticsTracker> provideEventManagerProvider;

        private Provider<MessagingStateStore> provideAnalyticsProvider;

        private Provider<Retrofit> provideRetrofitProvider;

        private Provider<MonitorViewModel> childMonitorViewModelProvider;

    private Provider<RemoteConfigHelper> providesAppSettingsProvider;

    private Provider<ViewModelFactory> providesViewModelFactoryProvider;

    private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>>
            mapOfClassOfAndProviderOfViewModelProvider;

    private Provider<TrialStatusViewModel> pairingViewModelProvider2;

    /**
     * Kept private so that Builder.build() is the only entry point, and it rejects a missing
     * module before reaching here.
     */
    private AppComponentImpl(AppModule appModule, RestModule restModule, DatabaseModule databaseModule) {

        initialize(appModule, restModule, databaseModule);
    }

    /**
     * Each builder, and each build() call, produces an independent graph with its own singletons.
     * Two components never share a database or REST instance.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order matters. Each create() receives the current value of the provider fields it depends
     * on, so a field must be assigned before any later line passes it in. A dependency assigned
     * further down would be captured as null and fail only when get() is first called.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final AppModule appModule, final RestModule restModule, final DatabaseModule databaseModule) {
        // DoubleCheck memoizes with locking. The first get() from any thread builds the instance,
        // and every later call returns that same instance.
        this.provideOkHttpClientProvider = DoubleCheck.provider(HttpClientFactory.create(restModule));
        this.provideRetrofitProvider = DoubleCheck.provider(RetrofitFactory.create(restModule, provideOkHttpClientProvider));
        this.provideRestHelperProvider = DoubleCheck.provider(RestHelperFactory.create(restModule, provideRetrofitProvider));
        this.provideAnalyticsProvider = DoubleCheck.provider(CallConfigFactory.create(appModule));
        this.provideDeviceInfoStoreProvider = DoubleCheck.provider(DeviceRepositoryFactory.create(appModule));
        // Depends on both the REST helper and the shared preferences helper, so both must already be
        // assigned above.
        this.providePurchaseApiProvider = DoubleCheck.provider(PurchaseApiFactory.create(provideRestHelperProvider, provideDeviceInfoStoreProvider));
        this.providePairingRepositoryProvider = DoubleCheck.provider(PurchaseControllerFactory.create(provideAnalyticsProvider, provideRestHelperProvider, provideDeviceInfoStoreProvider, providePurchaseApiProvider));
        this.provideEventManagerProvider = DoubleCheck.provider(StateMachineFactory.create(appModule, provideDeviceInfoStoreProvider));
        // The database provider must exist before the session-log and unit repositories below,
        // which take it as a constructor dependency.
        this.provideAppRoomDatabaseProvider = DoubleCheck.provider(DatabaseFactory.create(databaseModule));
        this.provideEventLoggerRepositoryProvider = DoubleCheck.provider(PurchaseDaoFactory.create(provideAppRoomDatabaseProvider, provideEventManagerProvider));
        this.providesAppSettingsProvider = DoubleCheck.provider(AppSettingsFactory.create(appModule));
        this.provideSyncManagerProvider = DoubleCheck.provider(PurchaseUseCaseFactory.create(provideDeviceInfoStoreProvider, providesAppSettingsProvider));
        // Takes five dependencies, including the event-logger and sync providers. This line
        // therefore has to stay after lines that assign both.
        this.provideUnitRepositoryProvider = DoubleCheck.provider(DataStoreFactory.create(appModule, provideAppRoomDatabaseProvider, provideDeviceInfoStoreProvider, provideEventLoggerRepositoryProvider, provideSyncManagerProvider));
        this.providePreferenceHelperProvider = DoubleCheck.provider(DeviceInfoFactory.create(appModule));
        this.provideMessagingServiceProvider = DoubleCheck.provider(SignalerFactory.create(appModule, provideDeviceInfoStoreProvider));
        // Left unscoped on purpose. Every request through the view model factory builds a fresh
        // MonitorViewModel, while its two dependencies stay app-wide singletons.
        this.childMonitorViewModelProvider = SessionRepositoryFactory.create(provideMessagingServiceProvider, provideEventManagerProvider);
        this.provideStreamRepositoryProvider = DoubleCheck.provider(ChannelConfigFactory.create(appModule, provideDeviceInfoStoreProvider));
        // Uses the NightModeStore provider, so it must follow the line that assigns
        // provideStreamRepositoryProvider.
        this.childUnitViewModelProvider = SubscriptionRepositoryFactory.create(provideStreamRepositoryProvider, provideEventManagerProvider);
        // The subscription and trial-status view models take the same four dependencies. Neither
        // is scoped, so each creation is a new instance.
        this.parentSubscriptionViewModelProvider = PurchaseHandlerProvider.create(provideDeviceInfoStoreProvider, provideUnitRepositoryProvider, provideSyncManagerProvider, provideEventManagerProvider);
        this.pairingViewModelProvider2 = PurchaseViewModelProvider.create(provideDeviceInfoStoreProvider, provideUnitRepositoryProvider, provideSyncManagerProvider, provideEventManagerProvider);
        // View model providers keyed by view model class, consumed by the view model factory
        this.mapOfClassOfAndProviderOfViewModelProvider =
                MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(5)
                        .put(DefaultViewModel.class, (Provider) PurchaseStoreFactory.getInstance())
                        .put(MonitorViewModel.class, (Provider) childMonitorViewModelProvider)
                        .put(ChildStateViewModel.class, (Provider) childUnitViewModelProvider)
                        .put(SubscriptionViewModel.class, (Provider) parentSubscriptionViewModelProvider)
                        .put(TrialStatusViewModel.class, (Provider) pairingViewModelProvider2)
                        .build();
        // SingleCheck caches the factory for this component. The map above has the five app-level
        // view models with a size hint of 5. This factory cannot build PairingViewModel, so
        // screens that need it must take the factory from the pairing component.
        this.providesViewModelFactoryProvider = SingleCheck.provider(ViewModelFactoryProvider.create(mapOfClassOfAndProviderOfViewModelProvider));
    }

    /**
     * Returns the app-wide SharedPreferencesHelper. Repeated calls give the same object.
     */
    @Override
    public SharedPreferencesHelper getAnalytics() {
        return provideDeviceInfoStoreProvider.get();
    }

    @Override
    public RestHelper getRestHelper() {
        return provideRestHelperProvider.get();
    }

    @Override
    public AnalyticsTracker getAnalyticsTracker() {
        return provideEventManagerProvider.get();
    }

    /**
     * Each call overwrites the App's injected fields with the component's singletons. Calling it
     * twice is harmless, because the same instances are set again.
     */
    private App injectApp2(App instance) {
        AppMembersInjector.injectSessionStore(instance, providePurchaseApiProvider.get());
        AppMembersInjector.injectMessageBroker(instance, provideDeviceInfoStoreProvider.get());
        AppMembersInjector.injectConnectionManager(instance, provideUnitRepositoryProvider.get());
        return instance;
    }

    /**
     * The dialog gets the app-wide event tracker, trial status and utils helper. Nothing here
     * depends on the pairing or control scope.
     */
    private RateUsDialog injectCustomView(RateUsDialog view) {
        PromptInjector.injectNotifier(view, provideEventManagerProvider.get());
        PromptInjector.injectOverlay(view, provideDeviceInfoStoreProvider.get());
        PromptInjector.injectHandler(view, providePreferenceHelperProvider.get());
        return view;
    }

    /**
     * Base-class fields are set first, then the fragment's own fields, following the class
     * hierarchy. The factory given here is the five-entry app-level one.
     */
    private OnboardingFragment injectOnboardingFragment2(OnboardingFragment instance) {
        BaseFragmentMembersInjector.injectDevice(instance, provideEventManagerProvider.get());
        ViewModelFragmentMembersInjector.injectFactory(instance, providesViewModelFactoryProvider.get());
        OnboardingFragmentMembersInjector.injectSession(instance, provideDeviceInfoStoreProvider.get());
        OnboardingFragmentMembersInjector.injectConnection(instance, providePreferenceHelperProvider.get());
        return instance;
    }

    /**
     * Only the session field is set. MainActivity is given no view model factory.
     */
    private com.ixrorio.babymonitor.view.MainActivity injectMainActivity2(com.ixrorio.babymonitor.view.MainActivity instance) {
        com.ixrorio.babymonitor.view.MainActivityMembersInjector.injectSession(instance, provideDeviceInfoStoreProvider.get());
        return instance;
    }

    /**
     * The activity gets the app-level view model factory, so it can only obtain the five view
     * models registered in initialize.
     */
    private OnBoardingActivity injectOnBoardingActivity2(OnBoardingActivity instance) {
        BaseActivityMembersInjector.injectDevice(instance, provideEventManagerProvider.get());
        ViewModelActivityMembersInjector.injectFactory(instance, providesViewModelFactoryProvider.get());
        return instance;
    }

    /**
     * Same fields as ParentMainActivity. Both control activities are injected from the app scope,
     * not the control scope.
     */
    private ChildMainActivity injectChildMainActivity2(ChildMainActivity instance) {
        BaseActivityMembersInjector.injectDevice(instance, provideEventManagerProvider.get());
        ViewModelActivityMembersInjector.injectFactory(instance, providesViewModelFactoryProvider.get());
        ServiceBindingActivityMembersInjector.injectSession(instance, provideDeviceInfoStoreProvider.get());
        ServiceBindingActivityMembersInjector.injectConnection(instance, providePreferenceHelperProvider.get());
        return instance;
    }

    private ParentMainActivity injectParentMainActivity2(ParentMainActivity instance) {
        BaseActivityMembersInjector.injectDevice(instance, provideEventManagerProvider.get());
        ViewModelActivityMembersInjector.injectFactory(instance, providesViewModelFactoryProvider.get());
        ServiceBindingActivityMembersInjector.injectSession(instance, provideDeviceInfoStoreProvider.get());
        ServiceBindingActivityMembersInjector.injectConnection(instance, providePreferenceHelperProvider.get());
        return instance;
    }

    /**
     * This fragment receives no view model factory, unlike most other fragments.
     */
    private JoinCommunityFragment injectJoinCommunityFragment2(JoinCommunityFragment instance) {
        BaseFragmentMembersInjector.injectDevice(instance, provideEventManagerProvider.get());
        JoinCommunityFragmentMembersInjector.injectSession(instance, provideDeviceInfoStoreProvider.get());
        return instance;
    }

    /**
     * Returns the scoped PairingRepository. The pairing component and view models also hold this
     * same instance.
     */
    @Override
    public PairingRepository getRouter() {
        return providePairingRepositoryProvider.get();
    }

    @Override
    public void injectApp(App instance) {
        injectApp2(instance);
    }

    /**
     * Only the tracker and the trial status are injected. This fragment gets no view model
     * factory.
     */
    private HelpFragment injectHelpFragment2(HelpFragment instance) {
        BaseFragmentMembersInjector.injectDevice(instance, provideEventManagerProvider.get());
        HelpFragmentMembersInjector.injectConnection(instance, providePreferenceHelperProvider.get());
        return instance;
    }

    @Override
    public void injectUiComponent(RateUsDialog view) {
        injectCustomView(view);
    }

    @Override
    public void injectOnboardingFragment(OnboardingFragment instance) {
        injectOnboardingFragment2(instance);
    }

    /**
     * Uses the app-level factory, so PairingViewModel is not available to this fragment.
     */
    private GiftSharingFragment injectGiftSharingFragment2(GiftSharingFragment instance) {
        BaseFragmentMembersInjector.injectDevice(instance, provideEventManagerProvider.get());
        ViewModelFragmentMembersInjector.injectFactory(instance, providesViewModelFactoryProvider.get());
        return instance;
    }

    @Override
    public void injectMainActivity(com.ixrorio.babymonitor.view.MainActivity instance) {
        injectMainActivity2(instance);
    }

    @Override
    public void injectOnBoardingActivity(OnBoardingActivity instance) {
        injectOnBoardingActivity2(instance);
    }

    @Override
    public void injectChildMainActivity(ChildMainActivity instance) {
        injectChildMainActivity2(instance);
    }

    @Override
    public void injectParentMainActivity(ParentMainActivity instance) {
        injectParentMainActivity2(instance);
    }

    @Override
    public void injectJoinCommunityFragment(JoinCommunityFragment instance) {
        injectJoinCommunityFragment2(instance);
    }

    @Override
    public void injectHelpFragment(HelpFragment instance) {
        injectHelpFragment2(instance);
    }

    @Override
    public void injectGiftSharingFragment(GiftSharingFragment instance) {
        injectGiftSharingFragment2(instance);
    }

    /**
     * A null module fails at once with a NullPointerException. Each call creates a new pairing
     * component with its own MQTT connection, Gson and messaging client. Callers that need one
     * connection should keep the returned component.
     */
    @Override
    public PairingComponent createPairingComponent(MqttModule mqttModule) {
        Preconditions.checkNotNull(mqttModule);
        return new ActivityComponentImpl(mqttModule);
    }

    /**
     * All three modules must be set before build(). The setters do not check order, and setting
     * one again replaces the earlier value.
     */
    public static final class Builder {
        private AppModule appModule;

        private RestModule restModule;

        private DatabaseModule databaseModule;

        private Builder() {
        }

        /**
         * Throws IllegalStateException naming the first module that was never set. The checks run
         * in the order app, rest, database.
         */
        public AppComponent build() {
            Preconditions.checkBuilderRequirement(appModule, AppModule.class);
            Preconditions.checkBuilderRequirement(restModule, RestModule.class);
            Preconditions.checkBuilderRequirement(databaseModule, DatabaseModule.class);
            return new AppComponentImpl(appModule, restModule, databaseModule);
        }

        /**
         * Rejects null with a NullPointerException when set, not later at build time.
         */
        public Builder setAppModule(AppModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public Builder setNetModule(RestModule restModule) {
            this.restModule = Preconditions.checkNotNull(restModule);
            return this;
        }

        public Builder setDataModule(DatabaseModule databaseModule) {
            this.databaseModule = Preconditions.checkNotNull(databaseModule);
            return this;
        }
    }

    /**
     * Non-static inner class. It reads the outer component's providers, so app-wide singletons are
     * shared and never duplicated here. Its own DoubleCheck providers are single only within one
     * pairing component instance.
     */
    private final class ActivityComponentImpl implements PairingComponent {
        private Provider<TopicFactory> topicFactoryProvider;

        private Provider<PairingController2> provideMqttPairingControllerProvider;

        private Provider<MessageBuilder> mqttMessageBuilderProvider;

        private Provider<MqttConnection> provideMqttConnectProvider;

        private Provider<MessagingService> mqttMessagingServiceProvider;

        private Provider<Gson> provideGsonProvider;

        private Provider<PairingViewModel>
                pairingViewModelProvider;

        private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>>
                mapOfClassOfAndProviderOfViewModelProvider2;

        private Provider<ViewModelFactory> providesViewModelFactoryProvider2;

        private ActivityComponentImpl(MqttModule mqttModule) {
            initialize(mqttModule);
        }

        @SuppressWarnings("unchecked")
        private void initialize(final MqttModule mqttModule) {
            this.provideMqttConnectProvider = DoubleCheck.provider(ApiDataFactory.create(mqttModule));
            this.provideGsonProvider = DoubleCheck.provider(GsonFactory.create(mqttModule));
            this.mqttMessagingServiceProvider = DoubleCheck.provider(ApiServiceFactory.create(mqttModule, provideMqttConnectProvider, provideGsonProvider));
            this.topicFactoryProvider = DoubleCheck.provider(ApiModelFactory.create(mqttModule));
            this.mqttMessageBuilderProvider = DoubleCheck.provider(ApiRepositoryFactory.create(mqttModule, topicFactoryProvider, provideGsonProvider));
            // Left unscoped. A new PairingController2 is built for each PairingViewModel, while
            // its messaging client and message builder stay single within this component.
            this.provideMqttPairingControllerProvider = ServiceFactory.create(AppComponentImpl.this.provideAnalyticsProvider, mqttMessagingServiceProvider, AppComponentImpl.this.provideRestHelperProvider, mqttMessageBuilderProvider, AppComponentImpl.this.providePairingRepositoryProvider);
            // Mixes app-level providers, reached through AppComponentImpl.this, with the pairing
            // controller from this scope. This is why PairingViewModel can only be registered in
            // this component's map.
            this.pairingViewModelProvider = PurchaseInteractorFactory.create(AppComponentImpl.this.provideDeviceInfoStoreProvider, AppComponentImpl.this.provideEventManagerProvider, AppComponentImpl.this.providePairingRepositoryProvider, AppComponentImpl.this.provideStreamRepositoryProvider, AppComponentImpl.this.provideAnalyticsProvider, provideMqttPairingControllerProvider, AppComponentImpl.this.providesAppSettingsProvider, AppComponentImpl.this.provideUnitRepositoryProvider);
            // Same view model providers as the app scope, plus the pairing view model
            this.mapOfClassOfAndProviderOfViewModelProvider2 =
                    MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(6)
                            .put(DefaultViewModel.class, (Provider) PurchaseStoreFactory.getInstance())
                            .put(MonitorViewModel.class, (Provider) AppComponentImpl.this.childMonitorViewModelProvider)
                            .put(ChildStateViewModel.class, (Provider) AppComponentImpl.this.childUnitViewModelProvider)
                            .put(SubscriptionViewModel.class, (Provider) AppComponentImpl.this.parentSubscriptionViewModelProvider)
                            .put(TrialStatusViewModel.class, (Provider) AppComponentImpl.this.pairingViewModelProvider2)
                            .put(PairingViewModel.class, (Provider) pairingViewModelProvider)
                            .build();
            // A separate factory from the app-level one. Its six-entry map adds PairingViewModel
            // to the same five app providers, so the shared view models still behave identically.
            this.providesViewModelFactoryProvider2 = SingleCheck.provider(ViewModelFactoryProvider.create(mapOfClassOfAndProviderOfViewModelProvider2));
        }

        /**
         * Gets the six-entry factory, so this activity can obtain PairingViewModel as well as the
         * app-level ones.
         */
        private PairingMainActivity injectPairingMainActivity2(PairingMainActivity instance) {
            BaseActivityMembersInjector.injectDevice(instance, AppComponentImpl.this.provideEventManagerProvider.get());
            ViewModelActivityMembersInjector.injectFactory(instance, providesViewModelFactoryProvider2.get());
            PairingMainActivityMembersInjector.injectSession(instance, AppComponentImpl.this.provideDeviceInfoStoreProvider.get());
            PairingMainActivityMembersInjector.injectConnection(instance, AppComponentImpl.this.providePreferenceHelperProvider.get());
            return instance;
        }

        private PairingBaseFragment injectPairingBaseFragment2(PairingBaseFragment instance) {
            BaseFragmentMembersInjector.injectDevice(instance, AppComponentImpl.this.provideEventManagerProvider.get());
            ViewModelFragmentMembersInjector.injectFactory(instance, providesViewModelFactoryProvider2.get());
            PairingFragmentMembersInjector.injectSession(instance, AppComponentImpl.this.provideDeviceInfoStoreProvider.get());
            return instance;
        }

        /**
         * Injected from the pairing scope, so its factory can also build PairingViewModel.
         */
        private MonetizationBaseFragment injectMonetizationBaseFragment2(MonetizationBaseFragment instance) {
            BaseFragmentMembersInjector.injectDevice(instance, AppComponentImpl.this.provideEventManagerProvider.get());
            ViewModelFragmentMembersInjector.injectFactory(instance, providesViewModelFactoryProvider2.get());
            MonetizationBaseFragmentMembersInjector.injectSession(instance, AppComponentImpl.this.provideDeviceInfoStoreProvider.get());
            return instance;
        }

        @Override
        public void injectPairingMainActivity(PairingMainActivity instance) {
            injectPairingMainActivity2(instance);
        }

        @Override
        public void injectPairingBaseFragment(PairingBaseFragment instance) {
            injectPairingBaseFragment2(instance);
        }

        @Override
        public void injectMonetizationBaseFragment(MonetizationBaseFragment instance) {
            injectMonetizationBaseFragment2(instance);
        }

        @Override
        public ControlComponent createControlComponent(WebRtcModule webRtcModule) {
            Preconditions.checkNotNull(webRtcModule);
            return new ServiceComponentImpl(webRtcModule);
        }

        /**
         * Providers here are single per control component. Screens and services injected from the
         * same instance share one EglBase and one peer connection factory.
         */
        private final class ServiceComponentImpl implements ControlComponent {
            private Provider<LocalRtcMediaManager>
                    provideLocalMediaManagerProvider;

            private Provider<EglBase> provideEglBaseProvider;

            private Provider<PeerConnectionManager>
                    provideRtcClientProvider;

            private Provider<PeerConnectionFactory> providesPeerConnectionFactoryProvider;

            /**
             * Kept as a field because the build helpers below pass it to the track factories on
             * every call, long after initialize has finished.
             */
            private final WebRtcModule webRtcModule;

            private ServiceComponentImpl(WebRtcModule webRtcModule) {

                this.webRtcModule = webRtcModule;
                initialize(webRtcModule);
            }

            @SuppressWarnings("unchecked")
            private void initialize(final WebRtcModule webRtcModule) {
                // The EGL base comes first. The peer connection factory and the local media
                // manager both take it, so they and the fragments below use the same EGL context.
                this.provideEglBaseProvider = DoubleCheck.provider(EglBaseFactory.create(webRtcModule));
                this.providesPeerConnectionFactoryProvider = DoubleCheck.provider(PeerConnectionFactoryProvider.create(webRtcModule, provideEglBaseProvider));
                this.provideLocalMediaManagerProvider = DoubleCheck.provider(RtcSessionFactory.create(webRtcModule, providesPeerConnectionFactoryProvider, provideEglBaseProvider));
                // Shares the peer connection factory with the local media manager, so media tracks
                // and peer connections come from one factory.
                this.provideRtcClientProvider = DoubleCheck.provider(LocalMediaFactory.create(webRtcModule, providesPeerConnectionFactoryProvider));
            }

            /**
             * Not cached. Each call builds a new ChildUnitController and, through
             * buildParentServiceHelper, a new RtcPresenter. Its stores, messaging client and
             * message builder are still the shared scoped instances.
             */
            private ChildUnitController buildChildServiceHelper() {
                return new ChildUnitController(AppComponentImpl.this.provideStreamRepositoryProvider.get(), ActivityComponentImpl.this.mqttMessagingServiceProvider.get(), AppComponentImpl.this.provideRestHelperProvider.get(), ActivityComponentImpl.this.mqttMessageBuilderProvider.get(), buildParentServiceHelper(), AppComponentImpl.this.provideUnitRepositoryProvider.get(), AppComponentImpl.this.provideDeviceInfoStoreProvider.get());
            }

            /**
             * Unscoped. CallTrackFactory is called again for every invocation, with the
             * NightModeStore provider and this component's local media manager.
             */
            private RtcPresenter buildParentServiceHelper() {
                return CallTrackFactory.provideCallTrack(webRtcModule, AppComponentImpl.this.provideStreamRepositoryProvider.get(), ActivityComponentImpl.this.mqttMessagingServiceProvider.get(), AppComponentImpl.this.provideRestHelperProvider.get(), ActivityComponentImpl.this.mqttMessageBuilderProvider.get(), provideLocalMediaManagerProvider.get());
            }

            /**
             * Differs from buildParentServiceHelper only in the first dependency: this one passes
             * the MessagingService provider, not NightModeStore. The two are not interchangeable.
             */
            private RtcPresenter buildStreamHelper() {
                return ChannelTrackFactory.provideChannelTrack(webRtcModule, AppComponentImpl.this.provideMessagingServiceProvider.get(), ActivityComponentImpl.this.mqttMessagingServiceProvider.get(), AppComponentImpl.this.provideRestHelperProvider.get(), ActivityComponentImpl.this.mqttMessageBuilderProvider.get(), provideLocalMediaManagerProvider.get());
            }

            /**
             * Each call builds a new ChildMonitorController with a fresh RtcPresenter from
             * buildStreamHelper. All of its other dependencies are existing singletons from this
             * or outer scopes.
             */
            private ChildMonitorController buildParentHelper() {
                return new ChildMonitorController(AppComponentImpl.this.provideMessagingServiceProvider.get(), ActivityComponentImpl.this.mqttMessagingServiceProvider.get(), AppComponentImpl.this.provideRestHelperProvider.get(), ActivityComponentImpl.this.mqttMessageBuilderProvider.get(), buildStreamHelper(), AppComponentImpl.this.provideUnitRepositoryProvider.get(), AppComponentImpl.this.providePairingRepositoryProvider.get(), AppComponentImpl.this.provideEventLoggerRepositoryProvider.get(), AppComponentImpl.this.provideStreamRepositoryProvider.get());
            }

            @Override
            public PeerConnectionManager getRepository() {
                return provideRtcClientProvider.get();
            }

            /**
             * The shared state-machine fields are set first, then the child-specific dependency.
             * The primary field gets a newly built ChildUnitController, so injecting twice
             * replaces it with a different instance.
             */
            private ChildControlLockService injectChildControlLockService2(ChildControlLockService instance) {
                StateMachineInjector.injectDelegate(instance, AppComponentImpl.this.provideDeviceInfoStoreProvider.get());
                StateMachineInjector.injectHandler(instance, provideLocalMediaManagerProvider.get());
                StateMachineInjector.injectEvents(instance, AppComponentImpl.this.provideEventManagerProvider.get());
                StateMachineInjector.injectMessagingState(instance, AppComponentImpl.this.provideAnalyticsProvider.get());
                StateMachineInjector.injectPrimary(instance, buildChildServiceHelper());
                ChildControlLockInjector.injectDependency(instance, AppComponentImpl.this.provideStreamRepositoryProvider.get());
                return instance;
            }

            @Override
            public TopicFactory getRouter() {
                return ActivityComponentImpl.this.topicFactoryProvider.get();
            }

            /**
             * Mirrors the child service, but the primary is a new ChildMonitorController. The
             * extra dependency is the MessagingService, not NightModeStore.
             */
            private ParentControlLockService injectParentControlLockService2(ParentControlLockService instance) {
                StateMachineInjector.injectDelegate(instance, AppComponentImpl.this.provideDeviceInfoStoreProvider.get());
                StateMachineInjector.injectHandler(instance, provideLocalMediaManagerProvider.get());
                StateMachineInjector.injectEvents(instance, AppComponentImpl.this.provideEventManagerProvider.get());
                StateMachineInjector.injectMessagingState(instance, AppComponentImpl.this.provideAnalyticsProvider.get());
                StateMachineInjector.injectPrimary(instance, buildParentHelper());
                ParentControlLockInjector.injectDependency(instance, AppComponentImpl.this.provideMessagingServiceProvider.get());
                return instance;
            }

            /**
             * Receives the control component's media manager. It matches the one injected into the
             * services from the same component only if both are injected from that same instance.
             */
            private ChildControlFragment injectChildFragment(ChildControlFragment instance) {
                BaseFragmentMembersInjector.injectDevice(instance, AppComponentImpl.this.provideEventManagerProvider.get());
                ViewModelFragmentMembersInjector.injectFactory(instance, providesViewModelFactoryProvider2.get());
                ChildControlFragmentMembersInjector.injectHandler(instance, provideLocalMediaManagerProvider.get());
                return instance;
            }

            /**
             * The EGL base is this component's scoped instance. Rendering therefore shares the EGL
             * context used to create the peer connection factory.
             */
            private ParentControlFragment injectParentControlFragment2(ParentControlFragment instance) {
                BaseFragmentMembersInjector.injectDevice(instance, AppComponentImpl.this.provideEventManagerProvider.get());
                ViewModelFragmentMembersInjector.injectFactory(instance, providesViewModelFactoryProvider2.get());
                ParentBaseFragmentMembersInjector.injectSession(instance, AppComponentImpl.this.provideDeviceInfoStoreProvider.get());
                ParentControlFragmentMembersInjector.injectEglContext(instance, provideEglBaseProvider.get());
                return instance;
            }

            /**
             * Gets the same EglBase as ParentControlFragment when both are injected from one
             * control component.
             */
            private AudioConfigFragment injectAudioConfigFragment2(AudioConfigFragment instance) {
                BaseFragmentMembersInjector.injectDevice(instance, AppComponentImpl.this.provideEventManagerProvider.get());
                ViewModelFragmentMembersInjector.injectFactory(instance, providesViewModelFactoryProvider2.get());
                ParentBaseFragmentMembersInjector.injectSession(instance, AppComponentImpl.this.provideDeviceInfoStoreProvider.get());
                AudioConfigFragmentMembersInjector.injectEglContext(instance, provideEglBaseProvider.get());
                return instance;
            }

            private WaitingForBabyFragment injectWaitingForBabyFragment2(WaitingForBabyFragment instance) {
                BaseFragmentMembersInjector.injectDevice(instance, AppComponentImpl.this.provideEventManagerProvider.get());
                ViewModelFragmentMembersInjector.injectFactory(instance, providesViewModelFactoryProvider2.get());
                ParentBaseFragmentMembersInjector.injectSession(instance, AppComponentImpl.this.provideDeviceInfoStoreProvider.get());
                return instance;
            }

            private NameChangeFragment injectNameChangeFragment2(NameChangeFragment instance) {
                BaseFragmentMembersInjector.injectDevice(instance, AppComponentImpl.this.provideEventManagerProvider.get());
                ViewModelFragmentMembersInjector.injectFactory(instance, providesViewModelFactoryProvider2.get());
                ParentBaseFragmentMembersInjector.injectSession(instance, AppComponentImpl.this.provideDeviceInfoStoreProvider.get());
                return instance;
            }

            @Override
            public void injectChildControlLockService(ChildControlLockService instance) {
                injectChildControlLockService2(instance);
            }

            @Override
            public void injectParentControlLockService(ParentControlLockService instance) {
                injectParentControlLockService2(instance);
            }

            @Override
            public void injectChildControlFragment(ChildControlFragment instance) {
                injectChildFragment(instance);
            }

            @Override
            public void injectParentControlFragment(ParentControlFragment instance) {
                injectParentControlFragment2(instance);
            }

            @Override
            public void injectAudioConfigFragment(AudioConfigFragment instance) {
                injectAudioConfigFragment2(instance);
            }

            @Override
            public void injectWaitingForBabyFragment(WaitingForBabyFragment instance) {
                injectWaitingForBabyFragment2(instance);
            }

            @Override
            public void injectNameChangeFragment(NameChangeFragment instance) {
                injectNameChangeFragment2(instance);
            }
        }
    }
}
