package com.ixrorio.babymonitor.billing

import com.ixrorio.babymonitor.prefs.RemoteConfigHelper
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.DurationFieldType
import org.joda.time.Period
import org.joda.time.PeriodType
import org.joda.time.format.PeriodFormat

/**
 * The trial: its start, kept in preferences, and its end, TRIAL_DAYS later plus the days remote
 * config gives for each gift collected (the like gift and the sharing gift). A gift collected
 * after the trial ended runs from the day it was collected.
 */
class TrialRepository(
    private val sharedPreferencesHelper: SharedPreferencesHelper,
    private val remoteConfigHelper: RemoteConfigHelper
) {

    /**
     * The epoch (0 millis) while no trial was started.
     */
    fun getTrialStartDate(): DateTime = sharedPreferencesHelper.trialStartDate

    /**
     * Starts the trial at dateTime; its end follows from it.
     */
    fun setTrialEnd(dateTime: DateTime) {
        sharedPreferencesHelper.trialStartDate = dateTime
    }

    fun isTrialActive(trialStartDate: DateTime): Boolean = DateTime.now(DateTimeZone.UTC).isBefore(getTrialEnd(trialStartDate))

    /**
     * Gifts are offered while remote config has the feature on and the trial was not taken from
     * the server's registration date.
     */
    fun isPremium(): Boolean = sharedPreferencesHelper.isGiftAllowed && remoteConfigHelper.isPresentFeatureEnabled()

    fun isLikeEnabled(): Boolean = sharedPreferencesHelper.isLikeGiftCollected

    fun isSharingEnabled(): Boolean = sharedPreferencesHelper.isSharingGiftCollected

    fun startLike(dateTime: DateTime) {
        sharedPreferencesHelper.likeGiftCollectedDate = dateTime
        sharedPreferencesHelper.isLikeGiftCollected = true
    }

    fun startTrial(dateTime: DateTime) {
        sharedPreferencesHelper.sharingGiftCollectedDate = dateTime
        sharedPreferencesHelper.isSharingGiftCollected = true
    }

    fun getLikeDays(): Long = remoteConfigHelper.getLikeGiftDays()

    fun getSharingDays(): Long = remoteConfigHelper.getShareGiftDays()

    /**
     * Days and hours left of a running trial, null when none runs.
     */
    fun getRemainingPeriod(): Period? {
        val trialStartDate = getTrialStartDate()
        val now = DateTime.now(DateTimeZone.UTC)
        if (trialStartDate.millis == 0L || !isTrialActive(trialStartDate)) return null
        return Period(now, getTrialEnd(trialStartDate), PeriodType.forFields(arrayOf(DurationFieldType.days(), DurationFieldType.hours())))
    }

    fun getRemainingText(): String = getRemainingPeriod()?.let { PeriodFormat.getDefault().print(it) } ?: ""

    private fun getTrialEnd(trialStartDate: DateTime): DateTime {
        var end = trialStartDate.plusDays(TRIAL_DAYS)
        if (isLikeEnabled())
            end = later(end, sharedPreferencesHelper.likeGiftCollectedDate).plusDays(getLikeDays().toInt())
        if (isSharingEnabled())
            end = later(end, sharedPreferencesHelper.sharingGiftCollectedDate).plusDays(getSharingDays().toInt())
        return end
    }

    private fun later(a: DateTime, b: DateTime) = if (b.isAfter(a)) b else a

    companion object {
        private const val TRIAL_DAYS = 7
    }
}
