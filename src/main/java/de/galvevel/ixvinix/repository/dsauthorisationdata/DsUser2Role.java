/*
 * Maps each row of the user-to-role view to a triple of user, role and trans-database ids, and
 * load reads the whole view into a list.
 */
package de.galvevel.ixvinix.repository.dsauthorisationdata;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * linked entity between user and role
 */

public class DsUser2Role {
	
	private Long userId;
	private Long roleId;
	private Long transDatabaseId;
	
	public DsUser2Role () {}
	
	public DsUser2Role (Long userId, Long roleId, Long transDatabaseId) {
		this.userId = userId;
		this.roleId = roleId;
		this.transDatabaseId = transDatabaseId;
	}
	
	/**
	 * A NULL column comes back as null rather than the 0 that getLong yields, so callers must
	 * null-check before unboxing.
	 */
	private static Long getResultSetLong (ResultSet resultset, String colName) throws SQLException {
		long v = resultset.getLong(colName);
        if (resultset.wasNull()) {
            return null;
        } else {
            return v;
        }
	}
	
	public static List<DsUser2Role> load (Connection dbConTransRepository) throws Exception {
		List<DsUser2Role> list = new ArrayList<>();
		// Sorting by user, then role, then trans database keeps all rows of one user together. For
		// example, user 3 with roles 1 and 2 comes before user 4. No rows gives an empty list.
		try (PreparedStatement statement = dbConTransRepository.prepareStatement(
				"SELECT user_id, role_id, trans_database_id FROM vv_sqts_user2role " +
		        "ORDER BY user_id, role_id, trans_database_id")) {
			try (ResultSet resultSet = statement.executeQuery()) {
				while (resultSet.next()) {
					Long userId = getResultSetLong(resultSet, "user_id");
					Long roleId = getResultSetLong(resultSet, "role_id");
					Long transDatabaseId = getResultSetLong(resultSet, "trans_database_id");
					list.add(new DsUser2Role(userId, roleId, transDatabaseId));
				}
			}
		}
		// The returned ArrayList is new on each call and may be changed by the caller.
		return list;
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

	public Long getTransDatabaseId() {
		return transDatabaseId;
	}

	public void setTransDatabaseId(Long transDatabaseId) {
		this.transDatabaseId = transDatabaseId;
	}

}
