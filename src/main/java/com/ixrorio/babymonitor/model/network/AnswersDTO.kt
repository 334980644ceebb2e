/*
 * Carries survey answers and converts them to and from WorkManager Data under the companion's
 * keys; calling createDataObject and passing the result to the Data constructor gives back an
 * equal object.
 */
package com.ixrorio.babymonitor.model.network

import androidx.work.Data

data class AnswersDTO(
        val wantBuyAmy: Boolean,
        val q1PaymentForm: Int,
        val q2PriceGoodBuy: Int,
        val q3PriceTooExpensive: Int,
        val q4PriceBadQuality: Int,
        val surveyFilledComment: String? = null,
        val whyNotComment: String? = null
) {
    /**
     * Missing keys fall back to false for wantBuyAmy, 1 for each question and null for both
     * comments.
     */
    constructor(data: Data):
            this(data.getBoolean(ANSWERS_WANT_TO_BUY, false),
                data.getInt(ANSWERS_Q1, 1),
                data.getInt(ANSWERS_Q2, 1),
                data.getInt(ANSWERS_Q3, 1),
                data.getInt(ANSWERS_Q4, 1),
                data.getString(ANSWERS_POSITIVE_FEEDBACK),
                data.getString(ANSWERS_NEGATIVE_FEEDBACK))

    /**
     * Inside apply, this refers to the Builder, so the labelled this@AnswersDTO is needed to read
     * the DTO's fields; null comments are written as null and read back as null.
     */
    fun createDataObject(): Data = Data.Builder().apply {
        putBoolean(ANSWERS_WANT_TO_BUY, this@AnswersDTO.wantBuyAmy)
        putInt(ANSWERS_Q1, this@AnswersDTO.q1PaymentForm)
        putInt(ANSWERS_Q2, this@AnswersDTO.q2PriceGoodBuy)
        putInt(ANSWERS_Q3, this@AnswersDTO.q3PriceTooExpensive)
        putInt(ANSWERS_Q4, this@AnswersDTO.q4PriceBadQuality)
        putString(ANSWERS_POSITIVE_FEEDBACK, this@AnswersDTO.surveyFilledComment)
        putString(ANSWERS_NEGATIVE_FEEDBACK, this@AnswersDTO.whyNotComment)
    }.build()

    /**
     * Both directions share these keys, so a renamed key no longer matches Data written under the
     * old name.
     */
    companion object {
        private const val ANSWERS_WANT_TO_BUY = "answers_want_to_buy"
        private const val ANSWERS_Q1 = "answers_q1"
        private const val ANSWERS_Q2 = "answers_q2"
        private const val ANSWERS_Q3 = "answers_q3"
        private const val ANSWERS_Q4 = "answers_q4"
        private const val ANSWERS_POSITIVE_FEEDBACK = "answers_positive_feedback"
        private const val ANSWERS_NEGATIVE_FEEDBACK = "answers_negative_feedback"
    }

}
