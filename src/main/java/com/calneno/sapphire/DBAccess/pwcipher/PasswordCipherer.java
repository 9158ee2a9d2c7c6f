package com.calneno.sapphire.DBAccess.pwcipher;

import com.calneno.sapphire.config.ConfigurationManager;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible cipher for passwords kept in configuration files (dsn.*.password with
 * passwordhashed=true). AES/CBC under a key derived from a passphrase; the encoded form is
 * Base64 of a random IV followed by the cipher text, so the same password encodes differently
 * each time. Not thread safe: use one instance per thread.
 */
public class PasswordCipherer {
	/**
	 * The configuration key, also read as a system property, holding the passphrase.
	 */
	public static final String PASSPHRASE_KEY = "com.calneno.sapphire.pwcipher.passphrase";
	/**
	 * Used when neither the configuration nor the system properties give a passphrase.
	 */
	protected static final String DEFAULT_PASSPHRASE = "sapphire.DBAccess.pwcipher";
	private static final byte[] SALT = "calneno.pwcipher".getBytes(StandardCharsets.UTF_8);
	private static final int IV_LENGTH = 16;

	protected SecretKeySpec key;
	protected final SecureRandom random = new SecureRandom();

	/**
	 * Derives the key from the passphrase of the configuration, else the system property, else
	 * the default.
	 */
	public void setFromProperties() throws GeneralSecurityException {
		String phrase = ConfigurationManager.getConfigurationManager().getProperty(PASSPHRASE_KEY,
				System.getProperty(PASSPHRASE_KEY, DEFAULT_PASSPHRASE));
		SecretKeyFactory f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
		byte[] raw = f.generateSecret(new PBEKeySpec(phrase.toCharArray(), SALT, 10000, 128)).getEncoded();
		key = new SecretKeySpec(raw, "AES");
	}

	public String encodePassword(String password) throws GeneralSecurityException {
		byte[] iv = new byte[IV_LENGTH];
		random.nextBytes(iv);
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
		byte[] enc = c.doFinal(password.getBytes(StandardCharsets.UTF_8));
		byte[] all = Arrays.copyOf(iv, IV_LENGTH + enc.length);
		System.arraycopy(enc, 0, all, IV_LENGTH, enc.length);
		return Base64.getEncoder().encodeToString(all);
	}

	/**
	 * @throws GeneralSecurityException when the text was not encoded under this key
	 * @throws IllegalArgumentException when the text is not Base64
	 */
	public String decodePassword(String encoded) throws GeneralSecurityException {
		byte[] all = Base64.getDecoder().decode(encoded);
		if (all.length <= IV_LENGTH)
			throw new GeneralSecurityException("Encoded password too short");
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(all, 0, IV_LENGTH));
		return new String(c.doFinal(all, IV_LENGTH, all.length - IV_LENGTH), StandardCharsets.UTF_8);
	}
}
