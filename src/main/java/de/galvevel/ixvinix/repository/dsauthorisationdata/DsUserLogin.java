/*
 * Reads every row of the repository view vv_sqts_user_login into a list of login and user id
 * beans. load runs one query on the caller's connection and converts each column through the
 * null-keeping helpers. Statement and result set close through try-with-resources; the connection
 * stays open.
 */
package de.galvevel.ixvinix.repository.dsauthorisationdata;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * a login name of a user
 */

public class DsUserLogin {
	
	private String userLogin;
	private Long userId;
	
	public DsUserLogin () {}
	
	public DsUserLogin (String userLogin, Long userId) {
		this.userLogin = userLogin;
		this.userId = userId;
	}
	
	private static String getResultSetString (ResultSet resultset, String colName) throws SQLException {
		String v = resultset.getString(colName);
        if (resultset.wasNull()) {
            return null;
        } else {
            return v;
        }
	}
	
	/**
	 * getLong returns 0 for SQL NULL, so wasNull right after it is what turns NULL into null.
	 */
	private static Long getResultSetLong (ResultSet resultset, String colName) throws SQLException {
		long v = resultset.getLong(colName);
        if (resultset.wasNull()) {
            return null;
        } else {
            return v;
        }
	}
	
	/**
	 * Rows are sorted by user_id, user_login.
	 */
	public static List<DsUserLogin> load (Connection dbConTransRepository) throws Exception {
		List<DsUserLogin> list = new ArrayList<>();
		try (PreparedStatement statement = dbConTransRepository.prepareStatement(
				"SELECT user_login, user_id FROM vv_sqts_user_login " +
		        "ORDER BY user_id, user_login")) {
			try (ResultSet resultSet = statement.executeQuery()) {
				while (resultSet.next()) {
					String userLogin = getResultSetString(resultSet, "user_login");
					Long userId = getResultSetLong(resultSet, "user_id");
					// The constructor takes the login first and the id second, matching the order
					// of the columns in the SELECT.
					list.add(new DsUserLogin(userLogin, userId));
				}
			}
		}
		// An empty view gives an empty list, not null; an SQLException leaves the method after
		// both resources are closed.
		return list;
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

}
