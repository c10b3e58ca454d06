package app.song;

import util.Logger;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding over each chunk on its own, so a full chunk grows by exactly 16 bytes. The
 * 16-byte key is a SHA-256 digest of the seed (and salt); the IV is a digest of the key, so files
 * store no IV.
 */
public class BlockCipher {

    private static final String TAG = "BlockCipher";

    public static byte[] createKey(String seed, byte[] salt) {
        return digest(SongCipher.toUtf8Bytes(seed), salt);
    }

    public static byte[] deriveKey(byte[] seed) {
        return digest(seed);
    }

    public static int encryptChunk(byte[] key, byte[] in, int len, byte[] out) {
        return doFinal(Cipher.ENCRYPT_MODE, key, in, len, out);
    }

    public static int decryptChunk(byte[] key, byte[] in, int len, byte[] out) {
        return doFinal(Cipher.DECRYPT_MODE, key, in, len, out);
    }

    /**
     * Version-1 files hold the whole song as one encrypted block.
     */
    public static byte[] decrypt(byte[] key, byte[] data) {
        try {
            return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
        } catch (GeneralSecurityException e) {
            Logger.error(TAG, "decrypt failed " + e.getMessage());
            return null;
        }
    }

    private static int doFinal(int mode, byte[] key, byte[] in, int len, byte[] out) {
        try {
            return cipher(mode, key).doFinal(in, 0, len, out, 0);
        } catch (GeneralSecurityException e) {
            Logger.error(TAG, "chunk failed " + e.getMessage());
            return -1;
        }
    }

    private static Cipher cipher(int mode, byte[] key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(digest(key)));
        return cipher;
    }

    private static byte[] digest(byte[]... parts) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            for (byte[] part : parts) {
                if (part != null) {
                    md.update(part);
                }
            }
            return Arrays.copyOf(md.digest(), 16);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
