/*
 * Request body for an auth-control call, built through the static factories or through setters,
 * and serialized by Jackson with every null field left out. The factories fill only the lock
 * fields: empty() sets nothing, withLockId sets only the lock id, and forLock copies the resource
 * type string from a LockResourceType. The two-argument forLock also adds a lock id. The listener,
 * topic, environment, domain and permission fields have no factory and are filled through their
 * setters.
 */
package de.galvevel.ixvinix.entity.auth;

import com.fasterxml.jackson.annotation.JsonInclude;

import de.ixvinix.entity.domain.Domains;
import de.ixvinix.entity.environment.Environments;
import de.ixvinix.entity.permission.Permissions;
import de.galvevel.ixvinix.entity.lock.LockResourceType;

import java.util.Set;

/**
 * NON_NULL writes a field only when it is set, so a payload from empty() serializes to an empty
 * JSON object.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AuthControlRequestPayload
{
    private String resourceType;
    private Long lockId;
    public static AuthControlRequestPayload empty()
    {
        return new AuthControlRequestPayload();
    }

    public static AuthControlRequestPayload withLockId(Long lockId)
    {
        AuthControlRequestPayload result = new AuthControlRequestPayload();
        result.setLockId(lockId);
        return result;
    }

    /**
     * The resource type must not be null, because its getResourceType() is called here. What is
     * stored is the returned string, not the LockResourceType itself.
     */
    public static AuthControlRequestPayload forLock(LockResourceType resourceType)
    {
        AuthControlRequestPayload result = new AuthControlRequestPayload();
        result.setResourceType(resourceType.getResourceType());
        return result;
    }

    /**
     * Builds on the one-argument factory so both forms store the resource type the same way, then
     * sets the lock id; a null lock id simply leaves that key out of the JSON.
     */
    public static AuthControlRequestPayload forLock(LockResourceType resourceType, Long lockId)
    {
        AuthControlRequestPayload result = forLock(resourceType);
        result.setLockId(lockId);
        return result;
    }

    public String getResourceType()
    {
        return resourceType;
    }

    public void setResourceType(String resourceType)
    {
        this.resourceType = resourceType;
    }

    public Long getLockId()
    {
        return lockId;
    }

    public void setLockId(Long lockId)
    {
        this.lockId = lockId;
    }

    private Long changeListenerId;
    private Set<String> topicKeySet;
    private Environments environments;
    private Domains domains;
    private Permissions permissions;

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
}
