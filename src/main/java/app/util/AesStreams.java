/*
 * Wraps an input stream so that reading it yields AES-CBC decrypted bytes, using a key and IV
 * fixed in code; createReader adds character decoding on top. Decryption happens lazily as the
 * caller reads, and closing the returned stream closes the wrapped one.
 */
package app.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesStreams {

    public static InputStreamReader createReader(InputStream inputStream) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        // With no charset given, the reader decodes with the platform default charset.
        return new InputStreamReader(decryptStream(inputStream));
    }

    public static InputStream decryptStream(InputStream inputStream) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException  {
        SecretKeySpec secretKeySpec = new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // CBC needs a 16-byte IV or init throws InvalidAlgorithmParameterException, and the data
        // must have been encrypted with this same key and IV to decrypt correctly.
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec("88602f00d97bf448".getBytes()));
        return new CipherInputStream(inputStream, cipher);
    }

}
