/*
 * Gets the ticket bundle from its MainTicketFragment parent, builds a
 * UniversalTicketBarcodePresenter from it, adds a BarcodeFragment child if none exists yet, and
 * sets up the optional validation highlight and the primary/secondary selector. The barcode image
 * is pushed into the child by updateBarcode, both on a button tap and every two seconds while
 * resumed; the first push happens as soon as the fragment resumes. When the parent has no bundle,
 * the view stays as inflated and nothing is scheduled. The presenter exists only between
 * onViewCreated and onDestroyView.
 */
package com.belsavik.justride.sdk.ui.features.universalticket.main.barcode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.belsavik.justride.sdk.AndroidJustRideSdk
import com.belsavik.justride.sdk.R
import com.belsavik.justride.sdk.ui.base.fragments.BaseFragment
import com.belsavik.justride.sdk.ui.configuration.screens.ticket.BarcodeFormat
import com.belsavik.justride.sdk.ui.features.barcode.BarcodeFragment
import com.belsavik.justride.sdk.ui.features.universalticket.components.RepeatTaskExecutor
import com.belsavik.justride.sdk.ui.features.universalticket.main.MainTicketFragment

/**
 * The barcode of the universal ticket; a ticket with two barcodes gets buttons to switch between
 * them.
 */
class UniversalTicketBarcodeFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(justRideSdk: AndroidJustRideSdk) =
            UniversalTicketBarcodeFragment().apply {
                // Arguments are used rather than constructor values because they survive the
                // fragment being recreated.
                arguments = createBundle(justRideSdk)
            }
    }

    /**
     * Looked up on each access instead of cached, so it finds a child the fragment manager
     * restored. The cast throws if the container holds some other fragment type.
     */
    private val barcodeFragment
        get() = childFragmentManager.findFragmentById(R.id.barcodeFragmentContainer) as BarcodeFragment?

    /**
     * Null until the view is created, and when the parent has no ticket loaded.
     */
    private var presenter: UniversalTicketBarcodePresenter? = null

    /**
     * Dynamic barcodes change with time, so the barcode is drawn again every two seconds while
     * resumed.
     */
    private val barcodeRepeatTaskExecutor = RepeatTaskExecutor(::updateBarcode, 2000L)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_universal_ticket_barcode, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The parent must be a MainTicketFragment or the cast throws. With no bundle, the method
        // returns before any child, colour or listener is set up.
        val ticketDisplayBundle = (requireParentFragment() as MainTicketFragment).ticketDisplayBundle ?: return
        val presenter = UniversalTicketBarcodePresenter(ticketDisplayBundle)
        this.presenter = presenter

        // A restored BarcodeFragment is kept as it is; a new one is added only when the container
        // is empty.
        if (barcodeFragment == null) {
            childFragmentManager
                .beginTransaction()
                .replace(R.id.barcodeFragmentContainer, BarcodeFragment.newInstance(justrideSDK))
                .commit()
        }

        val selectedForValidationColour = presenter.selectedForValidationColour
        // The frame is tinted only when the ticket is selected for validation and a colour is
        // given; otherwise the layout's own background stays.
        if (presenter.selectedForValidation && selectedForValidationColour != null) {
            view.findViewById<View>(R.id.barcodeFrame).setBackgroundColor(selectedForValidationColour)
        }

        val barcodeSelector = view.findViewById<View>(R.id.barcodeSelector)
        // With one barcode, the selector is hidden, and no listeners or selection state are set on
        // its buttons.
        if (presenter.hasSingleBarcode) {
            barcodeSelector.visibility = View.GONE
        } else {
            barcodeSelector.visibility = View.VISIBLE
            val primaryButton = view.findViewById<Button>(R.id.primaryBarcodeButton)
            val secondaryButton = view.findViewById<Button>(R.id.secondaryBarcodeButton)
            primaryButton.text = presenter.primaryBarcodeName
            secondaryButton.text = presenter.secondaryBarcodeName
            // The order is selection, then button state, then image, so the image changes on the
            // tap instead of waiting for the next two-second redraw.
            primaryButton.setOnClickListener {
                presenter.selectPrimaryBarcode()
                updateSelection()
                updateBarcode()
            }
            secondaryButton.setOnClickListener {
                presenter.selectSecondaryBarcode()
                updateSelection()
                updateBarcode()
            }
            // Marks the button for the presenter's starting selection before the first image is
            // drawn.
            updateSelection()
        }
    }

    override fun onResume() {
        super.onResume()
        // A null presenter means no ticket was found, so the executor is never started and
        // updateBarcode never runs.
        if (presenter != null) {
            barcodeRepeatTaskExecutor.startRunning()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stopped even when it was never started; the call then has no effect.
        barcodeRepeatTaskExecutor.stopRunning()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the presenter does not outlive its view. A recreated view builds a new
        // presenter in onViewCreated, which runs before the next onResume.
        presenter = null
    }

    private fun updateSelection() {
        val presenter = presenter ?: return
        // Clicks and redraws can arrive after the view is gone, so the method returns quietly
        // instead of touching a missing view.
        val view = view ?: return
        view.findViewById<Button>(R.id.primaryBarcodeButton).isSelected = presenter.primaryBarcodeSelected
        // The two flags are complements, so exactly one button is marked selected at any time.
        view.findViewById<Button>(R.id.secondaryBarcodeButton).isSelected = !presenter.primaryBarcodeSelected
    }

    private fun updateBarcode() {
        val presenter = presenter ?: return
        // A barcode that cannot be made clears the image rather than leaving an old one.
        val barcode = presenter.barcode
        barcodeFragment?.updateBarcode(barcode?.payload, BarcodeFormat.fromSymbology(barcode?.symbology))
    }
}
