/*
 * Maps each row of the user-to-user-right view to a triple of user, user-right and trans-database
 * ids. load reads all rows into a list sorted by those three columns in turn.
 */
package de.galvevel.ixvinix.repository.dsauthorisationdata;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * linked entity between user and user_right, so if a user has specific rights
 */

public class DsUser2UserRight {

	private Long userId;
	/**
	 * Filled from the column user_right_id and exposed through getUsrRightId and setUsrRightId.
	 */
	private Long usrRightId;
	private Long transDatabaseId;
	
	public DsUser2UserRight () {}
	
	public DsUser2UserRight (Long userId, Long usrRightId, Long transDatabaseId) {
		this.userId = userId;
		this.usrRightId = usrRightId;
		this.transDatabaseId = transDatabaseId;
	}
	
	/**
	 * getLong gives 0 for SQL NULL, so wasNull turns that case into null while a stored 0 stays 0.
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
	 * The connection is only used, not closed. The statement and result set are closed even when a
	 * read throws, and the exception reaches the caller.
	 */
	public static List<DsUser2UserRight> load (Connection dbConTransRepository) throws Exception {
		List<DsUser2UserRight> list = new ArrayList<>();
		try (PreparedStatement statement = dbConTransRepository.prepareStatement(
				"SELECT user_id, user_right_id, trans_database_id FROM vv_sqts_user2user_right " +
		        "ORDER BY user_id, user_right_id, trans_database_id")) {
			try (ResultSet resultSet = statement.executeQuery()) {
				while (resultSet.next()) {
					Long userId = getResultSetLong(resultSet, "user_id");
					Long usrRightId = getResultSetLong(resultSet, "user_right_id");
					Long transDatabaseId = getResultSetLong(resultSet, "trans_database_id");
					list.add(new DsUser2UserRight(userId, usrRightId, transDatabaseId));
				}
			}
		}
		// An empty view gives an empty list.
		return list;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Long getUsrRightId() {
		return usrRightId;
	}

	public void setUsrRightId(Long usrRightId) {
		this.usrRightId = usrRightId;
	}

	public Long getTransDatabaseId() {
		return transDatabaseId;
	}

	public void setTransDatabaseId(Long transDatabaseId) {
		this.transDatabaseId = transDatabaseId;
	}

}
