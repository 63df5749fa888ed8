/*
 * Mutable holder of a user id and a user name, both nullable; the class defines no equals or
 * hashCode, so instances compare by identity.
 */
package de.ixvinix.entity.permission;

/**
 * ixvinix user, held by id and name.
 */
public class User {
    private Long userId;
    private String userName;

    public User(Long userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public User() {
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // Begins with a newline so each user in a printed collection gets its own line.
        return "\nUser{" +
                "userId=" + userId +
                ", userName='" + userName + '\'' +
                '}';
    }
}
