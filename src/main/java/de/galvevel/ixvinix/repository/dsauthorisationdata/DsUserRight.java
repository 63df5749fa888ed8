/*
 * Maps each row of the user-right view to an id with a name, a description and a type string; load
 * reads every row into a list sorted by id.
 */
package de.galvevel.ixvinix.repository.dsauthorisationdata;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * rights that can be assigned to users or roles
 */

public class DsUserRight {
	
	private Long userRightId;
	private String userRightName;
	private String userRightDescription;
	private String userRightType;

	public DsUserRight () {}
	
	/**
	 * Stores the four values unchecked; any of them may be null.
	 */
	public DsUserRight (Long userRightId, String userRightName, String userRightDescription, String userRightType) {
		this.userRightId = userRightId;
		this.userRightName = userRightName;
		this.userRightDescription = userRightDescription;
		this.userRightType = userRightType;
	}
	
	/**
	 * Uses wasNull so that a NULL id becomes null instead of the 0 that getLong returns for it.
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
	 * Returns the column text, or null for SQL NULL.
	 */
	private static String getResultSetString (ResultSet resultset, String colName) throws SQLException {
		String v = resultset.getString(colName);
        if (resultset.wasNull()) {
            return null;
        } else {
            return v;
        }
	}
	
	/**
	 * Runs one query per call and builds a new ArrayList each time. With no rows it returns an
	 * empty list. An SQLException from the query or from any read propagates to the caller.
	 */
	public static List<DsUserRight> load (Connection dbConTransRepository) throws Exception {
		List<DsUserRight> list = new ArrayList<>();
		try (PreparedStatement statement = dbConTransRepository.prepareStatement(
				"SELECT user_right_id, user_right_name, user_right_description, user_right_type " +
		        "FROM vv_sqts_user_right ORDER BY user_right_id")) {
			try (ResultSet resultSet = statement.executeQuery()) {
				// Reads one row per pass by column name. The values go to the constructor in its
				// parameter order: id, name, description, type.
				while (resultSet.next()) {
					Long userRightId = getResultSetLong(resultSet, "user_right_id");
					String userRightName = getResultSetString(resultSet, "user_right_name");
					String userRightDescription = getResultSetString(resultSet, "user_right_description");
					String userRightType = getResultSetString(resultSet, "user_right_type");
					list.add(new DsUserRight(userRightId, userRightName, userRightDescription, userRightType));
				}
			}
		}
		// For ids 5, 2, 9 in the view, the list holds them as 2, 5, 9.
		return list;
	}

	public Long getUserRightId() {
		return userRightId;
	}

	public void setUserRightId(Long userRightId) {
		this.userRightId = userRightId;
	}

	public String getUserRightName() {
		return userRightName;
	}

	public void setUserRightName(String userRightName) {
		this.userRightName = userRightName;
	}

	public String getUserRightDescription() {
		return userRightDescription;
	}

	public void setUserRightDescription(String userRightDescription) {
		this.userRightDescription = userRightDescription;
	}

	public String getUserRightType() {
		return userRightType;
	}

	public void setUserRightType(String userRightType) {
		this.userRightType = userRightType;
	}
	
}
