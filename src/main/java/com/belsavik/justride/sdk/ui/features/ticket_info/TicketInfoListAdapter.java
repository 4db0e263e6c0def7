/*
 * RecyclerView adapter that lists a ticket's details as rows, each with a header, a value and a
 * sub-value. refreshItems rebuilds the whole list from a Ticket: price, ticket number and fare
 * type, then date rows that depend on the ticket's state, then the purchase date. It then asks the
 * view to redraw. Each row is built through TicketInfoListItem.Builder with fonts from the
 * TicketInfoScreenConfiguration, and onBindViewHolder applies those fonts through
 * UiConfigurationHelper before setting the text. Date rows split one timestamp into a medium-style
 * date as the value and a medium-style time as the sub-value. Instances are created only through
 * the nested Factory, because the constructor is private.
 */
package com.belsavik.justride.sdk.ui.features.ticket_info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.justride.sdk.R;
import com.belsavik.justride.sdk.helpers.PriceFormatter;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.internal.models.ticket.TicketState;
import com.belsavik.justride.sdk.ui.configuration.UiConfigurationHelper;
import com.belsavik.justride.sdk.ui.configuration.screens.ticket_info.TicketInfoScreenConfiguration;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class TicketInfoListAdapter extends RecyclerView.Adapter<TicketInfoListAdapter.ViewHolder> {

    private final TicketInfoScreenConfiguration ticketInfoScreenConfiguration;
    private final UiConfigurationHelper uiConfigurationHelper;
    /**
     * Both formats are created once per adapter using the default locale at construction time. A
     * locale change after the adapter exists is not reflected in rows built later.
     */
    private final DateFormat timeFormat;
    private final DateFormat dateFormat;
    private final PriceFormatter priceFormatter;
    /**
     * Starts empty, so getItemCount is 0 until refreshItems runs. It is cleared and refilled on
     * each refresh, never patched.
     */
    private final List<TicketInfoListItem> items;

    /**
     * Private, so callers must go through Factory.create, which supplies these three dependencies.
     */
    private TicketInfoListAdapter(PriceFormatter priceFormatter,
                                  TicketInfoScreenConfiguration ticketInfoScreenConfiguration,
                                  UiConfigurationHelper uiConfigurationHelper) {
        this.ticketInfoScreenConfiguration = ticketInfoScreenConfiguration;
        this.uiConfigurationHelper = uiConfigurationHelper;
        this.dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        this.timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
        this.priceFormatter = priceFormatter;
        this.items = new ArrayList<>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself. Passing the
        // parent still lets the layout's parameters be resolved.
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_ticket_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        final TicketInfoListItem item = getItem(position);
        // Fonts are set on every bind, not once per holder. Recycled holders may carry the font of
        // a different row, for example the price value font, and must be overwritten.
        uiConfigurationHelper.applyFont(viewHolder.textViewHeader, item.getHeaderFont());
        uiConfigurationHelper.applyFont(viewHolder.textViewValue, item.getValueFont());
        uiConfigurationHelper.applyFont(viewHolder.textViewSubValue, item.getSubValueFont());
        viewHolder.textViewHeader.setText(item.getHeader());
        viewHolder.textViewValue.setText(item.getValue());
        viewHolder.textViewSubValue.setText(item.getSubValue());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private TicketInfoListItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Row count depends on state. An active or pending-active ticket gives six rows: price,
     * number, fare type, activation start, activation end, purchased. A used, expired or refunded
     * ticket gives five rows, and any other state gives six with valid-from and valid-to.
     * notifyDataSetChanged redraws everything because no per-row changes are tracked.
     */
    void refreshItems(Context context, Ticket ticket) {
        items.clear();
        items.add(getPriceItem(context, ticket));
        items.add(getTicketNumberItem(context, ticket));
        items.add(getFareTypeItem(context, ticket));
        // This is the only branch that reads getActivationDetails, so the activation rows appear
        // only for active or pending-active tickets.
        if (ticket.getState().isActiveOrPendingActive()) {
            items.add(getActivationStartsItem(context, ticket));
            items.add(getActivationEndsItem(context, ticket));
        } else if (ticket.getState().equals(TicketState.USED)) {
            items.add(getUsedItem(context, ticket));
        } else if (ticket.getState().equals(TicketState.EXPIRED)) {
            items.add(getExpiredItem(context, ticket));
        } else if (ticket.getState().equals(TicketState.REFUNDED)) {
            items.add(getRefundedItem(context, ticket));
        } else {
            items.add(getValidFromItem(context, ticket));
            items.add(getValidToItem(context, ticket));
        }
        items.add(getPurchasedItem(context, ticket));

        notifyDataSetChanged();
    }

    @SuppressWarnings("ConstantConditions")
    private TicketInfoListItem getPriceItem(Context context, Ticket ticket) {
        // Uses the price overload so the value gets the price font. The empty sub-value leaves
        // that line blank.
        return getPriceItem(
                context.getString(R.string.com_belsavik_justride_sdk_ticket_info_price_header),
                priceFormatter.format(ticket.getPrice()),
                ""
        );
    }

    @SuppressWarnings("ConstantConditions")
    private TicketInfoListItem getTicketNumberItem(Context context, Ticket ticket) {
        return getNormalItem(
                context.getString(R.string.com_belsavik_justride_sdk_ticket_info_ticket_number_header),
                ticket.getId(),
                ""
        );
    }

    @SuppressWarnings("ConstantConditions")
    private TicketInfoListItem getFareTypeItem(Context context, Ticket ticket) {
        return getNormalItem(
                context.getString(R.string.com_belsavik_justride_sdk_ticket_info_fare_type_header),
                ticket.getFareType() + " " + ticket.getProductName(),
                ""
        );
    }

    @SuppressWarnings("ConstantConditions")
    private TicketInfoListItem getValidFromItem(Context context, Ticket ticket) {
        return getDateTimeItem(
                context.getString(R.string.com_belsavik_justride_sdk_ticket_info_valid_from_header),
                ticket.getValidityPeriod().getValidFromTimestamp()
        );
    }

    @SuppressWarnings("ConstantConditions")
    private TicketInfoListItem getValidToItem(Context context, Ticket ticket) {
        return getDateTimeItem(
                context.getString(R.string.com_belsavik_justride_sdk_ticket_info_valid_to_header),
                ticket.getValidityPeriod().getValidToTimestamp()
        );
    }

    @SuppressWarnings("ConstantConditions")
    private TicketInfoListItem getActivationStartsItem(Context context, Ticket ticket) {
        return getDateTimeItem(
                context.getString(R.string.com_belsavik_justride_sdk_ticket_info_activated_header),
                ticket.getActivationDetails().getActivationStartTimestamp()
        );
    }

    @SuppressWarnings("ConstantConditions")
    private TicketInfoListItem getActivationEndsItem(Context context, Ticket ticket) {
        return getDateTimeItem(
                context.getString(R.string.com_belsavik_justride_sdk_ticket_info_activation_ends_header),
                ticket.getActivationDetails().getActivationEndTimestamp()
        );
    }

    @SuppressWarnings("ConstantConditions")
    private TicketInfoListItem getPurchasedItem(Context context, Ticket ticket) {
        return getDateTimeItem(
                context.getString(R.string.com_belsavik_justride_sdk_ticket_info_purchased_header),
                ticket.getPurchasedTimestamp()
        );
    }

    @SuppressWarnings("ConstantConditions")
    private TicketInfoListItem getExpiredItem(Context context, Ticket ticket) {
        // The expired, refunded and used rows all show the same finalization timestamp and differ
        // only in their header string.
        return getDateTimeItem(
                context.getString(R.string.com_belsavik_justride_sdk_ticket_info_expired_header),
                ticket.getFinalizationTimestamp()
        );
    }

    private TicketInfoListItem getRefundedItem(Context context, Ticket ticket) {
        return getDateTimeItem(
                context.getString(R.string.com_belsavik_justride_sdk_ticket_info_refunded_header),
                ticket.getFinalizationTimestamp()
        );
    }

    @SuppressWarnings("ConstantConditions")
    private TicketInfoListItem getUsedItem(Context context, Ticket ticket) {
        return getDateTimeItem(
                context.getString(R.string.com_belsavik_justride_sdk_ticket_info_used_header),
                ticket.getFinalizationTimestamp()
        );
    }

    /**
     * The same timestamp is formatted twice, date into the value and time into the sub-value. A
     * null timestamp gives two empty strings, so only the header shows.
     */
    private TicketInfoListItem getDateTimeItem(String header, Long timestamp) {
        return getNormalItem(header, formatDate(dateFormat, timestamp), formatTime(timeFormat, timestamp));
    }

    /**
     * Differs from getNormalItem only in using getPriceValueFont for the value.
     */
    private TicketInfoListItem getPriceItem(String header, String value, String subValue) {
        return new TicketInfoListItem.Builder()
                .setHeader(header)
                .setHeaderFont(ticketInfoScreenConfiguration.getInfoHeaderFont())
                .setValue(value)
                .setValueFont(ticketInfoScreenConfiguration.getPriceValueFont())
                .setSubValue(subValue)
                .setSubValueFont(ticketInfoScreenConfiguration.getInfoSubvalueFont())
                .build();
    }

    private TicketInfoListItem getNormalItem(String header, String value, String subValue) {
        return new TicketInfoListItem.Builder()
                .setHeader(header)
                .setHeaderFont(ticketInfoScreenConfiguration.getInfoHeaderFont())
                .setValue(value)
                .setValueFont(ticketInfoScreenConfiguration.getInfoValueFont())
                .setSubValue(subValue)
                .setSubValueFont(ticketInfoScreenConfiguration.getInfoSubvalueFont())
                .build();
    }

    /**
     * DateFormat.format accepts a Number and treats it as milliseconds since the epoch, so the
     * boxed Long is passed straight through.
     */
    private String formatDate(DateFormat format, Long timestamp) {
        if (timestamp != null) {
            return format.format(timestamp);
        } else {
            return "";
        }
    }

    private String formatTime(DateFormat format, Long timestamp) {
        if (timestamp != null) {
            return format.format(timestamp);
        } else {
            return "";
        }
    }

    /**
     * Holds the shared dependencies. Each create call returns a new adapter with its own empty
     * item list and its own date and time formats.
     */
    public static class Factory {

        private final TicketInfoScreenConfiguration ticketInfoScreenConfiguration;
        private final UiConfigurationHelper uiConfigurationHelper;
        private final PriceFormatter priceFormatter;

        public Factory(TicketInfoScreenConfiguration ticketInfoScreenConfiguration,
                       UiConfigurationHelper uiConfigurationHelper,
                       PriceFormatter priceFormatter) {
            this.ticketInfoScreenConfiguration = ticketInfoScreenConfiguration;
            this.uiConfigurationHelper = uiConfigurationHelper;
            this.priceFormatter = priceFormatter;
        }

        public TicketInfoListAdapter create() {
            return new TicketInfoListAdapter(
                    priceFormatter,
                    ticketInfoScreenConfiguration,
                    uiConfigurationHelper
            );
        }
    }

    /**
     * Looks up the three TextViews once per inflated row, so binding does not repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewHeader;
        private TextView textViewValue;
        private TextView textViewSubValue;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.textViewHeader = itemView.findViewById(R.id.ticket_info_item_header);
            this.textViewValue = itemView.findViewById(R.id.ticket_info_item_value);
            this.textViewSubValue = itemView.findViewById(R.id.ticket_info_item_sub_value);
        }
    }
}
