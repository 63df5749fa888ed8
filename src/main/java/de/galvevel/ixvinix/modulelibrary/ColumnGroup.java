package de.galvevel.ixvinix.modulelibrary;

import de.ixvinix.dsproxy.DsProxyConnection;

import java.sql.DatabaseMetaData;
import java.sql.JDBCType;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A group of Columns (e.g. of a primary key) This is the most common case and used for abstracting quasi all tables.
 * This class also allows constructing from a SELECT statement
 */
public class ColumnGroup {
    /** Common Logger for modules classes */
    private static final Logger LOGGER = Logger.getLogger("de.galvevel.ixvinix.modules");

    /** ColumnMap associated to column names */
    private final Map<String, ColumnDefinition> mapByName;

    /** ColumnList associated to column index */
    private final ArrayList<ColumnDefinition> listByNo;

    /** String JDBC-based Datatypes that can have a length */
    public static final JDBCType[] CTYPES =
            {JDBCType.CHAR, JDBCType.LONGNVARCHAR, JDBCType.LONGVARCHAR, JDBCType.NCHAR, JDBCType.NVARCHAR,
                    JDBCType.VARCHAR};

    /** Vector version */
    public static final Vector<JDBCType> CHARTYPES = new Vector<>(Arrays.asList(CTYPES));

    /**
     * constructor builds ColumnGroup from table in DB Note: the given tabname/schemaname are subject to
     * identifierToMetadata
     *
     * @param dbCon      a DBConnection
     * @param schemaname schema name
     * @param tabname    table name
     * @throws Exception on any exception when reading metadata from table
     */
    @SuppressWarnings("MagicConstant")
    public ColumnGroup(DsProxyConnection dbCon, String schemaname, String tabname) throws Exception {
        String mySchema = dbCon.identifierToMetadata(schemaname);
        String myTable = dbCon.identifierToMetadata(tabname);
        String myCatalog = null;
        // Without a schema term the driver addresses this level as a catalog, so the schema name
        // moves into the catalog argument and the schema pattern becomes null.
        if (!dbCon.getHasSchemaTerm()) {
            myCatalog = mySchema;
            mySchema = null;
        }

        listByNo = new ArrayList<>();
        mapByName = new HashMap<>();
        DatabaseMetaData databaseMetaData = dbCon.getMetaData();

        // In getColumns the schema and table arguments are LIKE patterns, where "_" matches any
        // single character and "%" any run of characters.
        String schemaName = dbCon.escapeUnderline(mySchema);
        String tableName = dbCon.escapeUnderline(myTable);

        // The "%" column pattern returns every column. JDBC orders the rows by catalog, schema,
        // table and ORDINAL_POSITION, so listByNo follows column order within one table.
        try (ResultSet resultSet = databaseMetaData.getColumns(myCatalog, schemaName, tableName, "%")) {
            while (resultSet.next()) {
                int columnId = resultSet.getInt("ORDINAL_POSITION");
                String columnName = resultSet.getString("COLUMN_NAME");
                String columnType = resultSet.getString("TYPE_NAME");
                int columnJdbcType = resultSet.getInt("DATA_TYPE");
                String charSize = "";
                // Oracle: state the length in characters
                if ("Oracle".equals(dbCon.getDatabaseProductName())) {
                    charSize = " CHAR";
                }
                // For character data, add length
                if (CHARTYPES.stream().anyMatch(t -> t.getVendorTypeNumber() == columnJdbcType)) {
                    // For example, a VARCHAR2 with COLUMN_SIZE 20 becomes "VARCHAR2(20 CHAR)" on
                    // Oracle and "VARCHAR(20)" elsewhere. Case does not matter here because the
                    // type is upper-cased below.
                    columnType += "(" + resultSet.getString("COLUMN_SIZE") + charSize + ")";
                }
                int isNullable = resultSet.getInt("NULLABLE");
                // Stays null for columnNullableUnknown or any other value.
                Boolean nullable = null;
                if (isNullable == ResultSetMetaData.columnNoNulls) {
                    nullable = false;
                } else if (isNullable == ResultSetMetaData.columnNullable) {
                    nullable = true;
                }
                ColumnDefinition col = new ColumnDefinition(columnId, dbCon.identifierToLower(columnName),
                        columnType.toUpperCase(), columnJdbcType, nullable);
                listByNo.add(col);
                // If two names are equal after identifierToLower, the list keeps both but the map
                // holds only the later one.
                mapByName.put(col.getColumnName(), col);

                LOGGER.log(Level.FINEST,
                        "columnName[" + columnId + "] = " + columnName + ", columnType=" + columnType
                                + ", columnJdbcType=" + columnJdbcType);
            }
        }
    }

