/*
 * Each value is turned into text and encrypted with AES-GCM under a fresh random 12-byte IV. It is
 * stored as Base64 of the IV followed by the ciphertext and tag, and decrypt splits the same
 * layout back apart. The key is the first 16 bytes of the SHA-256 digest of secureKey, so the same
 * secureKey always reopens the same file. When encryptKeys is set, every name passes through toKey
 * on both writes and reads, so lookups find the names that were stored.
 */
package ar.edu.ixterio.semmobile.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A SharedPreferences file whose values, and keys when encryptKeys is set, are stored encrypted
 * with AES under a key derived from secureKey. Values are kept as text and parsed back on reading;
 * an entry that cannot be decrypted reads as the default.
 */
public class SecurePreferences {

    /**
     * Number of leading bytes in every stored value; decrypt takes the IV from exactly this many
     * bytes.
     */
    private static final int IV_LENGTH = 12;

    private final SharedPreferences preferences;
    private final SecretKeySpec key;
    private final boolean encryptKeys;
    /**
     * Shared by all encrypt calls to draw a new IV for each value written.
     */
    private final SecureRandom random = new SecureRandom();

    public SecurePreferences(Context context, String name, String secureKey, boolean encryptKeys) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.encryptKeys = encryptKeys;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(secureKey.getBytes(StandardCharsets.UTF_8));
            // The first 16 of the 32 digest bytes give an AES-128 key.
            this.key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getString(String key, String defValue) {
        String value = read(key);
        return value != null ? value : defValue;
    }

    public int getInt(String key, int defValue) {
        String value = read(key);
        // A stored text that is not a number makes parseInt throw NumberFormatException instead of
        // returning the default.
        return value != null ? Integer.parseInt(value) : defValue;
    }

    public long getLong(String key, long defValue) {
        String value = read(key);
        return value != null ? Long.parseLong(value) : defValue;
    }

    public boolean getBoolean(String key, boolean defValue) {
        String value = read(key);
        // parseBoolean gives false for any text other than "true", ignoring case.
        return value != null ? Boolean.parseBoolean(value) : defValue;
    }

    public void putString(String key, String value) {
        // A null value removes the entry, so later reads return the caller's default.
        if (value == null) {
            preferences.edit().remove(toKey(key)).apply();
        } else {
            preferences.edit().putString(toKey(key), encrypt(value)).apply();
        }
    }

    public void putInt(String key, int value) {
        // Ints, longs and booleans all go through putString, so getString on such a key returns
        // its text, for example "42".
        putString(key, String.valueOf(value));
    }

    public void putLong(String key, long value) {
        putString(key, String.valueOf(value));
    }

    public void putBoolean(String key, boolean value) {
        putString(key, String.valueOf(value));
    }

    public void clear() {
        // Removes every entry in this preferences file, whether or not it was encrypted.
        preferences.edit().clear().apply();
    }

    private String read(String key) {
        String stored = preferences.getString(toKey(key), null);
        // A value that fails to decrypt comes back null, so every getter returns its default.
        return stored == null ? null : decrypt(stored);
    }

    // Keys must map to the same stored name every time: they are encrypted without a random IV.
    private String toKey(String key) {
        if (!encryptKeys) {
            return key;
        }
        try {
            // This mode has no IV, so the same name always encrypts to the same Base64 text and
            // can be looked up again.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, this.key);
            return Base64.encodeToString(cipher.doFinal(key.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String encrypt(String value) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            byte[] data = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // Stored layout: the IV in bytes 0 to 11, then the ciphertext with its 16-byte tag, so
            // a 5-byte value takes 12 + 5 + 16 = 33 bytes.
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + data.length);
            System.arraycopy(data, 0, out, IV_LENGTH, data.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String decrypt(String stored) {
        try {
            byte[] in = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
