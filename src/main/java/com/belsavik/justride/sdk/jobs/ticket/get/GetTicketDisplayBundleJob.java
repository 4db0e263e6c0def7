/*
 * Builds everything a screen needs to show one ticket and returns it as a single
 * TicketDisplayBundle, or a UniversalTicketError. It first checks the universal-ticket
 * entitlement, then loads the ticket through the implicit-activation use case and stops early for
 * a ticket in UNKNOWN state. Next it converts the ticket to TicketDetails and creates the state
 * and usage-period generators. Barcode and visual-validation generators are created only for
 * active or pending-active tickets. Finally it serialises the details to JSON, picks a template
 * name from the ticket symbols, loads the brand configuration and assembles the bundle. Every
 * failure after the entitlement check, except the UNKNOWN state, is wrapped by notifyError.
 */
package com.belsavik.justride.sdk.jobs.ticket.get;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.error.ticket.UniversalTicketError;
import com.belsavik.justride.sdk.internal.generators.TicketStateGenerator;
import com.belsavik.justride.sdk.internal.generators.UsagePeriodInfoGenerator;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.internal.models.ticket.TicketDisplayBundle;
import com.belsavik.justride.sdk.internal.models.ticket.TicketState;
import com.belsavik.justride.sdk.internal.models.ticket.UniversalTicketBrandConfiguration;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.barcode.BarcodeGenerator;
import com.belsavik.justride.sdk.jobs.barcode.GetBarcodeGeneratorJob;
import com.belsavik.justride.sdk.jobs.brand_data.get.GetUniversalTicketBrandConfigurationJob;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.ticket.state.GetTicketStateGeneratorJob;
import com.belsavik.justride.sdk.jobs.ticket.usage_period.GetUsagePeriodInfoGeneratorJob;
import com.belsavik.justride.sdk.jobs.visval.GetVisualValidationColoursJob;
import com.belsavik.justride.sdk.jobs.visval.VisualValidationColoursGenerator;
import com.belsavik.justride.sdk.models.ticket.TicketDetails;

import org.json.JSONException;

/**
 * Use case responsible for providing every model necessary to display a ticket.
 * <p>
 * Some of these models are generators, which produce the required information on demand.
 */
public class GetTicketDisplayBundleJob {

    private final ApiEntitlements apiEntitlements;
    private final GetImplicitlyActivatedTicketUseCase.Factory getImplicitlyActivatedTicketUseCaseFactory;
    private final TicketDetailsFactory ticketDetailsFactory;
    private final GetBarcodeGeneratorJob.Factory getBarcodeGeneratorJobFactory;
    private final GetVisualValidationColoursJob.Factory getVisualValidationColoursJobFactory;
    private final GetTicketStateGeneratorJob getTicketStateGeneratorJob;
    private final GetUsagePeriodInfoGeneratorJob getUsagePeriodInfoGeneratorJob;
    private final JsonConverter jsonConverter;

    /**
     * Brand id and name are never read or changed here; they are copied unchanged into each
     * bundle.
     */
    private final String brandId;
    private final String brandName;
    private final GetUniversalTicketBrandConfigurationJob getUniversalTicketBrandConfigurationJob;

    public GetTicketDisplayBundleJob(
        ApiEntitlements apiEntitlements,
        GetImplicitlyActivatedTicketUseCase.Factory getImplicitlyActivatedTicketUseCaseFactory,
        TicketDetailsFactory ticketDetailsFactory,
        GetBarcodeGeneratorJob.Factory getBarcodeGeneratorJobFactory,
        GetVisualValidationColoursJob.Factory getVisualValidationColoursJobFactory,
        GetTicketStateGeneratorJob getTicketStateGeneratorJob,
        GetUsagePeriodInfoGeneratorJob getUsagePeriodInfoGeneratorJob,
        GetUniversalTicketBrandConfigurationJob getUniversalTicketBrandConfigurationJob,
        JsonConverter jsonConverter,
        String brandId,
        String brandName
    ) {
        this.apiEntitlements = apiEntitlements;
        this.getImplicitlyActivatedTicketUseCaseFactory = getImplicitlyActivatedTicketUseCaseFactory;
        this.ticketDetailsFactory = ticketDetailsFactory;
        this.getBarcodeGeneratorJobFactory = getBarcodeGeneratorJobFactory;
        this.getVisualValidationColoursJobFactory = getVisualValidationColoursJobFactory;
        this.getTicketStateGeneratorJob = getTicketStateGeneratorJob;
        this.getUsagePeriodInfoGeneratorJob = getUsagePeriodInfoGeneratorJob;
        this.getUniversalTicketBrandConfigurationJob = getUniversalTicketBrandConfigurationJob;
        this.jsonConverter = jsonConverter;
        this.brandId = brandId;
        this.brandName = brandName;
    }