    /**
     * Constructor builds ColumnGroup from arbitrary SQL
     *
     * @param dbCon a DBConnection
     * @param query the query from which our column list should be extracted
     * @throws Exception on any exception when reading metadata from table
     */
    public ColumnGroup(DsProxyConnection dbCon, String query) throws Exception {
        this(dbCon, query, false);
    }

    /**
     * Constructor builds ColumnGroup from arbitrary SQL
     *
     * @param dbCon    a DBConnection
     * @param query    the query from which our column list should be extracted
     * @param keepCase true to keep the column names as reported, false to convert them via identifierToLower
     * @throws Exception on any exception when reading metadata from the query
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public ColumnGroup(DsProxyConnection dbCon, String query, boolean keepCase) throws Exception {
        listByNo = new ArrayList<>();
        mapByName = new HashMap<>();

        LOGGER.log(Level.FINEST, "query = " + query);

        // Only the exact string "true" enables execution; a missing parameter or any other value
        // uses statement metadata.
        boolean executeQueryMetadata = "true".equals(dbCon.getConnectionInfo().getParam("executeQueryMetadata"));
        if (executeQueryMetadata) {
            LOGGER.log(Level.FINE, "Warning: Query will be executed when retrieving Metadata");
        }

        // do not try when string is empty
        if (query == null || query.trim().length() == 0) {
            return;
        }

        try (PreparedStatement columnStatement = dbCon.prepareStatement(query)) {
            ResultSet rs = null;
            ResultSetMetaData rsMetaData;
            if (executeQueryMetadata) {
                rs = columnStatement.executeQuery();
                rsMetaData = rs.getMetaData();
            } else {
                rsMetaData = columnStatement.getMetaData();
            }

            int numberOfColumns = rsMetaData.getColumnCount();
            for (int i = 1; i <= numberOfColumns; i++) {
                String columnName = rsMetaData.getColumnLabel(i);
                // Unlike the table constructor, the length is added only for these three type
                // names, always with " CHAR", on every database.
                String columnType = rsMetaData.getColumnTypeName(i).toUpperCase();
                if (columnType.equals("VARCHAR") || columnType.equals("VARCHAR2") ||
                        columnType.equals("CHAR")) {
                    // For example, a VARCHAR with display size 30 becomes "VARCHAR(30 CHAR)".
                    columnType += "(" + rsMetaData.getColumnDisplaySize(i) + " CHAR)";
                }
                int columnJdbcType = rsMetaData.getColumnType(i);
                int isNullable = rsMetaData.isNullable(i);
                Boolean nullable = null;
                if (isNullable == ResultSetMetaData.columnNoNulls) {
                    nullable = false;
                } else if (isNullable == ResultSetMetaData.columnNullable) {
                    nullable = true;
                }
                // The column id is the 1-based metadata index. The name is stored unchanged when
                // keepCase is true.
                ColumnDefinition col = new ColumnDefinition(i, (keepCase ? columnName :
                        dbCon.identifierToLower(columnName)), columnType, columnJdbcType, nullable);
                listByNo.add(col);
                mapByName.put(col.getColumnName(), col);

                LOGGER.log(Level.FINEST,
                        "columnName[" + i + "] = " + columnName + ", columnType=" + columnType
                                + ", columnJdbcType=" + columnJdbcType);
            }
            // try-with-resources covers only the statement, so the result set opened above is
            // closed here.
            if (executeQueryMetadata) {
                rs.close();
            }
        }
    }

    /**
     * Search Column in this group by Name, compared via identifierEquals of the connection
     *
     * @param dbCon      dbconnection
     * @param columnName columnname
     * @return ColumnDefinition, if found. null otherwise
     */
    public ColumnDefinition searchColumn(DsProxyConnection dbCon, String columnName) {
        // Scans in column order and returns the first match, so it finds names the exact-key map
        // lookups would miss.
        for (ColumnDefinition col : listByNo) {
            if (dbCon.identifierEquals(col.getColumnName(), columnName)) {
                return col;
            }
        }
        return null;
    }

