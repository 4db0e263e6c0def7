/*
 * Exercises the SDK's platform layer: configuration bytes refused by ProcessConfigurationDataJob
 * and by the builder, the expiry and version validators, moving old folders under justride at
 * start, the on-disk credential storage, and the RSA-then-AES envelope built by
 * SDKEncryptionManager. The storage and folder tests get a running SDK from SdkTestSupport.newSdk,
 * and the storage test also reads the app ids the server has registered. The encryption test plays
 * the key holder itself with a freshly generated RSA pair, so it needs no server.
 */
package com.belsavik.justride.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.belsavik.encryptme.EncryptME;
import com.belsavik.encryptme.EncryptMEFactory;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.config.ConfigDataError;
import com.belsavik.justride.sdk.exception.JustRideSdkException;
import com.belsavik.justride.sdk.exception.config.SdkConfigurationException;
import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.justride.sdk.helpers.SDKEncryptionManager;
import com.belsavik.justride.sdk.jobs.config.ExpiryDateValidator;
import com.belsavik.justride.sdk.jobs.config.ProcessConfigurationDataJob;
import com.belsavik.justride.sdk.jobs.config.SDKVersionValidator;
import com.belsavik.justride.sdk.platform.crypto.SecureRandomDataGenerator;
import com.belsavik.justride.sdk.platform.crypto.SignatureVerifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.Cipher;

