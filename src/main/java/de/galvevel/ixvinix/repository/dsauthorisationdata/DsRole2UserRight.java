/*
 * Maps each row of the role-to-user-right view to a pair of role and user-right ids, and load
 * turns the whole view into a list.
 */
package de.galvevel.ixvinix.repository.dsauthorisationdata;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * list of reference objects to user rights related to roles
 */

public class DsRole2UserRight {
	
	private Long roleId;
	private Long userRightId;
	
	public DsRole2UserRight () {}
	
	public DsRole2UserRight (Long roleId, Long userRightId) {
		this.roleId = roleId;
		this.userRightId = userRightId;
	}
	
	/**
	 * JDBC getLong yields 0 for SQL NULL, so wasNull decides the result: a stored 7 comes back as
	 * 7 and a NULL comes back as null, keeping NULL apart from a real 0.
	 */
	private static Long getResultSetLong (ResultSet resultset, String colName) throws SQLException {
		long v = resultset.getLong(colName);
        if (resultset.wasNull()) {
            return null;
        } else {
            return v;
        }
	}
	
	public static List<DsRole2UserRight> load (Connection dbConTransRepository) throws Exception {
		List<DsRole2UserRight> list = new ArrayList<>();
		// Rows arrive sorted by role, then by right. For example, table rows (2,5), (1,7), (1,3)
		// become (1,3), (1,7), (2,5) in the list. An empty view gives an empty list, not null.
		try (PreparedStatement statement = dbConTransRepository.prepareStatement(
				"SELECT role_id, user_right_id FROM vv_sqts_role2user_right " +
		        "ORDER BY role_id, user_right_id")) {
			try (ResultSet resultSet = statement.executeQuery()) {
				while (resultSet.next()) {
					Long roleId = getResultSetLong(resultSet, "role_id");
					Long userRightId = getResultSetLong(resultSet, "user_right_id");
					list.add(new DsRole2UserRight(roleId, userRightId));
				}
			}
		}
		return list;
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
	
}
