/*
 * Exercises AesCodec's string encrypt and decrypt against the bundled server-list assets and a
 * text round trip. It also checks the streaming reader from AesStreams against ciphertext built
 * here with the JDK Cipher in AES/CBC with PKCS5 padding.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ss.unblock.secure.proxy.vpn.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class AesCodecTest {

    @Test
    public void shippedServerListsDecryptAndTextRoundTrips() throws Exception {
        // Each asset holds encoded ciphertext read as UTF-8. A correct decrypt yields a JSON
        // object with a "servers" key and loopback addresses.
        for (String list : new String[]{"xop.json", "xik.json", "xwg.json"}) {
            try (InputStream in = Host.app().getAssets().open(list)) {
                String json = AesCodec.decrypt(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                assertTrue(json, json.startsWith("{") && json.contains("\"servers\"") && json.contains("127.0.0."));
            }
        }
        // ASCII, a non-ASCII letter and an emoji, repeated ten times, check that multi-byte UTF-8
        // survives and that the input spans many cipher blocks.
        String text = "m=init&lang=en&region=US — ü 😀 ".repeat(10);
        assertEquals(text, AesCodec.decrypt(AesCodec.encrypt(text)));
        // Dropping the first 8 characters of the encoded ciphertext must make decrypt throw a
        // GeneralSecurityException rather than return text.
        assertThrows(GeneralSecurityException.class, () -> AesCodec.decrypt(AesCodec.encrypt(text).substring(8)));
    }

    @Test
    public void streamsDecryptCbc() throws Exception {
        String text = "{\"servers\":[]} ü".repeat(20);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The test passes only if AesStreams.createReader decrypts with this same key, IV and
        // transformation. Both strings are 16 bytes, the size a 128-bit AES key and a CBC IV need.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES"),
                new IvParameterSpec("884c279a67e6132a".getBytes()));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        try (BufferedReader reader = new BufferedReader(AesStreams.createReader(new ByteArrayInputStream(encrypted)))) {
            // The plaintext has no line break, so a single readLine returns all of it.
            assertEquals(text, reader.readLine());
        }
    }
}
