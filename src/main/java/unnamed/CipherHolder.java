package unnamed;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * The ciphers of the encrypted account columns: AES in CBC mode with PKCS#5 padding under the
 * app's own key and IV. getCipher encrypts, getDecipher decrypts. doFinal returns a cipher to its
 * initial state, so one instance serves every column.
 */
public final class CipherHolder {

    private final Cipher cipher;

    private final Cipher decipher;

    public CipherHolder(SecretKey key, byte[] iv) throws GeneralSecurityException {
        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        decipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        decipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
    }

    public final Cipher getCipher() {
        return cipher;
    }

    public final Cipher getDecipher() {
        return decipher;
    }
}
