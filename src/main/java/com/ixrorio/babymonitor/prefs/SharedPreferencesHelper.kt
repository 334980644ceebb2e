/*
 * Persists the app's settings in one private SharedPreferences file, one key per property. Each
 * getter reads the file on every access. Each setter writes with apply(), which updates the
 * in-memory values at once and saves to disk in the background. Object values (the licence, the
 * MQTT server, the TURN and STUN lists) are stored as JSON through one Gson instance and parsed
 * again on each read. Date properties hold epoch milliseconds and read back as UTC DateTime, and
 * renaming a key in the companion object leaves existing stored values unread.
 */
package com.ixrorio.babymonitor.prefs

import android.app.backup.BackupManager
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.controlUnits.model.License
import com.ixrorio.babymonitor.model.network.ServerResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * As a ContextWrapper, baseContext is the context passed in; it is used for the backup call and
 * the default child name string.
 */
class SharedPreferencesHelper(context: Context) : ContextWrapper(context) {

    var token: String?
        get() = prefs.getString(PREF_KEY_TOKEN, null)
        set(value) {
            prefs.edit()
                .putString(PREF_KEY_TOKEN, value)
                .apply()
        }

    var groupId: String?
        get() = prefs.getString(PREF_KEY_GROUP_ID, null)
        set(value) {
            prefs.edit()
                .putString(PREF_KEY_GROUP_ID, value)
                .apply()
        }

    /**
     * Read-only here; no setter in this class writes this key.
     */
    val isOnboardingCompleted: Boolean
        get() = prefs.getBoolean(PREF_KEY_ONBOARDING_COMPLETED, false)

    /**
     * Defaults to true, so the first read after install or after the data is cleared reports the
     * first time.
     */
    var isFirstTimeAfterConnection: Boolean
        get() = prefs.getBoolean(PREF_KEY_FIRST_TIME_AFTER_CONNECTION, true)
        set(value) {
            prefs.edit()
                .putBoolean(PREF_KEY_FIRST_TIME_AFTER_CONNECTION, value)
                .apply()
        }

    /**
     * Stored as the enum ordinal, so reordering or removing InfoStatus constants changes the
     * meaning of saved values. A stored ordinal past the end makes values()[...] throw, and a
     * missing key reads as None.
     */
    var hasSeenInfo: InfoStatus
        get() = InfoStatus.values()[prefs.getInt(PREF_KEY_HAS_SEEN_INFO, 0)]
        set(value) {
            prefs.edit()
                    .putInt(PREF_KEY_HAS_SEEN_INFO, value.ordinal)
                    .apply()
        }

    var isLikeGiftCollected: Boolean
        get() = prefs.getBoolean(PREF_KEY_LIKE_GIFT_COLLECTED, false)
        set(value){
            prefs.edit()
                    .putBoolean(PREF_KEY_LIKE_GIFT_COLLECTED, value)
                    .apply()
        }

    /**
     * With no stored value the getter returns the instant at epoch zero in UTC, not null. A date
     * that was never set therefore reads as the earliest time rather than as absent.
     */
    var likeGiftCollectedDate: DateTime
        get() = DateTime(prefs.getLong(PREF_KEY_LIKE_GIFT_COLLECTED_DATE, 0), DateTimeZone.UTC)
        set(value) {
            prefs.edit()
                .putLong(PREF_KEY_LIKE_GIFT_COLLECTED_DATE, value.millis)
                .apply()
        }

    var isSharingGiftCollected: Boolean
        get() = prefs.getBoolean(PREF_KEY_SHARING_GIFT_COLLECTED, false)
        set(value) {
           prefs.edit()
               .putBoolean(PREF_KEY_SHARING_GIFT_COLLECTED, value)
               .apply()
        }

    var sharingGiftCollectedDate: DateTime
        get() = DateTime(prefs.getLong(PREF_KEY_SHARING_GIFT_COLLECTED_DATE, 0), DateTimeZone.UTC)
        set(value) {
            prefs.edit()
                .putLong(PREF_KEY_SHARING_GIFT_COLLECTED_DATE, value.millis)
                .apply()
        }

