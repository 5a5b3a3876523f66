/*
 * Round trips text, including a non-ASCII character, through PasswordEncryptionUtil, once with a
 * password and once with a generated SecretKey.
 */
package de.pelmetra.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.crypto.AEADBadTagException;
import javax.crypto.SecretKey;

import org.junit.jupiter.api.Test;

class PasswordEncryptionUtilTest {

	@Test
	void roundTrip() throws Exception {
		String cipher = PasswordEncryptionUtil.encrypt("master", "Geheim-ß");
		// Encrypting the same text twice gives different output, so tests must compare decrypted
		// text, never ciphertexts.
		assertNotEquals(cipher, PasswordEncryptionUtil.encrypt("master", "Geheim-ß"));
		assertEquals("Geheim-ß", PasswordEncryptionUtil.decrypt("master", cipher));
		SecretKey key = PasswordEncryptionUtil.createSecretKey();
		assertEquals("Geheim-ß", PasswordEncryptionUtil.decrypt(key, PasswordEncryptionUtil.encrypt(key, "Geheim-ß")));
	}

	@Test
	void wrongKeyIsRejected() throws Exception {
		String cipher = PasswordEncryptionUtil.encrypt("master", "Geheim");
		// A different password fails the AEAD cipher's tag check with AEADBadTagException rather
		// than yielding wrong text.
		assertThrows(AEADBadTagException.class, () -> PasswordEncryptionUtil.decrypt("other", cipher));
	}
}
