/*
 * Holds the claims of a JSON Web Token payload and turns them into a JSON string with Jackson.
 * Callers fill the fields through the setters and then call toJsonString; Jackson finds the
 * properties through the getters, so toJsonString itself is not written out.
 */
package de.ixvinix.security.jwt;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.ixvinix.errorhandling.IxvinixErrorID;
import de.ixvinix.errorhandling.IxvinixException;

import java.util.List;
import java.util.UUID;

/**
 * 
 * Mapper class for a JSON Web Token. This class represents the payload.
 *
 */
public class JWTPayload {
    /**
     * exp is a primitive without NON_NULL, so it is always written, as 0 when never set.
     */
    private long exp;
    /**
     * Every new payload gets a fresh random UUID as token id; setJti replaces it, and setting it
     * to null drops the claim from the JSON.
     */
    private String jti = UUID.randomUUID().toString();
    private String iss;
    private List<String> scope;
    private List<String> authorities;

    public long getExp() {
        return exp;
    }

    public void setExp(long exp) {
        this.exp = exp;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String getJti() {
        return jti;
    }

    public void setJti(String jti) {
        this.jti = jti;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String getIss() {
        return iss;
    }

    public void setIss(String iss) {
        this.iss = iss;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public List<String> getScope() {
        return scope;
    }

    public void setScope(List<String> scope) {
        this.scope = scope;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public List<String> getAuthorities() {
        return authorities;
    }

    public void setAuthorities(List<String> authorities) {
        this.authorities = authorities;
    }
    
    /**
     * Not beautiful, but convenient
     * 
     * @return this instance generated as a JSON String
     * 
     * @throws IxvinixException - any JSON conversion error
     */
    public String toJsonString() throws IxvinixException {
        // A new mapper is built on each call, so no mapper state is shared between payloads.
        ObjectMapper objectMapper = new ObjectMapper();
 
        try {
            return objectMapper.writeValueAsString(this);
        }
        catch (JsonProcessingException e) {
            throw new IxvinixException(IxvinixErrorID.ERR_OBJECT_JSON_CONVERSION, "security", "Issue Token", "JWTPayload.toJsonString", e);
        }
    }
}
