/*
 * Turns strings into Base64 text of AES ciphertext and back, using one fixed key, so decrypt
 * reverses encrypt. Each call builds its own Cipher, so no cipher state is shared between calls or
 * threads.
 */
package app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCodec {

    /**
     * The key's byte length sets the AES key size; getBytes uses the platform default charset, and
     * a length other than 16, 24 or 32 bytes makes init throw InvalidKeyException.
     */
    private static byte[] key = "YOUR_CODEC_KEY16".getBytes();

    public static String decrypt(String src) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        // Malformed Base64 throws IllegalArgumentException, while a wrong key or altered data
        // usually ends in BadPaddingException from doFinal.
        byte[] arrayOfByte = Base64.decode(src.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        return new String(cipher.doFinal(arrayOfByte), StandardCharsets.UTF_8);
    }

    public static String encrypt(String src) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        byte[] bytes = cipher.doFinal(src.getBytes(StandardCharsets.UTF_8));
        // Base64.DEFAULT wraps output at 76 characters and adds a trailing newline; decrypt's
        // DEFAULT decoding accepts those line breaks.
        return new String(Base64.encode(bytes, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

}
