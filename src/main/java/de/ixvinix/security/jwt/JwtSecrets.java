/*
 * Reads JWT signing settings from system properties: jwtsecret, with the constant used when unset
 * or empty, and the jwtkey file path, which may be null.
 */
package de.ixvinix.security.jwt;

/**
 * JWT signing secret resolution.
 */
public final class JwtSecrets {

    public static final String DEFAULT_HS256_SECRET = "ixvinix-dummy-jwt-hs256-secret";

    private JwtSecrets() {
    }

    public static String resolveHs256Secret() {
        String secret = System.getProperty("jwtsecret");
        return (secret != null && !secret.isEmpty()) ? secret : DEFAULT_HS256_SECRET;
    }

    public static String resolveKeyFile() {
        return System.getProperty("jwtkey");
    }
}
