/*
 * The outer class has no state and only groups three data classes that Gson fills by their
 * @SerializedName keys. Every constructor parameter has a default, so Kotlin adds a no-argument
 * constructor through which Gson can build them, keeping the defaults for any key the JSON lacks.
 */
package com.velnobex.meghaconsumerportel.Model.Retrofit

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The consumer's nominations: the current one with its agreement, and the custom requests. */
class NominationRootResponse {

    /**
     * Without a current nomination key the field is null, and without a custom list it is empty.
     */
    data class NominationResponse(
        @SerializedName("current_nomination") val currentNomination: CurrentNomination? = null,
        @SerializedName("custom_nominations") val customNominations: ArrayList<CustomNomination> = ArrayList(),
    ) : Serializable

    /**
     * All values, dates and amounts included, are nullable Strings, so read them with null checks
     * and parse them before any arithmetic.
     */
    data class CurrentNomination(
        @SerializedName("consumer") val consumer: String? = null,
        @SerializedName("start_date") val startDate: String? = null,
        @SerializedName("end_date") val endDate: String? = null,
        @SerializedName("monthly_value") val monthlyValue: String? = null,
        @SerializedName("daily_value") val dailyValue: String? = null,
        @SerializedName("agreement_start_date") val agreementStartDate: String? = null,
        @SerializedName("agreement_end_date") val agreementEndDate: String? = null,
        @SerializedName("agreement_month_value") val agreementMonthValue: String? = null,
        @SerializedName("agreement_day_value") val agreementDayValue: String? = null,
        @SerializedName("agreement_status") val agreementStatus: String? = null,
    ) : Serializable

    data class CustomNomination(
        @SerializedName("nomination_date") val nominationDate: String? = null,
        @SerializedName("value") val value: String? = null,
        @SerializedName("status") val status: String? = null,
    ) : Serializable
}
