/*
 * Builds the app's storage, billing, analytics and helper objects from one Android Context held
 * for the module's lifetime. No method caches its result, so each call constructs a fresh object.
 * A caller that needs one shared instance must create it once and pass it on. The
 * SharedPreferencesHelper is the main example, since it feeds both stores, the billing repository
 * and the analytics tracker.
 */
package com.ixrorio.babymonitor.di

import android.content.Context
import com.ixrorio.babymonitor.prefs.AnalyticsTracker
import com.ixrorio.babymonitor.prefs.RemoteConfigHelper
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper
import com.ixrorio.babymonitor.prefs.UtilsHelper
import com.ixrorio.babymonitor.billing.BillingRepository
import com.ixrorio.babymonitor.billing.SessionLogRepository
import com.ixrorio.babymonitor.billing.TrialRepository
import com.ixrorio.babymonitor.datasource.ChildUnitStore
import com.ixrorio.babymonitor.datasource.MessagingStateStore
import com.ixrorio.babymonitor.datasource.NightModeStore
import com.ixrorio.babymonitor.model.database.AppRoomDatabase
import com.google.firebase.analytics.FirebaseAnalytics

class AppModule(private val context: Context) {

    fun provideChildUnitStore(sharedPreferencesHelper: SharedPreferencesHelper): ChildUnitStore {
        return ChildUnitStore(sharedPreferencesHelper)
    }

    fun provideNightModeStore(sharedPreferencesHelper: SharedPreferencesHelper): NightModeStore {
        return NightModeStore(sharedPreferencesHelper)
    }

    fun provideMessagingStateStore(): MessagingStateStore {
        return MessagingStateStore()
    }

    /**
     * Returns a BillingRepository despite the method name. The arguments reach its constructor in
     * a different order: the module's context comes first and the preferences helper comes last.
     */
    fun provideSessionTracker(appRoomDatabase: AppRoomDatabase, sharedPreferencesHelper: SharedPreferencesHelper , sessionLogRepository: SessionLogRepository, trialTimeRepository: TrialRepository): BillingRepository {
        return BillingRepository(context, appRoomDatabase, sessionLogRepository, trialTimeRepository, sharedPreferencesHelper)
    }

    fun provideAnalyticsTracker(sharedPreferencesHelper: SharedPreferencesHelper): AnalyticsTracker {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        // The device UUID is read once, here. A tracker that is already built never sees a UUID
        // stored later. When no UUID is stored, the tracker gets "-1".
        val deviceUUID = sharedPreferencesHelper.deviceUuid
        return AnalyticsTracker(firebaseAnalytics, deviceUUID ?: "-1")
    }

    fun provideSharedPreferencesHelper(): SharedPreferencesHelper {
        return SharedPreferencesHelper(context)
    }

    fun provideUtilsHelper():UtilsHelper{
        return UtilsHelper()
    }

    fun provideRemoteConfigHelper():RemoteConfigHelper{
        return RemoteConfigHelper()
    }
}
