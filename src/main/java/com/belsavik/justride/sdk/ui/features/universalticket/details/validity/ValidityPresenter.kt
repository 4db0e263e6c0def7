/*
 * Turns a ticket state string and an expected finalisation date into display strings: a title
 * chosen by state, the date formatted in the device locale, and a countdown computed from the
 * system clock. Used, expired and refunded count as finalised. Any other state, including unknown
 * strings, gets the valid-until title. getAccessibilityText joins these pieces into one sentence.
 */
package com.belsavik.justride.sdk.ui.features.universalticket.details.validity

import android.content.res.Resources
import com.belsavik.justride.sdk.R
import com.belsavik.justride.sdk.internal.models.ticket.TicketState
import java.text.DateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Words the validity box of a ticket: until when it is valid and how long is left, or since when it
 * has ended.
 */
internal class ValidityPresenter(
    private val ticketState: String,
    private val expectedFinalisationDate: Date,
    private val resources: Resources,
) {

    fun isFinalised(): Boolean {
        // Exact string comparison against broker names, so a state differing only in case is not
        // finalised.
        return ticketState == TicketState.USED.brokerName
            || ticketState == TicketState.EXPIRED.brokerName
            || ticketState == TicketState.REFUNDED.brokerName
    }

    fun getTitle(): String {
        val titleId = when (ticketState) {
            TicketState.USED.brokerName -> R.string.com_belsavik_justride_sdk_validity_used_title
            TicketState.EXPIRED.brokerName -> R.string.com_belsavik_justride_sdk_validity_expired_title
            TicketState.REFUNDED.brokerName -> R.string.com_belsavik_justride_sdk_validity_refunded_title
            else -> R.string.com_belsavik_justride_sdk_validity_valid_until_title
        }
        return resources.getString(titleId)
    }

    fun getExpiryDate(): String {
        // A new formatter on each call, using the default locale and time zone, with a medium date
        // and a short time.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(expectedFinalisationDate)
    }

    /**
     * Counted from the moment of the call, in whole units: 1 d 3 h, 2 h 5 min, 7 min, or less than
     * a minute, which is also what a time already past gives.
     */
    fun getExpiryTimeLeft(): String {
        // Negative once the date has passed, which makes every unit below zero or negative.
        val millisLeft = expectedFinalisationDate.time - System.currentTimeMillis()
        val days = TimeUnit.MILLISECONDS.toDays(millisLeft)
        // Units are truncated, not rounded. For 27 h 5 min 50 s left, days is 1, hours is 27 % 24
        // = 3 and minutes is 5, so the days string shows 1 and 3 and the minutes are dropped.
        val hours = TimeUnit.MILLISECONDS.toHours(millisLeft) % 24
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millisLeft) % 60
        return when {
            days > 0 -> resources.getString(R.string.com_belsavik_justride_sdk_validity_time_left_days, days, hours)
            // Example: 1 h 59 min 59 s gives hours 1 and minutes 59, so the hours string is used
            // with both numbers.
            hours > 0 -> resources.getString(R.string.com_belsavik_justride_sdk_validity_time_left_hours, hours, minutes)
            minutes > 0 -> resources.getString(R.string.com_belsavik_justride_sdk_validity_time_left_minutes, minutes)
            else -> resources.getString(R.string.com_belsavik_justride_sdk_validity_time_left_under_a_minute)
        }
    }

    /**
     * The whole box read as one sentence; the time left only while the ticket is not finalised.
     */
    fun getAccessibilityText(): String {
        // The title and date are joined by a space, and the time left follows after a comma.
        val text = "${getTitle()} ${getExpiryDate()}"
        return if (isFinalised()) text else "$text, ${getExpiryTimeLeft()}"
    }
}
