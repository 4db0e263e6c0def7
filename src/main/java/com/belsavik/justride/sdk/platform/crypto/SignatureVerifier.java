/*
 * Checks an RSA signature with SHA-256 over raw data, building the public key from caller-supplied
 * modulus and exponent bytes. verifySignature calls getPublicKey, then isSignatureValid, and folds
 * the outcome into a Result that keeps a mismatch apart from a failure.
 */
package com.belsavik.justride.sdk.platform.crypto;

import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.justride.sdk.platform.storage.Result;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

public class SignatureVerifier implements PlatformSignatureVerifier {

    private final ExceptionToErrorConverter exceptionToErrorConverter;

    public SignatureVerifier(
            final ExceptionToErrorConverter exceptionToErrorConverter
    ) {
        this.exceptionToErrorConverter = exceptionToErrorConverter;
    }

    @Override
    public Result<Boolean> verifySignature(
            final byte[] modulus,
            final byte[] exponent,
            final byte[] data,
            final byte[] signature
    ) {
        try {
            final PublicKey publicKey = getPublicKey(modulus, exponent);
            final boolean valid = isSignatureValid(publicKey, data, signature);
            // A signature that does not match yields false with a null error, so callers tell
            // "invalid" from "could not check" by the error.
            return new Result<>(valid, null);
        } catch (final NoSuchAlgorithmException
                | InvalidKeyException
                | SignatureException
                | InvalidKeySpecException e) {

            // Only these four checked exceptions are converted; a null array or a zero-length
            // modulus or exponent throws out of this method instead.
            return new Result<>(
                    false,
                    exceptionToErrorConverter.convertExceptionToError(e)
            );
        }
    }

    private boolean isSignatureValid(
            final PublicKey publicKey,
            final byte[] data,
            final byte[] signatureBytes
    ) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        // The verifier must be initialised with the key before update, and update before verify,
        // or a SignatureException is thrown and caught above.
        final Signature signature = Signature.getInstance("SHA256WithRSA");
        signature.initVerify(publicKey);
        signature.update(data);
        return signature.verify(signatureBytes);
    }

    private PublicKey getPublicKey(
            final byte[] modulus,
            final byte[] exponent
    ) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The BigInteger byte constructor reads big-endian two's complement, so a first byte of
        // 0x80 or higher gives a negative number unless a leading zero byte is added.
        final BigInteger exponentBigInteger = new BigInteger(exponent);
        final BigInteger modulusBigInteger = new BigInteger(modulus);
        final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(new RSAPublicKeySpec(modulusBigInteger, exponentBigInteger));
    }
}
