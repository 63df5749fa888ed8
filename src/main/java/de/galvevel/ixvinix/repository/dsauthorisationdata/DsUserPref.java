/*
 * Maps each row of the user-preference view to a user id, a preference name and a character large
 * object value. load reads the whole view into a list ordered by user id.
 */
package de.galvevel.ixvinix.repository.dsauthorisationdata;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * references preferences of the user
 */

public class DsUserPref {
	
	private Long userId;
	private String prefName;
	/**
	 * Kept as the JDBC Clob handle, not as a String, so reading its text needs a further call on
	 * the Clob.
	 */
	private Clob prefValue;
	
	public DsUserPref () {}
	
	public DsUserPref (Long userId, String prefName, Clob prefValue) {
		this.userId = userId;
		this.prefName = prefName;
		this.prefValue = prefValue;
	}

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
	 * Returns the Clob handle, or null when the column is SQL NULL.
	 */
	private static Clob getResultSetClob (ResultSet resultset, String colName) throws SQLException {
		Clob v = resultset.getClob(colName);
        if (resultset.wasNull()) {
            return null;
        } else {
            return v;
        }
	}
	
	public static List<DsUserPref> load (Connection dbConTransRepository) throws Exception {
		List<DsUserPref> list = new ArrayList<>();
		try (PreparedStatement statement = dbConTransRepository.prepareStatement(
				"SELECT user_id, pref_name, pref_value " +
		        "FROM vv_sqts_user_pref " +
				"ORDER BY user_id")) {
			try (ResultSet resultSet = statement.executeQuery()) {
				while (resultSet.next()) {
					Long userId = getResultSetLong(resultSet, "user_id");
					String prefName = getResultSetString(resultSet, "pref_name");
					// The Clob is taken while the result set is open. The result set is closed
					// when the loop ends, before the list is returned.
					Clob prefValue = getResultSetClob(resultSet, "pref_value");
					list.add(new DsUserPref(userId, prefName, prefValue));
				}
			}
		}
		return list;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getPrefName() {
		return prefName;
	}

	public void setPrefName(String prefName) {
		this.prefName = prefName;
	}

	public Clob getPrefValue() {
		return prefValue;
	}

	public void setPrefValue(Clob prefValue) {
		this.prefValue = prefValue;
	}
	
}
