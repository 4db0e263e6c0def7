/*
 * The ticket screen's main fragment. It holds the activate button, a ticket face web view and
 * containers for child fragments, and its public show methods redraw it after a load, after a
 * failed load or after a failed activation. showTicket swaps in fresh child fragments in one
 * transaction and picks the validity and disclaimer parts from the ticket's data. It then sets up
 * the activate button and the ticket face. The ticket id and the serialized screen configuration
 * travel in the arguments, and ticketDisplayBundle passes the presenter's current ticket through.
 */
package com.belsavik.justride.sdk.ui.features.universalticket

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.Toast
import com.belsavik.justride.sdk.AndroidJustRideSdk
import com.belsavik.justride.sdk.R
import com.belsavik.justride.sdk.internal.models.ticket.TicketDisplayBundle
import com.belsavik.justride.sdk.internal.models.ticket.UniversalTicketBrandConfiguration
import com.belsavik.justride.sdk.ui.base.fragments.BasePresentedFragment
import com.belsavik.justride.sdk.ui.configuration.DrawableFactory
import com.belsavik.justride.sdk.ui.dpToPx
import com.belsavik.justride.sdk.ui.features.ticket.custom_actions.TicketActionsFragment
import com.belsavik.justride.sdk.ui.features.ticket.disclaimer.TicketActivationDisclaimerFragment
import com.belsavik.justride.sdk.ui.features.ticket_info.TicketInfoFragment
import com.belsavik.justride.sdk.ui.features.universalticket.details.validity.ValidityFragment
import com.belsavik.justride.sdk.ui.features.universalticket.main.MainTicketFragment
import java.io.File

/**
 * One ticket, top to bottom: header and barcode, ticket face, validity, activation, details and
 * the app's own actions, shown afresh after each load.
 */
