/*
 * Holds one login text and the id of the user it belongs to; nothing here stops several logins
 * from pointing at one id, and instances compare by identity.
 */
package de.ixvinix.entity.permission;

/**
 * Login name (e.g. user@system) of one user.
 */
public class UserLogin {
    private String userLogin;
    private Long userId;

    public UserLogin(String userLogin, Long userId) {
        this.userLogin = userLogin;
        this.userId = userId;
    }

    public UserLogin() {
    }

    public String getUserLogin() {
        return userLogin;
    }

    public void setUserLogin(String userLogin) {
        this.userLogin = userLogin;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // The leading newline puts each entry on its own line when a list is printed.
        return "\nUserLogin{" +
                "userLogin='" + userLogin + '\'' +
                ", userId=" + userId +
                '}';
    }
}
