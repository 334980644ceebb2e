/*
 * Wires the app's object graph out of Dagger providers in three nested levels. The top level holds
 * app-wide objects: the HTTP client, Retrofit, REST helper, preferences, Room database,
 * repositories and analytics. A pairing level is created per MqttModule and adds the MQTT
 * connection, messaging and the pairing view model. A control level inside that adds WebRTC
 * objects and builds a fresh monitor controller for each lock service it injects. Each level sets
 * its providers once, in dependency order, inside initialize, and inner levels read outer
 * providers through the enclosing instance, so outer scoped objects are shared downward. Injection
 * methods take an Android object that already exists and fill its fields through member injectors,
 * while screens get view models from a ViewModelFactory built over a provider map keyed by class.
 */
package com.ixrorio.babymonitor.di.components;

import androidx.lifecycle.ViewModel;

import com.ixrorio.babymonitor.App;
import com.ixrorio.babymonitor.AppMembersInjector;
import com.ixrorio.babymonitor.billing.ServerSettingsRepositoryFactory;
import com.ixrorio.babymonitor.billing.BillingRepository;
import com.ixrorio.babymonitor.billing.TrialRepository;
import com.ixrorio.babymonitor.billing.PurchaseUseCaseFactory;
import com.ixrorio.babymonitor.datasource.ChildUnitStore;
import com.ixrorio.babymonitor.billing.PairingRepositoryFactory;
import com.ixrorio.babymonitor.billing.SessionLogRepositoryFactory;
import com.ixrorio.babymonitor.billing.PairingRepository;
import com.ixrorio.babymonitor.billing.ServerSettingsRepository;
import com.ixrorio.babymonitor.billing.SessionLogRepository;
import com.ixrorio.babymonitor.role.switchmap.ChildUnitController;
import messaging.client.MessagingService;
import com.ixrorio.babymonitor.datasource.NightModeStore;
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;
import com.ixrorio.babymonitor.inject.MqttPairingController;
import com.ixrorio.babymonitor.inject.MqttPairingControllerFactory;
import com.ixrorio.babymonitor.connection.ChildMonitorController;
import com.ixrorio.babymonitor.presenter.rtc.RtcPresenter;
import com.ixrorio.babymonitor.di.RetrofitFactory;
import com.ixrorio.babymonitor.di.HttpClientFactory;
import com.ixrorio.babymonitor.di.AppModule;
import com.ixrorio.babymonitor.di.DatabaseFactory;
import com.ixrorio.babymonitor.di.ChildRtcPresenterFactory;
import com.ixrorio.babymonitor.di.NightModeStoreFactory;
import com.ixrorio.babymonitor.di.ParentRtcPresenterFactory;
import com.ixrorio.babymonitor.di.ChildUnitStoreFactory;
import com.ixrorio.babymonitor.di.DatabaseModule;
import com.ixrorio.babymonitor.di.UtilsHelperFactory;
import com.ixrorio.babymonitor.di.MessageBuilderFactory;
import com.ixrorio.babymonitor.di.MessagingServiceFactory;
import com.ixrorio.babymonitor.di.MqttConnectionFactory;
import com.ixrorio.babymonitor.di.TopicFactoryProvider;
import com.ixrorio.babymonitor.di.MqttModule;
import com.ixrorio.babymonitor.di.SharedPreferencesHelperFactory;
import com.ixrorio.babymonitor.di.GsonFactory;
import com.ixrorio.babymonitor.di.AnalyticsTrackerFactory;
import com.ixrorio.babymonitor.di.RemoteConfigHelperFactory;
import com.ixrorio.babymonitor.di.RestHelperFactory;
import com.ixrorio.babymonitor.di.RestModule;
import com.ixrorio.babymonitor.di.DataStoreFactory;
import com.ixrorio.babymonitor.di.MessagingStateStoreFactory;
import com.ixrorio.babymonitor.di.WebRtcModule;
import com.ixrorio.babymonitor.di.EglBaseFactory;
import com.ixrorio.babymonitor.di.LocalRtcMediaManagerFactory;
import com.ixrorio.babymonitor.di.RtcHelperFactory;
import com.ixrorio.babymonitor.di.PeerConnectionFactoryProvider;
import com.ixrorio.babymonitor.viewmodel.ViewModelFactory;
import com.ixrorio.babymonitor.viewmodel.ViewModelFactoryProvider;
import com.ixrorio.babymonitor.prefs.AnalyticsTracker;
import com.ixrorio.babymonitor.prefs.RemoteConfigHelper;
import com.ixrorio.babymonitor.datasource.MessagingStateStore;
import com.ixrorio.babymonitor.prefs.UtilsHelper;
import com.ixrorio.babymonitor.flow.DefaultViewModel;
import com.ixrorio.babymonitor.flow.DefaultViewModelFactory;
import com.ixrorio.babymonitor.flow.PairingViewModel;
import com.ixrorio.babymonitor.flow.PairingViewModelFactory;
import com.ixrorio.babymonitor.flow.SubscriptionViewModel;
import com.ixrorio.babymonitor.flow.PurchaseHandlerProvider;
import com.ixrorio.babymonitor.flow.TrialStatusViewModel;
import com.ixrorio.babymonitor.flow.PurchaseViewModelProvider;
import com.ixrorio.babymonitor.di.repository.ChildStateViewModel;
import com.ixrorio.babymonitor.di.repository.ChildStateViewModelFactory;
import com.ixrorio.babymonitor.di.repository.MonitorViewModel;
import com.ixrorio.babymonitor.di.repository.MonitorViewModelFactory;
import com.ixrorio.babymonitor.model.database.AppRoomDatabase;
import com.ixrorio.babymonitor.model.network.RestHelper;
import com.ixrorio.babymonitor.services.ChildControlLockInjector;
import com.ixrorio.babymonitor.services.ChildControlLockService;
import com.ixrorio.babymonitor.services.ParentControlLockInjector;
import com.ixrorio.babymonitor.services.ParentControlLockService;
import com.ixrorio.babymonitor.services.base.BaseMonitorServiceMembersInjector;
import com.ixrorio.babymonitor.utils.uiComponents.dialogs2.RateUsDialogMembersInjector;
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