    /**
     * Loads and assembles a fresh bundle for the given ticket id on each call.
     * sendActivationHeader only reaches the visual-validation colours job, so it has no effect
     * unless the ticket is active or pending active.
     */
    public JobResult<TicketDisplayBundle> getTicketDisplayBundle(String ticketId, boolean sendActivationHeader) {
        // Checked before any ticket work, so a caller without the entitlement triggers no loading
        // at all. This error carries no cause.
        if (!apiEntitlements.hasUniversalTicket()) {
            return new JobResult<>(
                null,
                new UniversalTicketError(
                    UniversalTicketError.CODE_NO_ENTITLEMENT,
                    "This API requires the universal-ticket entitlement",
                    null
                )
            );
        }

        // A new use case is created for each ticket id. Its failure is wrapped, so the caller sees
        // CODE_UNEXPECTED_ERROR with the original error as the cause.
        JobResult<Ticket> ticketResult = getImplicitlyActivatedTicketUseCaseFactory.create(ticketId).execute();
        if (ticketResult.hasFailed()) {
            return notifyError(ticketResult.getFailure());
        }
        Ticket ticket = ticketResult.getSuccess();

        // Unlike the other failures, this error is returned directly rather than through
        // notifyError, so callers get CODE_UNKNOWN_STATE itself.
        if (ticket.getState() == TicketState.UNKNOWN) {
            // A ticket in an UNKNOWN state cannot be displayed, so the flow stops here
            return new JobResult<>(
                null,
                new UniversalTicketError(
                    UniversalTicketError.CODE_UNKNOWN_STATE,
                    "Unknown state"
                )
            );
        }

        JobResult<TicketDetails> ticketDetailsResult = ticketDetailsFactory.convert(ticket);
        if (ticketDetailsResult.hasFailed()) {
            return notifyError(ticketDetailsResult.getFailure());
        }
        TicketDetails ticketDetails = ticketDetailsResult.getSuccess();

        // Both generators are built for every displayable state, including tickets that are not
        // active.
        TicketStateGenerator ticketStateGenerator =
            getTicketStateGeneratorJob.getTicketStateGeneratorWithTicket(ticket);
        UsagePeriodInfoGenerator usagePeriodInfoGenerator =
            getUsagePeriodInfoGeneratorJob.getUsagePeriodInfoGeneratorWithTicket(ticket);

        // These stay null for tickets that are neither active nor pending active, and the bundle
        // is built with those nulls.
        BarcodeGenerator barcodeGenerator = null;
        VisualValidationColoursGenerator visualValidationColoursGenerator = null;
        if (ticket.getState().isActiveOrPendingActive()) {

            // The barcode job runs first, so if it fails the colours job is never started.
            JobResult<BarcodeGenerator> barcodeGeneratorResult =
                getBarcodeGeneratorJobFactory.create(ticket).execute();
            if (barcodeGeneratorResult.hasFailed()) {
                return notifyError(barcodeGeneratorResult.getFailure());
            }
            barcodeGenerator = barcodeGeneratorResult.getSuccess();

            JobResult<VisualValidationColoursGenerator> visualValidationColoursResult =
                getVisualValidationColoursJobFactory
                    .create(
                        ticket,
                        sendActivationHeader
                    )
                    .execute();
            if (visualValidationColoursResult.hasFailed()) {
                return notifyError(visualValidationColoursResult.getFailure());
            }
            visualValidationColoursGenerator = visualValidationColoursResult.getSuccess();
        }

        String ticketJson;
        try {
            // The JSON comes from the converted TicketDetails, not the raw Ticket. A JSONException
            // is turned into a JsonError and then wrapped as an unexpected error.
            ticketJson = jsonConverter.convertModelToJSONObject(ticketDetails).toString();
        } catch (JSONException e) {
            return notifyError(new JsonError(e.getMessage()));
        }

        // Uses "default" unless a symbol has the exact form template=name. If several symbols
        // match, the last one wins. For example, ["zone=1", "template=metro"] gives "metro".
        // "template=a=b" splits into three parts and is ignored. "template=" is also ignored,
        // because split drops the trailing empty string and leaves only one part.
        String templateName = "default";
        for (String symbol : ticketDetails.getTicketSymbols()) {
            String[] symbolParts = symbol.split("=");
            if (symbolParts.length == 2 && "template".equals(symbolParts[0])) {
                templateName = symbolParts[1];
            }
        }

        // Fetched last, so a failure here throws away the generators and JSON already built.
        JobResult<UniversalTicketBrandConfiguration> brandConfigurationResult = getUniversalTicketBrandConfigurationJob.getUniversalTicketBrandConfiguration();
        if (brandConfigurationResult.hasFailed()) {
            return notifyError(brandConfigurationResult.getFailure());
        }

        UniversalTicketBrandConfiguration brandConfiguration = brandConfigurationResult.getSuccess();
        // The preset is read from the configuration and passed separately, even though the
        // configuration object goes into the bundle as well.
        String defaultLayoutPreset = brandConfiguration.getDefaultLayoutPreset();

        TicketDisplayBundle ticketDisplayBundle =
            new TicketDisplayBundle(
                ticketDetails,
                ticket.getState(),
                barcodeGenerator,
                visualValidationColoursGenerator,
                ticketStateGenerator,
                usagePeriodInfoGenerator,
                ticketJson,
                templateName,
                brandConfiguration,
                brandId,
                brandName,
                defaultLayoutPreset
            );
        return new JobResult<>(ticketDisplayBundle, null);
    }

    /**
     * Wraps any cause as CODE_UNEXPECTED_ERROR with the fixed text "Unexpected error". The cause
     * keeps the specific reason.
     */
    private JobResult<TicketDisplayBundle> notifyError(com.belsavik.justride.sdk.error.Error failure) {
        UniversalTicketError error = new UniversalTicketError(
            UniversalTicketError.CODE_UNEXPECTED_ERROR,
            "Unexpected error",
            failure
        );
        return new JobResult<>(null, error);
    }
}
