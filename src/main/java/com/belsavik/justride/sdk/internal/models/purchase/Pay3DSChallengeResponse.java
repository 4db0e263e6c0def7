/*
 * Holds a 3-D Secure challenge reply as two unchanging values, a challenge type string and a
 * ChallengeV1 object, which are read back through getters and compared by value.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import java.util.Objects;

public class Pay3DSChallengeResponse {
    
    private final String challengeType;
    private final ChallengeV1 challengeV1;
    
    public Pay3DSChallengeResponse(String challengeType, ChallengeV1 challengeV1) {
        this.challengeType = challengeType;
        this.challengeV1 = challengeV1;
    }
    
    public String getChallengeType() {
        return challengeType;
    }
    
    public ChallengeV1 getChallengeV1() {
        return challengeV1;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Pay3DSChallengeResponse that = (Pay3DSChallengeResponse) o;
        // Objects.equals treats two nulls as equal, so two responses built with null for both
        // fields compare equal and hash alike.
        return Objects.equals(challengeType, that.challengeType) &&
                Objects.equals(challengeV1, that.challengeV1);
    }
    
    @Override
    public int hashCode() {
        return Objects.hash(challengeType, challengeV1);
    }
}