import app.connection.MqttConnection;
import app.topic.MessageBuilder;
import app.topic.TopicFactory;
import streaming.lib.rtc.LocalRtcMediaManager;
import app.webrtc.peer.RtcHelper;

import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;

import retrofit2.Retrofit;

/**
 * Instances come only from Builder.build, since the constructor is private. Each provider field is
 * set by initialize and is not reassigned afterward, so every getter and injector reads a fully
 * wired graph.
 */
public final class AppComponentImpl implements AppComponent {
    /**
     * Provider fields wrapped in DoubleCheck build their object on the first get and hand back
     * that same object on later calls. Fields assigned straight from a factory's create do no
     * caching at this level.
     */
    private Provider<OkHttpClient> provideOkHttpClientProvider;

    /**
     * Not wrapped in DoubleCheck, so each get goes straight to PurchaseHandlerProvider with no
     * caching here. The same holds for the trial-status, monitor and child-state view model
     * providers.
     */
    private Provider<SubscriptionViewModel> parentSubscriptionViewModelProvider;

    /**
     * Scoped, so the database is built once per component on first get, by DatabaseFactory from
     * the DatabaseModule. Its consumers are the session log and billing repositories.
     */
    private Provider<AppRoomDatabase> provideAppRoomDatabaseProvider;

    private Provider<PairingRepository> providePairingRepositoryProvider;

    private Provider<RestHelper> provideRestHelperProvider;

    private Provider<UtilsHelper> provideUtilsHelperProvider;

    private Provider<SharedPreferencesHelper> provideSharedPreferencesHelperProvider;

    /**
     * Unscoped view model provider; its inputs are the scoped NightModeStore and the tracker.
     */
    private Provider<ChildStateViewModel> childStateViewModelProvider;

    private Provider<ChildUnitStore> provideChildUnitStoreProvider;

    private Provider<SessionLogRepository> provideSessionLogRepositoryProvider;

    private Provider<NightModeStore> provideNightModeStoreProvider;

    private Provider<TrialRepository> provideTrialRepositoryProvider;

    private Provider<ServerSettingsRepository> provideServerSettingsRepositoryProvider;

    /**
     * Scoped billing repository, shared by the App object, both purchase view models, the pairing
     * view model and both monitor controllers.
     */
    private Provider<BillingRepository> provideBillingRepositoryProvider;

    private Provider<AnalyticsTracker> provideAnalyticsTrackerProvider;

        /**
         * Scoped messaging state store, shared by the pairing repository, the MQTT pairing
         * controller, the pairing view model and both lock services, which receive it as their
         * base state engine.
         */
        private Provider<MessagingStateStore> provideMessagingStateStoreProvider;

        private Provider<Retrofit> provideRetrofitProvider;

        private Provider<MonitorViewModel> childMonitorViewModelProvider;

    private Provider<RemoteConfigHelper> provideRemoteConfigHelperProvider;

    /**
     * Wrapped in SingleCheck, not DoubleCheck. It caches the first factory it builds but takes no
     * lock, so two threads making the first call at the same moment may each build one.
     */
    private Provider<ViewModelFactory> providesViewModelFactoryProvider;

    /**
     * Provides the map from view model class to that class's provider. This app-level map has five
     * entries and no PairingViewModel, so screens injected with the app-level factory cannot get a
     * pairing view model from it.
     */
    private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>>
            mapOfClassOfAndProviderOfViewModelProvider;

    private Provider<TrialStatusViewModel> trialStatusViewModelProvider;

    /**
     * Only Builder.build calls this, after it has checked that all three modules are set.
     * initialize therefore receives non-null modules on that path.
     */
    private AppComponentImpl(AppModule appModule, RestModule restModule, DatabaseModule databaseModule) {

        initialize(appModule, restModule, databaseModule);
    }

