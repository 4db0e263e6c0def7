/*
 * Holds the envelope logic shared by every broker answer converter. Reading chooses between
 * convertBody and convertMissingBody by whether a body exists, then sets the header and error list
 * on the object the subclass returned. Writing puts the header, body and errors under fixed keys.
 * Both template methods are final, so a subclass can change only how the body is mapped.
 */
package com.belsavik.justride.sdk.converters.network;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.network.BrokerError;
import com.belsavik.justride.sdk.internal.models.network.BrokerResponse;
import com.belsavik.justride.sdk.internal.models.network.ResponseHeader;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts a broker answer's envelope; the header and the errors are handled here, and a subclass
 * maps only the fields of the body.
 */
public abstract class BrokerResponseConverter<T extends BrokerResponse> extends BaseConverter<T> {

    private static final String KEY_HEADER = "header";
    private static final String KEY_BODY = "body";
    private static final String KEY_ERRORS = "errors";

    protected BrokerResponseConverter(
            @Nonnull final JsonConverter jsonConverter,
            @Nonnull final Class<T> modelClass
    ) {
        super(jsonConverter, modelClass);
    }

    /**
     * This is the reading overload. It receives the body object itself and must return a new
     * response so the header and errors can be set on it.
     */
    protected abstract T convertBody(JSONObject body) throws JSONException;

    protected abstract JSONObject convertBody(T response) throws JSONException;

    /**
     * Called instead of convertBody when the envelope has no body. By default the body is read as
     * {}; a subclass whose model tells a missing body apart overrides this.
     */
    protected T convertMissingBody() throws JSONException {
        // With this default, an answer that has no body and one with "body": {} produce the same
        // model.
        return convertBody(new JSONObject());
    }

    @Nonnull
    @Override
    protected final T convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // isNull covers both an absent body and "body": null. So an answer that carries only
        // errors, such as {"errors": [...]}, still yields a response object to hold them.
        final T response = jsonObject.isNull(KEY_BODY)
                ? convertMissingBody()
                : convertBody(jsonObject.getJSONObject(KEY_BODY));
        response.setHeader(getJSONObject(jsonObject, KEY_HEADER, ResponseHeader.class));
        // Each entry of the errors array is read as a BrokerError, the type that
        // BrokerErrorConverter maps. Subclasses neither see nor change this list.
        response.setErrorList(getJSONArray(jsonObject, KEY_ERRORS, BrokerError.class));
        return response;
    }

    /**
     * A null header or error list is left out; the body is always written.
     */
    @Nonnull
    @Override
    protected final JSONObject convertModelToJSONObject(@Nonnull final T response)
            throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putJSONObject(jsonObject, KEY_HEADER, response.getHeader());
        jsonObject.put(KEY_BODY, convertBody(response));
        putJSONArray(jsonObject, KEY_ERRORS, response.getErrorList());
        return jsonObject;
    }
}