    /**
     * Set once the user rated the app; shouldAskForReview reads it back.
     */
    fun setRated(value: Boolean) {
        prefs.edit()
            .putBoolean(PREF_KEY_RATED, value)
            .apply()
    }

    /**
     * True until setRated(true) is called; calling setRated(false) makes it true again.
     */
    fun shouldAskForReview(): Boolean = !prefs.getBoolean(PREF_KEY_RATED, false)

    var transferredLicence: License?
        get() {
            val licenceString = prefs.getString(PREF_KEY_TRANSFERED_LICENCE, null)
            // A stored JSON string is parsed into a new License on each read; a missing key
            // returns null.
            licenceString?.let {
                return gson.fromJson(it, License::class.java)
            }
            return null
        }
        set(value) {
            // A null licence puts a null string, which SharedPreferences treats as removing the
            // key, so the getter then returns null.
            val serverResponseString = value?.let { gson.toJson(value) }
            prefs.edit()
                .putString(PREF_KEY_TRANSFERED_LICENCE, serverResponseString)
                .apply()
        }

    var trialStartDate: DateTime
        get() = DateTime(prefs.getLong(PREF_KEY_TRIAL_RUN_DATE, 0), DateTimeZone.UTC)
        set(value) {
            // Of all the setters here, only this one also notifies the backup service.
            prefs.edit()
                .putLong(PREF_KEY_TRIAL_RUN_DATE, value.millis)
                .apply()

            // Tell the Android backup service that the stored data changed
            BackupManager(baseContext).dataChanged()
        }

    var isGiftAllowed: Boolean
        get() = prefs.getBoolean(PREF_KEY_IS_GIFT_ALLOWED, true)
        set(value) {
            prefs.edit()
                    .putBoolean(PREF_KEY_IS_GIFT_ALLOWED, value)
                    .apply()
        }

    var isNewOnboardingCompleted: Boolean
        get() = prefs.getBoolean(PREF_KEY_NEW_ONBOARDING_COMPLETED, false)
        set(value){
            prefs.edit()
                .putBoolean(PREF_KEY_NEW_ONBOARDING_COMPLETED, value)
                .apply()
        }

    var mqttServer: ServerResponse?
        get() {
            val mqttServerString = prefs.getString(PREF_KEY_MQTT_SERVER, null)
            mqttServerString?.let {
                return gson.fromJson(it, ServerResponse::class.java)
            }
            return null
        }
        set(value) {
            val serverResponseString = value?.let { gson.toJson(value) }
            prefs.edit()
                .putString(PREF_KEY_MQTT_SERVER, serverResponseString)
                .apply()
        }

    var turnServers: List<ServerResponse>?
        get() {
            val turnServerListString = prefs.getString(PREF_KEY_TURN_SERVERS, null)
            turnServerListString?.let {
                // The TypeToken subclass keeps the element type at runtime so Gson builds
                // ServerResponse objects. With a plain List class, Gson would produce maps
                // instead.
                return gson.fromJson<List<ServerResponse>>(it, object : TypeToken<List<ServerResponse>>() {}.type)
            }
            return null
        }
        set(value) {
            // Saving null removes the key. Saving an empty list stores "[]", which reads back as
            // an empty list, not null.
            val serverResponseString = value?.let { gson.toJson(value) }
            prefs.edit()
                .putString(PREF_KEY_TURN_SERVERS, serverResponseString)
                .apply()
        }

    var stunServers: List<ServerResponse>?
        get() {
            val stunServerListString = prefs.getString(PREF_KEY_STUN_SERVERS, null)
            stunServerListString?.let {
                return gson.fromJson<List<ServerResponse>>(it, object : TypeToken<List<ServerResponse>>() {}.type)
            }
            return null
        }
        set(value) {
            val serverResponseString = value?.let { gson.toJson(value) }
            prefs.edit()
                .putString(PREF_KEY_STUN_SERVERS, serverResponseString)
                .apply()
        }




    var threshold: Int
        get() = prefs.getInt(PREF_KEY_THRESHOLD, -50)
        set(value) {
            prefs.edit()
                    .putInt(PREF_KEY_THRESHOLD, value)
                    .apply()
        }