    /**
     * Set all three modules on the returned Builder, then call build. Each build gives a separate
     * component with its own singletons.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * A factory receives the current value of the provider field passed to it. Any field used
     * before its assignment line would reach the factory as null, which is why dependencies are
     * always assigned above their users. The DoubleCheck wrappers build nothing until their first
     * get.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final AppModule appModule, final RestModule restModule, final DatabaseModule databaseModule) {
        // The HTTP client comes first because the Retrofit factory on the next line takes this
        // provider.
        this.provideOkHttpClientProvider = DoubleCheck.provider(HttpClientFactory.create(restModule));
        // These form a chain from OkHttpClient to Retrofit to RestHelper. The first getRestHelper
        // call builds all three, one each, and later calls reuse them.
        this.provideRetrofitProvider = DoubleCheck.provider(RetrofitFactory.create(restModule, provideOkHttpClientProvider));
        this.provideRestHelperProvider = DoubleCheck.provider(RestHelperFactory.create(restModule, provideRetrofitProvider));
        // Needs only the AppModule, so it can sit anywhere above the pairing repository, which is
        // its first user.
        this.provideMessagingStateStoreProvider = DoubleCheck.provider(MessagingStateStoreFactory.create(appModule));
        this.provideSharedPreferencesHelperProvider = DoubleCheck.provider(SharedPreferencesHelperFactory.create(appModule));
        // Depends on both the REST helper and the shared preferences helper, so both must already be
        // assigned above.
        this.provideServerSettingsRepositoryProvider = DoubleCheck.provider(ServerSettingsRepositoryFactory.create(provideRestHelperProvider, provideSharedPreferencesHelperProvider));
        // The pairing repository takes four providers, all assigned above: messaging state, REST
        // helper, preferences and server settings.
        this.providePairingRepositoryProvider = DoubleCheck.provider(PairingRepositoryFactory.create(provideMessagingStateStoreProvider, provideRestHelperProvider, provideSharedPreferencesHelperProvider, provideServerSettingsRepositoryProvider));
        // The tracker reads the preferences provider, so it follows that assignment. Every
        // injector below that sets a log helper passes this tracker.
        this.provideAnalyticsTrackerProvider = DoubleCheck.provider(AnalyticsTrackerFactory.create(appModule, provideSharedPreferencesHelperProvider));
        // The database needs only its module, but it has to come before the session log and
        // billing lines that take it.
        this.provideAppRoomDatabaseProvider = DoubleCheck.provider(DatabaseFactory.create(databaseModule));
        // Both dependencies, the database and the tracker, are assigned on the lines above.
        this.provideSessionLogRepositoryProvider = DoubleCheck.provider(SessionLogRepositoryFactory.create(provideAppRoomDatabaseProvider, provideAnalyticsTrackerProvider));
        // Remote config is assigned here because the trial repository on the next line takes it,
        // and so does the pairing view model in the pairing component.
        this.provideRemoteConfigHelperProvider = DoubleCheck.provider(RemoteConfigHelperFactory.create(appModule));
        // The TrialRepository comes from PurchaseUseCaseFactory with the preferences and remote
        // config providers as inputs.
        this.provideTrialRepositoryProvider = DoubleCheck.provider(PurchaseUseCaseFactory.create(provideSharedPreferencesHelperProvider, provideRemoteConfigHelperProvider));
        // Takes five dependencies, including the session-log and trial providers. This line
        // therefore has to stay after lines that assign both.
        this.provideBillingRepositoryProvider = DoubleCheck.provider(DataStoreFactory.create(appModule, provideAppRoomDatabaseProvider, provideSharedPreferencesHelperProvider, provideSessionLogRepositoryProvider, provideTrialRepositoryProvider));
        // Takes only the AppModule. It is used by RateUsDialog, several activities and fragments,
        // and the pairing activity.
        this.provideUtilsHelperProvider = DoubleCheck.provider(UtilsHelperFactory.create(appModule));
        // The ChildUnitStore depends on preferences. Both the monitor view model and the
        // parent-side controller and presenter use it.
        this.provideChildUnitStoreProvider = DoubleCheck.provider(ChildUnitStoreFactory.create(appModule, provideSharedPreferencesHelperProvider));
        // Each request goes straight to MonitorViewModelFactory, with the scoped ChildUnitStore
        // and tracker as inputs.
        this.childMonitorViewModelProvider = MonitorViewModelFactory.create(provideChildUnitStoreProvider, provideAnalyticsTrackerProvider);
        // The NightModeStore depends on preferences and has to precede the child-state view model
        // on the line after the comment below.
        this.provideNightModeStoreProvider = DoubleCheck.provider(NightModeStoreFactory.create(appModule, provideSharedPreferencesHelperProvider));
        // Uses the NightModeStore provider, so it must follow the line that assigns
        // provideNightModeStoreProvider.
        this.childStateViewModelProvider = ChildStateViewModelFactory.create(provideNightModeStoreProvider, provideAnalyticsTrackerProvider);
        // The subscription and trial-status view models take the same four providers, so billing
        // and trial must already be assigned. Neither is cached here.
        this.parentSubscriptionViewModelProvider = PurchaseHandlerProvider.create(provideSharedPreferencesHelperProvider, provideBillingRepositoryProvider, provideTrialRepositoryProvider, provideAnalyticsTrackerProvider);
        this.trialStatusViewModelProvider = PurchaseViewModelProvider.create(provideSharedPreferencesHelperProvider, provideBillingRepositoryProvider, provideTrialRepositoryProvider, provideAnalyticsTrackerProvider);
        // View model providers keyed by view model class, consumed by the view model factory
        this.mapOfClassOfAndProviderOfViewModelProvider =
                MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(5)
                        .put(DefaultViewModel.class, (Provider) DefaultViewModelFactory.getInstance())
                        .put(MonitorViewModel.class, (Provider) childMonitorViewModelProvider)
                        .put(ChildStateViewModel.class, (Provider) childStateViewModelProvider)
                        .put(SubscriptionViewModel.class, (Provider) parentSubscriptionViewModelProvider)
                        .put(TrialStatusViewModel.class, (Provider) trialStatusViewModelProvider)
                        .build();
        // Built after the map because it captures the map provider field. The five entries come
        // from the five put calls above.
        this.providesViewModelFactoryProvider = SingleCheck.provider(ViewModelFactoryProvider.create(mapOfClassOfAndProviderOfViewModelProvider));
    }

    /**
     * Returns the app-wide SharedPreferencesHelper. Repeated calls give the same object.
     */
    @Override
    public SharedPreferencesHelper getSharedPreferencesHelper() {
        return provideSharedPreferencesHelperProvider.get();
    }

