/*
 * Models the JSON header of a compact JWT; each subclass supplies the signing and verifying for
 * one algorithm. Jackson picks that subclass from the "alg" value when a header is read. toJWT
 * encodes the header and payload, signs them and joins the three parts with dots.
 * parseAndOptionalValidateToken reverses this: it splits the token, optionally checks the header
 * and signature, always checks expiry, and returns the payload JSON, which parseAndValidateToken
 * and parseToken then map onto a class.
 */
package de.ixvinix.security.jwt;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.ixvinix.errorhandling.IxvinixErrorID;
import de.ixvinix.errorhandling.IxvinixException;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Base64;

/**
 * "alg" selects the subclass; EXISTING_PROPERTY means it is also an ordinary property written
 * through getAlg. An alg value not listed here makes readValue fail, and fromString wraps that
 * failure.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "alg")
@JsonSubTypes({ @JsonSubTypes.Type(value = JWTNoneHeader.class, name = "none"),
		@JsonSubTypes.Type(value = JWTEs256Header.class, name = "ES256"),
		@JsonSubTypes.Type(value = JWTEs512Header.class, name = "ES512"),
		@JsonSubTypes.Type(value = JWTHs256Header.class, name = "HS256") })

public abstract class JWTHeader {

	private String alg;
	// Defaults to "JWT", which is the only value that validation accepts.
	private String typ = "JWT";
	private String cty;

	public void setAlg(String alg) {
		this.alg = alg;
	}

	public String getAlg() {
		return alg;
	}

	public void setTyp(String typ) {
		this.typ = typ;
	}

	public String getTyp() {
		return typ;
	}

	@JsonInclude(JsonInclude.Include.NON_NULL)
	public void setCty(String cty) {
		this.cty = cty;
	}

	public String getCty() {
		return cty;
	}

	// Serializes through the getters, so the JSON holds alg, typ and cty.
	public String toJsonString() throws IxvinixException {
		ObjectMapper objectMapper = new ObjectMapper();
		String result;
		try {
			result = objectMapper.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			throw new IxvinixException(IxvinixErrorID.ERR_OBJECT_JSON_CONVERSION, "security", "Issue Token",
					"JWTHeader.toJsonString", e);
		}
		return result;
	}

	// Uses the URL-safe alphabet without padding, the form used for all three parts of a token.
	protected static String encode64(byte[] b) {

		return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
	}

	protected static String encode64(String s) {
		return encode64(s.getBytes(StandardCharsets.UTF_8));
	}

	private static String decode64(String base64String) {
		return new String(Base64.getUrlDecoder().decode(base64String), StandardCharsets.UTF_8);
	}

	public static JWTHeader fromString(String header) throws IxvinixException {

		ObjectMapper om = new ObjectMapper();
		try {
			return om.readValue(header, JWTHeader.class);
		} catch (JsonProcessingException e) {
			throw new IxvinixException(IxvinixErrorID.ERR_JSON_OBJECT_CONVERSION, "security", "Issue Token",
					"JWTHeader.fromString", e);
		}
	}

	public abstract String buildSignature(String headerPayload, String key) throws IxvinixException;

	// Gives base64url(headerJson) + "." + base64url(payloadJson) + "." + signature. The meaning of
	// key depends on the subclass: PEM text or file for ES256, file for ES512, the shared secret
	// for HS256. For none it is ignored and the token ends in a bare dot.
	public String toJWT(JWTPayload payload, String secret) throws IxvinixException {

		String headerAndPayload = encode64(this.toJsonString()) + "."
				+ encode64(payload.toJsonString());
		String signature = this.buildSignature(headerAndPayload, secret);

		return headerAndPayload + "." + signature;
	}

	public abstract boolean validateJWTSignature(String headerAndPayload, String signature, String key)
			throws IxvinixException;

	// Returns the decoded payload JSON text. With validate false the header is not parsed and no
	// signature is checked, but three parts and an unexpired exp are still required.
	public static String parseAndOptionalValidateToken(String token, String publicKeyFileName, String secretKey,
			boolean validate) throws IxvinixException {
		// --- validate JWT signature --------------------------------

		String[] tokenParts = token.split("\\.", -1);
		// The -1 limit keeps trailing empty parts, so "h.p." gives three parts with an empty
		// signature, while "h.p" gives two and is rejected.
		if (tokenParts.length != 3) {
			throw new IxvinixException(IxvinixErrorID.ERR_INVALID_JWT, "security", "Issue Token",
					"JWTHeader.parseAndOptionalValidateToken");
		}

		if (validate) {

			JWTHeader jwtHeader = fromString((decode64(tokenParts[0])));
			if (jwtHeader == null || !"JWT".equals(jwtHeader.getTyp())) {
				throw new IxvinixException(IxvinixErrorID.ERR_INVALID_JWT_HEADER_TYPE, "security", "Issue Token",
						"JWTHeader.parseAndOptionalValidateToken");
			}

			final String secret;

			// ES algorithms verify with the public key file and HS256 with the shared secret. A
			// null value for the argument in use is rejected before any verifying.
			if ("ES256".equals(jwtHeader.getAlg())
				    || "ES512".equals(jwtHeader.getAlg())) {

				secret = publicKeyFileName;

				if (secret == null) {
					throw new IxvinixException(IxvinixErrorID.ERR_MISSING_TOKEN_KEYFILE, "security",
							"Issue Token", "JWTHeader.parseAndOptionalValidateToken");
				}
			} else if ("HS256".equals(jwtHeader.getAlg())) {

				secret = secretKey;
				if (secret == null) {
					throw new IxvinixException(IxvinixErrorID.ERR_MISSING_TOKEN_SECRET, "security",
							"Issue Token", "JWTHeader.parseAndOptionalValidateToken");
				}
			} else if ("none".equals(jwtHeader.getAlg())) {
				// "none" is refused while validating, even though JWTNoneHeader itself would
				// accept an empty signature.
				throw new IxvinixException(IxvinixErrorID.ERR_UNSUPPORTED_TOKEN_ALGORITHM, "security",
						"Issue Token", "JWTHeader.parseAndOptionalValidateToken");
			} else {
				throw new IxvinixException(IxvinixErrorID.ERR_UNSUPPORTED_TOKEN_ALGORITHM, "security",
						"Issue Token", "JWTHeader.parseAndOptionalValidateToken");
			}

			// The signature is checked over the encoded text exactly as received, not over
			// re-serialized JSON.
			if (!jwtHeader.validateJWTSignature(tokenParts[0] + "." + tokenParts[1], tokenParts[2],
					secret)) {
				throw new IxvinixException(IxvinixErrorID.ERR_INVALID_JWT_SIGNATURE, "security", "Issue Token",
						"JWTHeader.parseAndOptionalValidateToken");
			}
		}

		String tokenPayload = decode64(tokenParts[1]);
		ObjectMapper objectMapper = new ObjectMapper();
		JsonNode payload = null;
		try {

			payload = objectMapper.readTree(tokenPayload);
		} catch (JsonProcessingException e) {
			throw new IxvinixException(IxvinixErrorID.ERR_OBJECT_JSON_CONVERSION, "security", "Issue Token",
					"JWTHeader.parseAndOptionalValidateToken", e);
		}
		// exp is in epoch seconds and a token whose exp equals the current second already counts
		// as expired: with exp 100 and now 100 it is rejected.
		if (payload.get("exp").asLong() <= Instant.now().getEpochSecond())
			throw new IxvinixException(IxvinixErrorID.ERR_JWT_EXPIRED, "security", "Issue Token",
					"JWTHeader.parseAndOptionalValidateToken");
		return tokenPayload;
	}

	public static <T> T parseAndValidateToken(String token, String publicKeyFileName, String secretKey,
			Class<T> clazz,
			boolean validate) throws IxvinixException {
		String tokenPayLoad = JWTHeader
				.parseAndOptionalValidateToken(token, publicKeyFileName, secretKey, validate);
		try {
			ObjectMapper objectMapper = new ObjectMapper();
			// Maps the payload JSON onto the requested class after the checks above have passed.
			return objectMapper.readValue(tokenPayLoad, clazz);
		} catch (JsonProcessingException e) {
			throw new IxvinixException(IxvinixErrorID.ERR_OBJECT_JSON_CONVERSION, "security", "Issue Token",
					"JWTHeader.parseAndValidateToken", e);
		}

	}

	public static <T> T parseAndValidateToken(String token, String publicKeyFileName, String secretKey,
			Class<T> clazz)
			throws IxvinixException {
		return JWTHeader.parseAndValidateToken(token, publicKeyFileName, secretKey, clazz, true);
	}

	// Checks only the format and expiry; the signature is never verified.
	public static <T> T parseToken(String token, Class<T> clazz) throws IxvinixException {

		return JWTHeader.parseAndValidateToken(token, null, null, clazz, false);
	}

}
