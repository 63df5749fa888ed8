/*
 * Holds one row of the trans-database view: an id and name, the driver, URL, user and password
 * strings for a database connection, a color, an icon id, and REST and websocket URIs. The static
 * load reads every row over the given connection into a list ordered by id. It closes its
 * statement and result set but not the connection. Instances are built only through the
 * ten-argument constructor, and load must pass the column values in that constructor's parameter
 * order.
 */
package de.galvevel.ixvinix.repository.dsauthorisationdata;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * class that corresponds to entity 'trans_database', new objects can be loaded
 * with the method load.
 */

public class DsTransDatabase {
	
	private Long transDatabaseId;
	private String transDatabaseName;
	private String connectionDriver;
	private String connectionUrl;
	private String connectionUser;
	private String connectionPassword;
	private String color;
	/**
	 * Read from the column sqts_icon_id, not from a column named icon_id.
	 */
	private Long iconId;
	private String restUri;
	private String websocketUri;

	/**
	 * Stores each argument as given, with no checks; null is accepted for every field.
	 */
	public DsTransDatabase (Long transDatabaseId, String transDatabaseName, String connectionDriver, 
			String connectionUrl, String connectionUser, String connectionPassword, 
			String color, Long iconId, String restUri, String websocketUri) {
		this.transDatabaseId = transDatabaseId;
		this.transDatabaseName = transDatabaseName;
		this.connectionDriver = connectionDriver;
		this.connectionUrl = connectionUrl;
		this.connectionUser = connectionUser;
		this.connectionPassword = connectionPassword;
		this.color = color;
		this.iconId = iconId;
		this.restUri = restUri;
		this.websocketUri = websocketUri;
	}
	
	/**
	 * getLong returns 0 for SQL NULL, so wasNull is checked right after the read: NULL gives null,
	 * and a stored 0 stays 0.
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
	 * Returns null when the column is SQL NULL and the read string otherwise. wasNull must be
	 * called right after getString, since it reports only on the last column read.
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
	 * Any SQLException from preparing, executing or reading propagates to the caller. In either
	 * case the try-with-resources blocks close the result set before the statement.
	 */
	public static List<DsTransDatabase> load (Connection dbConTransRepository) throws Exception {
		List<DsTransDatabase> list = new ArrayList<DsTransDatabase>();
		try (PreparedStatement statement = dbConTransRepository.prepareStatement(
				"SELECT trans_database_id, trans_database_name, connection_driver, " +
		        "connection_url, connection_user, connection_password, " +
				"color, sqts_icon_id, rest_uri, websocket_uri " +
		        "FROM vv_sqts_trans_database " +
		        "ORDER BY trans_database_id")) {
			try (ResultSet resultSet = statement.executeQuery()) {
				// Each loop pass reads one row. Columns are fetched by name, so the order of the
				// SELECT list does not have to match the reading order.
				while (resultSet.next()) {
					Long transDatabaseId = getResultSetLong(resultSet, "trans_database_id");
					String transDatabaseName = getResultSetString(resultSet, "trans_database_name");
					String connectionDriver = getResultSetString(resultSet, "connection_driver");
					String connectionUrl = getResultSetString(resultSet, "connection_url");
					String connectionUser = getResultSetString(resultSet, "connection_user");
					String connectionPassword = getResultSetString(resultSet, "connection_password");
					String color = getResultSetString(resultSet, "color");
					Long iconId = getResultSetLong(resultSet, "sqts_icon_id");
					String restUri = getResultSetString(resultSet, "rest_uri");
					String websocketUri = getResultSetString(resultSet, "websocket_uri");
					// Arguments follow the constructor order exactly. Swapping two String
					// arguments, such as user and password, would still compile but would store
					// the values in the wrong fields.
					list.add(new DsTransDatabase(transDatabaseId, transDatabaseName, connectionDriver, 
							connectionUrl, connectionUser, connectionPassword, 
							color, iconId, restUri, websocketUri));
				}
			}
		}
		return list;
	}

	public Long getTransDatabaseId() {
		return transDatabaseId;
	}

	public void setTransDatabaseId(Long transDatabaseId) {
		this.transDatabaseId = transDatabaseId;
	}

	public String getTransDatabaseName() {
		return transDatabaseName;
	}

	public void setTransDatabaseName(String transDatabaseName) {
		this.transDatabaseName = transDatabaseName;
	}

	public String getConnectionDriver() {
		return connectionDriver;
	}

	public void setConnectionDriver(String connectionDriver) {
		this.connectionDriver = connectionDriver;
	}

	public String getConnectionUrl() {
		return connectionUrl;
	}

	public void setConnectionUrl(String connectionUrl) {
		this.connectionUrl = connectionUrl;
	}

	public String getConnectionUser() {
		return connectionUser;
	}

	public void setConnectionUser(String connectionUser) {
		this.connectionUser = connectionUser;
	}

	public String getConnectionPassword() {
		return connectionPassword;
	}

	public void setConnectionPassword(String connectionPassword) {
		this.connectionPassword = connectionPassword;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public Long getIconId() {
		return iconId;
	}

	public void setIconId(Long iconId) {
		this.iconId = iconId;
	}

	public String getRestUri() {
		return restUri;
	}

	public void setRestUri(String restUri) {
		this.restUri = restUri;
	}

	public String getWebsocketUri() {
		return websocketUri;
	}

	public void setWebsocketUri(String websocketUri) {
		this.websocketUri = websocketUri;
	}

}