    /**
     * On first call this builds the REST helper, plus OkHttpClient and Retrofit if they do not
     * exist yet. Later calls return the cached helper.
     */
    @Override
    public RestHelper getRestHelper() {
        return provideRestHelperProvider.get();
    }

    /**
     * This is the same scoped tracker that injectors pass as the log helper.
     */
    @Override
    public AnalyticsTracker getAnalyticsTracker() {
        return provideAnalyticsTrackerProvider.get();
    }

    /**
     * Sets three fields on the Application object. The first billing get can build the database,
     * session log, trial and billing objects in one step. Calling this twice sets the same
     * instances again.
     */
    private App injectApp2(App instance) {
        AppMembersInjector.injectServerSettingsRepository(instance, provideServerSettingsRepositoryProvider.get());
        AppMembersInjector.injectSharedPreferencesHelper(instance, provideSharedPreferencesHelperProvider.get());
        AppMembersInjector.injectBillingRepository(instance, provideBillingRepositoryProvider.get());
        return instance;
    }

    /**
     * The log helper field receives the AnalyticsTracker. Preferences and utils are the other two
     * scoped inputs.
     */
    private RateUsDialog injectRateUsDialog2(RateUsDialog view) {
        RateUsDialogMembersInjector.injectLogHelper(view, provideAnalyticsTrackerProvider.get());
        RateUsDialogMembersInjector.injectSharedPreferencesHelper(view, provideSharedPreferencesHelperProvider.get());
        RateUsDialogMembersInjector.injectUtilsHelper(view, provideUtilsHelperProvider.get());
        return view;
    }

    /**
     * Base-class injectors run first (BaseFragment, then ViewModelFragment), then the fragment's
     * own fields. The factory is the app-level one with five entries.
     */
    private OnboardingFragment injectOnboardingFragment2(OnboardingFragment instance) {
        BaseFragmentMembersInjector.injectFirebaseLogHelper(instance, provideAnalyticsTrackerProvider.get());
        ViewModelFragmentMembersInjector.injectFactory(instance, providesViewModelFactoryProvider.get());
        OnboardingFragmentMembersInjector.injectSession(instance, provideSharedPreferencesHelperProvider.get());
        OnboardingFragmentMembersInjector.injectUtilsHelper(instance, provideUtilsHelperProvider.get());
        return instance;
    }

    /**
     * MainActivity gets only the preferences helper: no tracker and no view model factory.
     */
    private MainActivity injectMainActivity2(MainActivity instance) {
        MainActivityMembersInjector.injectSession(instance, provideSharedPreferencesHelperProvider.get());
        return instance;
    }

    /**
     * Gets the tracker and the app-level view model factory, with no fields of its own.
     */
    private OnBoardingActivity injectOnBoardingActivity2(OnBoardingActivity instance) {
        BaseActivityMembersInjector.injectFirebaseLogHelper(instance, provideAnalyticsTrackerProvider.get());
        ViewModelActivityMembersInjector.injectFactory(instance, providesViewModelFactoryProvider.get());
        return instance;
    }

    /**
     * Child and parent main activities receive identical dependencies. Both use the app-level
     * factory, not the pairing one, so PairingViewModel is not in their map.
     */
    private ChildMainActivity injectChildMainActivity2(ChildMainActivity instance) {
        BaseActivityMembersInjector.injectFirebaseLogHelper(instance, provideAnalyticsTrackerProvider.get());
        ViewModelActivityMembersInjector.injectFactory(instance, providesViewModelFactoryProvider.get());
        ServiceBindingActivityMembersInjector.injectSession(instance, provideSharedPreferencesHelperProvider.get());
        ServiceBindingActivityMembersInjector.injectUtilsHelper(instance, provideUtilsHelperProvider.get());
        return instance;
    }

    /**
     * Same four injections as the child main activity, in the same order.
     */
    private ParentMainActivity injectParentMainActivity2(ParentMainActivity instance) {
        BaseActivityMembersInjector.injectFirebaseLogHelper(instance, provideAnalyticsTrackerProvider.get());
        ViewModelActivityMembersInjector.injectFactory(instance, providesViewModelFactoryProvider.get());
        ServiceBindingActivityMembersInjector.injectSession(instance, provideSharedPreferencesHelperProvider.get());
        ServiceBindingActivityMembersInjector.injectUtilsHelper(instance, provideUtilsHelperProvider.get());
        return instance;
    }

    /**
     * Gets no view model factory: only the tracker and the preferences helper.
     */
    private JoinCommunityFragment injectJoinCommunityFragment2(JoinCommunityFragment instance) {
        BaseFragmentMembersInjector.injectFirebaseLogHelper(instance, provideAnalyticsTrackerProvider.get());
        JoinCommunityFragmentMembersInjector.injectSession(instance, provideSharedPreferencesHelperProvider.get());
        return instance;
    }

    /**
     * The scoped pairing repository; it is the same object the pairing controller and view model
     * receive.
     */
    @Override
    public PairingRepository getPairingRepository() {
        return providePairingRepositoryProvider.get();
    }

