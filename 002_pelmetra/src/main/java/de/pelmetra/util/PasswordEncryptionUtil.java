package de.pelmetra.util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * With a master key, the output is Base64(16-byte salt || 12-byte IV || ciphertext with a 16-byte
 * tag). With a SecretKey, the salt is left out. The two formats cannot be swapped between the
 * decrypt overloads. For example, "abc" becomes 16+12+3+16 = 47 bytes, which is 64 Base64
 * characters.
 */
public final class PasswordEncryptionUtil {
	private static final int SALT_LEN = 16;
	private static final int IV_LEN = 12;    // 96 bits for GCM recommended
	private static final int KEY_LEN = 256;  // AES-256
	private static final int PBKDF2_ITER = 65536;

	/**
	 * Every salt, IV and generated key draws from the one SecureRandom that LAZY_RANDOM supplies.
	 */
	private static final Lazy<SecureRandom> LAZY_RANDOM = Lazy.of(SecureRandom::new);
	
	private static SecureRandom getSecureRandom() {
		return LAZY_RANDOM.get();
	}

	private PasswordEncryptionUtil() {}

	/**
	 * Encrypt plaintext encoded as UTF-8 using AES-256-GCM with a key derived from
	 * masterKey using PBKDF2-HMAC-SHA256.
	 *
	 * Output Base64(salt || iv || ciphertext) as a single string.
	 *
	 * @param masterKey A master key to be used for encryption. Must not be null.
	 * @param plaintext A text to be encrypted. Must not be null.
	 * 
	 * @return A cipher-text of the plain-text encoded as Base64 string.
	 */
	public static String encrypt(String masterKey, String plaintext) throws Exception {
		Objects.requireNonNull(masterKey, "masterKey must not be null");
		Objects.requireNonNull(plaintext, "plaintext must not be null");

		byte[] salt = new byte[SALT_LEN];
		// A fresh salt for each call means the same master key and plaintext give different
		// outputs. The salt is stored in front of the output because decrypt needs it to derive
		// the key again.
		getSecureRandom().nextBytes(salt);

		// deriveKey zeroes the array it receives. toCharArray hands it a new array, so masterKey
		// itself is unaffected.
		SecretKey key = deriveKey(masterKey.toCharArray(), salt);
		return encrypt(key, salt, plaintext);
	}

	/**
	 * Encrypt plaintext encoded as UTF-8 using AES-256-GCM with the given secret-key.
	 *
	 * Output Base64(iv || ciphertext) as a single string.
	 *
	 * @param secretKey A secret key to be used for encryption. Must not be null.
	 * @param plaintext A text to be encrypted. Must not be null.
	 * 
	 * @return A cipher-text of the plain-text encoded as Base64 string.
	 */
	public static String encrypt(SecretKey secretKey, String plaintext) throws Exception {
		Objects.requireNonNull(secretKey, "secretKey must not be null");
		Objects.requireNonNull(plaintext, "plaintext must not be null");

		// An empty salt reduces the shared salt || iv || ciphertext layout to iv || ciphertext.
		return encrypt(secretKey, new byte[0], plaintext);
	}

	/**
	 * Encrypt plaintext encoded as UTF-8 using AES-256-GCM with the given secret-key.
	 *
	 * Output Base64(salt || iv || ciphertext) as a single string.
	 *
	 * @param secretKey A secret key to be used for encryption. Must not be null.
	 * @param salt or an empty array if salt was not used. Must not be null.
	 * @param plaintext A text to be encrypted. Must not be null.
	 * 
	 * @return A cipher-text of the plain-text encoded as Base64 string.
	 */
	private static String encrypt(SecretKey secretKey, byte[] salt, String plaintext) throws Exception {
		Objects.requireNonNull(secretKey, "secretKey must not be null");
		Objects.requireNonNull(salt, "salt must not be null");
		Objects.requireNonNull(plaintext, "plaintext must not be null");

		byte[] iv = new byte[IV_LEN];
		// Each encryption needs a new IV. Reusing a GCM IV under the same key breaks both
		// confidentiality and authenticity.
		getSecureRandom().nextBytes(iv);

		Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
		// doFinal appends a 128-bit tag to the ciphertext. Decryption must use the same tag
		// length.
		c.init(Cipher.ENCRYPT_MODE, secretKey, new GCMParameterSpec(128, iv));

		byte[] cipherText = c.doFinal(plaintext.getBytes(StandardCharsets.UTF_8));

		// combine salt || iv || cipherText
		ByteBuffer bb = ByteBuffer.allocate(salt.length + iv.length + cipherText.length);
		bb.put(salt);
		bb.put(iv);
		bb.put(cipherText);
		return Base64.getEncoder().encodeToString(bb.array());
	}

	/**
	 * Decrypt Base64(salt||iv||ciphertext) string -> plaintext. The plaintext is
	 * decoded as UTF-8.
	 * 
	 * @param masterKey A master key to be used for decryption. Must not be null.
	 * @param base64Input A text to be decrypted. Must not be null.
	 * 
	 * @return A decrypted text.
	 */
	public static String decrypt(String masterKey, String base64Input) throws Exception {
		Objects.requireNonNull(masterKey, "masterKey must not be null");
		Objects.requireNonNull(base64Input, "base64Input must not be null");

		// The split point is the fixed SALT_LEN, so it must equal the salt length that encrypt
		// wrote.
		byte[][] salt_iv_ciphertext = generateSalt_Iv_Ciphertext(base64Input, SALT_LEN);

		// derive secretKey
		SecretKey secretKey = deriveKey(masterKey.toCharArray(), salt_iv_ciphertext[0]);
		return decrypt(secretKey, salt_iv_ciphertext[1], salt_iv_ciphertext[2]);
	}

