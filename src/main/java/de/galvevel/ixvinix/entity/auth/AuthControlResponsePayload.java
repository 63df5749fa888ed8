/*
 * Response body of the auth-control call, a plain Jackson bean. Its lock, listener, topic,
 * environment, domain and permission fields match the request's, and it adds a user map, the
 * server version and a JWT reload flag. Each field is set through its setter or by Jackson, and
 * any of them may be null.
 */
package de.galvevel.ixvinix.entity.auth;

import com.fasterxml.jackson.annotation.JsonInclude;

import de.ixvinix.entity.domain.Domains;
import de.ixvinix.entity.environment.Environments;
import de.ixvinix.entity.permission.Permissions;
import de.ixvinix.entity.permission.User;

import java.util.Map;
import java.util.Set;

/**
 * Null fields are left out on serialization, so a missing key reads back as null on the other
 * side.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AuthControlResponsePayload
{
    private Long lockId;
    private Long changeListenerId;
    private Set<String> topicKeySet;
    private Environments environments;
    private Domains domains;
    private Permissions permissions;
    /**
     * Users keyed by a Long id; the setter stores the map reference as given, and the getter
     * returns that same reference.
     */
    private Map<Long, User> user;
    private String serverVersion;
    /**
     * A boxed Boolean with three states: true, false, or null when the sender left it out.
     */
    private Boolean jwtReloadRequired;

    public Long getLockId()
    {
        return lockId;
    }

    public void setLockId(Long lockId)
    {
        this.lockId = lockId;
    }

    public Long getChangeListenerId()
    {
        return changeListenerId;
    }

    public void setChangeListenerId(Long changeListenerId)
    {
        this.changeListenerId = changeListenerId;
    }

    public Set<String> getTopicKeySet()
    {
        return topicKeySet;
    }

    public void setTopicKeySet(Set<String> topicKeySet)
    {
        this.topicKeySet = topicKeySet;
    }

    public Environments getEnvironments()
    {
        return environments;
    }

    public void setEnvironments(Environments environments)
    {
        this.environments = environments;
    }

    public Domains getDomains()
    {
        return domains;
    }

    public void setDomains(Domains domains)
    {
        this.domains = domains;
    }

    public Permissions getPermissions()
    {
        return permissions;
    }

    public void setPermissions(Permissions permissions)
    {
        this.permissions = permissions;
    }

    public Map<Long, User> getUser()
    {
        return user;
    }

    public void setUser(Map<Long, User> user)
    {
        this.user = user;
    }

    public String getServerVersion()
    {
        return serverVersion;
    }

    public void setServerVersion(String serverVersion)
    {
        this.serverVersion = serverVersion;
    }

    public Boolean getJwtReloadRequired()
    {
        return jwtReloadRequired;
    }

    public void setJwtReloadRequired(Boolean jwtReloadRequired)
    {
        this.jwtReloadRequired = jwtReloadRequired;
    }
}
