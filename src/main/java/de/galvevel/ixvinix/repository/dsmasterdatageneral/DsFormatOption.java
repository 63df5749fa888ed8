/*
 * Loads every row of vv_sqts_format_option into objects holding a name, a default value, a
 * formatOptionReferenz number and a description. The static load method reads each column through
 * one of two private helpers, which return null for SQL NULL in text and numeric columns alike.
 * Rows come back ordered by name, and the caller owns the connection passed in.
 */
package de.galvevel.ixvinix.repository.dsmasterdatageneral;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents table vv_sqts_format_option.
 *
 */
public class DsFormatOption {

    /**
     * Each field is exactly the column value read by load, or null where the column was NULL.
     */
    private String   formatOptionName;
    private String   formatOptionDefaultValue;
    /**
     * A boxed Long, so an absent value stays null instead of turning into 0.
     */
    private Long     formatOptionReferenz;
    private String   formatOptionDescription;

    public DsFormatOption(String formatOptionName, String formatOptionDefaultValue, Long formatOptionReferenz, String formatOptionDescription) {
        this.formatOptionName = formatOptionName;
        this.formatOptionDefaultValue = formatOptionDefaultValue;
        this.formatOptionReferenz = formatOptionReferenz;
        this.formatOptionDescription = formatOptionDescription;
    }

    /**
     * getLong yields 0 for a NULL column, so wasNull is checked immediately afterwards. For
     * example, a NULL format_option_referenz becomes null, while a stored 0 stays 0.
     */
    private static Long getResultSetLong(ResultSet resultSet, String colName) throws SQLException {
        long value = resultSet.getLong(colName);
        if (resultSet.wasNull()) {
            return null;
        }
        return value;
    }

    /**
     * Returns null for SQL NULL; any other text, empty or not, passes through as read.
     */
    private static String getResultSetString(ResultSet resultSet, String colName) throws SQLException {
        String value = resultSet.getString(colName);
        if (resultSet.wasNull()) {
            return null;
        }
        return value;
    }

    /**
     * Builds one DsFormatOption per row of the query. An empty table gives an empty list. The
     * statement and result set are closed by try-with-resources even when a read fails, and the
     * SQLException then reaches the caller.
     */
    public static List<DsFormatOption> load(Connection dbConTransRepository) throws Exception {
        List<DsFormatOption> list = new ArrayList<>();
        // Sorting by format_option_name gives an order that depends on the database's collation
        // for text.
        try (PreparedStatement statement = dbConTransRepository.prepareStatement("SELECT format_option_name, format_option_default_value, format_option_referenz, format_option_description FROM vv_sqts_format_option ORDER BY format_option_name")) {
            try (ResultSet resultSet = statement.executeQuery()) {
                while (resultSet.next()) {
                    String formatOptionName = getResultSetString(resultSet, "format_option_name");
                    String formatOptionDefaultValue = getResultSetString(resultSet, "format_option_default_value");
                    // This is the only numeric column here, so it is the only one read with
                    // getResultSetLong.
                    Long formatOptionReferenz = getResultSetLong(resultSet, "format_option_referenz");
                    String formatOptionDescription = getResultSetString(resultSet, "format_option_description");
                    list.add(new DsFormatOption(formatOptionName, formatOptionDefaultValue, formatOptionReferenz, formatOptionDescription));
                }
            }
        }
        return list;
    }


    //
    // Getter/Setter
    //

    public String getFormatOptionName() { return formatOptionName; }

    public void setFormatOptionName(String formatOptionName) { this.formatOptionName = formatOptionName; }

    public String getFormatOptionDefaultValue() { return formatOptionDefaultValue; }

    public void setFormatOptionDefaultValue(String formatOptionDefaultValue) {
        this.formatOptionDefaultValue = formatOptionDefaultValue;
    }

    public Long getFormatOptionReferenz() { return formatOptionReferenz; }

    public void setFormatOptionReferenz(Long formatOptionReferenz) { this.formatOptionReferenz = formatOptionReferenz; }

    public String getFormatOptionDescription() { return formatOptionDescription; }

    public void setFormatOptionDescription(String formatOptionDescription) {
        this.formatOptionDescription = formatOptionDescription;
    }
}
