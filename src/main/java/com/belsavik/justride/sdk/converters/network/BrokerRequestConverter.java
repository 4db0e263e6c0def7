/*
 * Holds the envelope logic shared by every broker request converter. Its final BaseConverter
 * methods split the envelope, hand the body to the subclass's convertBody overloads, and read or
 * write the header themselves. Subclasses therefore never see the header. The reading overload
 * must return a new request so the header can be set on it.
 */
package com.belsavik.justride.sdk.converters.network;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.network.BrokerRequest;
import com.belsavik.justride.sdk.internal.models.network.RequestHeader;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts a broker request to and from its envelope, {"header": {...}, "body": {...}}. The
 * header is handled here; a subclass maps only the fields of the body.
 */
public abstract class BrokerRequestConverter<T extends BrokerRequest> extends BaseConverter<T> {

    private static final String KEY_HEADER = "header";
    private static final String KEY_BODY = "body";

    protected BrokerRequestConverter(
            @Nonnull final JsonConverter jsonConverter,
            @Nonnull final Class<T> modelClass
    ) {
        super(jsonConverter, modelClass);
    }

    /**
     * Reads the request from the body object; {} when the envelope has no body.
     */
    protected abstract T convertBody(JSONObject body) throws JSONException;

    /**
     * This is the writing overload, chosen over the reading one by its parameter type. It returns
     * only the body's fields.
     */
    protected abstract JSONObject convertBody(T request) throws JSONException;

    @Nonnull
    @Override
    protected final T convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // A missing or null body becomes {} so the subclass still runs. Required fields then fail
        // with a JSONException from their getters rather than a NullPointerException.
        final JSONObject body = jsonObject.isNull(KEY_BODY)
                ? new JSONObject()
                : jsonObject.getJSONObject(KEY_BODY);
        final T request = convertBody(body);
        // The header is set after convertBody because the request object exists only once the
        // subclass has built it.
        request.setHeader(getJSONObject(jsonObject, KEY_HEADER, RequestHeader.class));
        return request;
    }

    /**
     * The body is always written, as {} for a request without fields; a null header is left out.
     */
    @Nonnull
    @Override
    protected final JSONObject convertModelToJSONObject(@Nonnull final T request)
            throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putJSONObject(jsonObject, KEY_HEADER, request.getHeader());
        jsonObject.put(KEY_BODY, convertBody(request));
        return jsonObject;
    }
}
