/*
 * Wraps the payment server's list of a user's stored cards in a read-only value whose equality is
 * the equality of that list.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import com.belsavik.justride.sdk.helpers.ImmutableLists;
import com.belsavik.justride.sdk.models.purchase.Card;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * The payment server's list of the cards a user saved.
 */
public class SavedCardsResponse {

    @Nonnull
    private final List<Card> cards;

    public SavedCardsResponse(
            @Nonnull final List<Card> cards) {
        // The caller must pass a non-null list; it goes through ImmutableLists.copyOf, and that
        // result is what getCards returns.
        this.cards = ImmutableLists.copyOf(cards);
    }

    @Nonnull
    public List<Card> getCards() {
        return cards;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final SavedCardsResponse that = (SavedCardsResponse) o;
        // The lists compare element by element, so the same cards in a different order are
        // unequal.
        return Objects.equals(cards, that.cards);
    }

    @Override
    public int hashCode() {
        return Objects.hash(cards);
    }
}
