/*
 * Reads every row of the repository view vv_sqts_role into a list of id and name beans. load runs
 * one query on the given connection, walks the rows in order and converts each column through the
 * two null-keeping helpers. Statement and result set are closed by try-with-resources; the
 * connection stays open and belongs to the caller.
 */
package de.galvevel.ixvinix.repository.dsauthorisationdata;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * a role that users are assigned to
 */

public class DsRole {
	
	private Long roleId;
	private String roleName;
	
	public DsRole () {}
	
	public DsRole (Long roleId, String roleName) {
		this.roleId = roleId;
		this.roleName = roleName;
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
	 * Rows are sorted by role_id.
	 */
	public static List<DsRole> load (Connection dbConTransRepository) throws Exception {
		List<DsRole> list = new ArrayList<>();
		// No parameter is bound, so each call reads the whole view again.
		try (PreparedStatement statement = dbConTransRepository.prepareStatement(
				"SELECT role_id, role_name FROM vv_sqts_role " +
		        "ORDER BY role_id")) {
			try (ResultSet resultSet = statement.executeQuery()) {
				while (resultSet.next()) {
					Long roleId = getResultSetLong(resultSet, "role_id");
					String roleName = getResultSetString(resultSet, "role_name");
					// Rows are added as read, so the list keeps the role_id order; a row with a
					// NULL id sorts wherever the database puts NULLs.
					list.add(new DsRole(roleId, roleName));
				}
			}
		}
		// An empty view gives an empty list, not null; an SQLException leaves the method only
		// after both resources are closed.
		return list;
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

}