    /**
     * The public injection methods delegate to private helpers and discard the returned instance,
     * because the object passed in is changed in place.
     */
    @Override
    public void injectApp(App instance) {
        injectApp2(instance);
    }

    /**
     * Gets the tracker and the utils helper, with no view model factory.
     */
    private HelpFragment injectHelpFragment2(HelpFragment instance) {
        BaseFragmentMembersInjector.injectFirebaseLogHelper(instance, provideAnalyticsTrackerProvider.get());
        HelpFragmentMembersInjector.injectUtilsHelper(instance, provideUtilsHelperProvider.get());
        return instance;
    }

    /**
     * Accepts only a RateUsDialog and fills its three fields from scoped providers.
     */
    @Override
    public void injectUiComponent(RateUsDialog view) {
        injectRateUsDialog2(view);
    }

    @Override
    public void injectOnboardingFragment(OnboardingFragment instance) {
        injectOnboardingFragment2(instance);
    }

    /**
     * Gets the app-level factory, so only the five app-level view models are available to it.
     */
    private GiftSharingFragment injectGiftSharingFragment2(GiftSharingFragment instance) {
        BaseFragmentMembersInjector.injectFirebaseLogHelper(instance, provideAnalyticsTrackerProvider.get());
        ViewModelFragmentMembersInjector.injectFactory(instance, providesViewModelFactoryProvider.get());
        return instance;
    }

