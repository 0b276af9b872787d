/*
 * Encrypts text with AES in CBC mode with PKCS5 padding and returns it as Base64, and decrypt
 * reverses that. Both methods build the key and the IV from the same bytes of the key string. The
 * key must therefore give exactly 16 bytes under the default charset, which also selects AES-128.
 */
package smar.tsitetod.evelop.core;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
        public static String encrypt(String input, String key)
        {
            byte[] crypted = null;
            try
            {
                SecretKeySpec skey = new SecretKeySpec(key.getBytes(), "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // CBC needs a 16-byte IV. Any other key length makes init throw, and that surfaces
                // as the RuntimeException below.
                cipher.init(Cipher.ENCRYPT_MODE, skey,new IvParameterSpec(key.getBytes()));
                crypted = cipher.doFinal(input.getBytes());
            }
            catch(Exception e)
            {
                throw new RuntimeException(e);
            }
            // DEFAULT inserts a line break every 76 characters and a trailing newline;
            // Base64.decode in decrypt accepts both.
            return Base64.encodeToString(crypted, Base64.DEFAULT);
        }

        public static String decrypt(String input, String key)
        {
            byte[] output = null;
            try
            {
                SecretKeySpec skey = new SecretKeySpec(key.getBytes(), "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, skey,new IvParameterSpec(key.getBytes()));
                output = cipher.doFinal(Base64.decode(input.getBytes(), Base64.DEFAULT));
            }
            catch(Exception e)
            {
                throw new RuntimeException(e);
            }
            // Decoded with the platform default charset, the same one getBytes used when
            // encrypting.
            return new String(output);
        }

}
