package com.belsavik.justride.sdk.platform.crypto;

import com.belsavik.justride.sdk.platform.storage.Result;

/**
 * Checks an RSA signature over data against a public key given as its modulus and exponent.
 */
public interface PlatformSignatureVerifier {

    /**
     * @return true or false for a completed check, or a failure when the check could not be made.
     */
    Result<Boolean> verifySignature(
            byte[] modulus,
            byte[] exponent,
            byte[] data,
            byte[] signature
    );
}
