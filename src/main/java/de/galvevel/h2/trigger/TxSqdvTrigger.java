package de.galvevel.h2.trigger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.h2.api.Trigger;
import org.h2.jdbc.JdbcConnection;

/**
 * Common work of the INSTEAD OF triggers that MetaData.genSQDVDDL puts on VV_<table>. A change
 * through the view is kept as history in TV_<table>: the current version of a row has
 * SQDV_VALID_TO_DT 9999-12-31, an update or delete closes it (valid-to = transaction time) and
 * adds a new version from that time on, a delete with SQDV_DELETE_FLAG 'Y'. A version written by
 * the same transaction is changed in place. SQDV_INSERT_TRX_ID keeps the transaction that inserted
 * the row, SQDV_LAST_VERSIONED_TRX_ID the one that wrote the version, SQDV_LAST_CHANGE_TRX_ID the
 * last one that touched it.
 */
abstract class TxSqdvTrigger implements Trigger {

	static final Timestamp VALID_TO_MAX = Timestamp.valueOf("9999-12-31 00:00:00");

	/**
	 * Transaction ids grow over restarts because they start from the clock.
	 */
	private static final AtomicLong NEXT_TRX_ID = new AtomicLong(System.currentTimeMillis() * 1000);

	/**
	 * Per session: the transaction time seen last and its transaction id.
	 */
	private static final Map<Object, Object[]> TRANSACTIONS = Collections.synchronizedMap(new WeakHashMap<>());

	private String table;
	private final List<String> userColumns = new ArrayList<>();
	private final List<Integer> userIndex = new ArrayList<>();
	private final List<String> keyColumns = new ArrayList<>();
	private final List<Integer> keyIndex = new ArrayList<>();
	private boolean primaryKey;

	@Override
	public void init(Connection conn, String schemaName, String triggerName, String tableName, boolean before, int type) throws SQLException {
		String tvName = "TV_" + tableName.substring(3);
		table = quote(schemaName) + "." + quote(tvName);
		List<String> pks = new ArrayList<>();
		try (ResultSet rs = conn.getMetaData().getPrimaryKeys(null, schemaName, tvName)) {
			while (rs.next()) {
				pks.add(rs.getString("COLUMN_NAME"));
			}
		}
		try (PreparedStatement ps = conn.prepareStatement("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS "
				+ "WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? ORDER BY ORDINAL_POSITION")) {
			ps.setString(1, schemaName);
			ps.setString(2, tableName);
			try (ResultSet rs = ps.executeQuery()) {
				for (int i = 0; rs.next(); i++) {
					String col = rs.getString(1);
					if (!col.toUpperCase().startsWith("SQDV_")) {
						userColumns.add(quote(col));
						userIndex.add(i);
						if (pks.contains(col)) {
							keyColumns.add(quote(col));
							keyIndex.add(i);
						}
					}
				}
			}
		}
		// Without a key of its own the row is found by all its values.
		primaryKey = !keyColumns.isEmpty();
		if (!primaryKey) {
			keyColumns.addAll(userColumns);
			keyIndex.addAll(userIndex);
		}
	}

