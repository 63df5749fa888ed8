package de.ixvinix.security.token;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.ixvinix.errorhandling.IxvinixErrorID;
import de.ixvinix.errorhandling.IxvinixException;
import de.ixvinix.security.client.WebClient;
import de.ixvinix.security.jwt.DsJWTPayload;
import de.ixvinix.security.jwt.JWTHeader;
import de.ixvinix.security.os.OSInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Fetches and caches an access token for the OS user at this system. The token and its parsed
 * payload are read and written under cacheLock.
 */
public class Token {
	private final WebClient webClient;
	private final String userAtSystem;
	private DsJWTPayload dsJWTPayload;
	private String token;
	private final Object cacheLock = new Object();
	
	public Token() throws IxvinixException {
		this(buildDefaultTokenUrl());
	}

	public Token(String tokenUrl) throws IxvinixException {
		Objects.requireNonNull(tokenUrl, "tokenUrl");

		// Blank is rejected before trimming, so the URL handed to WebClient is never empty.
		if (tokenUrl.isBlank()) {
			throw new IxvinixException(IxvinixErrorID.ERR_MISSING_AUTH_SERVER_URL, "security", "Issue Token", "Token");
		}
		this.webClient = new WebClient(List.of(tokenUrl.trim()), "application/x-www-form-urlencoded", "application/json", "security");
		try {
			OSInfo osInfo = new OSInfo();
			// Encoded because the value goes into a form-urlencoded body. For example, user@host
			// becomes user%40host.
			this.userAtSystem = URLEncoder.encode(osInfo.getUserName() + "@" + osInfo.getSystem(), StandardCharsets.UTF_8.name());
		} catch (UnsupportedEncodingException e) {
			throw new IxvinixException(IxvinixErrorID.ERR_CANNOT_RETRIEVE_DOMAIN, "security", "Issue Token", "Token", e);
		}
	}

	/**
	 * Create a default token URL.<br>
	 * The token URL is built using the following system properties:
	 * <ul>
	 *   <li>de.ixvinix.authserver.url</li>
	 *   <li>de.ixvinix.authserver.tokenendpoint</li>
	 * </ul>
	 * 
	 * @return a default created token URL
	 * @throws IxvinixException if the system properties are not set
	 */
	public static String buildDefaultTokenUrl() throws IxvinixException {
		String authserverUrl = System.getProperty("de.ixvinix.authserver.url");
		String authserverEndpoint = System.getProperty("de.ixvinix.authserver.tokenendpoint");
		if (authserverUrl == null || authserverUrl.isEmpty()) {
			throw new IxvinixException(IxvinixErrorID.ERR_MISSING_AUTH_SERVER_URL, "security", "Issue Token", "Token");
		}
		if (authserverEndpoint == null || authserverEndpoint.isEmpty()) {
			throw new IxvinixException(IxvinixErrorID.ERR_MISSING_AUTH_SERVER_ENDPOINT, "security", "Issue Token", "Token");
		}

		String base = authserverUrl.endsWith("/") ? authserverUrl.substring(0, authserverUrl.length() - 1) : authserverUrl; 
		String endpoint = authserverEndpoint.startsWith("/") ? authserverEndpoint.substring(1) : authserverEndpoint;
		return base + "/" + endpoint;
	}

	/**
	 * Get the token.<br>
	 * The token principal is retrieved by the OS user and system/computer name
	 * @param force is true if the token should be refreshed.
	 * 
	 * @return the generated token or the stored token if the token is already active
	 * @throws IxvinixException if any error occurs
	 */
	public String getToken(boolean force) throws IxvinixException {
		// Clearing both fields makes the following get() request a new token regardless of expiry.
		// The lock is held throughout, so another thread's forced refresh cannot clear the token
		// between get() and the read.
		synchronized (cacheLock) {
			if(force) {
				dsJWTPayload = null;
				token = null;
			}
			get();
			return token;
		}
	}
	
	/**
	 * Get the token.<br>
	 * The token principal is retrieved by the OS user and system/computer name
	 * 
	 * @return the generated token or the stored token if the token is already active
	 * @throws IxvinixException if any error occurs
	 */
	public String getToken() throws IxvinixException {
		return getToken(false);
	}
	
	/**
	 * Helper method to conveniently distribute the token payload.
	 * If the token is not already available or already expired, then a new token will be generated.
	 * 
	 * @return An instance of the JWT token
	 * @throws IxvinixException if any error occurs
	 */
	public DsJWTPayload get() throws IxvinixException {
		synchronized (cacheLock) {
			// A token is refetched when none is cached or its exp claim is not later than now. The
			// whole fetch runs while holding the lock, so concurrent callers wait instead of
			// fetching twice.
			if (this.dsJWTPayload == null || this.dsJWTPayload.getExp() <= Instant.now().getEpochSecond()) {
				String response = webClient.execute("grant_type=domainuser&domainuser=" + userAtSystem, 10000, 10000, null);
				Map<String, Object> responseMap = fromJsonString(response);
				// A missing or empty access_token throws before either field changes, so the next
				// call tries again.
				if (responseMap.containsKey("access_token")) {
					String accessToken = (String) responseMap.get("access_token");
					if (accessToken == null || accessToken.isEmpty()) {
						throw new IxvinixException(IxvinixErrorID.ERR_JWT_EMPTY, "security", "Issue Token", "get");
					} else {
						this.token = accessToken;
						this.dsJWTPayload = JWTHeader.parseToken(accessToken, DsJWTPayload.class);
					}
				} else {
					throw new IxvinixException(IxvinixErrorID.ERR_JWT_MISSING, "security", "Issue Token", "get");
				}
			}
			return dsJWTPayload;
		}
	}
	
	/**
	 * Convert a Json string to an {@link Map}.
	 * 
	 * @param jsonString			The json string that would be deserialized to a Map.
	 * @return						Return a {@link Map} object.
	 * @throws IxvinixException	Exception will throw if any error occurs.
	 */
	private static Map<String, Object> fromJsonString(String jsonString) throws IxvinixException {
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			return objectMapper.readValue(jsonString, new TypeReference<Map<String, Object>>() {});
		} catch (JsonProcessingException e) {
			throw new IxvinixException(IxvinixErrorID.ERR_INVALID_JSON, "security", "Issue Token", "fromJsonString", e);
		}
	}
}
