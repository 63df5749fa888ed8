/*
 * Reads all rows of vv_sqts_config_global into objects with four key parts, a value, a sort string
 * and a comment. It follows the same pattern as DsConfig: a private helper turns SQL NULL into
 * null, and the static load method maps each row in key order. Being a separate type, it keeps
 * global and non-global settings from being mixed in one list. The connection is supplied and
 * closed by the caller.
 */
package de.galvevel.ixvinix.repository.dsmasterdatageneral;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DsConfigGlobal {
    /**
     * Four key columns together address one global entry, and any of them may come back null.
     */
    private String configKey1;
    private String configKey2;
    private String configKey3;
    private String configKey4;
    private String configValue;
    /**
     * A textual sort value, compared as text if compared at all; the query does not order by it.
     */
    private String configSort;
    private String configComment;

    /**
     * The parameter order is key1, key2, key3, key4, value, sort, comment. All are Strings, so a
     * misordered call still compiles.
     */
    public DsConfigGlobal(String configKey1, String configKey2, String configKey3, String configKey4, String configValue, String configSort, String configComment) {
        this.configKey1 = configKey1;
        this.configKey2 = configKey2;
        this.configKey3 = configKey3;
        this.configKey4 = configKey4;
        this.configValue = configValue;
        this.configSort = configSort;
        this.configComment = configComment;
    }

    /**
     * Maps SQL NULL to null after getString; a non-null value, including an empty string, is
     * passed through unchanged.
     */
    private static String getResultSetString(ResultSet resultSet, String colName) throws SQLException {
        String value = resultSet.getString(colName);
        if (resultSet.wasNull()) {
            return null;
        }
        return value;
    }

    /**
     * Runs one query and adds one object per row until next() returns false. An empty table yields
     * an empty list. Exceptions propagate to the caller after try-with-resources has closed the
     * result set and the statement; the connection stays open.
     */
    public static List<DsConfigGlobal> load(Connection dbConTransRepository) throws Exception {
        List<DsConfigGlobal> list = new ArrayList<>();
        // The query is the same as the one in DsConfig apart from the table name, so a column
        // change in one table needs the same change in both classes.
        try (PreparedStatement statement = dbConTransRepository.prepareStatement("SELECT config_key1, config_key2, config_key3, config_key4, config_value, config_sort, config_comment FROM vv_sqts_config_global ORDER BY config_key1, config_key2, config_key3, config_key4")) {
            try (ResultSet resultSet = statement.executeQuery()) {
                while (resultSet.next()) {
                    String configKey1 = getResultSetString(resultSet, "config_key1");
                    String configKey2 = getResultSetString(resultSet, "config_key2");
                    String configKey3 = getResultSetString(resultSet, "config_key3");
                    String configKey4 = getResultSetString(resultSet, "config_key4");
                    String configValue = getResultSetString(resultSet, "config_value");
                    String configSort = getResultSetString(resultSet, "config_sort");
                    String configComment = getResultSetString(resultSet, "config_comment");
                    list.add(new DsConfigGlobal(configKey1, configKey2, configKey3, configKey4, configValue, configSort, configComment));
                }
            }
        }
        // A fresh mutable list is returned on every call; nothing is cached between calls.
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
