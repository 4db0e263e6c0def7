/*
 * Shows a ticket's validity details. newInstance packs the ticket state and the expected
 * finalisation time into the fragment arguments. onCreate reads them back into a
 * ValidityPresenter, and once the view exists, onViewCreated fills the layout with the presenter's
 * strings. It then uses the presenter's finalised check to hide the time-left box or to show it
 * styled blue.
 */
package com.belsavik.justride.sdk.ui.features.universalticket.details.validity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import com.belsavik.justride.sdk.R
import com.belsavik.justride.sdk.exception.JustRideSdkException
import java.util.Date

internal class ValidityFragment : Fragment() {

    private lateinit var presenter: ValidityPresenter

    companion object {

        private const val TICKET_STATE_KEY = "TICKET_STATE"
        private const val EXPECTED_FINALISATION_TIMESTAMP_KEY = "EXPECTED_FINALISATION_TIMESTAMP"

        internal fun newInstance(ticketState: String, expectedFinalisationDate: Date): ValidityFragment {
            val fragment = ValidityFragment()
            val bundle = Bundle()
            bundle.putString(TICKET_STATE_KEY, ticketState)
            // The date is stored as epoch milliseconds, and onCreate rebuilds it with
            // Date(millis).
            bundle.putLong(EXPECTED_FINALISATION_TIMESTAMP_KEY, expectedFinalisationDate.time)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments and ticket state must be set as newInstance sets them, or this throws
        // before any view is built.
        val fragmentArguments = arguments
            ?: throw JustRideSdkException("Cannot load fragment with null arguments.")
        val ticketState = fragmentArguments.getString(TICKET_STATE_KEY)
            ?: throw JustRideSdkException("Cannot load fragment without ticket state.")
        // Bundle.getLong returns 0 for an absent key, so a missing timestamp becomes the epoch
        // date rather than an error.
        val expectedFinalisationDateMillis = fragmentArguments.getLong(EXPECTED_FINALISATION_TIMESTAMP_KEY)
        val expectedFinalisationDate = Date(expectedFinalisationDateMillis)

        // The presenter is built here, before onViewCreated reads it; the lateinit field would
        // throw if accessed earlier.
        presenter = ValidityPresenter(ticketState, expectedFinalisationDate, resources)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_validity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both calls use requireView, so they are valid only from this point on, after
        // onCreateView has returned the inflated layout.
        updateData()
        updateUI()
    }

    private fun updateData() {
        val rootView = requireView().findViewById<LinearLayout>(R.id.rootView)
        rootView.contentDescription = presenter.getAccessibilityText()

        val title = requireView().findViewById<TextView>(R.id.titleTextView)
        title.text = presenter.getTitle()

        val validDate = requireView().findViewById<TextView>(R.id.expiryDateTextView)
        validDate.text = presenter.getExpiryDate()

        val expiryTimeLeft = requireView().findViewById<TextView>(R.id.expiryTimeLeftTextView)
        expiryTimeLeft.text = presenter.getExpiryTimeLeft()
    }

    private fun updateUI() {
        // A finalised ticket has no meaningful time left, so the box is removed from the layout
        // entirely.
        if (presenter.isFinalised()) {
            val expiryTimeLeft = requireView().findViewById<TextView>(R.id.expiryTimeLeftTextView)
            expiryTimeLeft.visibility = View.GONE
        } else {
            // The text appearance sets only text attributes, so the blue background is applied
            // separately below.
            TextViewCompat.setTextAppearance(
                requireView().findViewById<TextView>(R.id.expiryTimeLeftTextView),
                R.style.JustRideSDKUniversalTicketDetailsInfoBox_blue
            )

            val expiryTimeLeft = requireView().findViewById<TextView>(R.id.expiryTimeLeftTextView)
            expiryTimeLeft.background = ResourcesCompat.getDrawable(
                resources,
                R.drawable.com_belsavik_justride_sdk_cornered_box_blue,
                null
            )

            // Visibility is set explicitly so the box shows whatever the layout's default is.
            expiryTimeLeft.visibility = View.VISIBLE
        }
    }
}
