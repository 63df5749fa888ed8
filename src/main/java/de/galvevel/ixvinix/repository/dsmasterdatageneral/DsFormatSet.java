/*
 * Loads every row of vv_sqts_format_set into objects holding an id, a name and a description,
 * ordered by id. The static load method maps each row through private helpers that turn SQL NULL
 * into Java null, including for the numeric id. The caller passes in an open connection and keeps
 * it open afterwards.
 */
package de.galvevel.ixvinix.repository.dsmasterdatageneral;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents table vv_sqts_format_set.
 *
 */
public class DsFormatSet {

    /**
     * formatSetId is a boxed Long, so a NULL id from the table is kept as null rather than 0.
     */
    private Long     formatSetId;
    private String   formatSetName;
    private String   formatSetDescription;

    public DsFormatSet(Long formatSetId, String formatSetName, String formatSetDescription) {
        this.formatSetId = formatSetId;
        this.formatSetName = formatSetName;
        this.formatSetDescription = formatSetDescription;
    }

    /**
     * Checks wasNull after getLong because getLong returns 0 for NULL. Without this check, a NULL
     * id could not be told apart from a real id of 0.
     */
    private static Long getResultSetLong(ResultSet resultSet, String colName) throws SQLException {
        long value = resultSet.getLong(colName);
        if (resultSet.wasNull()) {
            return null;
        }
        return value;
    }

    private static String getResultSetString(ResultSet resultSet, String colName) throws SQLException {
        String value = resultSet.getString(colName);
        if (resultSet.wasNull()) {
            return null;
        }
        return value;
    }

    /**
     * Returns one object per row in id order, or an empty list when the table has no rows.
     * Failures from the driver propagate after the statement and result set have been closed.
     */
    public static List<DsFormatSet> load(Connection dbConTransRepository) throws Exception {
        List<DsFormatSet> list = new ArrayList<>();
        // The query ends with a semicolon inside the SQL text, unlike the queries in the sibling
        // loaders.
        try (PreparedStatement statement = dbConTransRepository.prepareStatement("SELECT format_set_id, format_set_name, format_set_description FROM vv_sqts_format_set ORDER BY format_set_id;")) {
            try (ResultSet resultSet = statement.executeQuery()) {
                while (resultSet.next()) {
                    Long formatSetId = getResultSetLong(resultSet, "format_set_id");
                    String formatSetName = getResultSetString(resultSet, "format_set_name");
                    String formatSetDescription = getResultSetString(resultSet, "format_set_description");
                    list.add(new DsFormatSet(formatSetId, formatSetName, formatSetDescription));
                }
            }
        }
        // The list is newly built on each call and is not shared with any other caller.
        return list;
    }


    //
    // Getter/Setter
    //

    public Long getFormatSetId() { return formatSetId; }

    public void setFormatSetId(Long formatSetId) { this.formatSetId = formatSetId; }

    public String getFormatSetName() { return formatSetName; }

    public void setFormatSetName(String formatSetName) { this.formatSetName = formatSetName; }

    public String getFormatSetDescription() { return formatSetDescription; }

    public void setFormatSetDescription(String formatSetDescription) { this.formatSetDescription = formatSetDescription; }
}
