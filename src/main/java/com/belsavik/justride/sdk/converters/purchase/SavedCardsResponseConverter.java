/*
 * Converts the saved cards answer between SavedCardsResponse and JSON, with a single cards array
 * of Card entries.
 */
package com.belsavik.justride.sdk.converters.purchase;

import static com.belsavik.justride.sdk.converters.purchase.PurchaseConverterHelpers.orEmpty;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.purchase.SavedCardsResponse;
import com.belsavik.justride.sdk.models.purchase.Card;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the payment server's answer listing a user's saved cards: {"cards": [...]}.
 */
public class SavedCardsResponseConverter extends BaseConverter<SavedCardsResponse> {

    private static final String KEY_CARDS = "cards";

    SavedCardsResponseConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, SavedCardsResponse.class);
    }

    @Nonnull
    @Override
    protected SavedCardsResponse convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // A missing or null cards array gives the model the shared immutable empty list. After
        // reading, a user with no saved cards and an answer lacking the key cannot be told apart.
        return new SavedCardsResponse(
                orEmpty(getJSONArray(jsonObject, KEY_CARDS, Card.class)));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final SavedCardsResponse model) throws JSONException {
        // Writing hands the model's list, which may be that shared empty list, to putJSONArray.
        final JSONObject jsonObject = new JSONObject();
        putJSONArray(jsonObject, KEY_CARDS, model.getCards());
        return jsonObject;
    }
}
