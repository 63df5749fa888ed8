/*
 * Links one role id to one user right id as a value object whose equality and hash depend on both
 * ids.
 */
package de.ixvinix.entity.permission;

import java.util.Objects;

public class Role2UserRight {
    private Long roleId;
    private Long userRightId;

    public Role2UserRight(Long roleId, Long userRightId) {
        this.roleId = roleId;
        this.userRightId = userRightId;
    }

    public Role2UserRight() {
    }

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public Long getUserRightId() {
        return userRightId;
    }

    public void setUserRightId(Long userRightId) {
        this.userRightId = userRightId;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so changing an id while the object is a hash key or
        // set member hides it from lookup.
        return Objects.hash(roleId, userRightId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Role2UserRight other = (Role2UserRight) o;
        // Objects.equals lets null ids match, so two links with a null roleId and equal
        // userRightIds are equal.
        return Objects.equals(roleId, other.roleId) &&
                Objects.equals(userRightId, other.userRightId);
    }

    @Override
    public String toString() {
        return "\nRole2UserRight{" +
                "roleId=" + roleId +
                ", userRightId=" + userRightId +
                '}';
    }
}
