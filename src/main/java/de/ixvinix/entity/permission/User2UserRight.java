/*
 * Links a user id to a user right id within one transformation environment, identified by a UUID
 * string. Equality and hash cover all three fields.
 */
package de.ixvinix.entity.permission;

import java.util.Objects;

public class User2UserRight {
    private Long userId;
    private Long userRightId;
    /**
     * This field is part of the identity: user 5 with right 9 in two different environment UUIDs
     * gives two unequal links.
     */
    private String transformationEnvironmentUUID;

    public User2UserRight(Long userId, Long userRightId, String transformationEnvironmentUUID) {
        this.userId = userId;
        this.userRightId = userRightId;
        this.transformationEnvironmentUUID = transformationEnvironmentUUID;
    }

    public User2UserRight() {
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getUserRightId() {
        return userRightId;
    }

    public void setUserRightId(Long userRightId) {
        this.userRightId = userRightId;
    }

    public String getTransformationEnvironmentUUID() {
        return transformationEnvironmentUUID;
    }

    public void setTransformationEnvironmentUUID(String transformationEnvironmentUUID) {
        this.transformationEnvironmentUUID = transformationEnvironmentUUID;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so mutating any of them after insertion into
        // a hash-based collection hides the object from lookup.
        return Objects.hash(userId, userRightId, transformationEnvironmentUUID);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        User2UserRight other = (User2UserRight) o;
        return Objects.equals(userId, other.userId) &&
                Objects.equals(userRightId, other.userRightId) &&
                Objects.equals(transformationEnvironmentUUID, other.transformationEnvironmentUUID);
    }

    @Override
    public String toString() {
        // The leading newline puts each link on its own line when Permissions prints a map of
        // them.
        return "\nUser2UserRight{" +
                "userId=" + userId +
                ", userRightId=" + userRightId +
                ", transformationEnvironmentUUID='" + transformationEnvironmentUUID + '\'' +
                '}';
    }
}
