/*
 * Maps the optional challenge in a PurchaseResponseV2 to the SDK's ThreeDS1Challenge. It gives
 * null unless the answer holds a challenge of type 3DS1 that carries its version 1 details, and it
 * copies those four fields across in order.
 */
package com.belsavik.justride.sdk.jobs.purchase.payment;

import com.belsavik.justride.sdk.internal.models.purchase.ChallengeV1;
import com.belsavik.justride.sdk.internal.models.purchase.Pay3DSChallengeResponse;
import com.belsavik.justride.sdk.internal.models.purchase.PurchaseResponseV2;
import com.belsavik.justride.sdk.models.purchase.ThreeDS1Challenge;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Reads the 3DS challenge the payment server may put in a second-format purchase answer.
 */
public class PurchaseResponseV2Transformer {

    /**
     * Compared by exact, case-sensitive equality with the challenge type, so a type written in
     * lower case does not match.
     */
    static final String CHALLENGE_TYPE_3DS1 = "3DS1";

    /**
     * @return the 3DS version 1 challenge, or null when the answer carries none, or a challenge of
     * another type.
     */
    @Nullable
    public ThreeDS1Challenge transformToThreeDS1Challenge(@Nonnull final PurchaseResponseV2 response) {
        final Pay3DSChallengeResponse challenge = response.getChallenge();
        // Calling equals on the constant also covers a null challenge type, which simply does not
        // match.
        if (challenge == null || !CHALLENGE_TYPE_3DS1.equals(challenge.getChallengeType())) {
            return null;
        }
        final ChallengeV1 challengeV1 = challenge.getChallengeV1();
        // A challenge marked 3DS1 but lacking its version 1 block is treated the same as no
        // challenge.
        if (challengeV1 == null) {
            return null;
        }
        return new ThreeDS1Challenge(
                challengeV1.getAcsUrl(),
                challengeV1.getPaReq(),
                challengeV1.getMd(),
                challengeV1.getTermUrl());
    }
}
