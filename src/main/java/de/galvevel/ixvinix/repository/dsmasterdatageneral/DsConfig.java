/*
 * Loads all rows of vv_sqts_config into objects that each carry four key parts, a value, a sort
 * string and a comment. The static load method does the work, reading each column through a helper
 * that maps SQL NULL to null. DsConfigGlobal has the same shape but reads a different table, and
 * the two types are not interchangeable. The caller provides and keeps the open connection.
 */
package de.galvevel.ixvinix.repository.dsmasterdatageneral;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DsConfig {
    /**
     * A row is addressed by four key parts, and any of them may be null because every column goes
     * through getResultSetString.
     */
    private String configKey1;
    private String configKey2;
    private String configKey3;
    private String configKey4;
    private String configValue;
    /**
     * Held as a String, so any comparison on it would be textual, where "10" sorts before "9".
     * load does not order by this column.
     */
    private String configSort;
    private String configComment;

    /**
     * Seven String parameters in a row, so a swapped argument compiles silently. The order is key1
     * to key4, then value, sort and comment, which matches the column order in load.
     */
    public DsConfig(String configKey1, String configKey2, String configKey3, String configKey4, String configValue, String configSort, String configComment) {
        this.configKey1 = configKey1;
        this.configKey2 = configKey2;
        this.configKey3 = configKey3;
        this.configKey4 = configKey4;
        this.configValue = configValue;
        this.configSort = configSort;
        this.configComment = configComment;
    }

    /**
     * getString already returns null for SQL NULL; the wasNull check keeps the mapping explicit.
     * The helper is private to this class and duplicated in its siblings.
     */
    private static String getResultSetString(ResultSet resultSet, String colName) throws SQLException {
        String value = resultSet.getString(colName);
        if (resultSet.wasNull()) {
            return null;
        }
        return value;
    }

    /**
     * Returns every configuration row in key order, with one object per row. A table with no rows
     * gives an empty list, never null. SQL errors are not caught here and reach the caller after
     * the statement and result set have been closed.
     */
    public static List<DsConfig> load(Connection dbConTransRepository) throws Exception {
        List<DsConfig> list = new ArrayList<>();
        // Rows are sorted by all four keys in turn, so rows that share key1 are grouped and then
        // ordered by key2 and so on. Where NULL keys fall in that order is decided by the
        // database, not by this code.
        try (PreparedStatement statement = dbConTransRepository.prepareStatement("SELECT config_key1, config_key2, config_key3, config_key4, config_value, config_sort, config_comment FROM vv_sqts_config ORDER BY config_key1, config_key2, config_key3, config_key4")) {
            try (ResultSet resultSet = statement.executeQuery()) {
                while (resultSet.next()) {
                    String configKey1 = getResultSetString(resultSet, "config_key1");
                    String configKey2 = getResultSetString(resultSet, "config_key2");
                    String configKey3 = getResultSetString(resultSet, "config_key3");
                    String configKey4 = getResultSetString(resultSet, "config_key4");
                    String configValue = getResultSetString(resultSet, "config_value");
                    String configSort = getResultSetString(resultSet, "config_sort");
                    String configComment = getResultSetString(resultSet, "config_comment");
                    // Each row becomes a new object, so later changes through setters do not touch
                    // the database.
                    list.add(new DsConfig(configKey1, configKey2, configKey3, configKey4, configValue, configSort, configComment));
                }
            }
        }
        // The returned ArrayList belongs to the caller and may be modified freely.
        return list;
    }

    public String getConfigKey1() {
        return configKey1;
    }

    public void setConfigKey1(String configKey1) {
        this.configKey1 = configKey1;
    }

    public String getConfigKey2() {
        return configKey2;
    }

    public void setConfigKey2(String configKey2) {
        this.configKey2 = configKey2;
    }

    public String getConfigKey3() {
        return configKey3;
    }

    public void setConfigKey3(String configKey3) {
        this.configKey3 = configKey3;
    }

    public String getConfigKey4() {
        return configKey4;
    }

    public void setConfigKey4(String configKey4) {
        this.configKey4 = configKey4;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    public String getConfigSort() {
        return configSort;
    }

    public void setConfigSort(String configSort) {
        this.configSort = configSort;
    }

    public String getConfigComment() {
        return configComment;
    }

    public void setConfigComment(String configComment) {
        this.configComment = configComment;
    }
}