    /**
     * Constructor to build from a given ColumnList
     *
     * @param listByNo list of column definitions in column order
     */
    public ColumnGroup(ArrayList<ColumnDefinition> listByNo) {
        // The given list is kept as is, not copied. Later changes to it do not reach mapByName.
        this.listByNo = listByNo;
        mapByName = new HashMap<>();

        // make map
        for (ColumnDefinition col : listByNo) {
            // Duplicate names keep only the last definition in the map.
            mapByName.put(col.getColumnName(), col);
        }
    }

    /**
     * @return the mapByName
     */
    @SuppressWarnings("unused")
    public Map<String, ColumnDefinition> getMapByName() {
        // Returns the internal map; changes made through it affect this group.
        return mapByName;
    }

    /**
     * @return the listByNo
     */
    public ArrayList<ColumnDefinition> getListByNo() {
        // Returns the internal list; changes made through it affect this group but not mapByName.
        return listByNo;
    }

    /**
     * Get number of columns in this group
     *
     * @return number of columns in this group
     */
    public int getSize() {
        return listByNo.size();
    }

    /**
     * Get name at index
     *
     * @param index column index
     * @return ColumnName of the column at this index. Null if no such column
     */
    @SuppressWarnings("WeakerAccess")
    public String getNameByIndex(int index) {
        // The index is 0-based, while column ids are 1-based. A negative index throws
        // IndexOutOfBoundsException.
        if (index < listByNo.size()) {
            return listByNo.get(index).getColumnName();
        }
        return null;
    }

    /**
     * Get Column Type at index (e.g. "VARCHAR(10)")
     *
     * @param index column index
     * @return Column Type at index position. Null if no such column
     */
    @SuppressWarnings("WeakerAccess")
    public String getColumnTypeByIndex(int index) {
        if (index < listByNo.size()) {
            return listByNo.get(index).getColumnType();
        }
        return null;
    }

    /**
     * Get integer type at index (e.g. -5)
     *
     * @param index column index
     * @return Column Type at index position. Negative if no such column
     */
    @SuppressWarnings("WeakerAccess")
    public int getColumnJdbcTypeByIndex(int index) {
        if (index < listByNo.size()) {
            return listByNo.get(index).getColumnJdbcType();
        }
        return -1;
    }

    /**
     * get Nullability of column at index position
     *
     * @param index column index
     * @return true, if null values are allowed in this column, or false, if they are not.
     * Returns null for unknown.
     */
    @SuppressWarnings("WeakerAccess")
    public Boolean getNullableByIndex(int index) {
        if (index < listByNo.size()) {
            return listByNo.get(index).getNullable();
        }
        return null;
    }

    /**
     * Get id for given colname
     *
     * @param name column name
     * @return Column id for given column name, or -1 if no such column
     */
    @SuppressWarnings("WeakerAccess")
    public int getColumnIdByName(String name) {
        // The lookup is an exact key match against the stored name, which is either the
        // identifierToLower form or the name as reported.
        ColumnDefinition col = mapByName.get(name);
        if (col != null) {
            return col.getColumnId();
        }
        return -1;
    }

    /**
     * Get Column Type of given colname
     *
     * @param name column name
     * @return Column Type (String) of given column Name, or null if no such column
     */
    @SuppressWarnings("WeakerAccess")
    public String getColumnTypeByName(String name) {
        ColumnDefinition col = mapByName.get(name);
        if (col != null) {
            return col.getColumnType();
        }
        return null;
    }

    /**
     * Get Column Type of given colname
     *
     * @param name column name
     * @return Column Type (int) of given column Name, or -1 when no such column
     */
    @SuppressWarnings("WeakerAccess")
    public int getColumnJdbcTypeByName(String name) {
        ColumnDefinition col = mapByName.get(name);
        if (col != null) {
            return col.getColumnJdbcType();
        }
        return -1;
    }

    /**
     * get Nullability of column by name
     *
     * @param name column name
     * @return true, if null values are allowed in this column, or false, if they are not.
     * Returns null for unknown or unknown column.
     */
    @SuppressWarnings("WeakerAccess")
    public Boolean getNullableByName(String name) {
        ColumnDefinition col = mapByName.get(name);
        if (col != null) {
            return col.getNullable();
        }
        return null;
    }
}
