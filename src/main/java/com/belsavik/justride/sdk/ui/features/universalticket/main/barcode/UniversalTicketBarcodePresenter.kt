/*
 * Supplies a ticket screen with the barcode to draw and the labels and colours around it, reading
 * all data live from a TicketDisplayBundle. The only state kept here is which of the two barcodes
 * is selected. The UI calls selectPrimaryBarcode or selectSecondaryBarcode, then reads barcode.
 * That asks the bundle's generator for its primary barcode when there are fewer than two
 * summaries, and otherwise for the barcode named by the selected summary.
 */
package com.belsavik.justride.sdk.ui.features.universalticket.main.barcode

import android.util.Base64
import com.belsavik.justride.sdk.internal.models.ticket.TicketDisplayBundle
import com.belsavik.justride.sdk.jobs.barcode.BarcodeGenerator
import com.belsavik.justride.sdk.models.ticket.Barcode
import com.belsavik.justride.sdk.models.ticket.BarcodeSummary
import java.nio.charset.StandardCharsets

class UniversalTicketBarcodePresenter(private val ticketDisplayBundle: TicketDisplayBundle) {

    /**
     * Index into barcodeSummaries: 0 means primary, 1 means secondary.
     */
    private var currentBarcodeIndex = 0
    private val barcodeGenerator: BarcodeGenerator?
        get() {
            return ticketDisplayBundle.barcodeGenerator
        }

    internal val selectedForValidation: Boolean
        get() = ticketDisplayBundle.ticketDetails.isSelectedForValidation

    internal val selectedForValidationColour: Int?
        get() = ticketDisplayBundle.universalTicketBrandConfiguration.selectedForValidationColour

    internal val productNameBackgroundColor: Int
        get() = ticketDisplayBundle.universalTicketBrandConfiguration.productNameBackgroundColour

    private val barcodeSummaries: List<BarcodeSummary>
        get() = ticketDisplayBundle.ticketDetails.barcodeSummaries

    internal val primaryBarcodeSelected: Boolean
        get() = currentBarcodeIndex == 0

    /**
     * An empty summary list also counts as single, so barcode then asks for the generator's
     * primary barcode.
     */
    internal val hasSingleBarcode: Boolean
        get() = barcodeSummaries.size < 2

    internal fun selectPrimaryBarcode() {
        currentBarcodeIndex = 0
    }

    internal fun selectSecondaryBarcode() {
        // The size is not checked here; barcode reads this index only when there are at least two
        // summaries.
        currentBarcodeIndex = 1
    }

    /**
     * Yields null when there is no generator, when the selected summary has no name, or when the
     * generator result reports failure.
     */
    internal val barcode: Barcode?
        get() {
            if (barcodeGenerator != null) {
                val result = if (hasSingleBarcode) {
                    barcodeGenerator!!.primaryBarcode
                } else {
                    // For example, with three summaries and index 1, the second summary's name
                    // chooses which barcode to fetch.
                    val barcodeSummary = barcodeSummaries[currentBarcodeIndex]
                    if (barcodeSummary.name != null) {
                        barcodeGenerator!!.getBarcode(barcodeSummary.name)
                    } else {
                        return null
                    }
                }
                var barcode: Barcode? = null
                if (!result.hasFailed()) {
                    val resultBarcode = result.barcode
                    // Binary Aztec payloads arrive Base64-encoded; decode them into a Latin-1 string
                    val payload = if (resultBarcode.encodingFormat == "BINARY"
                        && resultBarcode.symbology == "AZTEC"
                    ) {
                        // ISO-8859-1 maps every byte value 0-255 to exactly one char, so the
                        // decoded bytes carry over one-for-one.
                        String(
                            Base64.decode(resultBarcode.payload, Base64.DEFAULT),
                            StandardCharsets.ISO_8859_1
                        )
                    } else {
                        resultBarcode.payload
                    }
                    // Every field comes from the generator result; only the payload may differ,
                    // after the decoding above.
                    barcode = Barcode(
                        payload,
                        resultBarcode.encodingType,
                        resultBarcode.encodingFormat,
                        resultBarcode.symbology,
                        resultBarcode.name,
                        resultBarcode.isPrimary,
                        resultBarcode.isDynamic
                    )
                }
                return barcode
            } else {
                return null
            }
        }

    /**
     * The primary barcode is labelled with the brand name, whatever the summaries say.
     */
    internal val primaryBarcodeName: String
        get() {
            return ticketDisplayBundle.brandName
        }

    internal val secondaryBarcodeName: String
        get() {
            val brandConfiguration = ticketDisplayBundle.universalTicketBrandConfiguration
            val barcodeSummaries = ticketDisplayBundle.ticketDetails.barcodeSummaries
            // Falls back to the brand's default label when there is no second summary, or when the
            // second summary has no name.
            return if (barcodeSummaries.size < 2) {
                brandConfiguration.defaultSecondaryBarcodeName
            } else if (barcodeSummaries[1].name != null) {
                brandConfiguration.getSecondaryBarcodeName(barcodeSummaries[1].name)
            } else {
                brandConfiguration.defaultSecondaryBarcodeName
            }
        }

}