    @Override
    public void injectMainActivity(MainActivity instance) {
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
     * Each call returns a new pairing component with its own MQTT connection, Gson, messaging
     * service, topic factory and message builder, while app-level singletons stay shared. A null
     * module throws NullPointerException before anything is built.
     */
    @Override
    public PairingComponent createPairingComponent(MqttModule mqttModule) {
        Preconditions.checkNotNull(mqttModule);
        return new PairingComponentImpl(mqttModule);
    }

    /**
     * Collects the three modules. Setters reject null at once and return this for chaining, and a
     * second call to the same setter replaces the earlier module.
     */
    public static final class Builder {
        private AppModule appModule;

        private RestModule restModule;

        private DatabaseModule databaseModule;

        private Builder() {
        }

        /**
         * If any module is unset, checkBuilderRequirement throws IllegalStateException naming that
         * module class. For example, with only AppModule and RestModule set, the DatabaseModule
         * check fails. Building twice gives two components that use the same module objects.
         */
        public AppComponent build() {
            Preconditions.checkBuilderRequirement(appModule, AppModule.class);
            Preconditions.checkBuilderRequirement(restModule, RestModule.class);
            Preconditions.checkBuilderRequirement(databaseModule, DatabaseModule.class);
            return new AppComponentImpl(appModule, restModule, databaseModule);
        }

        public Builder setAppModule(AppModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public Builder setRestModule(RestModule restModule) {
            this.restModule = Preconditions.checkNotNull(restModule);
            return this;
        }

        public Builder setDatabaseModule(DatabaseModule databaseModule) {
            this.databaseModule = Preconditions.checkNotNull(databaseModule);
            return this;
        }
    }

    /**
     * This inner class keeps a reference to its enclosing AppComponentImpl and reads that
     * component's provider fields through AppComponentImpl.this. App-scoped objects are therefore
     * the same in every pairing component made from one app component.
     */
    private final class PairingComponentImpl implements PairingComponent {
        /**
         * The MQTT-side providers below are scoped to this pairing component instance and are not
         * shared with sibling pairing components.
         */
        private Provider<TopicFactory> topicFactoryProvider;

        private Provider<MqttPairingController> provideMqttPairingControllerProvider;

        private Provider<MessageBuilder> mqttMessageBuilderProvider;

        private Provider<MqttConnection> provideMqttConnectionProvider;

        /**
         * The messaging client goes to the pairing controller and to both RTC presenters and
         * monitor controllers in control components.
         */
        private Provider<MessagingService> mqttMessagingServiceProvider;

        private Provider<Gson> provideGsonProvider;

        /**
         * Unscoped; it combines eight dependencies from the app level and from this component.
         */
        private Provider<PairingViewModel>
                pairingViewModelProvider;

        private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>>
                mapOfClassOfAndProviderOfViewModelProvider2;

        /**
         * Pairing screens use this factory, and so do the fragments of control components made
         * from this pairing component.
         */
        private Provider<ViewModelFactory> providesViewModelFactoryProvider2;

        /**
         * Reached only through createPairingComponent, which has already rejected a null module.
         */
        private PairingComponentImpl(MqttModule mqttModule) {
            initialize(mqttModule);
        }

        @SuppressWarnings("unchecked")
        private void initialize(final MqttModule mqttModule) {
            // The connection and Gson come first because the messaging service factory on the
            // following line takes both.
            this.provideMqttConnectionProvider = DoubleCheck.provider(MqttConnectionFactory.create(mqttModule));
            this.provideGsonProvider = DoubleCheck.provider(GsonFactory.create(mqttModule));
            this.mqttMessagingServiceProvider = DoubleCheck.provider(MessagingServiceFactory.create(mqttModule, provideMqttConnectionProvider, provideGsonProvider));
            this.topicFactoryProvider = DoubleCheck.provider(TopicFactoryProvider.create(mqttModule));
            // The message builder needs the topic factory and Gson, so it follows both
            // assignments.
            this.mqttMessageBuilderProvider = DoubleCheck.provider(MessageBuilderFactory.create(mqttModule, topicFactoryProvider, provideGsonProvider));
            // Left unscoped. A new MqttPairingController is built for each PairingViewModel, while
            // its messaging client and message builder stay single within this component.
            this.provideMqttPairingControllerProvider = MqttPairingControllerFactory.create(AppComponentImpl.this.provideMessagingStateStoreProvider, mqttMessagingServiceProvider, AppComponentImpl.this.provideRestHelperProvider, mqttMessageBuilderProvider, AppComponentImpl.this.providePairingRepositoryProvider);
            // Takes seven app-level providers plus the unscoped pairing controller provider, which
            // has to be assigned on the line above.
            this.pairingViewModelProvider = PairingViewModelFactory.create(AppComponentImpl.this.provideSharedPreferencesHelperProvider, AppComponentImpl.this.provideAnalyticsTrackerProvider, AppComponentImpl.this.providePairingRepositoryProvider, AppComponentImpl.this.provideNightModeStoreProvider, AppComponentImpl.this.provideMessagingStateStoreProvider, provideMqttPairingControllerProvider, AppComponentImpl.this.provideRemoteConfigHelperProvider, AppComponentImpl.this.provideBillingRepositoryProvider);
            // Same view model providers as the app scope, plus the pairing view model
            this.mapOfClassOfAndProviderOfViewModelProvider2 =
                    MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(6)
                            .put(DefaultViewModel.class, (Provider) DefaultViewModelFactory.getInstance())
                            .put(MonitorViewModel.class, (Provider) AppComponentImpl.this.childMonitorViewModelProvider)
                            .put(ChildStateViewModel.class, (Provider) AppComponentImpl.this.childStateViewModelProvider)
                            .put(SubscriptionViewModel.class, (Provider) AppComponentImpl.this.parentSubscriptionViewModelProvider)
                            .put(TrialStatusViewModel.class, (Provider) AppComponentImpl.this.trialStatusViewModelProvider)
                            .put(PairingViewModel.class, (Provider) pairingViewModelProvider)
                            .build();
            // Uses the same SingleCheck caching as the app-level factory, but over the six-entry
            // map. Only screens injected from this component or its control components can get a
            // PairingViewModel from it.
            this.providesViewModelFactoryProvider2 = SingleCheck.provider(ViewModelFactoryProvider.create(mapOfClassOfAndProviderOfViewModelProvider2));
        }

        /**
         * The pairing activity gets this component's factory instead of the app-level one,
         * together with the app-scoped tracker, preferences and utils.
         */
        private PairingMainActivity injectPairingMainActivity2(PairingMainActivity instance) {
            BaseActivityMembersInjector.injectFirebaseLogHelper(instance, AppComponentImpl.this.provideAnalyticsTrackerProvider.get());
            ViewModelActivityMembersInjector.injectFactory(instance, providesViewModelFactoryProvider2.get());
            PairingMainActivityMembersInjector.injectSession(instance, AppComponentImpl.this.provideSharedPreferencesHelperProvider.get());
            PairingMainActivityMembersInjector.injectUtilsHelper(instance, AppComponentImpl.this.provideUtilsHelperProvider.get());
            return instance;
        }

        /**
         * Same pattern for pairing fragments: tracker, pairing-level factory, then preferences.
         */
        private PairingBaseFragment injectPairingBaseFragment2(PairingBaseFragment instance) {
            BaseFragmentMembersInjector.injectFirebaseLogHelper(instance, AppComponentImpl.this.provideAnalyticsTrackerProvider.get());
            ViewModelFragmentMembersInjector.injectFactory(instance, providesViewModelFactoryProvider2.get());
            PairingFragmentMembersInjector.injectSession(instance, AppComponentImpl.this.provideSharedPreferencesHelperProvider.get());
            return instance;
        }

        /**
         * Monetization fragments also get the pairing-level factory, so the subscription,
         * trial-status and pairing view models are all reachable from them.
         */
        private MonetizationBaseFragment injectMonetizationBaseFragment2(MonetizationBaseFragment instance) {
            BaseFragmentMembersInjector.injectFirebaseLogHelper(instance, AppComponentImpl.this.provideAnalyticsTrackerProvider.get());
            ViewModelFragmentMembersInjector.injectFactory(instance, providesViewModelFactoryProvider2.get());
            MonetizationBaseFragmentMembersInjector.injectSession(instance, AppComponentImpl.this.provideSharedPreferencesHelperProvider.get());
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

        /**
         * Each call gives a new control component. Its EglBase, peer connection factory, media
         * manager and RTC helper belong to that instance alone, and a null module throws
         * NullPointerException.
         */
        @Override
        public ControlComponent createControlComponent(WebRtcModule webRtcModule) {
            Preconditions.checkNotNull(webRtcModule);
            return new ControlComponentImpl(webRtcModule);
        }

        /**
         * Nested two levels deep, it reaches app providers through AppComponentImpl.this and MQTT
         * providers through PairingComponentImpl.this.
         */
        private final class ControlComponentImpl implements ControlComponent {
            private Provider<LocalRtcMediaManager>
                    provideLocalMediaManagerProvider;

            private Provider<EglBase> provideEglBaseProvider;

            private Provider<RtcHelper>
                    provideRtcHelperProvider;

            private Provider<PeerConnectionFactory> providesPeerConnectionFactoryProvider;

            /**
             * Kept because both RTC presenter builders pass the module on every call, long after
             * initialize has finished.
             */
            private final WebRtcModule webRtcModule;

            private ControlComponentImpl(WebRtcModule webRtcModule) {

                this.webRtcModule = webRtcModule;
                initialize(webRtcModule);
            }

            @SuppressWarnings("unchecked")
            private void initialize(final WebRtcModule webRtcModule) {
                // The EglBase is assigned first since the peer connection factory and media
                // manager both take its provider. One EglBase per control component sits under
                // both, and fragments receive that same object.
                this.provideEglBaseProvider = DoubleCheck.provider(EglBaseFactory.create(webRtcModule));
                this.providesPeerConnectionFactoryProvider = DoubleCheck.provider(PeerConnectionFactoryProvider.create(webRtcModule, provideEglBaseProvider));
                // The local media manager depends on the peer connection factory and the EglBase.
                // Both lock services and the child control fragment share it within this control
                // component.
                this.provideLocalMediaManagerProvider = DoubleCheck.provider(LocalRtcMediaManagerFactory.create(webRtcModule, providesPeerConnectionFactoryProvider, provideEglBaseProvider));
                // Needs only the peer connection factory. It is exposed through getRtcHelper.
                this.provideRtcHelperProvider = DoubleCheck.provider(RtcHelperFactory.create(webRtcModule, providesPeerConnectionFactoryProvider));
            }

            /**
             * Not cached. Each call builds a new ChildUnitController and, through
             * buildChildRtcPresenter, a new RtcPresenter. Its stores, messaging client and
             * message builder are still the shared scoped instances.
             */
            private ChildUnitController buildChildUnitController() {
                return new ChildUnitController(AppComponentImpl.this.provideNightModeStoreProvider.get(), PairingComponentImpl.this.mqttMessagingServiceProvider.get(), AppComponentImpl.this.provideRestHelperProvider.get(), PairingComponentImpl.this.mqttMessageBuilderProvider.get(), buildChildRtcPresenter(), AppComponentImpl.this.provideBillingRepositoryProvider.get(), AppComponentImpl.this.provideSharedPreferencesHelperProvider.get());
            }

            /**
             * Unscoped. ChildRtcPresenterFactory is called again for every invocation, with the
             * NightModeStore provider and this component's local media manager.
             */
            private RtcPresenter buildChildRtcPresenter() {
                return ChildRtcPresenterFactory.provideChildRtcPresenter(webRtcModule, AppComponentImpl.this.provideNightModeStoreProvider.get(), PairingComponentImpl.this.mqttMessagingServiceProvider.get(), AppComponentImpl.this.provideRestHelperProvider.get(), PairingComponentImpl.this.mqttMessageBuilderProvider.get(), provideLocalMediaManagerProvider.get());
            }

            /**
             * Differs from buildChildRtcPresenter only in the first dependency: this one passes
             * the ChildUnitStore provider, not NightModeStore. The two are not interchangeable.
             */
            private RtcPresenter buildParentRtcPresenter() {
                return ParentRtcPresenterFactory.provideParentRtcPresenter(webRtcModule, AppComponentImpl.this.provideChildUnitStoreProvider.get(), PairingComponentImpl.this.mqttMessagingServiceProvider.get(), AppComponentImpl.this.provideRestHelperProvider.get(), PairingComponentImpl.this.mqttMessageBuilderProvider.get(), provideLocalMediaManagerProvider.get());
            }

            /**
             * Each call builds a new ChildMonitorController with a fresh RtcPresenter from
             * buildParentRtcPresenter. All of its other dependencies are existing singletons from this
             * or outer scopes.
             */
            private ChildMonitorController buildChildMonitorController() {
                // The ChildUnitStore and messaging client are fetched here and again inside
                // buildParentRtcPresenter, and both fetches return the same scoped objects.
                return new ChildMonitorController(AppComponentImpl.this.provideChildUnitStoreProvider.get(), PairingComponentImpl.this.mqttMessagingServiceProvider.get(), AppComponentImpl.this.provideRestHelperProvider.get(), PairingComponentImpl.this.mqttMessageBuilderProvider.get(), buildParentRtcPresenter(), AppComponentImpl.this.provideBillingRepositoryProvider.get(), AppComponentImpl.this.providePairingRepositoryProvider.get(), AppComponentImpl.this.provideSessionLogRepositoryProvider.get(), AppComponentImpl.this.provideNightModeStoreProvider.get());
            }

            /**
             * Returns the RtcHelper cached for this control component.
             */
            @Override
            public RtcHelper getRtcHelper() {
                return provideRtcHelperProvider.get();
            }

            /**
             * In one call, one new ChildUnitController is built, and it builds one new
             * RtcPresenter. The NightModeStore get runs three times (controller, presenter, lock
             * injector) and returns the same scoped object each time. Base-class fields are set
             * before the subclass dependency.
             */
            private ChildControlLockService injectChildControlLockService2(ChildControlLockService instance) {
                BaseMonitorServiceMembersInjector.injectPreferences(instance, AppComponentImpl.this.provideSharedPreferencesHelperProvider.get());
                BaseMonitorServiceMembersInjector.injectLocalRtcMediaManager(instance, provideLocalMediaManagerProvider.get());
                BaseMonitorServiceMembersInjector.injectFirebaseLogHelper(instance, AppComponentImpl.this.provideAnalyticsTrackerProvider.get());
                BaseMonitorServiceMembersInjector.injectBaseStateEngine(instance, AppComponentImpl.this.provideMessagingStateStoreProvider.get());
                // The control unit is new for each injection, so injecting the same service twice
                // replaces its controller with a second one.
                BaseMonitorServiceMembersInjector.injectControlUnit(instance, buildChildUnitController());
                ChildControlLockInjector.injectDependency(instance, AppComponentImpl.this.provideNightModeStoreProvider.get());
                return instance;
            }

            /**
             * The topic factory is scoped per pairing component, so control components from the
             * same pairing component share it.
             */
            @Override
            public TopicFactory getTopicFactory() {
                return PairingComponentImpl.this.topicFactoryProvider.get();
            }

            /**
             * Mirrors the child service, but the primary is a new ChildMonitorController. The
             * extra dependency is the ChildUnitStore, not NightModeStore.
             */
            private ParentControlLockService injectParentControlLockService2(ParentControlLockService instance) {
                // In one call, ChildUnitStore get runs three times (monitor controller, parent
                // presenter, lock injector), all returning the same scoped store.
                BaseMonitorServiceMembersInjector.injectPreferences(instance, AppComponentImpl.this.provideSharedPreferencesHelperProvider.get());
                BaseMonitorServiceMembersInjector.injectLocalRtcMediaManager(instance, provideLocalMediaManagerProvider.get());
                BaseMonitorServiceMembersInjector.injectFirebaseLogHelper(instance, AppComponentImpl.this.provideAnalyticsTrackerProvider.get());
                BaseMonitorServiceMembersInjector.injectBaseStateEngine(instance, AppComponentImpl.this.provideMessagingStateStoreProvider.get());
                BaseMonitorServiceMembersInjector.injectControlUnit(instance, buildChildMonitorController());
                ParentControlLockInjector.injectDependency(instance, AppComponentImpl.this.provideChildUnitStoreProvider.get());
                return instance;
            }

            /**
             * Gets the pairing-level factory and the same local media manager that this control
             * component gives to the lock services.
             */
            private ChildControlFragment injectChildControlFragment2(ChildControlFragment instance) {
                BaseFragmentMembersInjector.injectFirebaseLogHelper(instance, AppComponentImpl.this.provideAnalyticsTrackerProvider.get());
                ViewModelFragmentMembersInjector.injectFactory(instance, providesViewModelFactoryProvider2.get());
                ChildControlFragmentMembersInjector.injectLocalRtcMediaManager(instance, provideLocalMediaManagerProvider.get());
                return instance;
            }

            /**
             * Gets the tracker, the pairing-level factory and preferences through base injectors,
             * then its own EGL context.
             */
            private ParentControlFragment injectParentControlFragment2(ParentControlFragment instance) {
                BaseFragmentMembersInjector.injectFirebaseLogHelper(instance, AppComponentImpl.this.provideAnalyticsTrackerProvider.get());
                ViewModelFragmentMembersInjector.injectFactory(instance, providesViewModelFactoryProvider2.get());
                ParentBaseFragmentMembersInjector.injectSession(instance, AppComponentImpl.this.provideSharedPreferencesHelperProvider.get());
                // This is the EglBase that also feeds this component's peer connection factory and
                // media manager.
                ParentControlFragmentMembersInjector.injectEglContext(instance, provideEglBaseProvider.get());
                return instance;
            }

            /**
             * Receives the same four dependencies as the parent control fragment, including the
             * shared EglBase.
             */
            private AudioConfigFragment injectAudioConfigFragment2(AudioConfigFragment instance) {
                BaseFragmentMembersInjector.injectFirebaseLogHelper(instance, AppComponentImpl.this.provideAnalyticsTrackerProvider.get());
                ViewModelFragmentMembersInjector.injectFactory(instance, providesViewModelFactoryProvider2.get());
                ParentBaseFragmentMembersInjector.injectSession(instance, AppComponentImpl.this.provideSharedPreferencesHelperProvider.get());
                AudioConfigFragmentMembersInjector.injectEglContext(instance, provideEglBaseProvider.get());
                return instance;
            }

            /**
             * Has no WebRTC dependency; only tracker, pairing-level factory and preferences.
             */
            private WaitingForBabyFragment injectWaitingForBabyFragment2(WaitingForBabyFragment instance) {
                BaseFragmentMembersInjector.injectFirebaseLogHelper(instance, AppComponentImpl.this.provideAnalyticsTrackerProvider.get());
                ViewModelFragmentMembersInjector.injectFactory(instance, providesViewModelFactoryProvider2.get());
                ParentBaseFragmentMembersInjector.injectSession(instance, AppComponentImpl.this.provideSharedPreferencesHelperProvider.get());
                return instance;
            }

            /**
             * Same three injections as the waiting fragment.
             */
            private NameChangeFragment injectNameChangeFragment2(NameChangeFragment instance) {
                BaseFragmentMembersInjector.injectFirebaseLogHelper(instance, AppComponentImpl.this.provideAnalyticsTrackerProvider.get());
                ViewModelFragmentMembersInjector.injectFactory(instance, providesViewModelFactoryProvider2.get());
                ParentBaseFragmentMembersInjector.injectSession(instance, AppComponentImpl.this.provideSharedPreferencesHelperProvider.get());
                return instance;
            }

            /**
             * Like the outer levels, these public methods only delegate to the private helpers
             * above and discard the returned instance.
             */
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
                injectChildControlFragment2(instance);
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