    var pairedWithModelName: String?
        get() = prefs.getString(PREF_KEY_PAIRED_WITH_MODEL_NAME, null)
        set(value) {
            prefs.edit()
                    .putString(PREF_KEY_PAIRED_WITH_MODEL_NAME, value)
                    .apply()
        }

    var usedAs: Int
        get() = prefs.getInt(PREF_KEY_USED_AS, 0)
        set(value) {
            prefs.edit()
                    .putInt(PREF_KEY_USED_AS, value)
                    .apply()
        }

    var fakeGroupId: String?
        get() = prefs.getString(PREF_KEY_FAKE_GROUP_ID, null)
        set(value) {
            prefs.edit()
                    .putString(PREF_KEY_FAKE_GROUP_ID, value)
                    .apply()
        }

    var deviceUuid: String?
        get() = prefs.getString(PREF_KEY_DEVICE_UUID, null)
        set(value) {
            prefs.edit()
                    .putString(PREF_KEY_DEVICE_UUID, value)
                    .apply()
        }

    var childName: String
        get() = prefs.getString(PREF_KEY_CHILD_NAME, baseContext.getString(R.string.default_child_name))!!
        set(value) {
            prefs.edit()
                    .putString(PREF_KEY_CHILD_NAME, value)
                    .apply()
        }

    enum class InfoStatus {
        None, MonetizationFinished, Done
    }

    companion object {

        private const val PREF_KEY_DEVICE_UUID = "pref_key_device_uuid"
        private const val PREF_KEY_GROUP_ID = "pref_key_group_id"
        private const val PREF_KEY_TOKEN = "pref_key_token"
        private const val PREF_KEY_ONBOARDING_COMPLETED = "pref_key_onboarding_completed"
        private const val PREF_KEY_CHILD_NAME = "pref_key_child_name"
        private const val PREF_KEY_HAS_SEEN_INFO = "pref_key_has_seen_info"
        private const val PREF_KEY_FAKE_GROUP_ID = "pref_key_fake_group_id"
        private const val PREF_KEY_MQTT_SERVER = "pref_key_mqtt_server"
        private const val PREF_KEY_TURN_SERVERS = "pref_key_turn_servers"
        private const val PREF_KEY_STUN_SERVERS = "pref_key_stun_servers"
        private const val PREF_KEY_USED_AS = "pref_key_used_as"
        private const val PREF_KEY_PAIRED_WITH_MODEL_NAME = "pref_key_paired_with_model_name"
        private const val PREF_KEY_THRESHOLD = "pref_key_threshold"
        private const val PREF_KEY_FIRST_TIME_AFTER_CONNECTION = "pref_key_first_time_after_connection"
        private const val PREF_KEY_LIKE_GIFT_COLLECTED = "pref_key_like_gift_collected"
        private const val PREF_KEY_LIKE_GIFT_COLLECTED_DATE = "pref_key_like_gift_collected_date"
        private const val PREF_KEY_SHARING_GIFT_COLLECTED = "pref_key_sharing_gift_collected"
        private const val PREF_KEY_SHARING_GIFT_COLLECTED_DATE = "pref_key_sharing_gift_collected_date"
        private const val PREF_KEY_TRIAL_RUN_DATE = "pref_key_trial_started"

        private const val PREF_KEY_RATED = "pref_key_rated"
        private const val PREF_KEY_NEW_ONBOARDING_COMPLETED = "pref_key_new_onboarding_completed"
        private const val PREF_KEY_TRANSFERED_LICENCE = "pref_key_transfered_licence"
        private const val PREF_KEY_IS_GIFT_ALLOWED = "pref_key_is_gift_allowed"
    }

    /**
     * Assigned in the init block below. The accessors above have no backing fields, so none of
     * them reads prefs during construction. A property initializer placed above this line that
     * calls one of the accessors would find prefs still null.
     */
    private val prefs: SharedPreferences

    private val gson = Gson()

    init {
        // The file name is fixed and the mode is private, so the data stays with this app. Every
        // helper instance reads and writes the same file.
        this.prefs = context.getSharedPreferences("com.hexefy.babymonitor", Context.MODE_PRIVATE)
    }
}
