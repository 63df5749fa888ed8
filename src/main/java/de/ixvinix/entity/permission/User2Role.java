package de.ixvinix.entity.permission;

import java.util.Objects;

/**
 * Grant of one role to one user, scoped by a transformation environment UUID string.
 */
public class User2Role {
    private Long userId;
    private Long roleId;
    private String transformationEnvironmentUUID;

    public User2Role(Long userId, Long roleId, String transformationEnvironmentUUID) {
        this.userId = userId;
        this.roleId = roleId;
        this.transformationEnvironmentUUID = transformationEnvironmentUUID;
    }

    /**
     * Leaves all three fields null; the setters fill them later.
     */
    public User2Role() {
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public String getTransformationEnvironmentUUID() {
        return transformationEnvironmentUUID;
    }

    public void setTransformationEnvironmentUUID(String transformationEnvironmentUUID) {
        this.transformationEnvironmentUUID = transformationEnvironmentUUID;
    }

    /**
     * The UUID is part of identity. The same user and role in two environments are two distinct
     * grants, and a null UUID only equals another null UUID.
     */
    @Override
    public int hashCode() {
        return Objects.hash(userId, roleId, transformationEnvironmentUUID);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match, so subclass instances never compare equal.
        if (o == null || getClass() != o.getClass()) return false;
        User2Role other = (User2Role) o;
        return Objects.equals(userId, other.userId) &&
                Objects.equals(roleId, other.roleId) &&
                Objects.equals(transformationEnvironmentUUID, other.transformationEnvironmentUUID);
    }

    @Override
    public String toString() {
        return "\nUser2Role{" +
                "userId=" + userId +
                ", roleId=" + roleId +
                ", transformationEnvironmentUUID='" + transformationEnvironmentUUID + '\'' +
                '}';
    }
}