	/**
	 * Decrypt Base64(iv||ciphertext) string -> plaintext. The plaintext is
	 * decoded as UTF-8.
	 * 
	 * @param secretKey A secret key to be used for decryption. Must not be null.
	 * @param base64Input A text to be decrypted. Must not be null.
	 * 
	 * @return A decrypted text.
	 */
	public static String decrypt(SecretKey secretKey, String base64Input) throws Exception {
		Objects.requireNonNull(secretKey, "secretKey must not be null");
		Objects.requireNonNull(base64Input, "base64Input must not be null");

		// With saltLen 0, the first element is an empty array and is not used.
		byte[][] salt_iv_ciphertext = generateSalt_Iv_Ciphertext(base64Input, 0);

		return decrypt(secretKey, salt_iv_ciphertext[1], salt_iv_ciphertext[2]);
	}

	/**
	 * Decrypt a cipher-text with the given initialisation vector -> plaintext. The
	 * plaintext is decoded as UTF-8.
	 * 
	 * @param secretKey A secret key to be used for decryption. Must not be null.
	 * @param iv An initialisation vector. Must not be null.
	 * @param cipherText A cipher-text to be decrypted. Must not be null.
	 * 
	 * @return A decrypted text.
	 */
	private static String decrypt(SecretKey secretKey, byte[] iv, byte[] cipherText) throws Exception {
		Objects.requireNonNull(secretKey, "secretKey must not be null");
		Objects.requireNonNull(iv, "iv must not be null");
		Objects.requireNonNull(cipherText, "cipherText must not be null");

		if (iv.length != IV_LEN)
			throw new IllegalArgumentException("Invalid IV length");

		Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
		c.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(128, iv));
		// If the key is wrong or the data was altered, the tag check makes doFinal throw
		// AEADBadTagException, and no plaintext is returned.
		byte[] plain = c.doFinal(cipherText);
		return new String(plain, StandardCharsets.UTF_8);
	}

	/**
	 * Generate salt, initialisation-vector and cipher text from Base64-encoded string.
	 * 
	 * @param base64Input A text to be decrypted. Must not be null.
	 * @param saltLen A length of a salt. May be zero.
	 * 
	 * @return An array of byte-arrays with salt, initialisation-vector and cipher text.
	 */
	private static byte[][] generateSalt_Iv_Ciphertext(String base64Input, int saltLen) throws Exception {
		Objects.requireNonNull(base64Input, "base64Input must not be null");

		byte[] all = Base64.getDecoder().decode(base64Input);
		// The minimum is saltLen + 12 + 1 bytes. Inputs that pass this check but are shorter than
		// the 16-byte tag still fail later, in doFinal.
		if (all == null || all.length < saltLen + IV_LEN + 1)
			throw new IllegalArgumentException("Input too short or malformed");
		ByteBuffer bb = ByteBuffer.wrap(all);

		byte[] salt = new byte[saltLen];
		byte[] iv = new byte[IV_LEN];

		if (saltLen > 0) {
			bb.get(salt);
		}
		bb.get(iv);
		byte[] cipherText = new byte[bb.remaining()];
		bb.get(cipherText);

		return new byte[][] {salt,iv,cipherText};
	}

	/**
	 * Generate a secret-key that may be used for encryption and decryption.
	 * 
	 * @return A secret key.
	 */
	public static SecretKey createSecretKey() throws Exception {
		// The same AES-256 key size as the derived keys.
		byte[] keyBytes = new byte[KEY_LEN / 8];
		getSecureRandom().nextBytes(keyBytes);
		SecretKeySpec spec = new SecretKeySpec(Arrays.copyOf(keyBytes, keyBytes.length), "AES");
		// clear sensitive temp
		Arrays.fill(keyBytes, (byte) 0);
		return spec;
	}

	// --- Helper: derive AES key from password with PBKDF2 ---
	/**
	 * Derive a secret-key from a given password and salt.
	 * 
	 * @param password A master password used for generation of the derived key. Must not be null.
	 * @param salt A salt value for increased collision resistance. Must not be null.
	 * 
	 * @return A secret key derived from password and salt.
	 */
	private static SecretKey deriveKey(char[] password, byte[] salt) throws Exception {
		Objects.requireNonNull(password, "password must not be null");
		Objects.requireNonNull(salt, "salt must not be null");

		// Changing PBKDF2_ITER, KEY_LEN, the salt length or the algorithm name produces different
		// keys, and existing master-key ciphertexts can then no longer be decrypted.
		PBEKeySpec spec = new PBEKeySpec(password, salt, PBKDF2_ITER, KEY_LEN);
		try {
			SecretKeyFactory skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
			byte[] keyBytes = skf.generateSecret(spec).getEncoded();
			SecretKey key = new SecretKeySpec(Arrays.copyOf(keyBytes, keyBytes.length), "AES");
			// clear sensitive temp
			Arrays.fill(keyBytes, (byte) 0);
			return key;
		} finally {
			// This runs even when derivation fails. After the call, the caller's password array
			// holds only '\0'.
			spec.clearPassword();
			Arrays.fill(password, '\0');
		}
	}
}//class PasswordEncryptionUtil
