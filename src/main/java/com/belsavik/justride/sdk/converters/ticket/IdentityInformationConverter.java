/*
 * Converts IdentityInformation, which holds a single proof id, between JSON and object form
 * through the ticket base helpers. The proof id is optional on read, and writing puts back only
 * that one key.
 */
package com.belsavik.justride.sdk.converters.ticket;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.ticket.IdentityInformation;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps IdentityInformation to a JSON object holding the proof id.
 */
public class IdentityInformationConverter extends TicketBaseConverter<IdentityInformation> {

    private static final String KEY_PROOF_ID = "proofId";

    IdentityInformationConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, IdentityInformation.class);
    }

    @Nonnull
    @Override
    protected IdentityInformation convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // Any other keys in the input are ignored. An empty object still builds an
        // IdentityInformation, with the proof id set to whatever getString returns for a missing
        // key.
        return new IdentityInformation(getString(jsonObject, KEY_PROOF_ID));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(
            @Nonnull final IdentityInformation identityInformation
    ) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // Only proofId is written, so the output matches the single key the reader uses.
        putString(jsonObject, KEY_PROOF_ID, identityInformation.getProofId());
        return jsonObject;
    }
}
