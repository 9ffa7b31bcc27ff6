package com.zalneno.adapter.sap.security;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

/**
 * A licence key as received by email: "ID|TYPE|EXPIRY" (expiry yyyyMMdd, for a temporary licence)
 * in Base64, a '.', and the publisher's signature of it in Base64. Only the publisher can sign a key;
 * this class holds the public key that checks the signature.
 */
public class License {
	public static final String PERM = "PERM";
	public static final String TEMP = "TEMP";

	private static final String PUBLIC_KEY =
		"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDh+8XQa9Z6IVy0K9Elbc3N6BsBUzaqaQ6jnPgqhqmEruK4VUt/vIqv" +
		"Df6fEQsufS5Z+88B8DIFhM5wJNdKooRgxXdqO6SPkUx+eu4Jk8J45rSkYrPX9j6T+18xY9Xdqkb9Z6IMCf4s9XRIntdh" +
		"a0nKl2UmaLPbc3W/We2s9Ee0uwIDAQAB";
	private static final long DAY = 24L * 60 * 60 * 1000;

	private boolean valid;
	private String id = "";
	private String type = "";
	private Date expiry;

	/**
	 * Reads the key; a key that is malformed or whose signature does not verify is invalid, and
	 * an invalid key tells no id, type or expiry.
	 */
	public License(String key) {
		try {
			String text = key.replaceAll("\\s", "");
			int dot = text.indexOf('.');
			byte[] data = Base64.getDecoder().decode(text.substring(0, dot));
			byte[] signature = Base64.getDecoder().decode(text.substring(dot + 1));

			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)));
			Signature verifier = Signature.getInstance("SHA256withRSA");
			verifier.initVerify(publicKey);
			verifier.update(data);
			if (!verifier.verify(signature))
				return;

			String[] fields = new String(data, "UTF-8").split("\\|", -1);
			type = fields[1];
			if (!type.equals(PERM))
				expiry = new SimpleDateFormat("yyyyMMdd").parse(fields[2]);
			id = fields[0];
			valid = true;
		} catch (Exception e) {
			valid = false;
		}
	}

	public boolean isValid() {
		return valid;
	}

	/**
	 * A temporary licence whose expiry date has passed; a permanent one never expires.
	 */
	public boolean isExpired() {
		return valid && expiry != null && getDaysLeft() < 0;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	/**
	 * Whole days until the expiry date; 0 on its last day, negative once expired.
	 */
	public int getDaysLeft() {
		if (expiry == null)
			return 0;
		return (int) Math.floorDiv(expiry.getTime() + DAY - System.currentTimeMillis(), DAY);
	}
}
