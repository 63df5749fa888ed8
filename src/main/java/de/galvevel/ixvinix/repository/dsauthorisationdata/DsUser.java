/*
 * Reads every row of the repository view vv_sqts_user into a list of id and name beans. load runs
 * one query on the caller's connection, walks the rows in order and turns each column into a field
 * through the null-keeping helpers. Statement and result set close through try-with-resources,
 * while the connection remains open for the caller.
 */
package de.galvevel.ixvinix.repository.dsauthorisationdata;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * a user
 */

public class DsUser {
	
	private Long userId;
	private String userName;
	
	public DsUser () {}
	
	public DsUser (Long userId, String userName) {
		this.userId = userId;
		this.userName = userName;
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
	
	private static String getResultSetString (ResultSet resultset, String colName) throws SQLException {
		String v = resultset.getString(colName);
        if (resultset.wasNull()) {
            return null;
        } else {
            return v;
        }
	}
	
	/**
	 * Rows are sorted by user_id.
	 */
	public static List<DsUser> load (Connection dbConTransRepository) throws Exception {
		List<DsUser> list = new ArrayList<>();
		// No parameter is bound, so each call reads the whole view again.
		try (PreparedStatement statement = dbConTransRepository.prepareStatement(
				"SELECT user_id, user_name FROM vv_sqts_user " +
		        "ORDER BY user_id")) {
			try (ResultSet resultSet = statement.executeQuery()) {
				while (resultSet.next()) {
					Long userId = getResultSetLong(resultSet, "user_id");
					String userName = getResultSetString(resultSet, "user_name");
					// Rows are appended as read, so the list keeps the user_id order; a NULL id
					// sorts wherever the database puts NULLs.
					list.add(new DsUser(userId, userName));
				}
			}
		}
		// An empty view gives an empty list, not null; an SQLException leaves the method after
		// both resources are closed.
		return list;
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

}
