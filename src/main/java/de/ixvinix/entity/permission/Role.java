/*
 * Mutable holder of a role id and a role name, both nullable; the class defines no equals or
 * hashCode, so two Role objects with the same values are still distinct keys in sets and maps.
 */
package de.ixvinix.entity.permission;

/**
 * Role that bundles user rights, held by id and name.
 */
public class Role {
    private Long roleId;
    private String roleName;

    public Role(Long roleId, String roleName) {
        this.roleId = roleId;
        this.roleName = roleName;
    }

    public Role() {
    }

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    @Override
    public String toString() {
        // The leading newline starts each Role on its own line when a list of them is printed.
        return "\nRole{" +
                "roleId=" + roleId +
                ", roleName='" + roleName + '\'' +
                '}';
    }
}
