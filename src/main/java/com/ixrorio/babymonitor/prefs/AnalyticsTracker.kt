/*
 * Sends the app's user actions to Firebase Analytics as fixed event names, some with a Bundle of
 * parameters. The constructor ties all events to one user id, and setGroupId adds a device group
 * property. A session id set by trackParentStartMonitoring is attached to parent-session events
 * until trackParentEndMonitoring logs it once more and clears it, so calls between those two share
 * one id and calls outside them send a null session_id. Every track method funnels into one
 * private sendEvent that calls logEvent.
 */
package com.ixrorio.babymonitor.prefs

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsTracker(private val firebaseAnalytics: FirebaseAnalytics, userId: String) {

    /**
     * The string values, not the constant names, are what Firebase receives, so editing a value
     * logs future events under a new name.
     */
    companion object {
        // event names
        private const val PARENT_AWARE_OF_NOTIFICATION = "parent_aware_of_notification"
        private const val PARENT_START_AS = "parent_start_as"
        private const val PARENT_CANCEL_AWARENESS_OF_NOTIFICATION = "parent_cancel_awarness_of_notification"
        private const val TRIAL_START = "trial_start"
        private const val TRIAL_EXPIRED = "trial_expired"
        private const val TRIAL_EXPIRED_CONTINUE = "trial_expired_continue"
        private const val TRIAL_BUY_NOW = "trial_buy_now"
        private const val INFO_ALREADY_PAYING = "info_already_paying"
        private const val PARENT_UNPAIR = "parent_unpair"
        private const val PARENT_PAIRING_ERROR = "parent_pairing_error"
        private const val PARENT_START_MONITORING = "parent_start_monitoring"
        private const val PARENT_END_MONITORING = "parent_end_monitoring"
        private const val PARENT_CODE_GENERATED = "parent_code_generated"
        private const val PARENT_PAIRING_SUCCESSFUL = "parent_pairing_successful"
        private const val PARENT_BABY_NAME_CHANGED = "parent_baby_name_changed"
        private const val PARENT_CHILD_CONNECTED = "parent_child_connected"
        private const val PARENT_CHILD_DISCONNECTED = "parent_child_disconnected"
        private const val PARENT_CONNECTED = "parent_connected"
        private const val PARENT_DISCONNECTED = "parent_disconnected"
        private const val PARENT_KEEP_DISPLAY_ON = "parent_keep_display_on"
        private const val PARENT_KEEP_DISPLAY_OFF = "parent_keep_display_off"
        private const val PARENT_TRIAL_OPEN = "parent_trial_open"
        private const val PARENT_GIVE_FEEDBACK_OPEN = "parent_give_feedback_open"
        private const val PARENT_SUBSCRIPTION_STATE_OPEN = "parent_subscription_state_open"
        private const val PARENT_RATE_US_OPEN = "parent_rate_us_open"
        private const val PARENT_TURN_OFF_AUDIO = "parent_turn_off_audio"
        private const val PARENT_TURN_OFF_MICROPHONE = "parent_turn_off_microphone"
        private const val PARENT_TURN_ON_AUDIO = "parent_turn_on_audio"
        private const val PARENT_TURN_ON_MICROPHONE = "parent_turn_on_microphone"
        private const val PARENT_TURN_ON_VIDEO = "parent_turn_on_video"
        private const val PARENT_OPEN_NAME_BABY = "parent_open_name_baby"
        private const val PARENT_GENERATE_CODE = "parent_generate_code"
        private const val PARENT_TURN_OFF_VIDEO = "parent_turn_off_video"
        private const val PARENT_FACEBOOK_GROUP_OPEN = "parent_facebook_group_open"
        private const val OLD_USERS_IMPORTANT_TO_READ = "old_users_important_to_read"
        private const val RATE_US_RATING_YES = "rate_us_rating_yes"
        private const val RATE_US_RATING_NO = "rate_us_rating_no"
        private const val RATE_US_ENJOY_YES = "rate_us_enjoy_yes"
        private const val RATE_US_ENJOY_NO = "rate_us_enjoy_no"
        private const val RATE_US_FEEDBACK_YES = "rate_us_feedback_yes"
        private const val RATE_US_FEEDBACK_NO = "rate_us_feedback_no"
        private const val WHY_WE_DID_IT_QUESTIONS = "why_we_did_it_questions"
        private const val MANAGE_SUBSCRIPTION_QUESTIONS = "manage_subscription_questions"
        private const val ROAD_MAP_FILL_PAYMENT_UNDERSTAND = "road_map_fill_payment_understand"
        private const val GIFT_PARENT_SESSION_OPEN = "gift_parent_session_open"
        private const val GIFT_CONTINUE_AS_PARENT_OPEN = "gift_continue_as_parent_open"
        private const val GIFT_EXPIRED_TRIAL_OPEN = "gift_expired_trial_open"
        private const val GIFT_FB_LIKE = "gift_fb_like"
        private const val GIFT_FB_SHARE = "gift_fb_share"
        private const val ROAD_MAP_HAVE_QUESTIONS = "road_map_have_questions"
        private const val AMY_CARE_MANAGE_SUBSCRIPTION = "amy_care_manage_subscription"
        // param id
        private const val PARAM_SESSION_ID = "session_id"

        /**
         * Used as a user property key in setGroupId rather than as an event parameter.
         */
        private const val PARAM_DEVICE_GROUP_ID = "group_id"

        private const val PARAM_CHILD_NAME = "child_name"

        /**
         * Boolean parameter sent by the parent audio, microphone and video toggle events alongside
         * the session id.
         */
        private const val PARAM_MINIFIED = "minified"
        // baby events
        private const val BABY_CODE_VALIDATED = "baby_code_validated"
        /**
         * Baby-side events are sent without a session id; only trackBabyNameFilled carries a
         * parameter.
         */
        private const val BABY_START_MONITORING = "baby_start_monitoring"
        private const val BABY_PAIRING_ERROR = "baby_pairing_error"
        private const val BABY_END_MONITORING = "baby_end_monitoring"
        private const val BABY_PAIRING_SUCCESSFUL = "baby_pairing_successful"
        private const val BABY_BATTERY_SAVE_MODE = "baby_battery_save_mode"
        private const val BABY_ENTER_CODE = "baby_enter_code"
        private const val BABY_NAME_FILLED = "baby_name_filled"
        private const val BABY_SWITCH_CAMERA = "baby_switch_camera"
        private const val BABY_START_AS = "baby_start_as"
        private const val BABY_UNPAIR = "baby_unpair"
    }

    /**
     * Current parent monitoring session: set by trackParentStartMonitoring, cleared by
     * trackParentEndMonitoring, null otherwise. Session-tagged events read it at the moment they
     * are sent.
     */
    private var sessionId: String? = null

    /**
     * The same userId becomes both the Firebase user id and the device_uuid user property, so
     * events can be filtered by either.
     */
    init {
        firebaseAnalytics.setUserId(userId)
        firebaseAnalytics.setUserProperty("device_uuid", userId)
    }

    /**
     * Logs the end with the still-current id before clearing it; swapping the two steps would send
     * a null session_id. After this, session-tagged events send null until the next start.
     */
    fun trackParentEndMonitoring() {
        val bundle = Bundle()
        bundle.putString(PARAM_SESSION_ID, sessionId)
        sendEvent(PARENT_END_MONITORING, bundle)
        sessionId = null
    }

    /**
     * Session-tagged pattern: the Bundle gets session_id read from the field now, e.g. after
     * trackParentStartMonitoring("s1") it is "s1"; with no active session putString stores null
     * under the key.
     */
    fun trackParentFacebookGroupOpen() {
        val bundle = Bundle()
        bundle.putString(PARAM_SESSION_ID, sessionId)
        sendEvent(PARENT_FACEBOOK_GROUP_OPEN, bundle)
    }

    /**
     * Pairing, start-as and unpair events go out with no Bundle, so they carry no session id even
     * during a session.
     */
    fun trackParentGenerateCode() {
        sendEvent(PARENT_GENERATE_CODE)
    }

    fun trackParentGiveFeedbackOpen() {
        val bundle = Bundle()
        bundle.putString(PARAM_SESSION_ID, sessionId)
        sendEvent(PARENT_GIVE_FEEDBACK_OPEN, bundle)
    }

    fun trackParentKeepDisplayOff() {
        val bundle = Bundle()
        bundle.putString(PARAM_SESSION_ID, sessionId)
        sendEvent(PARENT_KEEP_DISPLAY_OFF, bundle)
    }

    fun trackParentKeepDisplayOn() {
        val bundle = Bundle()
        bundle.putString(PARAM_SESSION_ID, sessionId)
        sendEvent(PARENT_KEEP_DISPLAY_ON, bundle)
    }

    fun trackParentOpenNameBaby() {
        val bundle = Bundle()
        bundle.putString(PARAM_SESSION_ID, sessionId)
        sendEvent(PARENT_OPEN_NAME_BABY, bundle)
    }

    fun trackParentPairingError() {
        sendEvent(PARENT_PAIRING_ERROR)
    }

    fun trackParentPairingSuccessful() {
        sendEvent(PARENT_PAIRING_SUCCESSFUL)
    }

    fun trackParentRateUsOpen() {
        val bundle = Bundle()
        bundle.putString(PARAM_SESSION_ID, sessionId)
        sendEvent(PARENT_RATE_US_OPEN, bundle)
    }

    fun trackParentStartAs() {
        sendEvent(PARENT_START_AS)
    }

    fun trackParentSubscriptionStateOpen() {
        val bundle = Bundle()
        bundle.putString(PARAM_SESSION_ID, sessionId)
        sendEvent(PARENT_SUBSCRIPTION_STATE_OPEN, bundle)
    }

    fun trackParentTrialOpen() {
        val bundle = Bundle()
        bundle.putString(PARAM_SESSION_ID, sessionId)
        sendEvent(PARENT_TRIAL_OPEN, bundle)
    }

    fun trackParentUnpair() {
        sendEvent(PARENT_UNPAIR)
    }

    /**
     * Rate-us, road-map, trial, gift and info events carry no parameters.
     */
    fun trackRateUsEnjoyNo() {
        sendEvent(RATE_US_ENJOY_NO)
    }

    fun trackRateUsEnjoyYes() {
        sendEvent(RATE_US_ENJOY_YES)
    }

    fun trackRateUsFeedbackNo() {
        sendEvent(RATE_US_FEEDBACK_NO)
    }

    fun trackRateUsFeedbackYes() {
        sendEvent(RATE_US_FEEDBACK_YES)
    }

    fun trackRateUsRatingNo() {
        sendEvent(RATE_US_RATING_NO)
    }

    fun trackRateUsRatingYes() {
        sendEvent(RATE_US_RATING_YES)
    }

    fun trackRoadMapFillPaymentUnderstand() {
        sendEvent(ROAD_MAP_FILL_PAYMENT_UNDERSTAND)
    }

    fun trackRoadMapHaveQuestions() {
        sendEvent(ROAD_MAP_HAVE_QUESTIONS)
    }

    fun trackTrialBuyNow() {
        sendEvent(TRIAL_BUY_NOW)
    }

    fun trackTrialExpired() {
        sendEvent(TRIAL_EXPIRED)
    }

    fun trackTrialExpiredContinue() {
        sendEvent(TRIAL_EXPIRED_CONTINUE)
    }

    fun trackTrialStart() {
        sendEvent(TRIAL_START)
    }

    /**
     * Sends the entered name as child_name; no session id is attached.
     */
    fun trackBabyNameFilled(name: String) {
        val bundle = Bundle()
        bundle.putString(PARAM_CHILD_NAME, name)
        sendEvent(BABY_NAME_FILLED, bundle)
    }

    fun trackWhyWeDidItQuestions() {
        sendEvent(WHY_WE_DID_IT_QUESTIONS)
    }

    fun trackBabyBatterySaveMode() {
        sendEvent(BABY_BATTERY_SAVE_MODE)
    }

    fun trackBabyCodeValidated() {
        sendEvent(BABY_CODE_VALIDATED)
    }

    fun trackBabyEndMonitoring() {
        sendEvent(BABY_END_MONITORING)
    }

    fun trackBabyEnterCode() {
        sendEvent(BABY_ENTER_CODE)
    }

    fun trackBabyPairingError() {
        sendEvent(BABY_PAIRING_ERROR)
    }

    fun trackBabyPairingSuccessful() {
        sendEvent(BABY_PAIRING_SUCCESSFUL)
    }

    fun trackBabyStartAs() {
        sendEvent(BABY_START_AS)
    }

    fun trackBabyStartMonitoring() {
        sendEvent(BABY_START_MONITORING, BABY_END_MONITORING)
    }

    fun trackBabySwitchCamera() {
        sendEvent(BABY_SWITCH_CAMERA)
    }

    fun trackBabyUnpair() {
        sendEvent(BABY_UNPAIR)
    }

    fun trackGiftContinueAsParentOpen() {
        sendEvent(GIFT_CONTINUE_AS_PARENT_OPEN)
    }

    fun trackGiftExpiredTrialOpen() {
        sendEvent(GIFT_EXPIRED_TRIAL_OPEN)
    }

    fun trackGiftFbLike() {
        sendEvent(GIFT_FB_LIKE)
    }

    fun trackGiftFbShare() {
        sendEvent(GIFT_FB_SHARE)
    }

    fun trackGiftParentSessionOpen() {
        sendEvent(GIFT_PARENT_SESSION_OPEN)
    }

    fun trackInfoAlreadyPaying() {
        sendEvent(INFO_ALREADY_PAYING)
    }

    fun trackManageSubscriptionQuestions() {
        sendEvent(MANAGE_SUBSCRIPTION_QUESTIONS)
    }

    fun trackOldUsersImportantToRead() {
        sendEvent(OLD_USERS_IMPORTANT_TO_READ)
    }

    fun trackParentAwareOfNotification() {
        sendEvent(PARENT_AWARE_OF_NOTIFICATION)
    }

    fun trackParentCancelAwarenessOfNotification() {
        sendEvent(PARENT_CANCEL_AWARENESS_OF_NOTIFICATION)
    }

    /**
     * Connection events share the session id with the start and end events of the same monitoring
     * run.
     */
    fun trackParentChildConnected() {
        val bundle = Bundle()
        bundle.putString(PARAM_SESSION_ID, sessionId)
        sendEvent(PARENT_CHILD_CONNECTED, bundle)
    }

    fun trackParentChildDisconnected() {
        val bundle = Bundle()
        bundle.putString(PARAM_SESSION_ID, sessionId)
        sendEvent(PARENT_CHILD_DISCONNECTED, bundle)
    }

    fun trackParentCodeGenerated() {
        sendEvent(PARENT_CODE_GENERATED)
    }

    fun trackParentConnected() {
        val bundle = Bundle()
        bundle.putString(PARAM_SESSION_ID, sessionId)
        sendEvent(PARENT_CONNECTED, bundle)
    }

    fun trackParentDisconnected() {
        val bundle = Bundle()
        bundle.putString(PARAM_SESSION_ID, sessionId)
        sendEvent(PARENT_DISCONNECTED, bundle)
    }

    /**
     * Toggle events carry both minified and session_id, e.g. trackParentTurnOffAudio(true) during
     * session "s1" sends parent_turn_off_audio with minified=true and session_id="s1".
     */
    fun trackParentTurnOffAudio(minified: Boolean) {
        val bundle = Bundle()
        bundle.putBoolean(PARAM_MINIFIED, minified)
        bundle.putString(PARAM_SESSION_ID, sessionId)
        sendEvent(PARENT_TURN_OFF_AUDIO, bundle)
    }

    fun trackParentTurnOffMicrophone(minified: Boolean) {
        val bundle = Bundle()
        bundle.putBoolean(PARAM_MINIFIED, minified)
        bundle.putString(PARAM_SESSION_ID, sessionId)
        sendEvent(PARENT_TURN_OFF_MICROPHONE, bundle)
    }

    /**
     * The parameter shadows the field, hence this.sessionId; calling again without an end
     * overwrites the previous id, and the start event itself uses the id passed in.
     */
    fun trackParentStartMonitoring(sessionId: String) {
        this.sessionId = sessionId
        val bundle = Bundle()
        bundle.putString(PARAM_SESSION_ID, sessionId)
        sendEvent(PARENT_START_MONITORING, bundle)
    }

    fun trackParentTurnOnAudio(minified: Boolean) {
        val bundle = Bundle()
        bundle.putBoolean(PARAM_MINIFIED, minified)
        bundle.putString(PARAM_SESSION_ID, sessionId)
        sendEvent(PARENT_TURN_ON_AUDIO, bundle)
    }

    fun trackParentTurnOnMicrophone(minified: Boolean) {
        val bundle = Bundle()
        bundle.putBoolean(PARAM_MINIFIED, minified)
        bundle.putString(PARAM_SESSION_ID, sessionId)
        sendEvent(PARENT_TURN_ON_MICROPHONE, bundle)
    }

    fun trackParentTurnOnVideo(minified: Boolean) {
        val bundle = Bundle()
        bundle.putBoolean(PARAM_MINIFIED, minified)
        bundle.putString(PARAM_SESSION_ID, sessionId)
        sendEvent(PARENT_TURN_ON_VIDEO, bundle)
    }

    fun trackParentTurnOffVideo(minified: Boolean) {
        val bundle = Bundle()
        bundle.putBoolean(PARAM_MINIFIED, minified)
        bundle.putString(PARAM_SESSION_ID, sessionId)
        sendEvent(PARENT_TURN_OFF_VIDEO, bundle)
    }

    fun trackAmyCareManageSubscription() {
        sendEvent(AMY_CARE_MANAGE_SUBSCRIPTION)
    }

    /**
     * Unlike trackBabyNameFilled, this adds session_id next to child_name.
     */
    fun trackParentBabyNameChanged(name: String) {
        val bundle = Bundle()
        bundle.putString(PARAM_CHILD_NAME, name)
        bundle.putString(PARAM_SESSION_ID, sessionId)
        sendEvent(PARENT_BABY_NAME_CHANGED, bundle)
    }

    /**
     * Sets group_id as a user property, which applies to later events rather than to a single one;
     * passing null clears the property in Firebase Analytics.
     */
    fun setGroupId(groupId: String?) {
        firebaseAnalytics.setUserProperty(PARAM_DEVICE_GROUP_ID, groupId)
    }

    /**
     * The shorter overloads fill the missing arguments with null and delegate to the
     * three-argument version.
     */
    private fun sendEvent(event: String) {
        sendEvent(event, null, null)
    }

    private fun sendEvent(eventActive: String, bundle: Bundle?) {
        sendEvent(eventActive, bundle, null)
    }

    private fun sendEvent(eventActive: String, eventInactive: String?) {
        sendEvent(eventActive, null, eventInactive)
    }

    /**
     * All events end here; logEvent takes the name and the Bundle, which is null for parameterless
     * events.
     */
    private fun sendEvent(eventActive: String, bundle: Bundle?, eventInactive: String?) {
        firebaseAnalytics.logEvent(eventActive, bundle)
    }
}
