/*
 * Holds a whole permission model as six maps: users and roles keyed by Long, and user-role links,
 * user and role right links and logins keyed by String. The class only stores and returns the maps
 * it is given, and toString prints each map on its own line.
 */
package de.ixvinix.entity.permission;

import java.util.Map;

public class Permissions {
    /**
     * The getters return these field references directly, so a caller that changes a returned map
     * changes the map this object holds. Each map is null until its setter is called.
     */
    private Map<Long, User> userList;
    private Map<Long, Role> roleList;
    private Map<String, User2Role> user2RoleList;
    private Map<String, User2UserRight> user2UserRightList;
    private Map<String, Role2UserRight> role2UserRightList;
    private Map<String, UserLogin> userLoginList;

    public Map<Long, User> getUserList() {
        return userList;
    }

    public void setUserList(Map<Long, User> userList) {
        this.userList = userList;
    }

    public Map<String, UserLogin> getUserLoginList() {
        return userLoginList;
    }

    public void setUserLoginList(Map<String, UserLogin> userLoginList) {
        this.userLoginList = userLoginList;
    }

    public Map<Long, Role> getRoleList() {
        return roleList;
    }

    public void setRoleList(Map<Long, Role> roleList) {
        this.roleList = roleList;
    }

    public Map<String, User2Role> getUser2RoleList() {
        return user2RoleList;
    }

    public void setUser2RoleList(Map<String, User2Role> user2RoleList) {
        this.user2RoleList = user2RoleList;
    }

    public Map<String, User2UserRight> getUser2UserRightList() {
        return user2UserRightList;
    }

    public void setUser2UserRightList(Map<String, User2UserRight> user2UserRightList) {
        this.user2UserRightList = user2UserRightList;
    }

    public Map<String, Role2UserRight> getRole2UserRightList() {
        return role2UserRightList;
    }

    public void setRole2UserRightList(Map<String, Role2UserRight> role2UserRightList) {
        this.role2UserRightList = role2UserRightList;
    }

    @Override
    public String toString() {
        // Each map is printed through its own toString. Role2UserRight and User2UserRight entries
        // start with a newline, so each of their entries lands on a separate line.
        return "\nPermissions{" +
                "\nuserList=" + userList +
                "\n, roleList=" + roleList +
                "\n, user2RoleList=" + user2RoleList +
                "\n, user2UserRightList=" + user2UserRightList +
                "\n, role2UserRightList=" + role2UserRightList +
                "\n, userLoginList=" + userLoginList +
                '}';
    }
}