class UniversalTicketFragment :
    BasePresentedFragment<UniversalTicketFragment, UniversalTicketPresenter>(UniversalTicketPresenter.Factory::class.java) {

    companion object {
        private const val TICKET_ID_KEY = "TICKET_ID"
        private const val CONFIGURATION_KEY = "UNIVERSAL_TICKET_SCREEN_CONFIGURATION"

        /**
         * The name under which the ticket face page finds its data.
         */
        private const val TICKET_FACE_INTERFACE_NAME = "JustRide"

        @JvmStatic
        fun newInstance(
            justRideSdk: AndroidJustRideSdk,
            ticketId: String,
            configuration: UniversalTicketScreenConfiguration,
        ) = UniversalTicketFragment().apply {
            arguments = createBundle(justRideSdk).apply {
                putString(TICKET_ID_KEY, ticketId)
                putSerializable(CONFIGURATION_KEY, configuration)
            }
        }
    }

    /**
     * The !! throws if the arguments hold no id, as happens for a fragment not made by
     * newInstance.
     */
    val ticketId: String
        get() = requireArguments().getString(TICKET_ID_KEY)!!

    /**
     * Read from the arguments on each use rather than kept in a field, so it is still available
     * after the fragment is recreated.
     */
    private val configuration: UniversalTicketScreenConfiguration
        get() = requireArguments().getSerializable(CONFIGURATION_KEY) as UniversalTicketScreenConfiguration

    /**
     * The ticket the screen shows, for its parts; null while none is loaded.
     */
    val ticketDisplayBundle: TicketDisplayBundle?
        get() = presenter.ticketDisplayBundle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_universal_ticket, container, false)
        val activateButton = view.findViewById<Button>(R.id.activateButton)
        // The button background is drawn from the configured colour and corner radius, with the
        // screen's display metrics passed in.
        activateButton.background = DrawableFactory(resources.displayMetrics)
            .create(configuration.buttonColour, configuration.buttonRadius)
        activateButton.setOnClickListener {
            // Enabled again by the next load, or when the activation fails.
            it.isEnabled = false
            presenter.activateTicket()
        }
        return view
    }

    fun showTicket(ticketDisplayBundle: TicketDisplayBundle, canActivate: Boolean, ticketFaceFile: File?) {
        val view = requireView()
        // A load that succeeds after an earlier failure hides the error text again.
        view.findViewById<View>(R.id.universalTicketErrorTextView).visibility = View.GONE
        val ticketDetails = ticketDisplayBundle.ticketDetails

        // Using replace on every call means each load gets newly created main ticket, info and
        // actions fragments, each running its own setup again.
        val transaction = childFragmentManager.beginTransaction()
            .replace(R.id.mainTicketContainer, MainTicketFragment.newInstance(justrideSDK))
            .replace(R.id.ticketInfoContainer, TicketInfoFragment.newInstance(justrideSDK, ticketId))
            .replace(R.id.ticketActionsContainer, TicketActionsFragment.newInstance(justrideSDK, ticketId))
        val expectedFinalisationDate = ticketDetails.expectedFinalisationDate
        // No validity part is added for a ticket without an expected finalisation date.
        if (expectedFinalisationDate != null) {
            transaction.replace(
                R.id.validityContainer,
                ValidityFragment.newInstance(ticketDetails.state, expectedFinalisationDate)
            )
        }
        if (canActivate) {
            transaction.replace(
                R.id.activationDisclaimerContainer,
                TicketActivationDisclaimerFragment.newInstance(justrideSDK)
            )
        } else {
            // A disclaimer left from an earlier load is removed when the ticket cannot be
            // activated. If none is present, nothing is removed.
            childFragmentManager.findFragmentById(R.id.activationDisclaimerContainer)?.let { transaction.remove(it) }
        }
        // commit schedules the transaction, so the children are attached after this method
        // returns.
        transaction.commit()

        val activateButton = view.findViewById<Button>(R.id.activateButton)
        // Re-enables a button that a click disabled, so each load starts with the button usable.
        activateButton.isEnabled = true
        activateButton.visibility = if (canActivate) View.VISIBLE else View.GONE

        showTicketFace(ticketDisplayBundle, ticketFaceFile)
    }

    fun showTicketUnavailable() {
        requireView().findViewById<View>(R.id.universalTicketErrorTextView).visibility = View.VISIBLE
    }

    fun showActivationFailed() {
        requireView().findViewById<Button>(R.id.activateButton).isEnabled = true
        Toast.makeText(
            requireContext(),
            R.string.com_belsavik_justride_sdk_ticket_activation_failed,
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * The brand's template page for the ticket, which reads the ticket's JSON and the app's own
     * details through the JustRide object.
     */
    private fun showTicketFace(ticketDisplayBundle: TicketDisplayBundle, ticketFaceFile: File?) {
        val ticketFaceWebView = requireView().findViewById<WebView>(R.id.ticketFaceWebView)
        // Without a template file there is no ticket face, and the web view takes no space.
        if (ticketFaceFile == null) {
            ticketFaceWebView.visibility = View.GONE
            return
        }
        val ticketFaceHeights = ticketDisplayBundle.universalTicketBrandConfiguration.ticketFaceHeights
        // Height falls back in three steps: the template's own entry, then the brand's default
        // entry, then the fixed default. For example, a map holding only the default key with 300
        // gives 300 dp for any template.
        val heightDp = ticketFaceHeights[ticketDisplayBundle.templateName]
            ?: ticketFaceHeights[UniversalTicketBrandConfiguration.DEFAULT_TICKET_FACE_HEIGHT_KEY]
            ?: UniversalTicketBrandConfiguration.DEFAULT_TICKET_FACE_HEIGHT_VALUE
        setHeight(ticketFaceWebView, heightDp)

        ticketFaceWebView.settings.javaScriptEnabled = true
        ticketFaceWebView.settings.allowFileAccess = true
        // Only a failed load of the page itself, not of an image or script inside it, switches to
        // the error height.
        ticketFaceWebView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (request.isForMainFrame) {
                    setHeight(view, UniversalTicketBrandConfiguration.DEFAULT_TICKET_FACE_ERROR_HEIGHT_VALUE)
                }
            }
        }
        // Removing the name first means only this load's TicketFaceData is bound under it.
        ticketFaceWebView.removeJavascriptInterface(TICKET_FACE_INTERFACE_NAME)
        ticketFaceWebView.addJavascriptInterface(
            TicketFaceData(ticketDisplayBundle.ticketJson, configuration.customJSONDetails),
            TICKET_FACE_INTERFACE_NAME
        )
        ticketFaceWebView.visibility = View.VISIBLE
        // The page is loaded as a file URL, which relies on allowFileAccess being set above.
        ticketFaceWebView.loadUrl(Uri.fromFile(ticketFaceFile).toString())
    }

    private fun setHeight(view: View, heightDp: Int) {
        val layoutParams = view.layoutParams
        // The dp height goes through dpToPx with this screen's display metrics, and the float
        // result is truncated to whole pixels.
        layoutParams.height = resources.displayMetrics.dpToPx(heightDp.toFloat()).toInt()
        view.layoutParams = layoutParams
    }

    /**
     * What the ticket face page can read.
     */
    private class TicketFaceData(private val ticketJson: String, private val customDetailsJson: String) {

        @JavascriptInterface
        fun getTicket(): String = ticketJson

        /**
         * Returns the configuration's customJSONDetails string exactly as the app supplied it.
         */
        @JavascriptInterface
        fun getCustomDetails(): String = customDetailsJson
    }
}
