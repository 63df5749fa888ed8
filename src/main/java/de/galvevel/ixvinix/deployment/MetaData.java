/*
 * Holds table and column metadata read from a database over JDBC and turns it into DDL text.
 * Table.readColumnsMetadata fills a Table's columns and primary-key map from the connection's
 * metadata. getDDL, getCommentDDL and genSQDVDDL then render that state, with Column.getDDL
 * producing each column line. MetaData renders all collected tables as one script, or writes each
 * table, with optional rows from Table.readData, into its own .dsdb repository file.
 */
package de.galvevel.ixvinix.deployment;

import de.ixvinix.dsproxy.DsProxyConnection;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class MetaData {
	
	/**
	 * Tables in the order they were added; getTables hands out this list itself, so changes made
	 * through it reach genDDL and persist.
	 */
	private ArrayList<Table> tables = new ArrayList<Table>();


	public ArrayList<Table> getTables() {
		return tables;
	}

	public static class Table {
		
		private String name, comment;
		private ArrayList<Column> columns = new ArrayList<Column>();
		/**
		 * Maps each primary-key column name to its KEY_SEQ position; genSQDVDDL uses the keys to
		 * tell key columns from the others.
		 */
		private HashMap<String, Short> pks = new HashMap<String, Short>();

		public Table(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public ArrayList<Column> getColumns() {
			return columns;
		}

		public HashMap<String, Short> getPks() {
			return pks;
		}
		

		/**
		 * Generates the comment DDL for the table and its columns.
		 */
		public Vector<String> getCommentDDL() {
			Vector<String> result = new Vector<String>();
			// Table and column names are lower-cased, and a null table comment adds no statement;
			// columns without a comment get an empty string from commentDDL and are skipped.
			if (comment != null) {
				result.add(commentDDL("TABLE", getName().toLowerCase(), comment));
			}
			getColumns().stream().forEach(col -> {
				String colComment = commentDDL("COLUMN", getName().toLowerCase() + "." + col.getName().toLowerCase(), col.getComment());
				if (!colComment.isEmpty()) {
					result.add(colComment);
				}
			});
			return result;
		}
		
		/**
		 * Generates a DDL to create the table.
		 */
		public String getDDL(Map<String, String> typeMap) {
			StringBuilder code = new StringBuilder();
			code.append("CREATE TABLE ").append(getName().toLowerCase()).append("(\n    ");
			// Columns are joined with a leading comma on each new line, e.g. columns id and name
			// give "CREATE TABLE t(\n    id ...\n  , name ...".
			code.append(getColumns().stream().map(col -> {
				return col.getDDL(typeMap);
			}).collect(Collectors.joining("\n  , ")));
			Map<String, Short> keyMap = getPks();
			// The PRIMARY KEY clause appears only when key columns were read, in getPKFields
			// order, e.g. pks {b=2, a=1} give "PRIMARY KEY (a, b)".
			if (keyMap.size() > 0) {
				code.append("\n  , PRIMARY KEY (")
						.append(getPKFields().map(String::toLowerCase).collect(Collectors.joining(", ")))
						.append(")");
			}
			code.append(")");	
			return code.toString();
		}
		
		/**
		 * Generates the DDL required to make the table temporal
		 */
		public List<String> genSQDVDDL() {
			List<String> res = new Vector<String>();
			
			// Only a leading "tv_" is stripped after lower-casing, e.g. TV_ORDERS becomes orders.
			String tableNameWop = getName().toLowerCase().replaceFirst("^tv_", "");
			
			HashMap<String,String> values = new HashMap<String,String>();
			values.put("TABLE_NAME", tableNameWop);
			// Key columns in KEY_SEQ order, except those starting with SQDV_ in any case, each
			// followed by a newline, a tab and a comma.
			values.put("SQDV_PK_FIELD", getPKFields().filter(f -> !f.toUpperCase().startsWith("SQDV_")).
						map(f -> (f+"\n\t, ")).collect(Collectors.joining()));
			// The key test uses the column name exactly as read, so it matches only when pks and
			// columns spell the name the same way.
			values.put("SQDV_USER_FIELD", getColumns().stream().map(Column::getName).
						filter(f -> (!f.toUpperCase().startsWith("SQDV_") && pks.get(f)==null)).
						map(f -> (f+"\n\t, ")).collect(Collectors.joining()));
			
			res.add(SQDV.getSql(SQDV.vv_template, values));
			res.add(SQDV.getSql(SQDV.vd_template, values));
			
			// The triggers are dropped before they are created, so the CREATE TRIGGER statements
			// below do not fail when the triggers already exist.
			res.add(String.format("DROP TRIGGER IF EXISTS TI_%s", tableNameWop));
			res.add(String.format("DROP TRIGGER IF EXISTS TU_%s", tableNameWop));
			res.add(String.format("DROP TRIGGER IF EXISTS TD_%s", tableNameWop));
			
			res.add(String.format("CREATE TRIGGER TI_%1$s INSTEAD OF INSERT ON VV_%1$s "
					+ "FOR EACH ROW CALL \"de.galvevel.h2.trigger.TxSqdvInsert\"", tableNameWop));
			res.add(String.format("CREATE TRIGGER TU_%1$s INSTEAD OF UPDATE ON VV_%1$s "
					+ "FOR EACH ROW CALL \"de.galvevel.h2.trigger.TxSqdvUpdate\"", tableNameWop));
			res.add(String.format("CREATE TRIGGER TD_%1$s INSTEAD OF DELETE ON VV_%1$s "
					+ "FOR EACH ROW CALL \"de.galvevel.h2.trigger.TxSqdvDelete\"", tableNameWop));
		
			return res;
		}
		
		public Stream<String> getPKFields() {
			// Sorts by KEY_SEQ ascending; with no keys read the stream is empty.
			return pks.keySet().stream().sorted((a,b) -> Short.compare(pks.get(a), pks.get(b)));
		}	
		
		
		/**
		 * Reads the metadata for the table from the database.
		 */
		public void readColumnsMetadata(DsProxyConnection conn, String catalogName, String schemaName, String tableName) throws SQLException {
			// JDBC getColumns takes schema and table as LIKE patterns in which "_" matches any
			// character, so both go through escapeUnderline. getPrimaryKeys takes exact names and
			// gets them unchanged. Columns are appended and never cleared.
			try (ResultSet cols = conn.getMetaData().getColumns(catalogName, conn.escapeUnderline(schemaName), conn.escapeUnderline(tableName), null)) {
				process(cols, col -> {
					String colName = col.getString("COLUMN_NAME");
					String colType = col.getString("TYPE_NAME");
					int colSize = col.getInt("COLUMN_SIZE");
					String defaultValue = col.getString("COLUMN_DEF");
					int nullable = col.getInt("NULLABLE");
					// Only columnNullable (1) counts as nullable; columnNoNulls and
					// columnNullableUnknown both lead to NOT NULL in Column.getDDL.
					boolean nullFlag = (1 == nullable);
					Column column = new Column(colName, colType, defaultValue, nullFlag);
					column.setSize(colSize);
					getColumns().add(column);
				});
			}
			
			try (ResultSet pks = conn.getMetaData().getPrimaryKeys(catalogName, schemaName, tableName)) {
				process(pks, pk -> {
					getPks().put(pk.getString("COLUMN_NAME"), pk.getShort("KEY_SEQ"));
				});
			}
		}

		/**
		 * Reads the whole content of the table from the database.
		 */
		public Repository.DataEntry readData(DsProxyConnection conn) throws Exception {
			// The header lists the lower-cased column names without sqdv_ columns and also serves
			// as the select list, so result positions match it.
			List<String> header = columns.stream().map(c -> c.getName().toLowerCase()).filter(cn -> !cn.startsWith("sqdv_")).collect(Collectors.toList());
			String tableName = getName().toLowerCase();
			// A tv_ table is read under its vv_ name, e.g. TV_ORDERS with header [id, name] gives
			// "SELECT id,name FROM vv_orders".
			if (tableName.startsWith("tv_")) {
				tableName = "vv_"+getName().toLowerCase().replaceFirst("^tv_", "");
			}
			Repository.DataEntry result = new Repository.DataEntry(tableName, header);
			String sql = header.stream().collect(Collectors.joining(",", "SELECT ", " FROM "+ tableName));			
			boolean dataFound = false;
			try (PreparedStatement ps = conn.prepareStatement(sql)) {
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						dataFound = true;
						Vector<String> row = new Vector<String>();
						for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
							row.add(rs.getString(i));
						}
						result.addRow(row);
					}
				}
			}	
			// A table with no rows yields null, not an empty entry, so callers must check for
			// null.
			if (dataFound) {
				return result;
			}
			return null;
	    }
	}	
	
	

	public static class Column {
		
		private String name, comment, type, defaultValue;
		private boolean nullFlag;
		private int size;

		/**
		 * size stays 0 until setSize is called, so a char column built here renders as (0).
		 */
		public Column(String name, String type, String defaultValue, boolean nullFlag) {
			this.name = name;
			this.type = type;
			this.defaultValue = defaultValue;
			this.nullFlag = nullFlag;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getDefaultValue() {
			return defaultValue;
		}

		public void setDefaultValue(String defaultValue) {
			this.defaultValue = defaultValue;
		}

		public boolean isNullFlag() {
			return nullFlag;
		}

		public void setNullFlag(boolean nullFlag) {
			this.nullFlag = nullFlag;
		}
		
		public void setSize(int colSize) {
			size = colSize;
		}
		
		public int getSize() {
			return size;
		}

		/**
		 * Generates a DDL to add that column.
		 */
		public String getDDL(Map<String, String> typeMap) {
			StringBuilder sql = new StringBuilder();
			sql.append(name.toLowerCase()).append(" ");
			// Falls back to the source type when typeMap has no entry for it.
			String mappedType = typeMap.get(type);
			if (mappedType == null) {
				mappedType = type;
			}
			sql.append(mappedType);
			// The length test checks the source type, not the mapped one, e.g. ID, VARCHAR, size
			// 20, not nullable, no default gives "id VARCHAR(20) NOT NULL".
			if (isCharType()) {
				sql.append("(").append(size).append(")");
			}		
			if (!nullFlag) {
				sql.append(" NOT NULL");
			}
			// The default is appended verbatim as reported in COLUMN_DEF.
			if (defaultValue != null) {
				sql.append(" DEFAULT ");
				sql.append(defaultValue);
			}
			return sql.toString();
		}

		
		private boolean isCharType() {
			return type.startsWith("VARCHAR") || type.startsWith("CHAR");
		}
		

	}
	
	
	/**
	 * Lets result-set lambdas throw SQLException, which java.util.function.Consumer cannot.
	 */
	@FunctionalInterface
	public static interface ResultsetConsumer {
		void accept(ResultSet rs) throws SQLException;
	}
	
	static String commentDDL(String type, String object, String comment) {
		if (comment == null) {
			return "";
		}
		// Single quotes are doubled for the SQL literal, e.g. the comment it's gives "IS 'it''s'".
		String quotedComment = comment.replaceAll("'", "''");
		return String.format("COMMENT ON %s %s IS '%s'", type, object, quotedComment);
	}

	
	/**
	 * Each CREATE TABLE ends with ";" and a blank line, followed by its comment statements, one
	 * per line.
	 */
	public String genDDL(Map<String,String> typeMap) {
		StringBuilder code = new StringBuilder();
		getTables().forEach(table -> {
			code.append(table.getDDL(typeMap)).append(";\n\n");			
			for (String c : table.getCommentDDL()) {
				code.append(c).append(";\n");
			}
		});
		return code.toString();
	}

	
	public void persist(String dirName, Map<String,String> typeMap) throws FileNotFoundException, IOException {
		for (Table t: getTables()) {
			persistTable(dirName, typeMap, t, null);
		}		
	}	
	
	/**
	 * Writes a repository holding one object whose version entry contains the CREATE TABLE, then
	 * the comment statements, and an object spec for the lower-cased name. A tv_ table also gets
	 * versioning, and de is added only when non-null. dirName is created when it is missing.
	 */
	public void persistTable(String dirName, Map<String, String> typeMap, Table table, Repository.DataEntry de) throws FileNotFoundException, IOException {
		File dir = new File(dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File outfile = new File(dir, table.getName().toLowerCase() + ".dsdb");
		System.out.println("outfile="+outfile.getName());		
		
		Repository rep = new Repository();
		
		Repository.VersionEntry ve = new Repository.VersionEntry();
		ve.setVersion("3.1.1");
		ve.addStatement(table.getDDL(typeMap));

		for (String c : table.getCommentDDL()) {
			ve.addStatement(c);
		}
		String lowerName = table.getName().toLowerCase();
		ve.addObjectSpec(new Repository.ObjectSpec("table",lowerName));
		if (lowerName.startsWith("tv_")) {
			ve.setTableVersioning(lowerName);
		}
		
		if (de != null) {
			ve.addData(de);
		}
		
		Repository.ObjectEntry oe = new Repository.ObjectEntry();
		oe.setDeploymentType("version");
		
		oe.setCurrent(ve);
		rep.addObject(oe);
		
		rep.persist(outfile.getCanonicalPath());
	}

	
	/**
	 * An SQLException from the sink ends the loop and propagates.
	 */
	public static void process(ResultSet rs, ResultsetConsumer sink) throws SQLException {
		while (rs.next()) {
			sink.accept(rs);
		}
	}

}