	@Override
	public void fire(Connection conn, Object[] oldRow, Object[] newRow) throws SQLException {
		Object[] transaction = transaction(conn);
		Timestamp now = (Timestamp) transaction[0];
		long trx = (Long) transaction[1];
		Object[] ref = oldRow != null ? oldRow : newRow;
		String where = keyColumns.stream().map(c -> c + " IS NOT DISTINCT FROM ?").collect(Collectors.joining(" AND ", " WHERE ", " AND SQDV_VALID_TO_DT = ?"));
		boolean found = false;
		String flag = null;
		long insertTrx = trx;
		long versionTrx = 0;
		if (oldRow != null || primaryKey) {
			try (PreparedStatement ps = conn.prepareStatement("SELECT SQDV_DELETE_FLAG, SQDV_INSERT_TRX_ID, SQDV_LAST_VERSIONED_TRX_ID FROM " + table + where)) {
				bindKey(ps, 1, ref);
				try (ResultSet rs = ps.executeQuery()) {
					if (rs.next()) {
						found = true;
						flag = rs.getString(1);
						insertTrx = oldRow != null ? rs.getLong(2) : trx;
						versionTrx = rs.getLong(3);
					}
				}
			}
		}
		if (found && oldRow == null && "N".equals(flag)) {
			throw new SQLException("Unique key violated in " + table, "23505");
		}
		Object[] values = newRow != null ? newRow : oldRow;
		String deleteFlag = newRow != null ? "N" : "Y";
		if (found && versionTrx == trx) {
			// Written earlier in this transaction: changed in place.
			String set = userColumns.stream().map(c -> c + " = ?").collect(Collectors.joining(", ", " SET ", ", SQDV_DELETE_FLAG = ?, SQDV_LAST_CHANGE_TRX_ID = ?"));
			try (PreparedStatement ps = conn.prepareStatement("UPDATE " + table + set + where)) {
				int i = 1;
				for (int idx : userIndex) {
					ps.setObject(i++, values[idx]);
				}
				ps.setString(i++, deleteFlag);
				ps.setLong(i++, trx);
				bindKey(ps, i, ref);
				ps.executeUpdate();
			}
			return;
		}
		if (found) {
			try (PreparedStatement ps = conn.prepareStatement("UPDATE " + table + " SET SQDV_VALID_TO_DT = ?, SQDV_LAST_CHANGE_TRX_ID = ?" + where)) {
				ps.setTimestamp(1, now);
				ps.setLong(2, trx);
				bindKey(ps, 3, ref);
				ps.executeUpdate();
			}
		}
		String cols = String.join(", ", userColumns);
		String marks = userColumns.stream().map(c -> "?, ").collect(Collectors.joining());
		try (PreparedStatement ps = conn.prepareStatement("INSERT INTO " + table + " (" + (cols.isEmpty() ? "" : cols + ", ")
				+ "SQDV_VALID_FROM_DT, SQDV_VALID_TO_DT, SQDV_DELETE_FLAG, SQDV_INSERT_TRX_ID, SQDV_LAST_VERSIONED_TRX_ID, SQDV_LAST_CHANGE_TRX_ID) VALUES ("
				+ marks + "?, ?, ?, ?, ?, ?)")) {
			int i = 1;
			for (int idx : userIndex) {
				ps.setObject(i++, values[idx]);
			}
			ps.setTimestamp(i++, now);
			ps.setTimestamp(i++, VALID_TO_MAX);
			ps.setString(i++, deleteFlag);
			ps.setLong(i++, insertTrx);
			ps.setLong(i++, trx);
			ps.setLong(i, trx);
			ps.executeUpdate();
		}
	}

	private void bindKey(PreparedStatement ps, int first, Object[] row) throws SQLException {
		int i = first;
		for (int idx : keyIndex) {
			ps.setObject(i++, row[idx]);
		}
		ps.setTimestamp(i, VALID_TO_MAX);
	}

	/**
	 * Gives the transaction time and id. H2 keeps LOCALTIMESTAMP for the whole transaction, so a
	 * new value means a new transaction.
	 */
	private static Object[] transaction(Connection conn) throws SQLException {
		Timestamp now;
		try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT LOCALTIMESTAMP")) {
			rs.next();
			now = rs.getTimestamp(1);
		}
		synchronized (TRANSACTIONS) {
			Object[] trx = TRANSACTIONS.get(session(conn));
			if (trx == null || !now.equals(trx[0])) {
				trx = new Object[] {now, NEXT_TRX_ID.incrementAndGet()};
				TRANSACTIONS.put(session(conn), trx);
			}
			return trx;
		}
	}

	private static Object session(Connection conn) throws SQLException {
		return conn.unwrap(JdbcConnection.class).getSession();
	}

	private static String quote(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
}
