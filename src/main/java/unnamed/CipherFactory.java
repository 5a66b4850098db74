/*
 * The key file holds 32 bytes as one line of Base64 text: the 16 AES key bytes followed by the 16
 * IV bytes. getCipher reads this file, and makes and writes a new one when the file is missing or
 * decodes to another length. It then splits the bytes back into the key and the IV for a new
 * CipherHolder.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes the CipherHolder of the account columns. The key and IV are made at random on first use
 * and kept in the app's private no-backup folder, so a restored backup of main.db cannot be read
 * on another install.
 */
public final class CipherFactory {

    private static final String KEY_FILE = "account.key";

    private static final int KEY_LENGTH = 16;

    private static final int IV_LENGTH = 16;

    private CipherFactory() {
    }

    /**
     * Synchronized so that two first calls cannot each generate and write a different key.
     */
    public static synchronized CipherHolder getCipher(Context context) {
        File file = new File(context.getApplicationContext().getNoBackupFilesDir(), KEY_FILE);
        try {
            byte[] material = readKeyFile(file);
            if (material == null) {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                // KEY_LENGTH is in bytes and the generator takes bits, so it gets 16 * 8 = 128.
                generator.init(KEY_LENGTH * 8);
                byte[] key = generator.generateKey().getEncoded();
                byte[] iv = new byte[IV_LENGTH];
                new SecureRandom().nextBytes(iv);
                material = new byte[KEY_LENGTH + IV_LENGTH];
                System.arraycopy(key, 0, material, 0, KEY_LENGTH);
                System.arraycopy(iv, 0, material, KEY_LENGTH, IV_LENGTH);
                writeKeyFile(file, material);
            }
            SecretKey key = new SecretKeySpec(material, 0, KEY_LENGTH, "AES");
            byte[] iv = new byte[IV_LENGTH];
            System.arraycopy(material, KEY_LENGTH, iv, 0, IV_LENGTH);
            return new CipherHolder(key, iv);
        } catch (GeneralSecurityException e) {
            // Both checked failures come back as IllegalStateException, so callers handle no
            // checked exception.
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The stored key and IV, or null when none is stored yet.
     */
    private static byte[] readKeyFile(File file) throws IOException {
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] text = new byte[(int) file.length()];
            int read = 0;
            // A single read may return fewer bytes than asked for, so it loops. A -1 before the
            // expected length ends the loop, and only the bytes read are decoded.
            while (read < text.length) {
                int n = in.read(text, read, text.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            byte[] material = Base64.decode(new String(text, 0, read, "US-ASCII"), Base64.NO_WRAP);
            // Any other length counts as no key, so getCipher overwrites the file with a new one.
            return material.length == KEY_LENGTH + IV_LENGTH ? material : null;
        } finally {
            in.close();
        }
    }

    private static void writeKeyFile(File file, byte[] material) throws IOException {
        // The parent folder is created first, because FileOutputStream fails when it does not
        // exist.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(Base64.encodeToString(material, Base64.NO_WRAP).getBytes("US-ASCII"));
        } finally {
            out.close();
        }
    }
}