/**
 * The licence check, the encrypted storage and the broker encryption.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    /**
     * Runs the configuration job on raw bytes with a real SignatureVerifier and returns only its
     * failure, so callers can compare the error's domain and code.
     */
    private static Error process(final byte[] configuration) {
        return ProcessConfigurationDataJob.create(new ByteArrayInputStream(configuration),
                new SignatureVerifier(new ExceptionToErrorConverter())).execute().getFailure();
    }

    @Test
    public void licenceCheckRefusesConfigurationsWeMake() {
        // 255 zero bytes are refused for length alone, before the content is looked at.
        final Error tooShort = process(new byte[255]);
        assertEquals(ConfigDataError.DOMAIN_CONFIG, tooShort.getDomain());
        assertEquals(ConfigDataError.CODE_BAD_LENGTH, tooShort.getCode());

        // Our own JSON with 256 bytes after it is long enough, and fails at the signature step.
        final byte[] json = "{\"brandId\":\"demo\",\"environment\":\"prod\",\"expiryDate\":\"2999-01-01\"}"
                .getBytes(StandardCharsets.UTF_8);
        // Arrays.copyOf pads with zeros, so the JSON is followed by 256 zero bytes rather than a
        // signature; the length step passes and a later step fails with another code.
        final byte[] signed = Arrays.copyOf(json, json.length + 256);
        final Error unsigned = process(signed);
        assertEquals(ConfigDataError.DOMAIN_CONFIG, unsigned.getDomain());
        assertNotEquals(ConfigDataError.CODE_BAD_LENGTH, unsigned.getCode());

        // The builder applies the same check and reports the failure by throwing
        // JustRideSdkException instead of returning an Error.
        assertThrows(JustRideSdkException.class, () -> AndroidJustRideSdk.builder()
                .application(RuntimeEnvironment.getApplication())
                .configuration(new ByteArrayInputStream(signed))
                .build());
    }

    @Test
    public void configurationExpiryAndMinimumVersionAreChecked() throws Exception {
        final ExpiryDateValidator expiry = new ExpiryDateValidator();
        // A fixed locale and UTC make the string today's calendar date at UTC with ASCII digits,
        // whatever the host's zone and locale.
        final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Today's date is accepted, so a configuration stays valid through its expiry day;
        // yesterday, now minus 86,400,000 ms, is refused.
        expiry.validateExpiryDate(day.format(new Date()));
        assertThrows(SdkConfigurationException.class,
                () -> expiry.validateExpiryDate(day.format(new Date(System.currentTimeMillis() - 86_400_000L))));
        // A lenient parse would roll 2999-02-30 over to 2999-03-02 and accept it; the validator
        // refuses a date that does not exist.
        assertThrows(SdkConfigurationException.class, () -> expiry.validateExpiryDate("2999-02-30"));
        // A missing expiry date is refused rather than read as no limit.
        assertThrows(SdkConfigurationException.class, () -> expiry.validateExpiryDate(null));

        final SDKVersionValidator version = new SDKVersionValidator();
        // A null first argument imposes no requirement; 8 is not above 8.0.2, and 7.10.9 passes
        // because 7 < 8 decides before 10 is compared.
        version.validateSdkVersion(null, "8.0.2");
        version.validateSdkVersion("8", "8.0.2");
        version.validateSdkVersion("7.10.9", "8.0.2");
        // Parts compare as numbers: 10 > 2 refuses 8.0.10, although as text "10" sorts before "2".
        assertThrows(SdkConfigurationException.class, () -> version.validateSdkVersion("8.0.10", "8.0.2"));
        assertThrows(SdkConfigurationException.class, () -> version.validateSdkVersion("8.0.2.1", "8.0.2"));
        // A version with no numbers is refused rather than skipped.
        assertThrows(SdkConfigurationException.class, () -> version.validateSdkVersion("eight", "8.0.2"));
    }

    @Test
    public void olderFoldersMoveIntoTheJustrideFolderAtStart() throws Exception {
        // justride/account already exists before start, which decides what happens to the old
        // account folder below.
        final File files = RuntimeEnvironment.getApplication().getFilesDir();
        write(new File(files, "tickets/old"));
        write(new File(files, "account/old"));
        write(new File(files, "justride/account/new"));

        // Reading the credentials waits for the move.
        assertNull(SdkTestSupport.newSdk("folders").getLocalEnvironmentInfo().getError());
        // tickets had no counterpart under justride, so the whole folder moves and the old path is
        // gone.
        assertTrue(new File(files, "justride/tickets/old").isFile());
        assertFalse(new File(files, "tickets").exists());
        // A folder already in the justride folder is not replaced.
        assertTrue(new File(files, "account/old").isFile());
        // Because justride/account already existed, account/old stays where it was and nothing is
        // merged into the existing folder.
        assertFalse(new File(files, "justride/account/old").exists());
    }

    @Test
    public void encryptedStorageReadsBackWhatItWroteAndKeepsNoPlainText() throws Exception {
        // The broker request makes the SDK obtain credentials, whose app id the server then lists.
        final AndroidJustRideSdk sdk = SdkTestSupport.newSdk("storage");
        assertNull(sdk.executeBrokerRequest("tokens", "POST", "{\"serviceName\":\"eta\"}").getError());
        final String appId = sdk.getLocalEnvironmentInfo().getResponse().getAppId();
        assertTrue(SdkTestSupport.server().getAppIds().contains(appId));

        // A new start reads the credentials back with the master key it stored.
        assertEquals(appId, SdkTestSupport.newSdk("storage").getLocalEnvironmentInfo().getResponse().getAppId());

        final byte[] plain = appId.getBytes(StandardCharsets.UTF_8);
        // Walks the whole app data directory, the parent of the files directory, so folders beside
        // it are searched as well.
        final File dataDirectory = RuntimeEnvironment.getApplication().getFilesDir().getParentFile();
        final List<Path> files;
        try (Stream<Path> paths = Files.walk(dataDirectory.toPath())) {
            files = paths.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        // Without this the loop would pass if nothing had been written at all.
        assertFalse(files.isEmpty());
        for (final Path file : files) {
            assertFalse(file.toString(), contains(Files.readAllBytes(file), plain));
        }
    }

    @Test
    public void brokerEncryptionDecryptsBackToTheInput() throws Exception {
        // A 1024-bit key gives 128-byte RSA blocks, the size split off the request below.
        final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        final KeyPair keyPair = generator.generateKeyPair();
        final SDKEncryptionManager manager = new SDKEncryptionManager.Factory(
                keyPair.getPublic().getEncoded(), new SecureRandomDataGenerator()).create();
        final byte[] value = new byte[300];
        Arrays.fill(value, (byte) 'x');

        // Request: the key holder undoes RSA on the first block, then AES with the key inside it.
        final EncryptME encryptME = EncryptMEFactory.getEncryptME(false);
        final byte[] request = manager.rsaAndAesEncrypt(value, encryptME);
        final Cipher rsa = Cipher.getInstance("RSA/ECB/NoPadding");
        rsa.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        final byte[] block = rsa.doFinal(request, 0, 128);
        // Right-aligns the decrypted block into the first 128 bytes, so a result shorter than 128
        // bytes still leaves the key at bytes 1 to 32.
        System.arraycopy(block, 0, request, 128 - block.length, block.length);
        final EncryptME server = EncryptMEFactory.getEncryptME(false);
        // The key is bytes 1 to 32 (the end index 33 is exclusive), and the AES ciphertext begins
        // at byte 33, inside the RSA block.
        server.aesInit(Arrays.copyOfRange(request, 1, 33), null);
        // Decrypting from byte 33 gives a 4-byte length and then the value, so the method returns
        // 300 and the value starts at 33 + 4 = 37.
        assertEquals(value.length, manager.aesDecryptInPlaceAndGetLength(request, 33, request.length - 33, server));
        assertArrayEquals(value, Arrays.copyOfRange(request, 37, 37 + value.length));

        // Answer: the length and the text under the same key, decrypted by the request's cipher.
        final byte[] answer = new byte[4 + value.length + 5];
        // The answer is a 4-byte length, the 300-byte value and 5 extra bytes that the length
        // tells aesDecrypt to leave out.
        System.arraycopy(manager.byteArrayFromInteger(value.length), 0, answer, 0, 4);
        System.arraycopy(value, 0, answer, 4, value.length);
        // Encrypted with the cipher that decrypted the request and decrypted by encryptME, which
        // encrypted it, so the reply uses the key chosen for the request.
        server.aesCFB(true, answer, 0, answer.length);
        assertArrayEquals(value, manager.aesDecrypt(answer, encryptME));

        // An answer claiming more text than it holds is refused.
        final byte[] overlong = manager.byteArrayFromInteger(10);
        server.aesCFB(true, overlong, 0, overlong.length);
        assertThrows(Exception.class, () -> manager.aesDecrypt(overlong, encryptME));
    }

    /**
     * Creates missing parent folders and writes a one-byte file, enough to count as a regular
     * file.
     */
    private static void write(final File file) throws Exception {
        Files.createDirectories(file.getParentFile().toPath());
        Files.write(file.toPath(), new byte[]{1});
    }

    /**
     * Tries every start where needle fits; an empty needle matches at start 0 even in an empty
     * haystack, and one longer than the haystack never matches.
     */
    private static boolean contains(final byte[] haystack, final byte[] needle) {
        for (int start = 0; start + needle.length <= haystack.length; start++) {
            if (Arrays.equals(Arrays.copyOfRange(haystack, start, start + needle.length), needle)) {
                return true;
            }
        }
        return false;
    }
}
