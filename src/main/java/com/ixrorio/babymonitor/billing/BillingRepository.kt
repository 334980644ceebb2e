/*
 * Works out whether the user has bought, is in a trial, or holds a licence from another unit, and
 * publishes the result as a PurchaseState and a PromptState through LiveData. start() first
 * derives a state from local data: the Room subscription row, the trial start date and the
 * transferred licence in shared preferences. It then connects the Play billing client. Once setup
 * succeeds, SKU details are cached and pushed to subscribers, and store purchases are synced.
 * Purchases are acknowledged if needed and then stored as an active subscription row, and saving
 * that row runs refreshPurchaseInfo again, as do the trial and licence-transfer calls.
 */
package com.ixrorio.babymonitor.billing

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.work.WorkManager
import com.ixrorio.babymonitor.controlUnits.model.License
import com.ixrorio.babymonitor.model.database.AppRoomDatabase
import com.ixrorio.babymonitor.model.database.entity.BaseEntity
import com.ixrorio.babymonitor.model.database.entity.SkuDetailsEntity
import com.ixrorio.babymonitor.model.database.entity.AmyCareSubscriptionEntity
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper.InfoStatus
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * Acts as its own listener for billing connection changes and purchase updates, so every store
 * result comes back through the overrides below.
 */
class BillingRepository(
    private val appContext: Context,
    private val localCache: AppRoomDatabase,
    private val sessionLogRepository: SessionLogRepository,
    private val trialTimeRepository: TrialRepository,
    private val sharedPreferencesHelper: SharedPreferencesHelper) : CoroutineScope, PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Assigned only in initBillingClient, so any store call made before start() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var playStoreBillingClient : BillingClient

    /**
     * Set only by refreshPurchaseInfo, from the subscription row, the transferred licence and the
     * trial date.
     */
    enum class PurchaseState{
        Initial,
        TrialStarted,
        Expired,
        Bought,
        NotBought,
        PayedOnOtherDevice
    }

    /**
     * Chosen by updatePromptState from the premium and like/sharing flags, the purchase state and
     * the session count.
     */
    enum class PromptState{
        NotAvailable,
        ActiveUserPresent,
        ExpiredTrialPresent
    }
    /**
     * Stays null until the first setPurchaseState, and is updated synchronously; getActiveLicense
     * and isTrialOverAndUnpaid read it rather than the LiveData.
     */
    var purchaseState: PurchaseState? = null
        private set

    private var job: Job = Job()
    /**
     * Coroutines launched on this scope run on the main thread, including the store sync started
     * by refreshPurchaseInfo(true).
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job
    val purchaseStateLiveData: MutableLiveData<PurchaseState> = MutableLiveData()
    val promptStateLiveData: MutableLiveData<PromptState> = MutableLiveData()
    /**
     * Seeded by a database read at construction, so a new subscriber gets the cached SKU details
     * at once, before the store has answered.
     */
    private val subsSkuDetailsList: BehaviorSubject<List<SkuDetailsEntity>> = BehaviorSubject.createDefault(localCache.skuDetailsDao().getAllSkuDetails())

    /**
     * Returns true only when it started a connection; the outcome arrives later in
     * onBillingSetupFinished.
     */
    private fun connectIfDisconnected(): Boolean{
        return if (!playStoreBillingClient.isReady) {
            playStoreBillingClient.startConnection(this)
            true
        }else
            false
    }

    private fun initBillingClient(){
        val builder = BillingClient.newBuilder(appContext)
        // Pending purchases must be enabled before build(); setting this as the listener routes
        // purchase results to onPurchasesUpdated.
        builder.enablePendingPurchases()
        builder.setListener(this)
        playStoreBillingClient = builder.build()
        connectIfDisconnected()
    }

    /**
     * Only an OK result counts as supported; on SERVICE_DISCONNECTED a reconnect is started, but
     * this call still returns false.
     */
    private fun isSubscriptionSupported(): Boolean {
        var isSubscriptionSupported = false
        val responseCode: Int = playStoreBillingClient.isFeatureSupported("subscriptions").responseCode
        when(responseCode){
            BillingClient.BillingResponseCode.OK -> isSubscriptionSupported = true
            BillingClient.BillingResponseCode.USER_CANCELED -> { }
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> { }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> { }
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> { }
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> { }
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> { }
            BillingClient.BillingResponseCode.ERROR -> { }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> { }
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> { }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> connectIfDisconnected()
        }
        return isSubscriptionSupported
    }

    /**
     * In-app and subscription purchases are merged into one set. If the store reports none, the
     * stored subscription row is marked inactive, so the state drops to NotBought or
     * PayedOnOtherDevice instead of staying Bought.
     */
    private fun syncPurchasesWithStore() {
        val purchases = hashSetOf<Purchase>()
        purchases.addAll(playStoreBillingClient.queryPurchases(BillingClient.SkuType.INAPP)?.purchasesList ?: listOf())
        if (isSubscriptionSupported())
            purchases.addAll(playStoreBillingClient.queryPurchases(BillingClient.SkuType.SUBS)?.purchasesList?: listOf())
        if (purchases.isEmpty()) {
            localCache.subscriptionDao().getSubscription()?.also {
                it.active = false
                localCache.subscriptionDao().saveSubscription(it)
            }
            refreshPurchaseInfo()
        }
        else processPurchases(purchases)
    }

    /**
     * For Bought, a fresh licence is built that expires 30 days after now in UTC, as milliseconds,
     * carrying the device model and the stored row's uuid. For PayedOnOtherDevice, the transferred
     * licence is returned only while its date is still in the future.
     */
    fun getActiveLicense(): License? = when(purchaseState){
        PurchaseState.Bought -> {
            val licenseDate = DateTime.now(DateTimeZone.UTC).plusDays(EXPIRATION_EXTENSION).millis
            val deviceName = localCache.subscriptionDao().getSubscription()?.uuid
            License(licenseDate, Build.MODEL, deviceName)
        }
        PurchaseState.PayedOnOtherDevice -> {
            if (sharedPreferencesHelper.transferredLicence?.getDateTime()?.isAfter(DateTime.now(DateTimeZone.UTC)) == true)
                sharedPreferencesHelper.transferredLicence
            else
                null
        }
        else -> null
    }

    /**
     * A trial start of 0 ms means no trial was ever started, so the answer is false. Otherwise
     * states that mean paid or already settled give false, and Initial, TrialStarted, Expired or
     * null fall through to the trial-activity check.
     */
    fun isTrialOverAndUnpaid() : Boolean{
        val trailStartDate = trialTimeRepository.getTrialStartDate()
        if (trailStartDate.millis == 0L)
            return false
        return when(purchaseState){
            PurchaseState.Bought, PurchaseState.PayedOnOtherDevice, PurchaseState.NotBought -> false
            else -> !trialTimeRepository.isTrialActive(trialTimeRepository.getTrialStartDate())
        }
    }

    fun updatePromptState(){
        // A prompt is considered only for premium users who lack like or sharing.
        // ActiveUserPresent also needs a running trial and at least two sessions; one session
        // gives NotAvailable.
        if (trialTimeRepository.isPremium() && (!trialTimeRepository.isLikeEnabled() || !trialTimeRepository.isSharingEnabled())){
            if (purchaseState == PurchaseState.TrialStarted && sessionLogRepository.getSessionCount(true) >= 2)
                promptStateLiveData.postValue(PromptState.ActiveUserPresent)
            else if (purchaseState == PurchaseState.Expired)
                promptStateLiveData.postValue(PromptState.ExpiredTrialPresent)
            else
                promptStateLiveData.postValue(PromptState.NotAvailable)
        }
        else{
            promptStateLiveData.postValue(PromptState.NotAvailable)
        }
    }

    /**
     * Refreshing first gives the LiveData a locally derived state before the store connection,
     * which may never succeed, is even attempted.
     */
    fun start() {
        refreshPurchaseInfo()
        initBillingClient()
    }

    fun startTrial(epochSecond: Long) {
        // The input is in seconds, so it is converted to milliseconds in UTC.
        val trialTime = DateTime(epochSecond * 1000, DateTimeZone.UTC)
        val oldValue = trialTimeRepository.getTrialStartDate()

        // The time is accepted when no trial and no transferred licence exist, or when it is more
        // than 4 hours earlier than the stored start. Stored 10:00 and incoming 05:00 gives 09:00,
        // which is before 10:00, so it is replaced; incoming 07:00 gives 11:00, so it is ignored.
        if ((oldValue.millis == 0L && sharedPreferencesHelper.transferredLicence == null) || oldValue.isAfter(trialTime.plusHours(4))) {
            trialTimeRepository.setTrialEnd(trialTime)
            sharedPreferencesHelper.isGiftAllowed = false
            refreshPurchaseInfo()
            updatePromptState()
        }


    }

    /**
     * Passes the time to startLike and then re-derives both the purchase and the prompt state.
     */
    fun setTrialTime(dateTime: DateTime = DateTime.now(DateTimeZone.UTC)) {

        trialTimeRepository.startLike(dateTime)
        refreshPurchaseInfo()
        updatePromptState()

    }

    /**
     * Same sequence as setTrialTime, but passes the time to startTrial.
     */
    fun updateTrialTime(dateTime: DateTime = DateTime.now(DateTimeZone.UTC)) {

        trialTimeRepository.startTrial(dateTime)
        refreshPurchaseInfo()
        updatePromptState()

    }

    fun handleLicenseTransfer(transferredLicence: License?, licenseOwner: String){
        val prevLicenseDate = sharedPreferencesHelper.transferredLicence?.licenseDate
        if (transferredLicence != null){
            // A licence whose owner is this device is not stored, but the state is still refreshed
            // below.
            if (transferredLicence.ownerId != sharedPreferencesHelper.deviceUuid) {
                if (prevLicenseDate != null) {
                    // Only a later-dated licence replaces the stored one, so an older licence that
                    // arrives late cannot shorten access.
                    if (transferredLicence.getDateTime().isAfter(prevLicenseDate))
                        sharedPreferencesHelper.transferredLicence = transferredLicence
                }else{
                    sharedPreferencesHelper.transferredLicence = transferredLicence
                }
                val trialDate = trialTimeRepository.getTrialStartDate()
                // When the licence outlasts the trial start, pending trial-end notifications are
                // cancelled by their WorkManager tag.
                if (trialDate.millis != 0L && transferredLicence.getDateTime().isAfter(trialDate))
                    WorkManager.getInstance(sharedPreferencesHelper.baseContext).cancelAllWorkByTag("trial_ended_notification")

            }
            refreshPurchaseInfo()
        }else{
            // A null licence from its own owner leaves a zero-dated copy, not null. Every
            // isAfter(now) check then fails, while the non-null licence still blocks the
            // fresh-trial branch in startTrial.
            sharedPreferencesHelper.transferredLicence?.also {
                if (licenseOwner == it.ownerId){
                    sharedPreferencesHelper.transferredLicence = License(0L, it.owner, it.ownerId)
                    refreshPurchaseInfo()
                }
            }
        }
    }

    /**
     * Replays the latest list on subscription and delivers on the main thread; the caller must
     * dispose the returned Disposable.
     */
    fun observeSubsSkuDetails(observer: Consumer<List<SkuDetailsEntity>>): Disposable =
        subsSkuDetailsList.observeOn(AndroidSchedulers.mainThread()).subscribe(observer)

    /**
     * The first matching source wins: the subscription row, then the transferred licence, then the
     * trial date. hasSeenInfo becomes Done in every branch except Initial. Example: no row, an
     * expired licence and no trial gives NotBought, not Initial.
     */
    fun refreshPurchaseInfo(isStoreSync: Boolean = false) {

        if (isStoreSync){
            launch { syncPurchasesWithStore() }
        }else{
            val trialDate = trialTimeRepository.getTrialStartDate()
            val transferredLicence = sharedPreferencesHelper.transferredLicence

            localCache.subscriptionDao().getSubscription()?.let {
                sharedPreferencesHelper.hasSeenInfo = InfoStatus.Done
                if (it.active)
                    setPurchaseState(PurchaseState.Bought)
                else
                    if (transferredLicence?.getDateTime()?.isAfter(DateTime.now(DateTimeZone.UTC)) == true && transferredLicence.ownerId != sharedPreferencesHelper.deviceUuid)
                        setPurchaseState(PurchaseState.PayedOnOtherDevice)
                    else
                        setPurchaseState(PurchaseState.NotBought)
            } ?: run{
                if (transferredLicence != null) {
                    sharedPreferencesHelper.hasSeenInfo = InfoStatus.Done

                    if (transferredLicence.getDateTime().isAfter(DateTime.now(DateTimeZone.UTC)) && transferredLicence.ownerId != sharedPreferencesHelper.deviceUuid)
                        setPurchaseState(PurchaseState.PayedOnOtherDevice)
                    else
                        if (trialDate.millis != 0L && trialTimeRepository.isTrialActive(trialDate))
                            setPurchaseState(PurchaseState.TrialStarted)
                        else
                            setPurchaseState(PurchaseState.NotBought)
                } else {
                    if (trialDate.millis != 0L) {
                        sharedPreferencesHelper.hasSeenInfo = InfoStatus.Done
                        if (trialTimeRepository.isTrialActive(trialDate))
                            setPurchaseState(PurchaseState.TrialStarted)
                        else
                            setPurchaseState(PurchaseState.Expired)
                    } else
                        setPurchaseState(PurchaseState.Initial)
                }
            }
        }
    }

    private fun setPurchaseState(state: PurchaseState){
        // The field is updated before either LiveData path, so synchronous readers see the new
        // state right away.
        purchaseState = state
        // A licence from the other unit arrives on a messaging thread, where setValue throws
        if (Looper.myLooper() != Looper.getMainLooper()) return purchaseStateLiveData.postValue(state)
        purchaseStateLiveData.value = state
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        when(billingResult.responseCode){
            // SKU details and the purchase sync are requested only after a successful setup; other
            // codes are not retried here.
            BillingClient.BillingResponseCode.OK -> {
                querySkuDetails(
                    BillingClient.SkuType.SUBS,
                    SkuHolder.skus)
                syncPurchasesWithStore()
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> { }
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> { }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> { }
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> { }
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> { }
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> { }
            BillingClient.BillingResponseCode.ERROR -> { }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> { }
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> { }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> { }
        }
    }

    /**
     * Reconnection starts at once, with no delay or retry limit.
     */
    override fun onBillingServiceDisconnected() {
        connectIfDisconnected()
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        when(billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK ->
                purchases?.let { processPurchases(it.toSet()) }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
            }
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
            }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
            }
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
            }
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
            }
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
            }
            BillingClient.BillingResponseCode.ERROR -> {
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                // Resyncing lets an already-owned purchase be picked up and granted through the
                // normal path.
                syncPurchasesWithStore()
            }
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                connectIfDisconnected()
            }
        }
    }

    /**
     * The outcome of the flow arrives in onPurchasesUpdated, not here.
     */
    fun launchBillingFlow(activity: Activity, skuDetails: SkuDetails){
        val flowParams = BillingFlowParams.newBuilder().apply {
            setSkuDetails(skuDetails)
        }.build()

        playStoreBillingClient.launchBillingFlow(activity, flowParams)
    }

    /**
     * Each call runs on its own scope on the Default dispatcher, outside job. Only PURCHASED
     * purchases that pass isPurchaseValid go on to handlePurchases; any other state is dropped.
     */
    private fun processPurchases(purchasesList: Set<Purchase>) = CoroutineScope(SupervisorJob() + Dispatchers.Default).launch {
        val validPurchases = HashSet<Purchase>(purchasesList.size)
        purchasesList.forEach {
            if (it.purchaseState == Purchase.PurchaseState.PURCHASED){
                if (isPurchaseValid(it))
                    validPurchases.add(it)
            } else if (it.purchaseState == Purchase.PurchaseState.PENDING) {
            }
        }
        handlePurchases(validPurchases.toList())
    }

    private fun disburseNonConsumableEntitlement(purchase: Purchase) = CoroutineScope(SupervisorJob() + Dispatchers.Default).launch {
        // Only the first SKU of the purchase is checked, and only "amy_care" grants anything: an
        // active subscription row tied to this device's uuid.
        when (purchase.skus.firstOrNull()) {
            "amy_care" -> {
                val subscriptionEntity = AmyCareSubscriptionEntity(
                    active = true,
                    uuid = sharedPreferencesHelper.deviceUuid?: ""
                )
                insert(subscriptionEntity)
            }
        }
    }

    private fun isPurchaseValid(purchase: Purchase): Boolean {
        // Every purchase is currently accepted as valid.
        return true
    }

    /**
     * A non-OK result leaves both the cache and the subject unchanged. With OK, the table is
     * cleared before saving, so an empty result both empties the cache and emits an empty list.
     */
    private fun querySkuDetails(skuType: String, skuList: List<String>) {
        val params = SkuDetailsParams.newBuilder().apply {
            setSkusList(skuList)
            setType(skuType)
        }
        playStoreBillingClient.querySkuDetailsAsync(params.build(), object : SkuDetailsResponseListener{
            override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK){
                    localCache.skuDetailsDao().clearSkuDetails()
                    if (!skuDetailsList.isNullOrEmpty())
                        for (skuDetails in skuDetailsList)
                            localCache.skuDetailsDao().saveSkuDetails(skuDetails)
                    subsSkuDetailsList.onNext(localCache.skuDetailsDao().getAllSkuDetails())
                }
            }
        })
    }

    /**
     * The row is written on Default and the state is re-derived on Main, so setPurchaseState sets
     * the value directly instead of posting it.
     */
    private suspend fun insert(purchase: BaseEntity) {
        withContext(Dispatchers.Default) {
            localCache.subscriptionDao().saveEntitlements(purchase)
            withContext(Dispatchers.Main){
                refreshPurchaseInfo()
            }
        }
    }

    /**
     * Already acknowledged purchases are granted at once; others are granted only after the store
     * confirms acknowledgement.
     */
    private fun handlePurchases(validPurchases: List<Purchase>) {
        for(purchase in validPurchases) {
            if (purchase.isAcknowledged)
                disburseNonConsumableEntitlement(purchase)
            else {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .apply { setPurchaseToken(purchase.purchaseToken) }.build()
                playStoreBillingClient.acknowledgePurchase(acknowledgePurchaseParams, AcknowledgeListener(purchase))
            }
        }
    }

    /**
     * The SKU ids queried as subscriptions once billing setup succeeds.
     */
    private object SkuHolder{
        val skus = listOf("amy_care")
    }

    /**
     * A non-OK acknowledgement grants nothing; the purchase is handled again when a later sync
     * returns it.
     */
    private inner class AcknowledgeListener (private val purchase: Purchase) : AcknowledgePurchaseResponseListener{
        override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK)
                disburseNonConsumableEntitlement(purchase)
        }
    }

    companion object {
        /**
         * Number of days added to now in getActiveLicense.
         */
        private const val EXPIRATION_EXTENSION = 30
    }
}
